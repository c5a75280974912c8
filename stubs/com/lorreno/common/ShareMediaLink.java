// Stand-in for the native engine's shared stream links (com.lorreno.common.ShareMediaLink): the
// handle keys of the streams that are open for sharing, which the stand-in PlayManager adds while a
// stream given a "handleKey" plays and drops when it stops.
package com.lorreno.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ShareMediaLink {
    private static final Set<String> openKeys = Collections.synchronizedSet(new HashSet<String>());

    public static void open(String handleKey) {
        if (handleKey != null && !handleKey.isEmpty()) {
            openKeys.add(handleKey);
        }
    }

    public static void close(String handleKey) {
        if (handleKey != null) {
            openKeys.remove(handleKey);
        }
    }

    public static class NativeShareLink {
        /** deviceID is "did+cid", the key a real-time stream of that channel is shared under. */
        public static boolean isOptHandleOK(String deviceID) {
            return deviceID != null && openKeys.contains(deviceID);
        }

        /** mode (0 or 1 at the callers) is not told apart by this stand-in. */
        public static boolean isOptHandleOKEx(String handleKey, int mode) {
            return handleKey != null && openKeys.contains(handleKey);
        }
    }
}
