/*
 * A FrameLayout that hosts either a live-stream plugin or a recorded-playback plugin and forwards
 * recording, snapshot, audio, seek and download commands to the one that matches playType. Each
 * init method stores a plugin and the device, sizes the view to a 16:9 height from the screen
 * width, lets the plugin build its view inside this group, picks a screen mode from the channel
 * count, and fills two queues of deviceId+channel keys. Layout switching between one cell and two
 * stacked cells resizes both this view and its parent FrameLayout. The download methods read the
 * queues, and the remove methods drop their head after a download finishes. An init call must come
 * first, since several methods use the plugins or deviceListBean without a null check.
 */
package com.mm.android.mobilecommon.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lc.media.components.compose.source.LCOpenRecordSource;
import com.lc.media.components.live.source.LCOpenLiveSource;
import com.lc.media.components.openSDK.LCOpenMediaLivePlugin;
import com.lc.media.components.openSDK.LCOpenMediaRecordPlugin;
import com.lorreno.opensdk.media.LCOpenSDK_Download;
import com.lorreno.opensdk.media.VideoPlayParameter;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.helper.MediaPlayHelper;
import com.mm.android.mobilecommon.openapi.TokenHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenCellVideoGroup extends FrameLayout {

    public OpenCellVideoGroup(Context context) {
        super(context);
    }

    public OpenCellVideoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenCellVideoGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the target plugin: RealPlay goes to livePlugin, and any other value, null included,
     * goes to recordPlugin.
     */
    public OpenCellData.PlayType playType;
    /**
     * Starts as single-row; isCellStyle1XN treats every value except S_2X1 as single-row.
     */
    public OpenCellData.CellStyle cellStyle = OpenCellData.CellStyle.S_1XN;
    private DeviceDetailListData.ResponseData.DeviceListBean deviceListBean;
    private LCOpenMediaLivePlugin livePlugin = null;
    private LCOpenMediaRecordPlugin recordPlugin = null;

    /**
     * The value 2, set by switchLandscape, makes switchCellStyle and switchCellStyle2X1 return
     * without doing anything until switchPortrait sets it back to 1.
     */
    private int oriention = 1;  //current screen 1 竖直 2 水平
    /**
     * Copied from the device at init; startCloudDownload uses it to decide whether to look up a
     * per-channel record region.
     */
    private boolean multiFlag;
    /**
     * Entries are refilled on every init call and removed only from the head by the remove
     * methods, so the lists work as FIFO queues.
     */
    private ArrayList<String> cloudDownloadList = new ArrayList();
    /**
     * Holds the same keys as cloudDownloadList but is dequeued on its own, so cloud and device
     * downloads advance independently.
     */
    private ArrayList<String> deviceDownloadList = new ArrayList();
    /**
     * Added once to the doubled 16:9 height in the two-cell layout.
     */
    private final int WINDOW_SPACE = 18; //window间的间隙(px)

    /**
     * A null plugin keeps the one stored earlier; if none was ever stored, onCreateView throws,
     * the catch swallows it, and the method ends with both queues empty.
     */
    public void initRealPlayWindow(LCOpenMediaLivePlugin p,OpenCellData.PlayType playType, DeviceDetailListData.ResponseData.DeviceListBean deviceListBean) {
        if (deviceListBean == null) {
            return;
        }
        if(p != null){
            livePlugin = p;
        }
        this.deviceListBean = deviceListBean;
        this.playType = playType;
        // The queues are cleared before the try, so any failure below leaves them empty or only
        // partly filled.
        cloudDownloadList.clear();
        deviceDownloadList.clear();
        try {
            multiFlag = deviceListBean.multiFlag;
            List<DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean> channelList = deviceListBean.channelList;
            String deviceId = deviceListBean.deviceId;
            // checkedChannel indexes channelList; an index out of range throws here, the catch
            // swallows it, and the view is left unsized.
            String channelId = deviceListBean.channelList.get(deviceListBean.checkedChannel).channelId;

            // 0.5625 is 9/16, so a 1080 px wide screen gives (int) 607.5 = 607 px.
            int windowHeight = (int) (0.5625 * getResources().getDisplayMetrics().widthPixels);
            // Needs layout params already assigned, which means this view has been inflated or
            // added to a parent.
            getLayoutParams().height = windowHeight;

            livePlugin.onCreateView(this, null);
            livePlugin.setScreenMode(1);
            // In multi-channel mode, exactly three channels select mode 2 and any other count
            // selects mode 1; a single-channel device uses mode 0.
            if (multiFlag) {
                if (channelList.size() == 3) {
                    livePlugin.setScreenMode(2);
                } else {
                    livePlugin.setScreenMode(1);
                }
                for (DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean channel : channelList) {
                    // Parsing drops leading zeros, so device "ABC" with channel "01" gives the key
                    // "ABC1". A non-numeric id throws, and the catch leaves the queues partly
                    // filled.
                    int channelIdInt = Integer.parseInt(channel.channelId);
                    cloudDownloadList.add(deviceId + channelIdInt);
                    deviceDownloadList.add(deviceId + channelIdInt);
                }
            } else {
                livePlugin.setScreenMode(0);
                int channelIdInt = Integer.parseInt(channelId);
                cloudDownloadList.add(deviceId + channelIdInt);
                deviceDownloadList.add(deviceId + channelIdInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors initRealPlayWindow for the record plugin. It also refills the same shared queues and
     * replaces deviceListBean.
     */
    public void initRecordPlayWindow( LCOpenMediaRecordPlugin recordPlayer,OpenCellData.PlayType playType, DeviceDetailListData.ResponseData.DeviceListBean deviceListBean) {
        if (deviceListBean == null) {
            return;
        }
        if(recordPlayer != null){
            recordPlugin = recordPlayer;
        }
        this.deviceListBean = deviceListBean;
        this.playType = playType;
        cloudDownloadList.clear();
        deviceDownloadList.clear();
        try {
            multiFlag = deviceListBean.multiFlag;
            List<DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean> channelList = deviceListBean.channelList;
            String deviceId = deviceListBean.deviceId;
            String channelId = deviceListBean.channelList.get(deviceListBean.checkedChannel).channelId;

            int windowHeight = (int) (0.5625 * getResources().getDisplayMetrics().widthPixels);
            getLayoutParams().height = windowHeight;

            recordPlugin.onCreateView(this, null);
            recordPlugin.setScreenMode(1);
            if (multiFlag) {
                if (channelList.size() == 3) {
                    recordPlugin.setScreenMode(2);
                } else {
                    recordPlugin.setScreenMode(1);
                }
                for (DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean channel : channelList) {
                    int channelIdInt = Integer.parseInt(channel.channelId);
                    cloudDownloadList.add(deviceId + channelIdInt);
                    deviceDownloadList.add(deviceId + channelIdInt);
                }
            } else {
                recordPlugin.setScreenMode(0);
                int channelIdInt = Integer.parseInt(channelId);
                cloudDownloadList.add(deviceId + channelIdInt);
                deviceDownloadList.add(deviceId + channelIdInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes only to the live plugin, whatever playType is.
     */
    public void stopRtspReal(boolean flag) {
        if (livePlugin != null) {
            livePlugin.stopRtspReal(flag);
        }
    }


    public void startRecord() {
        if(playType == OpenCellData.PlayType.RealPlay){
            if (livePlugin != null) {
                livePlugin.startRecord();
            }
        }else{
            if (recordPlugin != null) {
                recordPlugin.startRecord();
            }
        }
    }


    public void stopRecord() {
        if(playType == OpenCellData.PlayType.RealPlay){
            if (livePlugin != null) {
                livePlugin.stopRecord();
            }
        }else{
            if (recordPlugin != null) {
                recordPlugin.stopRecord();
            }
        }
    }

    public void uninitPlayWindow() {
        if(playType == OpenCellData.PlayType.RealPlay){
            if (livePlugin != null) {
                livePlugin.uninitPlayWindow();
            }
        }else{
            if (recordPlugin != null) {
                recordPlugin.uninitPlayWindow();
            }
        }

    }

    public void playRtspReal(LCOpenLiveSource source) {
        livePlugin.playRtspReal(source);
    }

    /**
     * The plugin is always passed true, and the method always returns true, whatever the argument
     * is or whether a plugin exists.
     */
    public boolean snapShot(boolean resume) {
        if(playType == OpenCellData.PlayType.RealPlay){
            if (livePlugin != null) {
                livePlugin.snapShot(true);
            }
        }else{
            if (recordPlugin != null) {
                recordPlugin.snapShot(true);
            }
        }
        return true;
    }


    public void playAudioLive(boolean playAudio) {
        if (livePlugin != null) {
            livePlugin.playAudio(playAudio);
        }
    }

    public void stopAudioLive(boolean playAudio) {
        if (livePlugin != null) {
            livePlugin.stopAudio(playAudio);
        }
    }

    /**
     * Returns the plugin's result, or false when no record plugin has been set.
     */
    public boolean playAudioRecord(boolean playAudio) {
        if (recordPlugin != null) {
            return recordPlugin.playAudio(playAudio);
        }
        return false;
    }

    public boolean stopAudioRecord(boolean playAudio) {
        if (recordPlugin != null) {
            return recordPlugin.stopAudio(playAudio);
        }
        return false;
    }

    /**
     * Needs the plugin for the current playType to be set. The MATCH_PARENT sizes stay until
     * switchPortrait or a cell-style switch resets the height.
     */
    public void switchLandscape() {
        if(playType == OpenCellData.PlayType.RealPlay){
            livePlugin.setScreenMode(1);
        }else{
            recordPlugin.setScreenMode(1);
        }
        oriention = 2;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void switchPortrait() {
        // Reset before the layout call, because switchCellStyle2X1 returns early while oriention
        // is 2.
        oriention = 1;
        if (cellStyle == OpenCellData.CellStyle.S_1XN) {
            int windowHeight = (int) (0.5625 * getResources().getDisplayMetrics().widthPixels);
            getLayoutParams().height = windowHeight;
        } else {
            if(playType == OpenCellData.PlayType.RealPlay){
                livePlugin.setScreenMode(0);
            }else{
                recordPlugin.setScreenMode(0);
            }
            switchCellStyle2X1();
        }
    }

    /**
     * rl_Title is the view id that the single-row layout anchors below. Needs deviceListBean from
     * an init call, and does nothing in landscape or for fewer than two channels.
     */
    public void switchCellStyle(int rl_Title) {
        if (oriention == 2) {
            return;
        }
        if (deviceListBean.channelList.size() < 2) {
            return;
        }
        if (cellStyle == OpenCellData.CellStyle.S_1XN) {
            if(playType == OpenCellData.PlayType.RealPlay){
                livePlugin.setScreenMode(0);
            }else{
                recordPlugin.setScreenMode(0);
            }
            switchCellStyle2X1();
        } else {
            if(playType == OpenCellData.PlayType.RealPlay){
                livePlugin.setScreenMode(1);
            }else{
                recordPlugin.setScreenMode(1);
            }
            switchCellStyle1XN(rl_Title);
        }
    }

    private void switchFullScreen() {
    }

    /**
     * The parent becomes screen width by twice the px_442 dimension. This view gets twice the 16:9
     * height plus WINDOW_SPACE, for example (607 * 2) + 18 = 1232 px on a 1080 px screen.
     */
    private void switchCellStyle2X1() {
        if (oriention == 2) {
            return;
        }

        int cellHeight = 0;
        int screenWidth = UIUtils.getScreenWidth(getContext());
        cellHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px_442);
        // The parent must be a FrameLayout, or the cast throws ClassCastException; its new params
        // are RelativeLayout params.
        FrameLayout flGroup = (FrameLayout) getParent();
        flGroup.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.getScreenWidth(getContext()), cellHeight * 2));

        cellStyle = OpenCellData.CellStyle.S_2X1;
        ViewGroup.LayoutParams params = getLayoutParams();
        int windowHeight = (int) (0.5625 * getResources().getDisplayMetrics().widthPixels) * 2 + WINDOW_SPACE;//各个window之间有18px的间隙
        params.height = windowHeight;
        setLayoutParams(params);
        requestLayout();

        flGroup = (FrameLayout) getParent();
        // These are the params just created above, so the CENTER_IN_PARENT rule is added to a
        // fresh set.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) flGroup.getLayoutParams();
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        flGroup.requestLayout();
    }

    /**
     * Both the parent and this view get one 16:9 height. Replacing the parent's params drops the
     * earlier CENTER_IN_PARENT rule, and BELOW the title is added instead.
     */
    private void switchCellStyle1XN(int rl_Title) {
        int cellHeight = 0;
        cellHeight = (int) (0.5625 * getResources().getDisplayMetrics().widthPixels);


        FrameLayout flGroup = (FrameLayout) getParent();
        flGroup.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.getScreenWidth(getContext()), cellHeight));

        cellStyle = OpenCellData.CellStyle.S_1XN;
        getLayoutParams().height = cellHeight;

        flGroup = (FrameLayout) getParent();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) flGroup.getLayoutParams();
        rlp.addRule(RelativeLayout.BELOW, rl_Title);
        flGroup.requestLayout();

    }

    public boolean isCellStyle1XN() {
        return cellStyle != OpenCellData.CellStyle.S_2X1;
    }

    public int getOriention() {
        return oriention;
    }

    public void updateSlipVisible() {

    }

    public void playRecordStream(LCOpenRecordSource recordSource) {
        if(recordPlugin != null){
            recordPlugin.playRecordStream(recordSource);
        }

    }

    public void stopRecordStream(boolean playAudio) {
        if(recordPlugin != null){
            recordPlugin.stopRecordStream(playAudio);
        }
    }

    public void resumeAsync() {
        if(recordPlugin != null){
            recordPlugin.resumeAsync();
        }
    }


    public void pauseAsync() {
        if(recordPlugin != null){
            recordPlugin.pauseAsync();
        }
    }


    public void seek(int timestamp) {
        if(recordPlugin != null){
            recordPlugin.seek(timestamp);
        }
    }


    public void setPlaySpeed(int rateIndex) {
        if(recordPlugin != null){
            recordPlugin.setPlaySpeed(rateIndex);
        }
    }

    /**
     * did is not used; the speed goes to the single record plugin.
     */
    public void setPlaySpeed(String did, int rateIndex) {
        if(recordPlugin != null){
            recordPlugin.setPlaySpeed(rateIndex);
        }
    }

    /**
     * did is not used; the result comes from the single record plugin, or false when none is set.
     */
    public boolean isRecording(String did) {
        boolean result = false;
        if(recordPlugin != null){
            result =  recordPlugin.isRecording();
        }
        return  result;
    }


    /**
     * The channel comes from the head of deviceDownloadList by cutting off deviceID's length, for
     * example head "ABC2" with deviceID "ABC" gives "2". If there is no record plugin or play
     * source, channel "0" is used instead.
     */
    public void startDeviceDownload(String deviceID, String mediaFileId, String recordPsk, String productId, long startTime, long endTime, int definitionMode) {
        if (deviceDownloadList.size() <= 0) {
            return;
        }
        String channelId = "0";
        if(recordPlugin != null && recordPlugin.getPlaySource() != null){
            String ssdid = deviceDownloadList.get(0);
            String previousId = deviceID;
            ssdid = ssdid.substring(previousId.length());
            channelId = ssdid;
        }
        int channelIdInt = Integer.parseInt(channelId);

        // The file name combines mediaFileId with the parsed channel, so each channel of the same
        // record gets its own path.
        String location = MediaPlayHelper.getDownloadVideoPath(0, mediaFileId + channelIdInt, startTime);

        // Same value as channelIdInt, rebuilt from its string form.
        int channelIndex = Integer.parseInt("" + channelIdInt);
        // Uses deviceListBean, so an init call must come before this. multiFlag is passed as
        // byTime, and index 0, record type 1 and speed 2.0 are fixed.
        LCOpenSDK_Download.startDeviceDownload(new VideoPlayParameter()
                .setIndex(0)
                .setToken(TokenHelper.getInstance().subAccessToken)
                .setPlayToken(deviceListBean.playToken)
                .setDeviceID(deviceID)
                .setFilepath(location)
                .setFileId(mediaFileId)
                .setDecryptKey(recordPsk)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setRecordType(1)
                .setProductId(productId)
                .setTlsEnable(deviceListBean.tlsEnable)
                .setChannelID(channelIndex)
                .setByTime(deviceListBean.multiFlag)
                .setDefinitionMode(definitionMode)
                .setSpeed(2.0f));
    }

    /**
     * @param mediaFileId    录像ID
     * @param beginTime      录像开始时间
     * @param recordRegionId 录像区域ID
     * @param recordType     录像类型
     * @param timeout        下载超时
     * @param productId      产品型号
     * @param recordId       与通道拼接的录像信息键
     * @param recordInfoMap  录像信息表
     */
    public void startCloudDownload(final int index, String mediaFileId, String beginTime, final String playToken, String recordRegionId, final String deviceId, final String recordPsk, final int recordType, final int timeout, final String productId, final String recordId, HashMap<String, RecordInfo> recordInfoMap) {
        // Guards only against an empty queue; an index past the end still throws
        // IndexOutOfBoundsException.
        if (cloudDownloadList.size() <= 0) {
            return;
        }
        // The channel is the queue entry at index minus the deviceId prefix. Once the head has
        // been removed, each index points one entry further along than before.
        String channel = cloudDownloadList.get(index).substring(deviceId.length());
        String location = MediaPlayHelper.getDownloadVideoPath(0, mediaFileId + channel, MediaPlayHelper.parseMills(beginTime));
        if (multiFlag) {
            // The lookup key is the queue entry followed by recordId. When no entry is found, the
            // recordRegionId passed in is kept.
            RecordInfo recordInfo = recordInfoMap.get(cloudDownloadList.get(index) + recordId);
            recordRegionId = (recordInfo == null) ? recordRegionId : recordInfo.recordRegionId;
        }
        LCOpenSDK_Download.startCloudDownload(
                index,
                location,
                playToken,
                recordRegionId,
                deviceId,
                channel,
                recordPsk,
                recordType,
                timeout,
                productId
        );
    }

    /**
     * 下载完成，移除
     */
    public void removeCloudDownloadList() {
        if (cloudDownloadList.size() > 0) {
            // Removing index 0 shifts the remaining entries down, so the next download reads the
            // following channel.
            cloudDownloadList.remove(0);
        }
    }

    /**
     * 下载完成，移除
     */
    public void removeDeviceDownloadList() {
        if (deviceDownloadList.size() > 0) {
            deviceDownloadList.remove(0);
        }
    }

    /**
     * Adds the size of the main source's record and of each associated channel's record, each
     * keyed did+cid+recordId; a missing entry counts as 0. Needs a record plugin with a play
     * source, and every size must parse as a long.
     */
    public long getCloudDownloadTotal(String recordId, HashMap<String, RecordInfo> recordInfoMap) {
        //获取云录像下载的总大小
        long total = 0;
        RecordInfo recordInfo = recordInfoMap.get(recordPlugin.getPlaySource().getDid()+recordPlugin.getPlaySource().getCid() + recordId);
        long currentSize = (recordInfo == null) ? 0 : Long.parseLong(recordInfo.size);
        total += currentSize;
        for (LCOpenRecordSource data : recordPlugin.getPlaySource().getAssocicatChannels()) {
            RecordInfo associvatedRecordInfo = recordInfoMap.get(data.getDid()+data.getCid() + recordId);
            long fileSize = (associvatedRecordInfo == null) ? 0 : Long.parseLong(associvatedRecordInfo.size);
            total += fileSize;
        }
        return total;
    }

    /**
     * Counts the same size once for the main source and once more for each associated channel, for
     * example 10 MB with two associated channels gives 30 MB.
     */
    public long getDeviceDownloadTotal(long fileSize) {
        //获取设备录像下载的总大小
        long total = 0;
        total +=fileSize;
        for (LCOpenRecordSource data : recordPlugin.getPlaySource().getAssocicatChannels()) {
            total += fileSize;
        }
        return total;
    }

    private String byte2mb(long size) {
        // Divides by 1024 twice, so 1572864 bytes becomes 1.5 and formats as "1.50".
        double mb = ((double) size) / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = df.format(mb);
        return p;
    }


    /**
     * The number of cloud downloads still queued; it goes down by one with each
     * removeCloudDownloadList call.
     */
    public int getCloudDownloadSize() {
        return cloudDownloadList.size();
    }

    /**
     * @return 下载个数
     */
    public int getDeviceDownloadSize() {
        return deviceDownloadList.size();
    }

}
