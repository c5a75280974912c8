/*
 * Static helpers shared across the SDK. They cover device upgrade calls that use a port resolved
 * through LoginManager, logging configuration, and copying an audio config file from the app
 * assets into the cache directory. They also decrypt device credentials with a process-wide IV.
 * setContext must run before configAudioFrameworkParam can return a path, and setLogLevel controls
 * whether that file's content is logged.
 */
package com.lorreno.lcsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;
import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 工具类，请使用静态方法
 */
public class LCSDK_Utils {
    /**
     * Null until setContext is called, and while it is null configAudioFrameworkParam returns
     * null.
     */
    private static Application mContext = null;

    //  升级接口，使用前需要先调用登录接口与设备建立连接
    public static String upgradeDevice(String host, String deviceSN,
                                       String userName, String password) {
        // The upgrade port is resolved again through LoginManager on every call, so the device
        // must already be logged in as the comment above says.
        return ClientInterface.upgradeDevice(host, LoginManager.getInstance()
                        .getUpgradePort(deviceSN, 9990, 15000), false, deviceSN,
                userName, password);
    }

    //查询升级进度，接口使用前需先调用登录接口与设备建立连接
    public static String queryUpgradeProcess(String host, String devicesn,
                                             String userName, String password) {
        return ClientInterface.queryUpgradeProcess(host,
                LoginManager.getInstance().getUpgradePort(devicesn, 9990, 15000),
                false, devicesn, userName, password);
    }

    private static boolean saveStreamFlag;

    public static void setSaveStreamFlag(boolean flag) {
        saveStreamFlag = flag;
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    /**
     * Checks each character with Character.isDigit. "" returns true because the loop never runs,
     * "-5" and "12a" return false, and non-ASCII digits are accepted.
     */
    public static boolean isNumeric(String str) {
        if (str == null) return false;
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false)
                return false;
        }
        return true;
    }

    public static String getMQTTHost(ProxySeverParameter proxySeverParameter) {
        if (proxySeverParameter != null && !TextUtils.isEmpty(proxySeverParameter.getMqttHost())
        ) {
            // Gives "host:port", for example "h:1883". The port is appended without being checked,
            // and "" is returned when the parameter is null or the host is empty.
            return proxySeverParameter.getMqttHost() + ":" + proxySeverParameter.getMqttPort();
        }
        return "";
    }

    public static void setLogLevel( int loglevel) {
        LCLogger.setLogLevel(loglevel ,"");
        LoginManager.getInstance().setLogLevel(loglevel);

        // Remembered so that configAudioFrameworkParam logs the audio config content at level 5 or
        // above.
        mSaveLogLevel = loglevel;
    }

    private static String encryptIV="";

    public static String getEncryptIV(){
        return encryptIV;
    }

    public static void setEncryptIV(String iv){
        encryptIV=iv;
    }

    public static void setExtendLogLevel(int logLevel) {
        LCLogger.setExtendLogLevel(logLevel);
    }

    /**
     * 设置日志文件输出路径
     *
     * @param filePath      日志文件路径
     * @param fileSize      单个文件大小
     * @param mode          日志文件模式
     */
    public static void setLogFile(String filePath, int fileSize, int mode) {
        LCLogger.setLogFile(filePath, fileSize, mode);
    }


    private static int mSaveLogLevel=0;


    private static void printTextContent(String file){
        if(file==null) return;


        // The whole file is built into one string with a CRLF after every line. After an
        // IOException, whatever was read before the error is still logged.
        String str = "";
        try {
            File txt = new File(file);

            InputStreamReader in = new InputStreamReader(new FileInputStream(txt));

            BufferedReader br = new BufferedReader(in);

            String line = "";

            while ((line=br.readLine())!=null) {
                str += line + "\r\n";
            }
            br.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LCLogger.d("LCSDK_Utils",str);

    }

    //将音频配置文件audio_aec_ans_16k.cfg复制到缓存目录并返回其路径
    static String configAudioFrameworkParam() {
        if (mContext == null)
            return null;

        // An existing cached file is reused as it is and is never copied again from the assets.
        File file = new File(mContext.getCacheDir().getAbsolutePath() + "/audio_aec_ans_16k.cfg");
        if (file.exists()) {
            if (mSaveLogLevel>=5)
                printTextContent(file.getAbsolutePath());
            return file.getAbsolutePath();
        }
        try {
            InputStreamReader in = new InputStreamReader(mContext.getAssets().open("audio_aec_ans_16k.cfg"));
            BufferedReader br = new BufferedReader(in);
            String line = "";
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file);

            while ((line = br.readLine()) != null) {
                // Every line is rewritten with CRLF, whatever line endings the asset used.
                fileWriter.write(line + "\r\n");
            }
            fileWriter.flush();
            fileWriter.close();
            br.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is deleted, so the check below returns null and the next call tries
            // the copy again.
            file.delete();
        }

        if (file.exists()) {
            if (mSaveLogLevel>=5)
                printTextContent(file.getAbsolutePath());
            return file.getAbsolutePath();
        }

        return null;
    }

    public static void setContext(Application context){
        mContext = context;
        // The copy runs on a new thread, so this method returns before the file exists.
        Thread iniFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                configAudioFrameworkParam();
            }
        });
        iniFileThread.start();

    }

    public static Context getContext(){
        return mContext;
    }

    public static String decodeRTSPAuthString(String encryptIV, String tedata,String code) {
        if (encryptIV==null)
            return "";
        // The key is the lower-cased MD5 of the upper-cased code plus a fixed suffix, so code must
        // be non-null. The IV is the bytes of encryptIV in the platform default charset, and a
        // newline is appended to tedata before Base64 decoding.
        String key = MD5.encrypt(code.toUpperCase()+"DAHUAKEY").toLowerCase();
        byte[] iv = encryptIV .getBytes();
        String enstr = AES.decrypt(key , Base64.decode(tedata+"\n")  , iv);
        return enstr;
    }

}
