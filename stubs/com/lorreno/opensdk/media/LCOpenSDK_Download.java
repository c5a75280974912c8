// Stand-in for the open-platform SDK's record download (com.lorreno.opensdk.media). No record is fetched:
// the file is written at the given path with a line naming the record it stands for. Nothing is written
// without a device id and a path.
package com.lorreno.opensdk.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LCOpenSDK_Download {

    /** A device (SD-card) record: by time range or by record file, as the parameters say. */
    public static void startDeviceDownload(VideoPlayParameter p) {
        write(p.filepath, p.deviceID, "device " + p.deviceID + " channel " + p.channelID
                + (p.byTime ? " from " + p.startTime + " to " + p.endTime : " file " + p.fileId));
    }

    /** A cloud record of the device channel, in the record region given. */
    public static void startCloudDownload(int index, String path, String playToken, String recordRegionId,
                                          String deviceId, String channelId, String recordPsk, int recordType,
                                          int timeout, String productId) {
        write(path, deviceId, "cloud " + deviceId + " channel " + channelId + " region " + recordRegionId);
    }

    private static void write(String path, String deviceId, String line) {
        if (path == null || path.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }
}
