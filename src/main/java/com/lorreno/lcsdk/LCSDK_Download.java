/*
 * Starts recording and image downloads through DownloadManager from several sources: cloud
 * records, cloud-disk records, device records over RTSP, HTTP or a P2P address, device thumbnails,
 * and a queued batch of time-lapse items. Most entry points increment mDownloadTag, copy their
 * parameters into instance fields, then ask RestApi, PlayWindowUtils or a background task for an
 * address; the reply comes back as a Message to MyHandler, which drops it if its arg2 no longer
 * matches the tag and otherwise picks a start method by msg.what. Progress from DownloadManager
 * reaches listener_inside, which forwards to the three static listeners shared by every instance.
 * In batch mode, listener_inside also starts the next queued item when one finishes.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.dev.source.LCFileDevSource;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.source.LCDevThumbFileSource;
import com.lorreno.lcsdk.source.LCDevThumbTimeSource;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 录像下载
 */
public class LCSDK_Download {
    /**
     * Static, so one value is shared by every instance. While a batch is running it is the only
     * listener that gets download states, and it sees a single final "2000"/5 for the whole batch.
     */
    public static LCSDK_DownloadListener delayedListener;

    /**
     * Static timeout passed to DownloadManager for cloud and cloud-disk downloads and for the
     * static m3u8 download; the default is 1000.
     */
    private static int mTimeOut = 1000;

    /**
     * Changes the timeout for all instances. The value is read only when a download is handed to
     * DownloadManager, so downloads already running keep the old one. Zero or negative values are
     * stored unchecked.
     */
    public static void setTimeOut(int timeout) {
        LCLogger.d(tag, "LCSDK_Download set download timeout" + timeout);
        mTimeOut = timeout;
    }

    /**
     * Index passed to DownloadManager and reported in callbacks. Each start call overwrites it, so
     * a late failure report carries the index of the most recent start.
     */
    private int mId;
    private int mHlsType;
    private String mFilePath;
    private int mEncryptMode;
    private String mPSK;
    private String mUserName;
    private String mPassWord;
    /**
     * Generation counter. Every start and every stopDownload increments it, and requests carry the
     * current value back as msg.arg2 so that MyHandler can ignore replies to superseded requests.
     */
    private int mDownloadTag = 0;
    private static final String tag = "LCSDK_DownLoad";

    /**
     * The connection mode is stored by setDHPlayerConnectMode. It is not passed to any download.
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;//大华连接方式
    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;

    /**
     * Chooses image-frame download instead of video for cloud records (protoType 2) in
     * startDownloadInside.
     */
    private boolean mImage;
    /**
     * MyHandler uses Handler's no-argument constructor, which binds it to the Looper of the thread
     * that builds this instance. That thread must have a Looper, and every handleMessage runs on
     * it.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Static, like delayedListener and imageListener, so setListener on any instance replaces it
     * for all instances.
     */
    private static LCSDK_DownloadListener mListener;

    private int mChannelId;
    private int mStreamMode;
    private long mStartTime, mEndTime;
    private String mNetSdkHandler;
    private int mRecordType;
    private String mDeviceSn;
    private String mProductId;
    private long mUUID;
    /**
     * End position applied with setDownloadEndPos before each HTTP (protoType 6) download. Only
     * batch items set it, so it keeps the last batch item's value, or 0 if no batch has run.
     */
    private long endPos;
    /**
     * Frame rate passed to DownloadManager only for cloud image-frame downloads; it defaults to 3
     * until startDownloadCloudImages sets it.
     */
    private int mFrameRate = 3;

    private boolean mIsTls;

    /**
     * Kept from startDownLoadDeviceRecordThumbsByTime until message 9 brings the thumbnail URL.
     */
    private LCDevThumbTimeSource devThumbSource = null;
    /**
     * Kept from startDownLoadDeviceRecordThumbsByFileId until message 10 brings the thumbnail URL.
     */
    private LCDevThumbFileSource devThumbFileSource = null;
    private IotManager iotManager = new IotManager(tag);

    /**
     * Single forwarding object that each set*Listener call registers with DownloadManager. It
     * reads this instance's batch state, so chaining of queued items only works through the
     * listener_inside of the instance that started the batch.
     */
    private final LCSDK_DownloadListener_inside listener_inside = new LCSDK_DownloadListener_inside();

    /**
     * Fans DownloadManager callbacks out to the static listeners. Outside onDownloadState it calls
     * every non-null one, always in the order mListener, delayedListener, imageListener.
     */
    class LCSDK_DownloadListener_inside implements LCSDK_DownloadListener {

        @Override
        public void onDownloadReceiveData(int index, int dataLen) {
            if (mListener != null) {
                mListener.onDownloadReceiveData(index, dataLen);
            }

            if (delayedListener != null) {
                delayedListener.onDownloadReceiveData(index, dataLen);
            }

            if (imageListener != null) {
                imageListener.onDownloadReceiveData(index, dataLen);
            }
        }


        @Override
        public void onRecvImageFrame(int index, byte[] imageData, String imageInfo) {
            if (mListener != null) {
                mListener.onRecvImageFrame(index, imageData, imageInfo);
            }

            if (delayedListener != null) {
                delayedListener.onRecvImageFrame(index, imageData, imageInfo);
            }

            if (imageListener != null) {
                imageListener.onRecvImageFrame(index, imageData, imageInfo);
            }
        }

