package com.lorreno.lcsdk;

/**
 * Progress and results of the downloads of LCSDK_Download, by download index.
 */
public interface LCSDK_DownloadListener {
    void onDownloadReceiveData(int index, int dataLen);

    /** One frame of a cloud-image or thumbnail download. */
    void onRecvImageFrame(int index, byte[] imageData, String imageInfo);

    /**
     * @param type 99 a failed address request (code "-1" or the server's), 3 a NetSDK download,
     *             5 the download itself ("2000" finished)
     */
    void onDownloadState(int index, String code, int type);

    /** The device credentials fetched from the cloud, decoded. */
    void onDevPassword(int index, String deviceSn, String productId, String passWord, String userName);

    void onDevPasswordStart(int index);
}
