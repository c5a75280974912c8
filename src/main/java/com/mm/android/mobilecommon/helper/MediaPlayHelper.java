package com.mm.android.mobilecommon.helper;

import com.mm.android.mobilecommon.utils.ContextHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaPlayHelper {
    /** Time format of the record times the cloud returns, e.g. "2024-05-01 08:30:00". */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Local file a record download is written to: files/download/&lt;name&gt;_&lt;time&gt; in the app's
     * storage, ".mp4" for type 0 and ".dav" (the device's own format) for any other type.
     */
    public static String getDownloadVideoPath(int type, String name, long time) {
        File dir = new File(ContextHelper.getAppContext().getFilesDir(), "download");
        dir.mkdirs();
        return new File(dir, name + "_" + time + (type == 0 ? ".mp4" : ".dav")).getAbsolutePath();
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time in the phone's time zone; 0 when the text is
     * not such a time.
     */
    public static long parseMills(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
