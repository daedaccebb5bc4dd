/*
 * Stand-in for the HPjmeter agent. The real agent is a native library loaded into the
 * monitored JVM; it is not part of these sources. This small Java program plays its part
 * for its own JVM: it connects to the console's host and port (and sends the console's
 * shared secret first, when one is given), announces the opcodes it can send, answers the
 * console's add/remove subscriptions, and every second sends the metrics of its own JVM that
 * are subscribed, read through java.lang.management (heap and pools, GC counts and times,
 * threads and their states, classes, compilation, CPU time, method samples from its own
 * thread stacks). It speaks the console's message format (com.hp.net.transport.Message).
 *
 * Start: java -cp target/hpjmeter.jar com.hp.jmeter.agent.StandInAgent HOST PORT [SECRET]
 */
package com.hp.jmeter.agent;

import com.hp.net.transport.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInAgent {
    static final int INTERVAL = 1000;
    static final int SAMPLE = 100;
    /** The opcodes sent (protocol version 11), by the counter index (code - 51) they fill. */
    private static final int[] CODES = {52, 61, 62, 63, 69, 70, 72, 73, 74, 87, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100};

    private final Socket socket;
    private final Writer out;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Set<Integer> subscribed = ConcurrentHashMap.newKeySet();
    private volatile String[] filters = new String[0];
    private final Set<Long> ownThreads = ConcurrentHashMap.newKeySet();
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    private final Map<String, Integer> methodIds = new HashMap<String, Integer>();
    private final List<String> newMethods = new ArrayList<String>();
    private final Map<Integer, Long> methodCounts = new HashMap<Integer, Long>();
    private final Set<Long> namedThreads = new HashSet<Long>();
    private final Map<Long, long[]> stateTimes = new HashMap<Long, long[]>();
    private final Map<Long, String> threadNames = new HashMap<Long, String>();
    private long lastTime = System.currentTimeMillis();
    private long lastCpu = cpuTime();
    private long lastCompile = ManagementFactory.getCompilationMXBean().getTotalCompilationTime();
    private long lastLoaded = ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount();
    private long lastUnloaded = ManagementFactory.getClassLoadingMXBean().getUnloadedClassCount();

    private StandInAgent(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    /** Connects to the console, says hello and starts sampling; the secret may be null. */
    public static StandInAgent connect(String host, int port, String secret) throws IOException {
        final StandInAgent agent = new StandInAgent(new Socket(host, port));
        if (secret != null) {
            agent.out.write(secret + "\n");
        }
        agent.hello();
        agent.timer.execute(new Runnable() {
            public void run() {
                agent.ownThreads.add(Thread.currentThread().getId());
            }
        });
        agent.timer.scheduleAtFixedRate(new Runnable() {
            public void run() {
                agent.sampleThreads();
            }
        }, SAMPLE, SAMPLE, TimeUnit.MILLISECONDS);
        agent.timer.scheduleAtFixedRate(new Runnable() {
            public void run() {
                agent.tick();
            }
        }, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
        Thread reader = new Thread(new Runnable() {
            public void run() {
                agent.ownThreads.add(Thread.currentThread().getId());
                agent.listen();
            }
        }, "agent-reader");
        reader.setDaemon(true);
        reader.start();
        return agent;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandInAgent HOST PORT [SECRET]");
            System.exit(2);
        }
        StandInAgent agent = connect(args[0], Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);
        agent.timer.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
    }

    /** The opcodes the console asked for now. */
    public Set<Integer> getSubscribed() {
        return subscribed;
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    /** Leaves the console: closes the connection and stops sampling. */
    public void close() {
        timer.shutdown();
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void hello() throws IOException {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        String vm = System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
        Message hello = new Message().add("name " + name).add("vm " + vm).add("interval " + INTERVAL);
        for (int code : CODES) {
            hello.add("opcode " + code + " 11");
        }
        StringBuilder xml = new StringBuilder("<heap name=\"" + attr(name) + "\" system=\"" + attr(vm) + "\">");
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() == MemoryType.HEAP) {
                xml.append("<pool name=\"").append(attr(pool.getName())).append("\"/>");
            }
        }
        send("hello", hello.add(xml.append("</heap>").toString()));
    }

    private static String attr(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private synchronized void send(String type, Message message) throws IOException {
        Message.send(out, type, message);
    }

    /** Reads the console's messages: add (filters and opcodes), remove, close. */
    private void listen() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Message message = new Message();
            String type;
            while ((type = Message.read(in, message)) != null && !type.equals("close")) {
                List<String> filterLines = new ArrayList<String>();
                for (String line : message.getLines()) {
                    if (line.startsWith("filter ")) {
                        filterLines.add(line.substring(7).trim().replace(".*", ""));
                    } else if (type.equals("add")) {
                        subscribed.add(Integer.valueOf(line.trim()));
                    } else if (type.equals("remove")) {
                        subscribed.remove(Integer.valueOf(line.trim()));
                    }
                }
                if (type.equals("add")) {
                    filters = filterLines.toArray(new String[filterLines.size()]);
                }
                message = new Message();
            }
        } catch (IOException e) {
            // the console went
        }
        close();
    }

    /** Every SAMPLE ms: the state of each thread and, for running ones, the method on top of the stack. */
    private void sampleThreads() {
        boolean states = subscribed.contains(72) || subscribed.contains(73) || subscribed.contains(74);
        boolean methods = subscribed.contains(61);
        if (!states && !methods) {
            return;
        }
        for (ThreadInfo info : threads.dumpAllThreads(false, false)) {
            if (ownThreads.contains(info.getThreadId())) {
                continue;
            }
            Thread.State state = info.getThreadState();
            if (states) {
                // the histogram's columns (opcodes 72-74): waiting, blocked, running
                int column = state == Thread.State.RUNNABLE ? 2 : state == Thread.State.BLOCKED ? 1 : 0;
                long[] times = stateTimes.get(info.getThreadId());
                if (times == null) {
                    stateTimes.put(info.getThreadId(), times = new long[3]);
                    threadNames.put(info.getThreadId(), (info.isDaemon() ? "daemon " : "user ") + info.getThreadName());
                }
                times[column] += SAMPLE;
            }
            if (methods && state == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : info.getStackTrace()) {
                    if (!filtered(frame.getClassName())) {
                        String method = frame.getClassName() + " " + frame.getMethodName();
                        Integer id = methodIds.get(method);
                        if (id == null) {
                            methodIds.put(method, id = methodIds.size());
                            newMethods.add(id + " " + method);
                        }
                        Long count = methodCounts.get(id);
                        methodCounts.put(id, count == null ? 1L : count + 1L);
                        break;
                    }
                }
            }
        }
    }

    private boolean filtered(String className) {
        for (String prefix : filters) {
            if (className.startsWith(prefix + ".")) {
                return true;
            }
        }
        return false;
    }

    /** Every INTERVAL ms: the subscribed counters and a sample of the subscribed bucket values. */
    private void tick() {
        try {
            long now = System.currentTimeMillis();
            long elapsed = Math.max(1L, now - lastTime);
            lastTime = now;
            if (subscribed.contains(61)) {
                if (!newMethods.isEmpty()) {
                    Message defs = new Message();
                    for (String line : newMethods) {
                        defs.add(line);
                    }
                    newMethods.clear();
                    send("method", defs);
                }
                Message counter = new Message().add("10");
                for (Map.Entry<Integer, Long> e : methodCounts.entrySet()) {
                    counter.add(e.getKey() + " " + e.getValue());
                }
                send("counter", counter);
            }
            Map<Integer, long[][]> parts = new HashMap<Integer, long[][]>();
            readValues(parts, elapsed);
            int part = 0;
            for (int code : CODES) {
                long[][] values = parts.get(code);
                if (values == null || !subscribed.contains(code)) {
                    continue;
                }
                Message sample = new Message().add(now + " " + part++ + " " + (code - 51));
                for (int i = 0; i < values[0].length; i++) {
                    sample.add(values[0][i] + " " + values[1][i]);
                }
                send("sample", sample);
            }
            if (part > 0) {
                send("end", new Message().add(now + " " + part));
            }
        } catch (IOException e) {
            close();
        }
    }

    /** The values of each bucketed opcode now, as keys and values. */
    private void readValues(Map<Integer, long[][]> parts, long elapsed) throws IOException {
        long count = 0L;
        long time = 0L;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            count += Math.max(0L, gc.getCollectionCount());
            time += Math.max(0L, gc.getCollectionTime());
        }
        parts.put(52, new long[][] {{0, 1}, {count, time}});
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        parts.put(62, one(heap.getCommitted()));
        parts.put(63, one(heap.getUsed()));
        parts.put(69, one(threads.getThreadCount()));
        long cpu = cpuTime();
        parts.put(70, one((cpu - lastCpu) * 100L / (elapsed * 1000000L * Runtime.getRuntime().availableProcessors())));
        lastCpu = cpu;
        long compile = ManagementFactory.getCompilationMXBean().getTotalCompilationTime();
        parts.put(91, one((compile - lastCompile) * 60000L / elapsed));
        lastCompile = compile;
        long loaded = ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount();
        long unloaded = ManagementFactory.getClassLoadingMXBean().getUnloadedClassCount();
        parts.put(92, one((loaded - lastLoaded) * 60000L / elapsed));
        parts.put(93, one((unloaded - lastUnloaded) * 60000L / elapsed));
        lastLoaded = loaded;
        lastUnloaded = unloaded;
        pools(parts);
        if (!stateTimes.isEmpty()) {
            Message names = new Message();
            long[][][] columns = new long[3][2][stateTimes.size()];
            int i = 0;
            for (Map.Entry<Long, long[]> e : stateTimes.entrySet()) {
                if (namedThreads.add(e.getKey())) {
                    names.add(e.getKey() + " " + threadNames.get(e.getKey()));
                }
                for (int c = 0; c < 3; c++) {
                    columns[c][0][i] = e.getKey();
                    columns[c][1][i] = e.getValue()[c];
                }
                i++;
            }
            stateTimes.clear();
            if (!names.isEmpty()) {
                send("thread", names);
            }
            parts.put(72, columns[0]);
            parts.put(73, columns[1]);
            parts.put(74, columns[2]);
        }
    }

    /** Pools in MB: eden, survivor, old (43-45), metaspace (46), code (47), class space (48), other (49); live heap after GC (36). */
    private static void pools(Map<Integer, long[][]> parts) {
        Map<Integer, List<long[]>> byCode = new HashMap<Integer, List<long[]>>();
        for (int code = 94; code <= 100; code++) {
            byCode.put(code, new ArrayList<long[]>());
        }
        long live = 0L;
        int key = 0;
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            String name = pool.getName();
            int code;
            if (pool.getType() == MemoryType.HEAP) {
                code = name.contains("Eden") ? 94 : name.contains("Survivor") ? 95 : 96;
                MemoryUsage after = pool.getCollectionUsage();
                live += (after != null ? after : pool.getUsage()).getUsed();
            } else {
                code = name.equals("Metaspace") ? 97 : name.startsWith("Code") ? 98 : name.contains("Class") ? 99 : 100;
            }
            byCode.get(code).add(new long[] {key++, pool.getUsage().getUsed() / (1024L * 1024L)});
        }
        for (Map.Entry<Integer, List<long[]>> e : byCode.entrySet()) {
            List<long[]> list = e.getValue();
            long[][] values = new long[2][list.size()];
            for (int i = 0; i < list.size(); i++) {
                values[0][i] = list.get(i)[0];
                values[1][i] = list.get(i)[1];
            }
            parts.put(e.getKey(), values);
        }
        parts.put(87, one(live));
    }

    private static long[][] one(long value) {
        return new long[][] {{0}, {value}};
    }

    private static long cpuTime() {
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        return os instanceof com.sun.management.OperatingSystemMXBean
                ? ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuTime() : 0L;
    }
}