        @Override
        public void onDownloadState(int index, String code, int Type) {
            LCLogger.d("LCSDK_DownLoad306846", "index = " + index + "  code = " + code + "  Type = " + Type);
            LCLogger.d("LCSDK_DownLoad306846", "delayedListener =" + (delayedListener != null) + "Listener =" + (mListener != null));
            if (isPhotographyDownLoad && delayedListener != null) {
                // Compares the code numerically, so "02000" also matches. In this branch code must
                // parse as an int. Example: code "2000" with Type 5 for item A stops A and starts
                // the next queued item.
                if (Integer.valueOf(code).equals(Integer.valueOf("2000")) && Type == 5) {
                    DownloadManager.stopDownload(index);
                    // Removes the head, which is the item just finished, because
                    // startDownLoadPhotography_inside is only called with queue.peek().
                    queue.remove();
                    if (!queue.isEmpty()) {
                        startDownLoadPhotography_inside(queue.peek());
                    } else {
                        isPhotographyDownLoad = false;
                        // Reached only after the last queued item finishes, so delayedListener
                        // gets one completion for the whole batch, reported with the last item's
                        // index.
                        delayedListener.onDownloadState(index, "2000", 5);
                    }
                } else {
                    delayedListener.onDownloadState(index, code, Type);
                }
            } else {
                if (mListener != null) {
                    mListener.onDownloadState(index, code, Type);
                }

                if (imageListener != null) {
                    imageListener.onDownloadState(index, code, Type);
                }
            }
        }

        @Override
        public void onDevPassword(int index, String deviceSn, String productId, String passWord, String userName) {
            if (mListener != null) {
                mListener.onDevPassword(index, deviceSn, productId, passWord, userName);
            }

            if (delayedListener != null) {
                delayedListener.onDevPassword(index, deviceSn, productId, passWord, userName);
            }

            if (imageListener != null) {
                imageListener.onDevPassword(index, deviceSn, productId, passWord, userName);
            }
        }

        @Override
        public void onDevPasswordStart(int index) {
            if (mListener != null) {
                mListener.onDevPasswordStart(index);
            }

            if (delayedListener != null) {
                delayedListener.onDevPasswordStart(index);
            }

            if (imageListener != null) {
                imageListener.onDevPasswordStart(index);
            }
        }
    }


