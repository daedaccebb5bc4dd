package com.hp.net.core.event;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.document.SessionDocument;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.net.Application;
import com.hp.net.core.opcodes.Sender;
import com.hp.net.transport.ConnectionConfig;
import com.hp.net.transport.ConnectionHandler;
import com.hp.net.transport.Item;
import com.hp.net.transport.Message;
import com.hp.opcodes.Opcode;
import com.hp.profiler.analysis.metrics.data.ReaderView;
import com.hp.ui.main.MainFrame;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The console's side of one agent connection: it waits for the agent, makes its live data
 * set when the agent says hello (a page in the data tree), hands the agent's messages to the
 * page's reader, and tells the connection which opcodes the open metric panels need.
 */
public class ExecutionContext implements ChangeListener {
    private final ConnectionConfig settings;
    private ConnectionConfig config;
    private ConnectionHandler connection;
    private String address = "";
    private String vm = "";
    private PageSource page;
    private ReaderView view;
    private SessionDocument document;

    private ExecutionContext(ConnectionConfig settings) {
        this.settings = settings;
    }

    /**
     * Opens a listener on this machine for the next agent (the settings' host and port, or a
     * free port, which the next listeners then keep); null when the port cannot be had.
     */
    public static ConnectionHandler listen(ConnectionConfig settings) {
        ExecutionContext context = new ExecutionContext(settings);
        // Each connection gets its own config made from the shared settings, so setAgent on it
        // later leaves the settings unchanged.
        context.config = new ConnectionConfig(settings.getName(), settings.getPort(), settings.getSecurity().getSecret());
        ConnectionHandler connection = ConnectionHandler.open(context.config, context);
        if (connection == null) {
            status("No agent listener on " + settings.getName() + ":" + settings.getPortString());
            return null;
        }
        // A negative port asks for a free one; the bound port is written back so the next
        // listener, opened in connected, takes the same port.
        if (settings.getPort() < 0) {
            settings.setPort(connection.getLocalServerPort());
        }
        context.connection = connection;
        connection.start();
        status("Waiting for agents on " + settings.getName() + ":" + connection.getLocalServerPort());
        return connection;
    }

    private static void status(final String text) {
        Application.getLogger().info(text);
        // The status bar is touched only on the event dispatch thread; before the main window has
        // one, the text is only logged.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (MainFrame.getStatusBar() != null) {
                    MainFrame.getStatusBar().showMessage(text);
                }
            }
        });
    }

    /** The agent came: the next agent gets a listener of its own. */
    public void connected(ConnectionHandler connection, String agentAddress) {
        address = agentAddress;
        // Another listener is opened at once, so a second agent can connect while this one is
        // served.
        listen(settings);
    }

    /** Takes in the agent's messages; its hello makes the live data set. */
    public void dispatch(List items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            Item item = (Item) it.next();
            // Messages before the hello are dropped; a later hello goes to the view like any other
            // message.
            if (view == null && item.getType().equals("hello")) {
                start(item);
            } else if (view != null) {
                view.handle(item);
            }
        }
    }

    private void start(Item hello) {
        String name = "JVM";
        // E.g. the line "name  app1 " gives "app1"; without a name line the data set is called
        // "JVM".
        for (String line : hello.getMessage().getLines()) {
            if (line.startsWith("name ")) {
                name = line.substring(5).trim();
            } else if (line.startsWith("vm ")) {
                vm = line.substring(3).trim();
            }
        }
        config.setAgent(name, address);
        page = new PageSource(connection.getChannel(), new Catalog(), name);
        document = new SessionDocument(connection.getDescription(), connection);
        document.setPage(page);
        view = new ReaderView(page, document);
        // The view sees the hello as its first item, after the page and document it needs exist.
        view.handle(hello);
        updateDetails();
        EventBus.subscribe(this);
        DocumentManager.addSession(document);
        status("Agent connected: " + document.getName());
    }

    private void updateDetails() {
        // E.g. "Collecting 3 of 12 kinds of data": opcodes collected now against kinds the agent
        // announced.
        document.setDetails(new String[] {
            "Agent: " + config.getProtocol() + " " + address,
            "JVM: " + vm,
            "Connected: " + DateFormat.getDateTimeInstance().format(new Date(connection.getState().getConnectedAt())),
            "Collecting " + connection.getChannel().snapshot().size() + " of " + view.getAnnounced().size() + " kinds of data"
        });
    }

    /** The collected opcodes of this session's data set changed. */
    public void stateChanged(ChangeEvent e) {
        // Events from other sources are ignored; only this connection's channel changes the
        // details.
        if (e.getSource() == connection.getChannel()) {
            updateDetails();
            document.refresh();
        }
    }

    /** The agent went or the session was closed: its data set leaves the tree. */
    public void closed(ConnectionHandler connection) {
        EventBus.unsubscribe(this);
        // Document is null when the agent left before its hello; then nothing is in the tree and
        // nothing is shown.
        if (document != null) {
            DocumentManager.close(document);
            status("Agent disconnected: " + document.getName());
        }
    }

    /** The opcodes the open panels of the session need now; null before the hello. */
    public Collection collect(ConnectionHandler connection) {
        if (view == null) {
            return null;
        }
        connection.getSender().reload();
        return view.getWanted();
    }

    /** The live data set of the session, or null before the hello. */
    public Object getValue() {
        return document;
    }

    /** The opcodes to stop, or null when there are none. */
    public Message prepareRemovals(Set existing, Sender snapshot, Collection removals, Sender sender) {
        // Each opcode to stop goes out as one line with its decimal code.
        return removals.isEmpty() ? null : codes(new Message(), removals);
    }

    /** The package filters and the opcodes to start, or null when neither changed. */
    public Message prepareAdditions(Set existing, Sender snapshot, Collection additions, Sender sender) {
        // Nothing is sent when no opcode is new and the filters are as in the snapshot.
        if (additions.isEmpty() && sender.sameAs(snapshot)) {
            return null;
        }
        Message message = new Message();
        // With any change all filters go out again before the new opcodes, e.g. "filter a",
        // "filter b", "7".
        String[] filters = sender.getFilters();
        for (int i = 0; i < filters.length; i++) {
            message.add("filter " + filters[i]);
        }
        return codes(message, additions);
    }

    private static Message codes(Message message, Collection opcodes) {
        for (Iterator it = opcodes.iterator(); it.hasNext();) {
            message.add(String.valueOf(((Opcode) it.next()).getCode()));
        }
        return message;
    }
}
