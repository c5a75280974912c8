package com.elvetor.devicedetail.constance;

/**
 * Names sent to the cloud.
 */
public class MethodConst {
    /**
     * The enableType of motion detection in alarm-status requests.
     */
    public static final String CR_MOTIONDETECT = "motionDetect";
}
