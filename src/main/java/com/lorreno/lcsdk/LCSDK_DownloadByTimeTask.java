/*
 * A Runnable that captures an LCSDK_Download target together with twelve arguments. When run, it
 * forwards them unchanged and in the same order to the target's
 * _lambda$startDownLoadByTime$0$LCSDK_Download method.
 */
package com.lorreno.lcsdk;

public final class LCSDK_DownloadByTimeTask implements Runnable {
    public final LCSDK_Download download;
    public final String stringArg1;
    public final String stringArg2;
    public final String stringArg3;
    public final int intArg1;
    public final String stringArg4;
    public final long startTime;
    public final long endTime;
    public final int intArg2;
    public final int intArg3;
    public final String stringArg5;
    public final boolean flag;
    public final int intArg4;

    /**
     * The values are stored in final fields, so a task always replays exactly the arguments it was
     * built with.
     */
    public LCSDK_DownloadByTimeTask(LCSDK_Download download, String stringArg1, String stringArg2, String stringArg3, int intArg1, String stringArg4, long startTime, long endTime, int intArg2, int intArg3, String stringArg5, boolean flag, int intArg4) {
        this.download = download;
        this.stringArg1 = stringArg1;
        this.stringArg2 = stringArg2;
        this.stringArg3 = stringArg3;
        this.intArg1 = intArg1;
        this.stringArg4 = stringArg4;
        this.startTime = startTime;
        this.endTime = endTime;
        this.intArg2 = intArg2;
        this.intArg3 = intArg3;
        this.stringArg5 = stringArg5;
        this.flag = flag;
        this.intArg4 = intArg4;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the task, and any exception from the target propagates
        // to that thread.
        this.download._lambda$startDownLoadByTime$0$LCSDK_Download(this.stringArg1, this.stringArg2, this.stringArg3, this.intArg1, this.stringArg4, this.startTime, this.endTime, this.intArg2, this.intArg3, this.stringArg5, this.flag, this.intArg4);
    }
}
