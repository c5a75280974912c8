package com.lorreno.lc_common.cloud;

/**
 * Results of LCSDK_Cloud.getCloudImageUrl, keyed by the caller's id.
 */
public interface CloudImageListener {
    /** The request failed: code is the server's or "-1"; type 99 for a failed address request. */
    void onCloudImageState(int id, String code, int type);

    /** The image URL of the cloud recording. */
    void onCloudImageReceiveData(int id, String url);

    /** The device password is being fetched from the cloud. */
    void onDevPasswordStart(int id);

    /** The device credentials fetched from the cloud, decoded. */
    void onDevPassword(int id, String pwd, String userName);
}
