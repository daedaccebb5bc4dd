package oracle.bali.ewt.worker;

import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import oracle.bali.ewt.event.PropertyChanger;
import oracle.bali.ewt.model.ObjectModel;
import oracle.bali.share.collection.CompoundEnumeration;
import oracle.bali.share.collection.SingleItemEnumeration;
import oracle.bali.share.event.ListenerManager;
import oracle.bali.share.util.BooleanUtils;

/**
 * Abstract superclass for EWT {@link WorkerQueue} implementations.  This class
 * handles registration of PropertyChangers, issuing of worker status events and
 * logging of results specified in WorkerQueue's description.
 * Implementations should implement the methods prefixed with <code>invoke</code>.
 *
 * @see WorkerQueue
 */
public abstract class AbstractWorkerQueue
  implements WorkerQueue
{
  //-------------------------------------------------------------------------
  //  Constants
  //-------------------------------------------------------------------------

  /**
   * Indicates a worker has been queued, but not run.
   * @see #__workerCompleted
   */
  private static final int _STATE_QUEUED    = 0;
  /**
   * Indicates a worker is running.
   * @see #__workerCompleted
   */
  private static final int _STATE_RUNNING   = 1;
  /**
   * Indicates a worker has been run.
   * @see #__workerCompleted
   */
  private static final int _STATE_COMPLETED = 2;

  /**
   * Debugging setting to print nothing.
   */
  private static final int _DEBUG_OUTPUT_NONE     = 0;

  /**
   * Debugging setting to print only error messages.
   */
  private static final int _DEBUG_OUTPUT_FAILURES = 1;

  /**
   * Debugging setting to print all requests and errors.
   */
  private static final int _DEBUG_OUTPUT_VERBOSE  = 2;

  /**
   * Indicate what should be output to console.  By default, nothing is
   * output.
   */
  private static final int _DEBUG_OUTPUT_LEVEL = _DEBUG_OUTPUT_NONE;


  //-------------------------------------------------------------------------
  //  Member variables
  //-------------------------------------------------------------------------

  ListenerManager __statusListeners;
  /**
   * Utility for generating property change events.
   * @see WorkerQueue#addPropertyChangeListener(PropertyChangeListener)
   * @see #removePropertyChangeListener(PropertyChangeListener)
   */
  private PropertyChanger _propertyChanger;

  /**
   * Tracks the number of busy workers, for determining when the the busy state
   * of this queue changes.
   */
  private int _queueRefCount;

  //-------------------------------------------------------------------------
  //  Public constructors
  //-------------------------------------------------------------------------

  /**
   * Instantiates a new AbstractWorkerQueue.
   */
  protected AbstractWorkerQueue()
  {
    super();

    _queueRefCount = 0;
  }

  //-------------------------------------------------------------------------
  //  Public methods
  //-------------------------------------------------------------------------

  // From WorkerQueue.
  public abstract boolean isInWorkerQueueThread();

  // From WorkerQueue.
  public final InvocationContext invokeLater (
    Worker worker,
    Dictionary parameters,
    WorkerStatusListener statusListener)
  {
    return _queueWorker(worker, parameters, false, statusListener);
  }

  // From WorkerQueue.
  public final InvocationContext invokeAndWait (
    Worker worker,
    Dictionary parameters,
    WorkerStatusListener statusListener)
  {
    return _queueWorker(worker, parameters, true, statusListener);
  }

  // From WorkerQueue.
  public synchronized void addPropertyChangeListener (
    PropertyChangeListener listener)
  {
    if (_propertyChanger == null)
      _propertyChanger = new PropertyChanger(this);

    _propertyChanger.addPropertyChangeListener(listener);
  }

  // From WorkerQueue.
  public synchronized void removePropertyChangeListener (
    PropertyChangeListener listener)
  {
    // Only valid after at least one add, because _propertyChanger is created lazily there.
    _propertyChanger.removePropertyChangeListener(listener);
  }

  // From WorkerQueue.
  public synchronized void addWorkerStatusListener (
    WorkerStatusListener listener)
  {
    if (__statusListeners == null)
      __statusListeners = new ListenerManager();

    __statusListeners.addListener(listener);
  }

  // From WorkerQueue.
  public synchronized void removeWorkerStatusListener (
    WorkerStatusListener listener)
  {
    // Only valid after at least one add, because __statusListeners is created lazily there.
    __statusListeners.removeListener(listener);
  }

  // From WorkerQueue.
  public final boolean isBusy ()
  {
    // Unsynchronized read of the counter kept by _workerQueued and __workerCompleted.
    return (_queueRefCount > 0);
  }

  //-------------------------------------------------------------------------
  //  Protected methods
  //-------------------------------------------------------------------------

  /**
   * Abstract method to execute a Runnable in an event thread.  Called by
   * invokeLater(Worker, ...).
   * @param runnable The Runnable to run
   * @see WorkerQueue#invokeLater
   */
  protected abstract void invokeLater (
    Runnable runnable);

  /**
   * Abstract method to execute a Runnable in an event thread, waiting for
   * completion before return.  Called by invokeAndWait(Worker, ...).
   * @param runnable The Runnable to run
   * @see WorkerQueue#invokeAndWait
   */
  protected abstract void invokeAndWait (
    Runnable runnable)
    throws InterruptedException, Throwable;

  /**
   * Utility to run a Worker immediately.
   * Used by {@link WorkerUtils#runWorkerNow}.
   * @param worker The worker
   * @param parameters The runtime parameters
   * @param statusListener The WorkerStatusListener
   * @return The invocation context
   */
  static InvocationContext __runWorkerImmediately (
    Worker worker,
    Dictionary parameters,
    WorkerStatusListener statusListener)
  {
    // With no queue, this run is not counted in any busy state, and queue-wide status listeners
    // are not told; only statusListener is notified.
    WorkerContext context =
      new WorkerContext(worker, parameters, statusListener, false, null);
    Enumeration listeners = null;

    if (statusListener != null)
    {
      statusListener.workerPrepared(context);
      listeners = new SingleItemEnumeration(statusListener);
    }

    // No failure cause is passed, so the worker runs on the calling thread right away.
    _runWorker(context, listeners, null);

    return context;
  }

  /**
   * Utility method for WorkerContext.run() and __runWorkerImmediately()
   * to finish running a worker.
   * This method invokes the worker, printing any failure information.
   * @param context The worker context
   * @param listeners All the worker status listeners to be notified of
   *   successful or failed runs.
   * @param failureCause A failure cause to be put in the context
   */
  private static void _runWorker (
    InvocationContext context,
    Enumeration listeners,
    Throwable failureCause)
  {
    Vector listenerList = null;

    if (listeners != null)
    {
      // The listeners are copied because they are walked up to three times (prerun, succeeded,
      // failed), and an Enumeration can be read only once.
      listenerList = new Vector(7);
      for (; listeners.hasMoreElements(); )
        listenerList.addElement(
          (WorkerStatusListener) listeners.nextElement());
    }

    if (failureCause == null)
    {
      try
      {
        Worker worker = context.getWorker();

        // A disabled worker is reported as a failure through workerFailed and never reaches
        // workerPrerun.
        if (!worker.isEnabled())
          throw new IllegalStateException(
                "Attempt to run disabled Worker:" + worker);

        if (listenerList != null)
        {
          Enumeration elements = listenerList.elements();

          while (elements.hasMoreElements())
            ((WorkerStatusListener) elements.nextElement())
              .workerPrerun(context);
        }

        Object result = worker.run(context);

        context.putValue(InvocationContext.RESULT, result);

        if (listenerList != null)
        {
          Enumeration elements = listenerList.elements();

          while (elements.hasMoreElements())
            ((WorkerStatusListener) elements.nextElement())
              .workerSucceeded(context);
        }
      }
      catch (Throwable failure)
      {
        // Any throwable from the enabled check, from workerPrerun, from the worker or from
        // workerSucceeded ends up here. If a workerSucceeded listener throws, every listener may
        // also get workerFailed for the same context.
        failureCause = failure;
      }
    }

    if (failureCause != null)
    {
      // A cancellation is also marked in the CANCELED value, so callers need not test the failure
      // type.
      if (failureCause instanceof CanceledException)
        _setCanceled(context, true);

      context.putValue(InvocationContext.FAILURE_CAUSE, failureCause);

      _printWorkerFailure(context.getWorker(), failureCause);

      if (listenerList != null)
      {
        Enumeration elements = listenerList.elements();
        while (elements.hasMoreElements())
          ((WorkerStatusListener) elements.nextElement()).workerFailed(
            context);
      }
    }
  }

  /**
   * Utility for post validation of workers.
   * This is called by the <code>invokeAndWait</code> and
   * <code>invokeLater</code> methods.  It is responsible for creating the
   * invocation context, notifying status listeners, queuing the worker in an
   * event thread.
   * @param worker The worker to be queued
   * @param parameters The parameters to be stored in the invocation context
   * @param blocks <code>true</code> to wait for completion, else
   *   <code>false</code>.
   * @param listener The status listener for the worker, or <code>null</code>
   * @return The invocation context
   */
  private InvocationContext _queueWorker (
    Worker worker,
    Dictionary parameters,
    boolean blocks,
    WorkerStatusListener listener)
  {
    WorkerContext context =
      new WorkerContext(worker, parameters, listener, blocks, this);

    // The count goes up before any workerPrepared call, so the queue already reports busy while
    // listeners are being prepared.
    _workerQueued(worker);

    if (__statusListeners != null)
    {
      Enumeration listeners = __statusListeners.getListeners();

      if (listeners != null)
        while (listeners.hasMoreElements())
          ((WorkerStatusListener) listeners.nextElement()).
            workerPrepared(context);
    }
    // The per-call listener is notified after the queue-wide listeners.
    if (listener != null)
      listener.workerPrepared(context);

    if (blocks)
    {
      try
      { invokeAndWait(context); }
      catch (Throwable failure)
      {
        _printWorkerFailure(worker, failure);
        context.putValue(WorkerContext.FAILURE_CAUSE, failure);
 
        if (__statusListeners != null)
        {
          Enumeration listeners = __statusListeners.getListeners();

          if (listeners != null)
            while (listeners.hasMoreElements())
              ((WorkerStatusListener) listeners.nextElement()).
                workerFailed(context);
        }

        if (listener != null)
          listener.workerFailed(context);

        // If invokeAndWait throws, the context may never have reached its own completion step, so
        // this balances the increment made by _workerQueued and keeps the busy count from staying
        // above zero.
        __workerCompleted(worker);
      }
    }
    else
    {
      invokeLater(context);
    }

    return context;
  }

  /**
   * Utility method to update the busy state.
   * This method increments the running queue count and, if it was 0,
   * notifies property change listeners of the busy state change.
   * @see #__workerCompleted
   */
  private synchronized void _workerQueued (Worker worker)
  {
    // Busy is fired only on the 0 to 1 step. With two workers queued, the counts go 0 to 1 (fires
    // true) and 1 to 2 (no event).
    if (_queueRefCount == 0)
    {
      if (_propertyChanger != null)
        _propertyChanger.firePropertyChange("Busy", true);
    }
    _queueRefCount++;
  }

  /**
   * Method to flag a worker as completed.
   * This method decrements the running queue count and, if it is 0,
   * notifies property change listeners of the busy state change.
   * A command queue must invoke this method after the Worker for a
   * command has been run.
   * @param worker The worker
   */
  synchronized void __workerCompleted (Worker worker)
  {
    _queueRefCount--;

    // Mirror of _workerQueued: completions going 2 to 1 fire nothing; 1 to 0 fires Busy false.
    if (_queueRefCount == 0)
    {
      if (_propertyChanger != null)
        _propertyChanger.firePropertyChange("Busy", false);
    }
  }

  private static void _debugPrint (String message, int errorLevel)
  {
    if (errorLevel <= _DEBUG_OUTPUT_LEVEL)
      System.out.println(message);
  }

  /**
   * Utility method for printing the failure of a worker.
   * Failures get printed to <code>System.err</code> unless the error level
   * has been set to {@link #_DEBUG_OUTPUT_NONE}.
   * @param worker The worker
   * @param failure The exeception caught
   */
  private static void _printWorkerFailure (
    Worker worker,
    Throwable failure)
  {
    int errorLevel;

    // Cancellations count as verbose output, so they stay quiet at the failures-only level.
    if (failure instanceof CanceledException)
      errorLevel = _DEBUG_OUTPUT_VERBOSE;
    else
      errorLevel = _DEBUG_OUTPUT_FAILURES;

    // A message prints only when its level is at or below _DEBUG_OUTPUT_LEVEL; with NONE (0),
    // neither failures (1) nor cancellations (2) print.
    if (errorLevel <= _DEBUG_OUTPUT_LEVEL)
    {
      System.err.println(
        worker.getValue(Worker.WORKER_COMMAND) + " failed with exception:" +
        failure);
      failure.printStackTrace(System.err);
    }
  }

  private static void _setCanceled (
    InvocationContext context, 
    boolean canceled)
  {
    context.putValue(InvocationContext.CANCELED, 
                     BooleanUtils.getBoolean(canceled));
  }


  /**
   * Internal class for tracking Worker invocation.  This class implements the
   * {@link InvocationContext} interface, as well as dispatching the call to
   * <code>run</code> on the correct Worker.
   *
   * @see AbstractWorkerQueue#_queueWorker
   * @see AbstractWorkerQueue#__runWorkerImmediately
   */
  private static class WorkerContext
    implements Runnable, InvocationContext
  {
    private Worker                 _worker;

    private WorkerStatusListener   _listener;

    private boolean                _blocks;

    private boolean                _cancelRequested;

    private int                    _runningState;

    private Dictionary             _parameters;

    private AbstractWorkerQueue _queue;

    /**
     * Instantiates a new worker context.
     * @param worker The worker to run
     * @param parameters The parameters to pass to the Worker
     * @param queue The workerQueue invoking the worker
     */
    public WorkerContext (
      Worker worker,
      Dictionary parameters,
      WorkerStatusListener listener,
      boolean blocks,
      AbstractWorkerQueue queue)
    {
      super();

      // Both worker and parameters are required; parameters is also the backing store for every
      // value put on the context.
      if (worker == null)
        throw new IllegalArgumentException();

      if (parameters == null)
        throw new IllegalArgumentException();

      _runningState    = _STATE_QUEUED;
      _worker          = worker;
      _parameters      = parameters;
      _listener        = listener;
      _blocks          = blocks;
      _queue           = queue;

      // Record where the worker was queued from
      if (WorkerUtils.getQueueLocationsSaved())
        putValue(QUEUE_LOCATION, new Throwable());

      // CANCELED always holds a value from creation on, so reading it never falls back to a
      // default.
      _setCanceled (this,false);
    }

    public Worker getWorker ()
    {
      return _worker;
    }

    public WorkerQueue getWorkerQueue ()
    {
      return _queue;
    }

    public void putValue (
      Object key,
      Object value)
    {
      // Map null to PARAMETER_NULL and UNDEFINED to null.
      if (value == null)
        value = WorkerUtils.PARAMETER_NULL;
      else if (value == InvocationContext.UNDEFINED)
      {
        // A Dictionary holds no null: UNDEFINED removes the value.
        _parameters.remove(key);
        return;
      }

      _parameters.put(key, value);
    }

    private Object _getValue (
      Object key)
    {
      // Lookup order is own parameters, then the worker default, then the parent context. A stored
      // PARAMETER_NULL yields null and stops the search.
      Object value = _parameters.get(key);

      // Map a missing value to InvocationContext.UNDEFINED.
      if (value == null)
        value = InvocationContext.UNDEFINED;

      // Map PARAMETER_NULL to null and ObjectModel to value.
      if (value == WorkerUtils.PARAMETER_NULL)
        value = null;
      else if (value instanceof ObjectModel)
        value = ((ObjectModel)value).getObject();

      // Map InvocationContext.UNDEFINED to default value.
      if (value == InvocationContext.UNDEFINED)
        value = _worker.getDefaultParameterValue(key);

      // Check the parent context...
      if (( value == InvocationContext.UNDEFINED ) &&
          ( ! InvocationContext.PARENT_CONTEXT.equals(key) ))
      {
        // A missing parent reads as null here, so no delegation takes place.
        InvocationContext parentContext = (InvocationContext)
          getValue(InvocationContext.PARENT_CONTEXT,null);
        // Taking InvocationContext.UNDEFINED for the not present value, so
        // the returned value may be null.
        if ( parentContext != null )
          value = parentContext.getValue(key, InvocationContext.UNDEFINED);
      }

      return value;
    }

    public Object getValue (
      Object key,
      Object defaultValue)
    {
      Object value = _getValue(key);

      // Only UNDEFINED is replaced; a stored null is returned as null, not as defaultValue.
      if (InvocationContext.UNDEFINED == value)
        value = defaultValue;

      return value;
    }

    public synchronized boolean cancel ()
    {
      _cancelRequested = true;

      // True only while still queued; once running or done, the request is recorded but the worker
      // is not stopped.
      return (_runningState == _STATE_QUEUED);
    }

    public boolean isCancelRequested ()
    {
      return _cancelRequested;
    }

    public void run ()
    {
      Object value = null;

      synchronized (this)
      {
        // Marking the context COMPLETED under the lock makes a later cancel() return false and
        // tells _run to skip the worker.
        if (_cancelRequested)
          _runningState = _STATE_COMPLETED;
      }

      _runMaybeBlocked();
    }

    private void _runMaybeBlocked ()
    {
      if (_blocks)
      {
        // Holding the lock for the whole run means a concurrent cancel() waits until the worker is
        // done; notify() then wakes the thread waiting on this context.
        synchronized (this)
        {
          _run();
          notify();
        }
      }
      else
      {
        _run();
      }
    }

    private void _run ()
    {
      CanceledException canceledException = null;
      Enumeration listeners = null;

      // A cancel requested before the run leaves the state COMPLETED; the CanceledException then
      // goes to _runWorker as the failure cause, so the worker is never run, CANCELED is set and
      // listeners get workerFailed instead of workerPrerun.
      if (_runningState == _STATE_COMPLETED)
        canceledException = new CanceledException(_worker);
      else
        _runningState = _STATE_RUNNING;

      // Queue-wide listeners are read when the worker runs, not when it was queued, so listeners
      // added in between are notified.
      if (_queue.__statusListeners != null)
        listeners = _queue.__statusListeners.getListeners();

      // The per-call listener is combined with the queue-wide ones; either source may be absent.
      if (_listener != null)
      {
        Enumeration contextListener = new SingleItemEnumeration(_listener);

        if (listeners != null)
          listeners =
            new CompoundEnumeration(listeners, contextListener);
        else
          listeners = contextListener;
      }
      // Note: listeners == null or has at least 1 item

      // Certain subclasses of WorkerQueue may run their invocation as a
      // non-blocking queue, so run the worker.
      AbstractWorkerQueue._runWorker(this, listeners, canceledException);
      // Set after _runWorker so a cancel() during the run still returns false.
      _runningState = _STATE_COMPLETED;

      // And note that this worker has been completed
      _queue.__workerCompleted(_worker);
    }
  }
}
