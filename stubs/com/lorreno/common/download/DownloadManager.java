// Stand-in for the native engine's downloader (com.lorreno.common.download.DownloadManager). No
// stream is fetched or decoded: a download of an address with a scheme (rtsp://, http://, ...)
// writes at the given path a file holding that address, then reports to the listener the bytes
// written (onDownloadReceiveData) and the end ("2000", 5); an image download reports one frame
// (onRecvImageFrame) holding the address instead. A start whose address is empty or malformed,
// or whose path is empty, is refused (false). Callbacks come on a background thread.
package com.lorreno.common.download;

import com.lorreno.lcsdk.LCSDK_DownloadListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    /** State of a download that ended: all of it was written. */
    public static final String STATE_FINISHED = "2000";
    /** Failure of a download that was started: the file could not be written. */
    public static final String STATE_FAILED = "-1";
    /** Type of the states of a download itself. */
    public static final int TYPE_DOWNLOAD = 5;

    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DownloadManager");
        t.setDaemon(true);
        return t;
    });
    private static volatile LCSDK_DownloadListener listener;
    /** Downloads started and not stopped, by index: the address. */
    private static final Map<Integer, String> downloads = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> endPositions = new ConcurrentHashMap<>();
    private static final Map<Integer, String> firstFramePaths = new ConcurrentHashMap<>();

    public static boolean setListener(LCSDK_DownloadListener lis) {
        listener = lis;
        return true;
    }

    public static void destroyListener() {
        listener = null;
    }

    /** HLS (cloud record or m3u8) download. */
    public static boolean startDownload(int index, String filePath, String url, String host, int hlsType,
                                        int encryptMode, String psk, int type, int timeout, String amazonS3Json,
                                        String token, String deviceSn, String userName, String passWord) {
        return start(index, filePath, url, false);
    }

    /** A cloud record as image frames. */
    public static boolean startDownloadCloudImages(int index, String filePath, String url, String host, int hlsType,
                                                   int encryptMode, String psk, int type, int timeout,
                                                   String amazonS3Json, String token, String deviceSn, String userName,
                                                   String passWord, int frameRate) {
        return start(index, filePath, url, true);
    }

    /** A device's record file straight from its address on the LAN. */
    public static boolean startDownloadEx(int index, String filePath, String devIp, int rtspPort, int httpPort,
                                          String userName, String passWord, String wsse, int channel, int streamMode,
                                          int recordType, String fileId, boolean isTls) {
        return start(index, filePath, (isTls ? "rtsps://" : "rtsp://") + devIp + ":" + rtspPort + "/" + fileId, false);
    }

    /** RTSP download. */
    public static boolean startDownloadLocal(int index, String filePath, String url, String userName, String passWord,
                                             String deviceSn, int encryptMode, String psk, int offset, int type,
                                             boolean isTls, int speed) {
        return start(index, filePath, url, false);
    }

    /** HTTP download (the QUIC address when there is no other). */
    public static boolean startDownloadHttp(int index, String filePath, String url, String quicUrl, String userName,
                                            String passWord, String deviceSn, int encryptMode, String psk, int offset,
                                            int type, boolean isTls, int speed, boolean isLocal) {
        return start(index, filePath, url == null || url.isEmpty() ? quicUrl : url, false);
    }

    /** Download through a NetSDK login handle (a nonzero number). */
    public static boolean startDownloadDHDevRecordFile(int index, String filePath, String loginHandle, int channel,
                                                       int streamMode, long startTime, long endTime, int recordType,
                                                       int type) {
        try {
            if (Long.parseLong(loginHandle) == 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return start(index, filePath, "netsdk://" + loginHandle + "/" + channel + "/" + startTime + "-" + endTime, false);
    }

    /** The thumbnails of a device record: image frames. */
    public static void DownLoadDeviceRecordThumbs(int index, String url, String quicUrl, String userName,
                                                  String passWord, String deviceSn, int encryptMode, String psk,
                                                  boolean isTls, float speed, boolean isLocal, String fileId) {
        String address = url == null || url.isEmpty() ? quicUrl : url;
        if (isAddress(address)) {
            downloads.put(index, address);
            frame(index, address);
        }
    }

    /** Where the download is to end (bytes); kept for the download of index. */
    public static void setDownloadEndPos(int index, int type, long endPos) {
        endPositions.put(index, endPos);
    }

    /** The download of index also writes its first frame (the address) at filePath. */
    public static boolean setFirstFrameStoragePath(int index, String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        firstFramePaths.put(index, filePath);
        return true;
    }

    public static boolean stopDownload(int index) {
        endPositions.remove(index);
        firstFramePaths.remove(index);
        return downloads.remove(index) != null;
    }

    /** Size of a downloaded file in bytes, -1 when there is none. */
    public static int getLocalStreamFileSize(String filePath) {
        File file = new File(filePath);
        return file.isFile() ? (int) file.length() : -1;
    }

    /** Length in seconds; a stand-in file holds no media, so 0 (-1 when there is no file). */
    public static int getLocalStreamFileDuration(String filePath) {
        return new File(filePath).isFile() ? 0 : -1;
    }

    /** The record file a paused download was at; downloads here are never paused, so "". */
    public static String getPausedFileID(String filePath) {
        return "";
    }

    /** The picture of a cloud record: its index file's address with ".jpg" for ".m3u8"; null when the address is not one. */
    public static String getCloudImageUrl(int id, String url, String host, int hlsType, String slicePrefix,
                                          String token, int timeout) {
        if (!isAddress(url)) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        String image = (path.endsWith(".m3u8") ? path.substring(0, path.length() - 5) : path) + ".jpg";
        return query < 0 ? image : image + url.substring(query);
    }

    private static boolean start(int index, String filePath, String address, boolean asImages) {
        if (filePath == null || filePath.isEmpty() || !isAddress(address)) {
            return false;
        }
        downloads.put(index, address);
        if (asImages) {
            frame(index, address);
            return true;
        }
        callbacks.execute(() -> {
            LCSDK_DownloadListener lis = listener;
            byte[] data = (address + "\n").getBytes(StandardCharsets.UTF_8);
            boolean written = write(filePath, data);
            String firstFrame = firstFramePaths.get(index);
            if (written && firstFrame != null) {
                write(firstFrame, data);
            }
            if (lis == null) {
                return;
            }
            if (written) {
                lis.onDownloadReceiveData(index, data.length);
                lis.onDownloadState(index, STATE_FINISHED, TYPE_DOWNLOAD);
            } else {
                lis.onDownloadState(index, STATE_FAILED, TYPE_DOWNLOAD);
            }
        });
        return true;
    }

    private static void frame(int index, String address) {
        callbacks.execute(() -> {
            LCSDK_DownloadListener lis = listener;
            if (lis != null) {
                byte[] data = address.getBytes(StandardCharsets.UTF_8);
                lis.onRecvImageFrame(index, data, "{\"url\":" + JSONObject.quote(address) + "}");
                lis.onDownloadState(index, STATE_FINISHED, TYPE_DOWNLOAD);
            }
        });
    }

    private static boolean write(String path, byte[] data) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isAddress(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        try {
            URI uri = new URI(address);
            return uri.getScheme() != null && uri.getRawAuthority() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
