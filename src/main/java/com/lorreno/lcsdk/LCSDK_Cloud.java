/*
 * Fetches a playable URL for a cloud recording in two stages, with results delivered through an
 * Android Handler. getCloudImageUrl stores the request context and asks RestApi for a record URL,
 * passing myHandler so the reply arrives as a message. Handler case 2 passes the returned url and
 * token to getCloudImageUrlInside, which reports null or numeric replies as errors. Otherwise it
 * resolves the final URL on a CustomExecutor worker and posts it back as TYPE_GET_CLOUD_IMAGE_URL.
 * Fields such as mDeviceSn and mHlsType describe only the latest request, because each new call
 * overwrites them.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.cloud.CloudImageListener;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;
import java.util.Queue;

public class LCSDK_Cloud {

    private CloudImageListener mListener = null;

    private int mChannelId ;

    public static LCSDK_DownloadListener delayedListener;

    private MyHandler myHandler = new MyHandler(this);

    private static final int GETNETSDKHANDLE_TIMEOUT = 15000; //获取SDKHandle接口超时时间
    private String mUserName;
    private String mPassWord;
    private int mEncryptMode;
    private boolean mIsTls;
    private int mStreamMode;
    private int mHlsType;
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    Queue<LCMediaDownLoadInfo> queue;
    private static final String tag = "LCSDK_DownLoad";
    private String mNetSdkHandler;
    private String mPSK;
    /**
     * Static, so setTimeOut on any instance changes the timeout for every instance, including
     * tasks that are already queued but have not run yet.
     */
    private static int mTimeOut = 1000;
    private ProxySeverParameter severParameter;
    private long mUUID;

    public static final int TYPE_GET_CLOUD_IMAGE_URL = 1;

    public void setTimeOut(int timeOut){
        mTimeOut = timeOut;
    }

    public void setListener(CloudImageListener listener){

        mListener = listener;
        // The handler keeps its own copy so it can still report failures after the weakly held
        // owner has been collected; replacing the listener updates both copies.
        myHandler.mListener = listener;

    }
    private int mDownloadTag = 0;
    boolean isPhotographyDownLoad = false;
    private int mId;
    private String mDeviceSn;
    private int mRecordType;
    private long mStartTime;
    private long mEndTime;
    private String mFilePath;

    private String mPid;

    public void getCloudImageUrl(final String pid, final int id, final String deviceSn, final String devicePsw, final int channelId,
                                 final long recordId, final String cloudType, final String region, final String recordPath, final int hlsType){
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mDeviceSn = deviceSn;
        mChannelId = channelId;
        mPid = pid;
        // Replies come back as messages on myHandler, where msg.arg2 is the id handed to every
        // listener callback.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn,channelId,devicePsw,recordId,cloudType,region,recordPath,id,id, myHandler,pid);
    }

    private void getCloudImageUrlInside(final int recordId, final String playUrl,final String token){

        // A null reply is reported as state "-1" with code 99 and stops the flow before any
        // network work is submitted.
        if(playUrl == null){
            if(mListener != null)
                mListener.onCloudImageState(recordId,"-1", 99);
            return;
        }

        // 返回的是错误码而不是地址
        if(playUrl.matches("^-?\\d+$")){
            // For example "-3" or "404" matches the optional-minus digits pattern and is passed on
            // unchanged as the state string.
            if(mListener != null)
                mListener.onCloudImageState(recordId,playUrl, 99);
            return;
        }
        LCLogger.d(tag,"LCSDK_Download, get url");
        // The host is read on the calling thread and captured by the lambda, but mHlsType and
        // mTimeOut are read only when the task runs.
        String host = RestApi.getInstance().getHost();
        CustomExecutor.getInstance().submit(() -> {
            String url = DownloadManager.getCloudImageUrl(recordId, playUrl, host, mHlsType, "", token, mTimeOut);
            // arg2 carries recordId back to the handler thread, and obj is the resolved URL, which
            // may be whatever DownloadManager returned.
            myHandler.obtainMessage(TYPE_GET_CLOUD_IMAGE_URL, 0, recordId, url).sendToTarget();

        });
    }

    /**
     * Static, and holds the owner through a WeakReference so queued messages don't keep it alive.
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs LCSDK_Cloud.
     */
    static class MyHandler extends Handler {
        private WeakReference<LCSDK_Cloud> mWeakCloud;
        private CloudImageListener mListener;

        public MyHandler(LCSDK_Cloud cap) {
            mWeakCloud = new WeakReference<>(cap);

        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag,"receive the msg");
            LCSDK_Cloud LCSDK_Cloud = mWeakCloud.get();
            // Once the owner is gone, every message kind is reported as state "-1" with code 99
            // for msg.arg2.
            if (LCSDK_Cloud == null) {
                LCLogger.d(tag,"LCSDK_Cloud mWeakDownload.get() is null");
                if(mListener != null)
                    mListener.onCloudImageState(msg.arg2,"-1", 99);
                return;
            }

            LCLogger.d(tag,"getCloudImageUrl start, msg : " + msg.what);
            switch (msg.what) {
                case TYPE_GET_CLOUD_IMAGE_URL: {
                    String url = (String) msg.obj;
                    if (mListener != null)
                        mListener.onCloudImageReceiveData(msg.arg2,url);
                    break;
                }
                case -100: {
                    if (mListener != null)
                        mListener.onDevPasswordStart(msg.arg2);
                    break;
                }
                case -102:
                {
                    // For -102, obj is either a password response or a String error, which is
                    // forwarded as a state with code 99.
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse)msg.obj;
                        // Both fields are decrypted with the global IV and the serial of the most
                        // recent request, so an overlapping request for another device would use
                        // the wrong serial.
                        String pwd=LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),response.getDevicePassword(),LCSDK_Cloud.mDeviceSn);
                        String username=LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),response.getDeviceUsername(),LCSDK_Cloud.mDeviceSn);
                        if (mListener != null)
                            mListener.onDevPassword(msg.arg2,pwd,username);
                    }else{
                        String error = (String) msg.obj;
                        if(mListener != null)
                            mListener.onCloudImageState(msg.arg2,error, 99);
                    }


                    break;
                }
                case 2:
                {
                    // Assumes obj is ResponseData; any other object makes the cast throw. Message
                    // codes that are not listed are ignored.
                    GenerateRecordUrlById_inside.ResponseData response = (GenerateRecordUrlById_inside.ResponseData)msg.obj;
                    LCSDK_Cloud.getCloudImageUrlInside(msg.arg2,response.url,response.token);
                    break;
                }
            }
        }
    }



}
