package com.hp.app.core.source;

import com.hp.b.a.model.AbstractWidget;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * A running JVM of this machine whose MBeans the console shows, named by its process id. The
 * console's own JVM is read through its platform MBean server; another JVM through the local
 * JMX connector that the attach API starts in it. It is the document of its MBean windows.
 */
public class Source extends AbstractWidget {
    private final String pid;
    private final String name;
    private JMXConnector connector;
    private MBeanServerConnection connection;

    public Source(String pid, String name) {
        super(1); // 1: live data
        this.pid = pid;
        this.name = name;
    }

    /** The JVMs of this machine that can be attached to, the console's own first. */
    public static List<Source> list() {
        List<Source> sources = new ArrayList<Source>();
        String own = String.valueOf(ProcessHandle.current().pid());
        sources.add(new Source(own, "HPjmeter console"));
        for (VirtualMachineDescriptor vm : VirtualMachine.list()) {
            if (!vm.id().equals(own)) {
                sources.add(new Source(vm.id(), vm.displayName()));
            }
        }
        return sources;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public synchronized MBeanServerConnection getConnection() throws IOException {
        if (connection == null) {
            if (pid.equals(String.valueOf(ProcessHandle.current().pid()))) {
                connection = ManagementFactory.getPlatformMBeanServer();
            } else {
                String address;
                try {
                    VirtualMachine vm = VirtualMachine.attach(pid);
                    try {
                        address = vm.startLocalManagementAgent();
                    } finally {
                        vm.detach();
                    }
                } catch (Exception e) {
                    throw new IOException("Cannot attach to the JVM " + pid + ": " + e.getMessage(), e);
                }
                connector = JMXConnectorFactory.connect(new JMXServiceURL(address));
                connection = connector.getMBeanServerConnection();
            }
        }
        return connection;
    }

    /** Ends the connection to another JVM. */
    public synchronized void close() {
        if (connector != null) {
            try {
                connector.close();
            } catch (IOException e) {
                // gone already
            }
        }
        connector = null;
        connection = null;
    }

    public int getDepth() {
        return 1;
    }

    public String describe() {
        return name.length() == 0 ? pid : pid + " " + name;
    }

    public String getTitle() {
        return describe();
    }

    public String toString() {
        return describe();
    }
}