    /**
     * Holds the download through a WeakReference so pending messages do not keep it alive; if it
     * has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<LCSDK_Download> mWeakDownload = null;

        public MyHandler(LCSDK_Download download) {
            mWeakDownload = new WeakReference<>(download);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "receive the msg");
            LCSDK_Download download = mWeakDownload.get();
            if (download == null) {
                LCLogger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
                return;
            }
            LCLogger.d(tag, "receive the msg mDownloadTag" + download.mDownloadTag);
            // arg2 holds the tag captured when the request was made. Example: startDownLoadRtsp
            // posts a request with tag 4, then stopDownload raises the tag to 5; the reply with
            // arg2 4 is ignored.
            if (download.mDownloadTag != msg.arg2) {
                //不是最新下载
                LCLogger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times  download.mDownloadTag : " + download.mDownloadTag + " msg.arg2 : " + msg.arg2);
                return;
            }

            LCLogger.d(tag, "startDownLoadRtsp start, msg : " + msg.what);
            // arg1 carries the caller's start index, but the start methods report and download
            // under download.mId.
            switch (msg.what) {
                case 1: {
                    //设备录像地址
                    URLData urlData = (URLData) msg.obj;
                    // Device RTSP address; it is handled as protoType 1 with no QUIC URL and an
                    // empty token.
                    download.startDownloadInside(urlData.getUrl(), null, "", 1, msg.arg1);
                    break;
                }
                case 6: {
                    //设备录像http地址
                    URLData urlData = (URLData) msg.obj;
                    // Only addresses marked local, as built by startDownLoadDeviceRecordV2, take
                    // the local path, which skips endPos and batch handling.
                    if (urlData.isLocal()) {    //本地下载
                        download.startLocalDownloadInside(urlData.getUrl(), urlData.getQuic_url(), "", 6, msg.arg1);
                    } else {
                        download.startDownloadInside(urlData.getUrl(), urlData.getQuic_url(), "", 6, msg.arg1);
                    }
                    break;
                }
                case 2: {
                    //云录像地址
                    GenerateRecordUrlById_inside.ResponseData responseData = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                    // Cloud record address; the response token is passed on to DownloadManager
                    // together with the URL.
                    download.startDownloadInside(responseData.url, null, responseData.token, 2, msg.arg1);
                    break;
                }
                case 9: {
                    //按时间获取缩略图地址
                    if (msg.obj != null) {
                        URLData url = (URLData) msg.obj;

                        // A URL that is empty or a plain signed integer string such as "-1" or
                        // "404" is treated as a failed lookup. A generic "-1"/99 is reported
                        // instead of that value, and only to mListener and imageListener.
                        if (TextUtils.isEmpty(url.getUrl()) || url.getUrl().matches("^-?\\d+$")) {
                            //获取url失败
                            if (mListener != null) {
                                mListener.onDownloadState(download.mId, "-1", 99);
                            }
                            if (imageListener != null) {
                                imageListener.onDownloadState(download.mId, "-1", 99);
                            }
                        } else {
                            // Uses the devThumbSource saved when the request was made; if that
                            // field is null, nothing is started and nothing is reported.
                            download.startDownLoadDevThumbsByTime(url);
                        }
                    } else {
                        //回调给模块状态码
                        if (mListener != null) {
                            mListener.onDownloadState(download.mId, "-1", 99);
                        }
                        if (imageListener != null) {
                            imageListener.onDownloadState(download.mId, "-1", 99);
                        }
                    }
                    break;
                }
                case 10: {
                    //按文件id获取缩略图地址
                    if (msg.obj != null) {
                        URLData url = (URLData) msg.obj;
                        // Same failure test as message 9: empty or all-digit URLs are reported as
                        // "-1"/99 to mListener and imageListener only.
                        if (TextUtils.isEmpty(url.getUrl()) || url.getUrl().matches("^-?\\d+$")) {
                            //获取url失败
                            if (mListener != null) {
                                mListener.onDownloadState(download.mId, "-1", 99);
                            }
                            if (imageListener != null) {
                                imageListener.onDownloadState(download.mId, "-1", 99);
                            }
                        } else {
                            download.startDownLoadDevThumbsByFileId(url);
                        }
                    } else {
                        //回调给模块状态码
                        if (mListener != null) {
                            mListener.onDownloadState(download.mId, "-1", 99);
                        }
                        if (imageListener != null) {
                            imageListener.onDownloadState(download.mId, "-1", 99);
                        }
                    }
                    break;
                }

                case 8 : {
                    //云盘录像地址
                    GetCloudDiskUrlById_inside.ResponseData cloudDiskData = (GetCloudDiskUrlById_inside.ResponseData)msg.obj;
                    // Cloud-disk address; like cloud records, the token comes from the response.
                    // This path never uses mImage.
                    download.startDownloadInside(cloudDiskData.url, null, cloudDiskData.token, 8, msg.arg1);
                    break;
                }

                case -102: {
                    //设备密码结果
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse data = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Both values are decoded with the shared IV and the device serial held in
                        // mDeviceSn. They replace the credentials used by later start calls on
                        // this instance.
                        download.mPassWord = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), data.getDevicePassword(), download.mDeviceSn);
                        download.mUserName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), data.getDeviceUsername(), download.mDeviceSn);
                        // Every queued batch item, including the one now running, gets the new
                        // credentials, so items started later use them. queue stays null until a
                        // batch has been started.
                        if (download.queue != null) {
                            for (LCMediaDownLoadInfo info : download.queue) {
                                info.setPassWord(download.mPassWord);
                                info.setUserName(download.mUserName);
                            }
                        }

                        if (mListener != null) {
                            mListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }

                        if (delayedListener != null) {
                            delayedListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }

                        if (imageListener != null) {
                            imageListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }
                    } else {
                        // The error code is forwarded as a state with type 99 to all three
                        // listeners, including delayedListener, whether or not a batch is running.
                        String errorCode = (String) msg.obj;
                        if (mListener != null) {
                            mListener.onDownloadState(download.mId, errorCode, 99);
                        }

                        if (delayedListener != null) {
                            delayedListener.onDownloadState(download.mId, errorCode, 99);
                        }

                        if (imageListener != null) {
                            imageListener.onDownloadState(download.mId, errorCode, 99);
                        }
                    }

                    break;
                }
                case -100: {
                    //开始获取设备密码
                    if (mListener != null) {
                        // Reports that a device password lookup has begun, before the -102 result
                        // arrives.
                        mListener.onDevPasswordStart(download.mId);
                    }

                    if (delayedListener != null) {
                        delayedListener.onDevPasswordStart(download.mId);
                    }

                    if (imageListener != null) {
                        imageListener.onDevPasswordStart(download.mId);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 根据录像id下载云录像
     */
    public void startDownload(int id, String deviceSn, int channelId, long recordId, String cloudRecordType,
                              String region, String recordPath, int hlsType, String filePath, int encryptMode,
                              String PSK, String userName, String passWord) {
        // Clearing mImage makes a reply for this request download as video, even after an earlier
        // image-frame download on this instance. mPSK must be non-null (an empty string passes),
        // or startDownloadInside reports "-1"/99.
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mImage = false;
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, cloudRecordType, region,
                recordPath, mDownloadTag, mId, myHandler, "");
    }

    /**
     * 根据录像id下载云录像，带设备pid
     */
    public void startDownloadCloudRecordFile(LCSDK_StreamCloudParam downloadParam, int id, String deviceSn,
                                             int channelId, long recordId, String cloudRecordType, String region,
                                             String recordPath, int hlsType, String filePath, int encryptMode,
                                             String PSK, String userName, String passWord) {
        // Same as startDownload except that it passes downloadParam.devicePid, so downloadParam
        // must be non-null.
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mImage = false;
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, cloudRecordType, region,
                recordPath, mDownloadTag, mId, myHandler, downloadParam.devicePid);
    }

    /**
     * 云录像按图片帧下载
     **/
    public void startDownloadCloudImages(LCSDK_StreamCloudParam downloadParam, int id, String deviceSn, int chn, long rid, String pType
            , String rInfo, String exstream, int hlsType, String filePath, int encryptMode, String PSK, String userName, String passWord, int frameRate) {
        // The frame rate is stored for startDownloadInside, which reads it only when the
        // cloud-record reply arrives with mImage still true.
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mFrameRate = frameRate;
        mImage = true;
        // mImage stays true until another cloud record download starts on this instance.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, chn, PSK, rid, pType, rInfo, exstream
                , mDownloadTag, mId, myHandler, downloadParam.devicePid);
    }

    /**
     * 根据云盘录像id下载录像
     *
     * @param bindDid 绑定的设备序列号，为空时使用deviceSn
     */
    public void startDownloadCloudDiskRecord(int id, String bindDid, String deviceSn, int channelId, long recordId,
                                             String cloudRecordType, String region, String recordPath, int hlsType,
                                             String filePath, int encryptMode, String PSK, String userName,
                                             String passWord) {
        // Leaves mImage unchanged, which does not matter because protoType 8 never reads it.
        LCLogger.d(tag, "11111LCSDK startDownload start");
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        // Example: bindDid "" with deviceSn "X1" queries with "X1"; a non-empty bindDid always
        // takes precedence.
        String did = !TextUtils.isEmpty(bindDid) ? bindDid : deviceSn;
        LCLogger.d(tag, "22222LCSDK startDownload start " + mDownloadTag);
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(did, channelId, recordId, cloudRecordType, region,
                recordPath, mDownloadTag, mId, myHandler);
    }

    /**
     * 根据m3u8地址直接下载
     */
    public static boolean startDownload(int index, String m3u8, String slicePrefix, int hlsType, String amazonS3JsonStr,
                                        String filePath, int encryptMode, String psk, String userName, String passWord,
                                        String deviceSn) {
        // Static and stateless: it touches no tag or instance field, and it returns
        // DownloadManager's result directly without calling any listener. It uses RestApi's
        // current token and the shared mTimeOut.
        String token = RestApi.getInstance().getToken();
        return DownloadManager.startDownload(index, filePath, m3u8, slicePrefix, hlsType, encryptMode, psk, 1,
                mTimeOut, amazonS3JsonStr, token, deviceSn, userName, passWord);
    }

    /**
     * 通过设备ip直连下载录像
     *
     * @param index
     * @param filepath        文件保存的路径
     * @param devip           设备ip
     * @param rtspPort        rtsp端口
     * @param httpPrivatePort http私有端口
     * @param streammode      码流类型
     * @param userName        设备的用户名
     * @param passWord        设备的密码
     * @param channel         通道号
     * @param recordertype    录像类型
     * @param fileID          录像文件id
     */
    public void startDownLoadDeviceRecordEx(int index, String filepath, String devip, int rtspPort, int httpPrivatePort,
                                            LCSDK_StatusCode.STREAMMODE streammode, String userName, String passWord,
                                            String wsse, int channel, int recordertype, String fileID, boolean isTls) {
        // Starts the download directly, without a URL lookup, and discards DownloadManager's
        // result, so no failure is reported. streammode must be non-null; STREAM_MAIN maps to 1
        // and every other mode to 2.
        mDownloadTag++;
        mId = index;
        mUserName = userName;
        mPassWord = passWord;
        mStreamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            mStreamMode = 2;
        }
        DownloadManager.startDownloadEx(index, filepath, devip, rtspPort, httpPrivatePort, userName, passWord,
                wsse, channel, mStreamMode, recordertype, fileID, isTls);
    }

    public boolean stopDownload(final int index) {
        // Incrementing first makes any address reply still in flight for this instance stale, so
        // it cannot restart the download after the stop.
        mDownloadTag++;
        return DownloadManager.stopDownload(index);
    }

    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE loginType) {
        mLoginType = loginType;
    }


    /**
     * 设置下载的Listener
     */
    public boolean setListener(LCSDK_DownloadListener listener) {
        // The static field changes for every instance, while the listener registered with
        // DownloadManager is this instance's listener_inside.
        mListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    public boolean setDelayListener(LCSDK_DownloadListener listener) {
        // Same registration as setListener; only the target static field differs.
        delayedListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    /**
     * Static image-download listener; it receives everything mListener does, including failures
     * from thumbnail requests.
     */
    public static LCSDK_DownloadListener imageListener;

    public boolean setImageListener(LCSDK_DownloadListener listener) {
        imageListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    public void removeListener() {
        // Clears only delayedListener. mListener and the registration with DownloadManager stay in
        // place.
        if (delayedListener != null) {
            delayedListener = null;
        }
    }

    public void removeImageListener() {
        // Clears only imageListener; the other listeners stay registered.
        if (imageListener != null) {
            imageListener = null;
        }
    }


    public static void destroyListener() {
        // Delegates to DownloadManager; the three static listener fields are left as they are.
        DownloadManager.destroyListener();
    }

    /**
     * 根据开始时间下载大华设备录像
     *
     * @param startIndex
     * @param loginHandle     登录句柄
     * @param filePath        文件保存的路径
     * @param channelId       通道号
     * @param streammode      主码流或子码流
     * @param startTime       开始时间
     * @param endTime         结束时间
     * @param RecordFileType2 录像类型
     */
    public void startDownloadDHDevRecordFile(final int startIndex, final long loginHandle, final String filePath, final int channelId
            , final LCSDK_StatusCode.STREAMMODE streammode, final long startTime, final long endTime, final int RecordFileType2) {
        LCLogger.d(tag, "startDownloadDHDevRecord , index : [" + startIndex + "],FilePath : [" + filePath
                + "],loginHandle : [" + loginHandle + "],channelId : [" + channelId + "], streammode : [" + streammode +
                "],  RecordType : [" + RecordFileType2 + "], startTime : [" + startTime + "],endTime : "
                + endTime);
        // The stream mode is mapped as elsewhere: STREAM_MAIN becomes 1 and anything else 2.
        // Fields are stored before the thread starts because the worker reads them from the
        // instance.
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;
        mChannelId = channelId;
        mStreamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            mStreamMode = 2;
        }
        mStartTime = startTime;
        mEndTime = endTime;
        mRecordType = RecordFileType2;
        // Used only to tag the log lines that mark the start of this download.
        mUUID = Utils.generateUUID();
        LCLogger.d("startDownloadDHDevRecord", mUUID + "_downBegin_" + System.currentTimeMillis());
        // The start runs on a new thread, so a failure callback with type 3 reaches mListener on
        // that thread, not on the handler's.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                startDownloadInside(String.valueOf(loginHandle), 3);
            }
        };
        Thread thread = new Thread(r, "Thread_getDHHandle");
        thread.start();
    }


    /***根据开始时间和结束时间下载设备录像
     *@input did,设备序列号
     *@input devicePid,设备的pid
     *@input channelId,设备录像的通道号*/

    public void startDownLoadByTime(final int startIndex, String filePath, String did, final int channelId, String devicePid, String storageType, String userName, String psw,
                                    long start, long end, int encryptMode, String encryptKey, int protoType, boolean isTls) {

        mDownloadTag++;

        mId = startIndex;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = psw;

        mDeviceSn = did;
        mIsTls = isTls;

        mProductId = devicePid;
        final String serial = System.currentTimeMillis() + " id[" + mId + "]";
        // mDownloadTag is read when the task is submitted, not when it runs.
        final int downloadTag = mDownloadTag;
        CustomExecutor.getInstance().submit(() -> {
            // If the password step returns false, no address is fetched and nothing more is posted
            // from here.
            if (!PlayWindowUtils.getDevPassword(psw, did, devicePid, channelId, downloadTag, myHandler))
                return;
            // Runs synchronously on the executor thread; the result is posted to myHandler rather
            // than used here so that the start happens on the handler thread after the tag check.
            URLData url = RestApi.getInstance().getRecordPlayAddress(channelId, did, storageType, start, end,
                    encryptMode, protoType, serial, isTls, "", null, devicePid, 1, false);

            // Example: protoType 1 posts message 6 (HTTP address) with arg1 startIndex and arg2
            // the captured tag; any other protoType posts message 1 (RTSP).
            int flag = (protoType == 1 ? 6 : 1);
            myHandler.obtainMessage(flag, startIndex, downloadTag, url).sendToTarget();
        });
    }

    /**
     * Common start step for address-based downloads. It checks the address, then picks the
     * DownloadManager call by protoType: 2 cloud, 1 RTSP, 6 HTTP, 8 cloud disk. Failures here are
     * reported only to mListener.
     */
    private void startDownloadInside(String rtspUrl, String quicUrl, String token, int protoType, int startIndex) {
        if (rtspUrl == null || mFilePath == null || mPSK == null) {
            if (mListener != null) {
                mListener.onDownloadState(mId, "-1", 99);
            }
            return;
        } else if (rtspUrl.matches("^-?\\d+$")) {
            //错误码
            if (mListener != null) {
                mListener.onDownloadState(mId, rtspUrl, 99);
            }
            return;
        }

        LCLogger.d(tag, "LCSDK_Download, get url");
        boolean retval = false;
        if (2 == protoType) {
            String host = RestApi.getInstance().getHost();
            // mImage is set to true only by startDownloadCloudImages, and startDownload and
            // startDownloadCloudRecordFile clear it. While it is true, cloud-record URLs on this
            // instance are downloaded as image frames at mFrameRate.
            if (mImage) {
                retval = DownloadManager.startDownloadCloudImages(mId, mFilePath, rtspUrl, host, mHlsType, mEncryptMode, mPSK,
                        1, mTimeOut, "", token, mDeviceSn, mUserName, mPassWord, mFrameRate);
            } else {
                retval = DownloadManager.startDownload(mId, mFilePath, rtspUrl, host, mHlsType, mEncryptMode, mPSK,
                        1, mTimeOut, "", token, mDeviceSn, mUserName, mPassWord);
            }
        } else if (1 == protoType) {
            retval = DownloadManager.startDownloadLocal(mId, mFilePath, rtspUrl, mUserName, mPassWord,
                    mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1);
        } else if (6 == protoType) {
            String quic = (quicUrl == null ? "" : quicUrl);
            LCLogger.e("306846", "url = " + rtspUrl + " quicurl = " + quicUrl + ",endPos = " + endPos);
            // Applied before the start so the HTTP download for mId uses it.
            DownloadManager.setDownloadEndPos(mId, 1, endPos);

            // The batch call differs from the plain one only in the 11th argument, 2 instead of 1.
            if (!isPhotographyDownLoad) {
                retval = DownloadManager.startDownloadHttp(mId, mFilePath, rtspUrl, quic, mUserName, mPassWord,
                        mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1, false);
            } else {
                retval = DownloadManager.startDownloadHttp(mId, mFilePath, rtspUrl, quic, mUserName, mPassWord,
                        mDeviceSn, mEncryptMode, mPSK, 0, 2, mIsTls, 1, false);
            }
        } else if (8 == protoType) {
            String host = RestApi.getInstance().getHost();
            LCLogger.d(tag, "LCSDK_Download startDownload ,mId : " + mId + " FilePath : " + mFilePath + "  url : " + rtspUrl);
            retval = DownloadManager.startDownload(mId, mFilePath, rtspUrl, host, mHlsType, mEncryptMode, mPSK, 1, mTimeOut, "", token, mDeviceSn, mUserName, mPassWord);
        }

        // This also covers any protoType other than 1, 2, 6 or 8, which leaves retval false and
        // reports "-1"/99.
        if (!retval) {
            if (mListener != null) {
                mListener.onDownloadState(mId, "-1", 99);
            }
        }
    }

    /**
     * 本地地址直接下载录像文件
     *
     * @param rtspUrl   录像地址
     * @param quicUrl   quic地址
     * @param protoType 1->本地下载，6->http下载
     */
    private void startLocalDownloadInside(String rtspUrl, String quicUrl, String token, int protoType, int startIndex) {
        // Local variant of the address start, used for message 6 with a local address. It has no
        // endPos, no batch handling, and passes true as the last startDownloadHttp argument.
        if (rtspUrl == null || mFilePath == null || mPSK == null) {
            if (mListener != null) {
                mListener.onDownloadState(mId, "-1", 99);
            }
            return;
        } else if (rtspUrl.matches("^-?\\d+$")) {
            //错误码
            if (mListener != null) {
                mListener.onDownloadState(mId, rtspUrl, 99);
            }
            return;
        }

        LCLogger.d(tag, "LCSDK_Download, get url");
        boolean retval = false;
        if (1 == protoType) {
            retval = DownloadManager.startDownloadLocal(mId, mFilePath, rtspUrl, mUserName, mPassWord,
                    mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1);
        } else if (6 == protoType) {
            String quic = (quicUrl == null ? "" : quicUrl);
            retval = DownloadManager.startDownloadHttp(mId, mFilePath, rtspUrl, quic, mUserName, mPassWord,
                    mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1, true);
        }
        if (!retval) {
            if (mListener != null) {
                mListener.onDownloadState(mId, "-1", 99);
            }
        }
    }

    /**
     * 使用登录句柄启动大华设备录像下载
     *
     * @param loginHandle 登录句柄
     * @param type        下载类型，3->大华设备录像
     */
    private void startDownloadInside(String loginHandle, int type) {
        // loginHandle comes from String.valueOf of a long, so in practice only a null mFilePath
        // fails this check. Failures here use type 3 rather than 99.
        if (loginHandle == null || mFilePath == null) {
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler error! param  or filePath is null");
            if (mListener != null) {
                mListener.onDownloadState(mId, "-1", 3);
            }
            return;
        }

        mNetSdkHandler = loginHandle;
        LCLogger.d(tag, "LCSDK_Download, get netSdkHandler ");
        boolean retval = false;

        // Only type 3 is handled; any other value leaves retval false and reports failure.
        if (3 == type) {
            retval = DownloadManager.startDownloadDHDevRecordFile(mId, mFilePath, mNetSdkHandler, mChannelId
                    , mStreamMode, mStartTime, mEndTime, mRecordType, 1);
        }
        if (!retval) {
            if (mListener != null) {
                LCLogger.d(tag, "LCSDK_Download, retval of startDownloadDHDevRecordFile is false");
                mListener.onDownloadState(mId, "-1", 3);
            }
        }
    }

    public boolean setFirstFrameStoragePath(final int startIndex, final String filePath) {
        // Delegates directly to DownloadManager with the caller's index, without touching this
        // instance's state.
        return DownloadManager.setFirstFrameStoragePath(startIndex, filePath);
    }


    public int getLocalStreamFileSize(String filePath) {
        return DownloadManager.getLocalStreamFileSize(filePath);
    }

    public int getLocalStreamFileDuration(String filePath) {
        return DownloadManager.getLocalStreamFileDuration(filePath);
    }

    /***
     *  通过路径获取暂停下载文件的fileId
     */
    public String getPausedFileID(String filePath) {
        return DownloadManager.getPausedFileID(filePath);
    }

    /**
     * 通过rtsp方式下载设备录像
     * @param startIndex
     * @param deviceSn
     * @param channelId
     * @param fileId
     * @param filePath
     * @param encryptMode
     * @param encryptKey
     * @param userName
     * @param passWord
     */
    public void startDownLoadRtsp(int startIndex, final String deviceSn, final int channelId, final String fileId, String filePath, final int encryptMode, String encryptKey, boolean isTls,
                                  String userName, String passWord) {
        LCLogger.d(tag, "startDownLoadRtsp start, index : [" + startIndex + "],FilePath : [" + filePath
                + "],encryptMode : [" + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : ["
                + channelId + "],fileId : [" + fileId + "] userName : " + userName);
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mIsTls = isTls;

        final String serial = System.currentTimeMillis() + " id[" + mId + "]";
        // The 0 in the sixth argument is where startDownLoadHttp passes 1. The reply is posted to
        // myHandler with startIndex and the new tag.
        RestApi.getInstance().getRecordPlayAddressEx(passWord, deviceSn, channelId, fileId, encryptMode,
                0, serial, mIsTls, mDownloadTag, myHandler, startIndex, false, "", null, null);
    }

    /**
     * 通过http方式下载设备录像
     */
    public void startDownLoadHttp(int startIndex, final String deviceSn, final int channelId, final String fileId, String filePath, final int encryptMode, String encryptKey, boolean isTls,
                                  String userName, String passWord) {
        LCLogger.d(tag, "startDownLoadHttp start , index : [" + startIndex + "],FilePath : [" + filePath
                + "],encryptMode : [" + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : ["
                + channelId + "],fileId : [" + fileId + "]");
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mIsTls = isTls;

        final String serial = System.currentTimeMillis() + " id[" + mId + "]";
        RestApi.getInstance().getRecordPlayAddressEx(passWord, deviceSn, channelId, fileId, encryptMode,
                1, serial, mIsTls, mDownloadTag, myHandler, startIndex, false, "", null, null);
    }

    /**
     * 按时间下载设备录像缩略图
     * 先获取缩略图地址，再批量下载缩略图
     *
     * @param devThumbSource 缩略图信息参数
     */
    public void startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource devThumbSource) {
        // Stores the source before the request so that message 9 can read it. This method leaves
        // mId unchanged, so failure states for the thumbnails carry the index of the previous
        // download.
        this.devThumbSource = devThumbSource;
        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + devThumbSource.toString());
        mDownloadTag++;
        RestApi.getInstance().getRecordImageAddressByTime(mDownloadTag, devThumbSource, iotManager, myHandler);
    }

    /**
     * 录像下载
     *
     * @param startIndex
     * @param filePath   文件保存的路径
     * @param fileInfo   录像文件信息
     */
    public void startDownLoadDeviceRecord(int startIndex, String filePath, LCFileDevSource fileInfo) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + startIndex + "]" + fileInfo.toString());
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;

        mEncryptMode = fileInfo.getEncryptMode();
        mPSK = fileInfo.getPsk();
        mUserName = fileInfo.getUserName();
        mPassWord = fileInfo.getPwd();
        mDeviceSn = fileInfo.getDid();
        mIsTls = fileInfo.isTls();
        // Credentials and encryption settings come from fileInfo rather than separate arguments;
        // the address lookup and its reply go through PlayWindowUtils and myHandler.
        PlayWindowUtils.getDevRecordExUrlByFile(startIndex, mDownloadTag, fileInfo, iotManager, myHandler);
    }

    /**
     * 按录像文件id下载设备录像缩略图
     * 先获取缩略图地址，再批量下载缩略图
     *
     * @param devThumbFileSource 缩略图信息参数
     */
    public void startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource devThumbFileSource) {
        // Same flow as the time-based variant, but the reply arrives as message 10.
        this.devThumbFileSource = devThumbFileSource;
        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + devThumbFileSource.toString());
        mDownloadTag++;
        RestApi.getInstance().getRecordImageAddressByFileId(mDownloadTag, devThumbFileSource, iotManager, myHandler);
    }


    private void startDownLoadDevThumbsByTime(URLData data) {
        // A null QUIC URL is passed as an empty string. The final null means no file id, unlike
        // the file-id variant.
        if (devThumbSource != null)
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbSource.getIndex(), data.getUrl(), data.getQuic_url() == null ? "" : data.getQuic_url(), devThumbSource.getAuthName(),
                    devThumbSource.getAuthPassword(), devThumbSource.getDid(), devThumbSource.getEncryptMode(), devThumbSource.getPsk(),
                    devThumbSource.isTls(), devThumbSource.getSpeed(), false, null);
    }

    private void startDownLoadDevThumbsByFileId(URLData data) {
        // Passes the source's file id as the last argument, which distinguishes this from the
        // time-based thumbnail request.
        if (devThumbFileSource != null)
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbFileSource.getIndex(), data.getUrl(), data.getQuic_url() == null ? "" : data.getQuic_url(), devThumbFileSource.getAuthName(),
                    devThumbFileSource.getAuthPassword(), devThumbFileSource.getDid(), devThumbFileSource.getEncryptMode(), devThumbFileSource.getPsk(),
                    devThumbFileSource.isTls(), devThumbFileSource.getSpeed(), false, devThumbFileSource.getFileId());
    }


    /**
     * 通过p2p地址下载设备录像
     *
     * @param startIndex
     * @param filePath   文件保存的路径
     *                   p2pip p2p的ip
     *                   p2port p2p的端口
     *                   fileid 录像文件id
     *                   encryptMode 加密方式
     *                   encryptKey 加密秘钥
     */
    public void startDownLoadDeviceRecordV2(int startIndex, String deviceSn, int channelId, String fileId,
                                            String filePath, int encryptMode, String encryptKey, boolean isTls,
                                            String userName, String passWord, int protoType, String p2pip, int p2port) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + startIndex + "],FilePath : [" + filePath
                + "],encryptMode : [" + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : ["
                + channelId + "],protoType  :[ " + protoType + " ]");
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;

        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mIsTls = isTls;

        // The address is built locally from the P2P host and port, so no server lookup is made.
        String url = Utils.buildDHHTTPP2pUrl(p2pip, p2port, 0, encryptMode, fileId);
        URLData data = new URLData();
        data.setUrl(url);
        data.setTotalTime(0);
        data.setSslTime(0);
        // Marking the address local sends message 6 to startLocalDownloadInside. With protoType
        // other than 1, message 1 is posted, and that case ignores the local flag.
        data.setLocal(true);//本地下载，直接下载，不用再去鉴权
        data.setCurrentTime(System.currentTimeMillis());
        // Posted with the current tag, so it is handled on the handler thread after this call
        // returns, and a later start or stop on this instance cancels it.
        myHandler.obtainMessage(protoType == 1 ? 6 : 1, startIndex, mDownloadTag, data).sendToTarget();
    }

    /**
     * 根据录像文件id下载设备录像
     *
     * @param startIndex
     * @param deviceSn   设备序列号
     * @param channelId  通道号
     * @param fileId     录像文件id
     * @param encryptKey AES128加密密钥
     * @param userName   设备的用户名
     * @param passWord   设备的密码
     * @param pid        设备的产品id
     * @param isQuic     是否使用quic
     */
    public void startDownLoadDeviceRecord(int startIndex, String deviceSn, int channelId, String fileId,
                                          String filePath, int encryptMode, String encryptKey,
                                          boolean isTls, String userName, String passWord, String pid, int protoType, boolean isQuic) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + startIndex + "],FilePath : [" + filePath
                + "],encryptMode : [" + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : ["
                + channelId + "],fileId : [" + fileId + "],pid : ["+pid+"],protoType  :[ " + protoType + " ]");
        mDownloadTag++;
        mId = startIndex;
        mFilePath = filePath;

        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mIsTls = isTls;

        mProductId = pid;
        final String serial = System.currentTimeMillis() + " id[" + mId + "]";
        // isQuic is sent as "1" or "0". The reply comes back through myHandler tagged with the new
        // mDownloadTag.
        RestApi.getInstance().getRecordPlayAddressEx(passWord, deviceSn, channelId, fileId, encryptMode,
                protoType, serial, mIsTls, mDownloadTag, myHandler, startIndex, false, pid, null, isQuic ? "1" : "0");
    }

    /**
     * Items of the running batch; the head is the item downloading now. It stays null until the
     * first batch.
     */
    private Queue<LCMediaDownLoadInfo> queue;

    boolean isPhotographyDownLoad = false;
    /**
     * Passed with every batch item's address request.
     */
    private ProxySeverParameter severParameter;

    /**
     * 延时摄影图片集合批量下载
     * @param dataList
     * @param proxySeverParameter
     */
    public void startDownLoadTimeLapsePhotography(ArrayList<LCMediaDownLoadInfo> dataList, ProxySeverParameter proxySeverParameter) {
        // Example: items A, B, C. A starts now; each "2000"/5 completion starts the next item;
        // after C, batch mode ends and delayedListener gets one "2000"/5. A new call during a
        // batch replaces the queue.
        LCLogger.d(tag + "306846", String.valueOf(dataList));
        // This flag is what makes onDownloadState chain queued items and report to
        // delayedListener. It is set back to false when the last queued item finishes.
        isPhotographyDownLoad = null != dataList && dataList.size() > 0;
        severParameter = proxySeverParameter;
        if (null != dataList && dataList.size() > 0) {
            // The list is copied, so later changes to dataList do not affect the batch. With a
            // null or empty list, batch mode is switched off and nothing is started.
            queue = new LinkedList<>(dataList);
            startDownLoadPhotography_inside(queue.peek());
        }
    }


    /**
     * Loads one batch item into the instance fields and requests its address. Incrementing the tag
     * makes any late reply for the previous item stale.
     */
    private void startDownLoadPhotography_inside(LCMediaDownLoadInfo data) {
        LCLogger.d(tag + "306846", data.toString());
        mDownloadTag++;
        mId = data.getIndex();
        mFilePath = data.getFilePath();

        mEncryptMode = data.getEncryptMode();
        mPSK = data.getEncryptKey();
        mUserName = data.getUserName();
        mPassWord = data.getPassWord();
        mDeviceSn = data.getDeviceSn();
        mChannelId = data.getChannelId();

        endPos = data.getEndPos();

        mIsTls = data.isTls();

        final String serial = System.currentTimeMillis() + " id[" + mId + "]";
        // Passes 1 in the position startDownLoadHttp uses, along with severParameter, and uses the
        // item's own index as both mId and the start index.
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, mChannelId, data.getFileId(), mEncryptMode,
                1, serial, mIsTls, mDownloadTag, myHandler, mId, false, data.getProductId(), severParameter, data.isQuic() ? "1" : "0");
    }

}
