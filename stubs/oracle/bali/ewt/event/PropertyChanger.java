// Stand-in for Oracle EWT's oracle.bali.ewt.event.PropertyChanger (not served by any registry).
package oracle.bali.ewt.event;

import java.beans.PropertyChangeSupport;

/** Keeps a source's property change listeners and tells them of changes. */
public class PropertyChanger extends PropertyChangeSupport {
    public PropertyChanger(Object source) {
        super(source);
    }

    /** Tells of a boolean property that turned to value. */
    public void firePropertyChange(String name, boolean value) {
        firePropertyChange(name, !value, value);
    }
}
