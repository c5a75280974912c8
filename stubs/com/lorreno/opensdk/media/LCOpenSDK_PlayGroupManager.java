// Stand-in for the open-platform SDK's play-group manager (com.lorreno.opensdk.media): hands out the
// handles of the groups that play windows join to keep in step.
package com.lorreno.opensdk.media;

import java.util.concurrent.atomic.AtomicLong;

public class LCOpenSDK_PlayGroupManager {
    private static final LCOpenSDK_PlayGroupManager INSTANCE = new LCOpenSDK_PlayGroupManager();
    private final AtomicLong nextGroup = new AtomicLong(1);

    public static LCOpenSDK_PlayGroupManager getInstance() {
        return INSTANCE;
    }

    /** A new group handle, never 0 and never handed out before. */
    public long createPlayGroup() {
        return nextGroup.getAndIncrement();
    }
}
