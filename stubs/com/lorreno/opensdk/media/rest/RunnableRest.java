// Stand-in for the open-platform SDK's REST task runner (com.lorreno.opensdk.media.rest).
package com.lorreno.opensdk.media.rest;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RunnableRest {
    private static final Map<String, Long> latest = new ConcurrentHashMap<>();
    private static final Set<Long> stopped = ConcurrentHashMap.newKeySet();

    /** The task's work; thread is the id to ask getBreakPoint with. */
    public abstract void run(long thread);

    /**
     * Runs task on a new thread. A task added under the same name while it runs stops it: from then on its
     * getBreakPoint is true. count and delay are not told apart by this stand-in.
     */
    public static void addTask(RunnableRest task, String name, int count, int delay) {
        Thread thread = new Thread(null, null, name) {
            @Override
            public void run() {
                try {
                    task.run(getId());
                } finally {
                    latest.remove(name, getId());
                    stopped.remove(getId());
                }
            }
        };
        Long before = latest.put(name, thread.getId());
        if (before != null) {
            stopped.add(before);
        }
        thread.start();
    }

    /** True once the task running on thread has been stopped. */
    public static boolean getBreakPoint(long thread) {
        return stopped.contains(thread);
    }

    /** The stream service at streamAddr ("host:port"; https when the port is 443), or null when it is not of that form. */
    public static ServerParam createServerParam(String streamAddr) {
        String[] parts = streamAddr == null ? new String[0] : streamAddr.split(":");
        if (parts.length != 2) {
            return null;
        }
        ServerParam param = new ServerParam();
        param.host = parts[0];
        try {
            param.port = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            // a port that is not a number is left at 0
        }
        param.protocol = streamAddr.endsWith(":443") ? 1 : 0;
        return param;
    }

    /** A stream service: host name, port, and protocol 1 for https, 0 for http. */
    public static class ServerParam {
        public String host;
        public int port;
        public int protocol;
    }
}
