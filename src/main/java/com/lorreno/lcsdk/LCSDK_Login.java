/*
 * A process-wide singleton facade over Login. Most methods log and then delegate directly, and a
 * few reject null arguments first. The facade adds three things of its own. It initialises the AH
 * encryption library on a background thread and keeps the parameters so that a failed attempt can
 * be retried. It records the relay flag from the init calls. It wraps client listeners in adapter
 * objects before passing them to Login.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Login {


    /**
     *  初始化AH加密库结果
     * */
    private volatile int ahresult = 0;
    /**
     * 0 means not started or still running, 1 means success and -1 means failure. The field is
     * volatile so the value written by the worker thread is visible to the threads that read it.
     */
    protected int getAhresult(){
        return ahresult;
    }

    /**
     * These three fields are stored only after the public init has validated them, which lets the
     * protected overload retry with the same values.
     */
    private String mTerminalId;
    private String mAhConfigPath;
    private String mAhSvrAddr;

    private final String tag = "LCSDK";
    private LCSDK_Login() {
        LCLogger.d(tag,"new LCSDK_Login");
        mLogin=Login.getInstance();
    }

    public static LCSDK_Login getInstance() {
        // Double-checked locking, made correct by the volatile sInstance. It locks Login.class, so
        // any other code that synchronizes on that class shares this monitor.
        if (sInstance ==null) {
            synchronized (Login.class) {
                if (sInstance ==null)
                    sInstance =new LCSDK_Login();
            }
        }
        return sInstance;
    }

    public static void clearInstance(){
        // Only drops the wrapper and does not call uninit. The next getInstance builds a fresh
        // wrapper, with ahresult back at 0 and no saved AH parameters, around Login.getInstance().
        sInstance = null;
    }

    /**
     *  使用已保存的参数重新初始化AH加密库（仅在之前初始化失败时）
     * */
    protected void initAHEncryptService(){
        // Returns quietly if the public overload never stored a complete set of parameters.
        if(Utils.checkEmpty(mTerminalId, mAhConfigPath, mAhSvrAddr))
            return;
        // Retries only after a failure (-1). A value of 0 also covers an attempt that is still
        // running, so no second thread starts while the first is pending.
        if(ahresult==1||ahresult==0) return;
        initAHEncryptService(mTerminalId,mAhConfigPath, mAhSvrAddr);

    }

    public void initAHEncryptService(String terminalId, String configPath,String ah_svr_addr){
        if(Utils.checkEmpty(terminalId, configPath, ah_svr_addr))
            return;

        mAhConfigPath = configPath;
        mTerminalId = terminalId;
        mAhSvrAddr = ah_svr_addr;
        LCLogger.d(tag,"initAHEncryptService configPath = "+configPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login takes the server address before the config path, which is a different
                // order from this method's parameters. ahresult keeps its previous value until
                // this thread finishes.
                boolean result = mLogin.initAHEncryptService(terminalId,ah_svr_addr,configPath);
                ahresult = result ? 1 : -1;
                LCLogger.d(tag,"initAHEncryptService result = "+ahresult);
            }
        }).start();

    }

    public void init(String p2pSerIP, int p2pSerPort, String ReportSerIP, int ReportSerPort, String username, String pwd, boolean isRelay) {
        LCLogger.d(tag,"LCSDK_Login init"+p2pSerIP+p2pSerPort+ReportSerIP+ReportSerPort+username+isRelay);
        // The relay flag is recorded before validation, so isRelay reflects it even when init
        // returns early. The ports are not checked.
        mIsRelay=isRelay;
        if(Utils.checkNUll(new String[]{p2pSerIP,ReportSerIP,username,pwd})){
            LCLogger.d(tag,"init error! param is null");
            return;
        }
        mLogin.init(p2pSerIP, p2pSerPort, ReportSerIP, ReportSerPort, username, pwd, isRelay);
    }

    public void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort, String ReportSerIP, int ReportSerPort, String username, String pwd, boolean isRelay) {
        LCLogger.d(tag,"LCSDK_Login InitP2PSeverAfterSDK"+p2pSerIP+p2pSerPort+ReportSerIP+ReportSerPort+username+isRelay);
        mIsRelay=isRelay;
        // Unlike init, a null username or password is sent as "" and only the two server addresses
        // are required.
        String p = pwd == null ? "" : pwd;
        String u = username == null ? "" : username;
        if(Utils.checkNUll(new String[]{p2pSerIP,ReportSerIP})){
            LCLogger.d(tag,"init error! param is null");
            return;
        }
        mLogin.initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, ReportSerIP, ReportSerPort, u, p, isRelay);
    }

    public void initP2PSeverAfterSDKEx(String p2pSerDomain, String p2pSvrIpv4Addr, String p2pSvrIpv6Addr, int p2pSerPort, String ReportSerIP, int ReportSerPort, String username, String pwd, boolean isRelay) {
        LCLogger.d(tag,"LCSDK_Login InitP2PSeverAfterSDK"+p2pSerDomain+p2pSerPort+ReportSerIP+ReportSerPort+username+isRelay);
        mIsRelay=isRelay;
        String p = pwd == null ? "" : pwd;
        String u = username == null ? "" : username;
        if(Utils.checkNUll(new String[]{p2pSerDomain,ReportSerIP})){
            LCLogger.d(tag,"init error! param is null");
            return;
        }

        // The IPv4 and IPv6 addresses are not null-checked and are passed through as given.
        mLogin.initP2PSeverAfterSDKEx(p2pSerDomain, p2pSvrIpv4Addr, p2pSvrIpv6Addr, p2pSerPort, ReportSerIP, ReportSerPort, u, p, isRelay);
    }

    @Deprecated
    public boolean initSDK(String license) {
        return mLogin.initSDK(license);
    }
    public boolean initSDK2 (String backupNetSDKPath) {
        return mLogin.initSDK2(backupNetSDKPath);
    }



    public boolean initLCNetSDK(){
        return mLogin.initLCNetSDK();
    }

    public void initWithoutSrv(String username, String pwd, boolean isRelay){
        LCLogger.d(tag,"LCSDK_Login initWithoutServer"+username+isRelay);
        // Both credentials are required. There is no server setup here and the relay flag is not
        // recorded.
        if(Utils.checkNUll(new String[]{username,pwd})){
            LCLogger.d(tag,"initWithoutServer error! param is null");
            return;
        }
        mLogin.initWithoutSrv(username, pwd, isRelay);
    }

    private boolean mIsRelay;
    public boolean isRelay() {
        // Returns false until one of init, initP2PSeverAfterSDK or initP2PSeverAfterSDKEx has run,
        // and then the value from the most recent of them.
        return mIsRelay;
    }

    public void setClientId(String id){
        LCLogger.d(tag,"LCSDK_Login setClientId"+id);
        mLogin.setClientId(id);
    }

    public void uninit() {
        mLogin.uninit();
    }

    public void setMaxDeviceNum(int maxdev) {
        LCLogger.d(tag,"LCSDK_Login setMaxDeviceNum"+maxdev);
        mLogin.setMaxDeviceNum(maxdev);
    }

    public boolean addDevices(String devices) {
        // A flagged argument returns false without calling Login.
        if(Utils.checkNUll(new String[]{devices})){
            LCLogger.d(tag,"LCSDK_Login addDevices error! param is null");
            return false;
        }
        LCLogger.d(tag,"LCSDK_Login addDevices"+devices);
        return mLogin.addDevices(devices);
    }

    public boolean delDevices(String devices) {
        if(Utils.checkNUll(new String[]{devices})){
            LCLogger.d(tag,"LCSDK_Login delDevices error! param is null");
            return false;
        }
        LCLogger.d(tag,"LCSDK_Login delDevices"+devices);
        return mLogin.delDevices(devices);
    }

    public void delAllDevices() {
        LCLogger.d(tag,"LCSDK_Login delAllDevices");
        mLogin.delAllDevices();
    }

    public boolean disConnectAll() {
        LCLogger.d(tag,"LCSDK_Login disConnectAll");
        return mLogin.disConnectAll();
    }

    public boolean reConnectAll() {
        LCLogger.d(tag,"LCSDK_Login reConnectAll");
        return mLogin.reConnectAll();
    }

    public void setListener(LCSDK_LoginListener callback) {
        // Each call adds a new adapter as an observer and nothing here removes one, so registering
        // the same callback twice adds two observers.
        LoginAdaptListener adaptLT = new LoginAdaptListener(callback);
        LoginListener.getInstance().addObserver(adaptLT);

    }

    public long getNetSDKHandler(String deviceSn, int timeOut, boolean isCache) {

        LCLogger.d(tag,"LCSDK_Login getNetSDKHandler");
        return mLogin.getNetSDKHandler(deviceSn,timeOut,isCache);

    }
    /**
     * outErrno is passed through unchanged to Login.
     */
    public long tryNetSDKConnect(String deviceSn, int timeOut, boolean isCache,int[] outErrno) {
        LCLogger.d(tag,"LCSDK_Login tryNetSDKConnect");
        return mLogin.tryNetSDKConnect(deviceSn,timeOut,isCache,outErrno);
    }
    public int getP2PPort(String devsn, int port, int timeOut) {
        LCLogger.d(tag,"LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(devsn,port,timeOut);
    }

    /**
     * The state and count arrays are passed through to Login unchanged.
     */
    public int getP2PPort(String devsn, int[] state, int timeOut, int[] count) {
        LCLogger.d(tag,"LCSDK_Login getP2PPort and state");
        return mLogin.getP2PPort(devsn,state,timeOut,count);
    }

    public int getP2PPort(String devsn, int timeOut) {
        LCLogger.d(tag,"LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(devsn,timeOut);
    }

    public int getErrNo(String deviceSn) {
        LCLogger.d(tag,"LCSDK_Login getErrNo");
        return mLogin.getErrNo(deviceSn);
    }

    public int getDevState(String deviceSn) {
        LCLogger.d(tag,"LCSDK_Login getDevState");
        return mLogin.getDevState(deviceSn);
    }

    public String getDevLogInfo(String deviceSn) {
        LCLogger.d(tag,"LCSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(deviceSn);
    }

    private static volatile LCSDK_Login sInstance;
    private Login mLogin;

    public  void SetNetSDKLogin(LCSDK_NetsdkLogin netsdklogin){
        // The client object is wrapped in an adapter, so Login never receives the
        // LCSDK_NetsdkLogin directly.
        NetsdkLoginAdapt adapt=new NetsdkLoginAdapt(netsdklogin);
        mLogin.SetNetSDKLogin(adapt);
    }
    public void NotifyLoginResult(String bInvalidPwd) {
        mLogin.NotifyLoginResult(bInvalidPwd);
    }
    public void notifyConnectionChange() {
        LCLogger.d(tag,"LCSDK_Login notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }
    public int getP2PLinkType(String sn, String pid) {
        LCLogger.d(tag,"LCSDK_Login getP2PLinkType");
        return mLogin.getP2PLinkType(sn,pid);
    }

    public boolean setSessionInfo(short client, String talk_ip, short talk_port, String talk_b, String session_id) {
        return mLogin.setSessionInfo(client, talk_ip, talk_port, talk_b, session_id);
    }

    public void setLogReportConfig(int interval, int maxFileCount) {
        mLogin.setLogReportConfig(interval, maxFileCount);
    }

    public int getNetIPType() { return mLogin.getNetIPType();}

    public void updateP2PUsernamePwd(String username, String pwd) {
        mLogin.updateP2PUsernamePwd(username, pwd);
    }

}
