/*
 * Wraps another ICommonSDKPlatform so that most game-side calls reach it through an Android
 * Handler instead of directly. Each queued method packs its arguments into a small holder object,
 * or passes a single argument as is, and posts a Message tagged with a MESSAGE_ constant.
 * _handleMessage later switches on that tag and calls a private worker, which unpacks the holder
 * and calls bridgeItf inside a try/catch. Queries such as IsUserLogin, the game-center and
 * QQ-group methods, the role reports, GetData, setActivity and SaveInstanceState call bridgeItf at
 * once on the caller's thread. Calls posted from one thread reach the wrapped SDK in posting
 * order, but a direct call can overtake them.
 */
package com.calrevia.itf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 这是个异步的ICommonSDKPlatform包装实现，此接口定义了游戏与SDK之间的交互接口;
 *
 * 异步的意思是，部分调用传来时，会先被包装成一个消息，经由内部的Handler分发后，
 * 再交给实际的SDK实现去执行。
 */
public class AsyncBridge4CommonSDKPlatform implements ICommonSDKPlatform {
    // 所有消息编号都以0x1388起
    final private static int MESSAGE_INIT = 0x1388;
    final private static int MESSAGE_LOGIN = 0x1389;
    final private static int MESSAGE_LOGOUT = 0x138a;
    final private static int MESSAGE_USERCENTER = 0x138b;
    final private static int MESSAGE_PAY = 0x138c;
    final private static int MESSAGE_FLOAT_TOOLKIT = 0x138d;
    /**
     * These codes only need to differ from each other, not to run in sequence; _handleMessage
     * matches msg.what against them, and two equal constants would be rejected as duplicate case
     * labels in that switch.
     */
    final private static int MESSAGE_ON_DOC_CFG = 0x1390;
    final private static int MESSAGE_RELEASE = 0x1391;
    final private static int MESSAGE_PAUSE = 0x138e;
    final private static int MESSAGE_RESUME = 0x138f;
    final private static int MESSAGE_SEND_EXT_DATA = 0x1392;
    final private static int MESSAGE_NEW_INTENT = 0x1393;
    final private static int MESSAGE_STOP = 0x1394;
    final private static int MESSAGE_QUIT = 0x1395;
    final private static int MESSAGE_RRUR = 0x1396;
    final private static int MESSAGE_START = 0x1397;
    final private static int MESSAGE_QUERY_AWARDS = 0x1398;
    final private static int MESSAGE_DRAW_AWARDS = 0x1399;
    final private static int MESSAGE_ACTIVITYRESULT = 0x139a;
    final private static int MESSAGE_RESTART = 0x139b;
    final private static int MESSAGE_CONFIGURATION_CHANGE = 0x139c;

    // 以下变量用于传递初始化参数;
    private static class _InitParamsWrapper {
        /**
         * Each field mirrors one Init argument; Init fills them and _init passes them back in the
         * same positional order, so a new Init parameter means changing this holder, both methods
         * and that argument order.
         */
        int appId;
        String appKey;
        boolean logEnable;
        boolean isLongConnect;
        boolean rechargeEnable;
        int rechargeAmount;
        String closeRechargeAlertMsg;
        String notificationObjectName;
        boolean isOriPortrait;
        boolean isOriLandscapeLeft;
        boolean isOriLandscapeRight;
        boolean isOriPortraitUpsideDown;
    }
    /**
     * Carries the three Login arguments in msg.obj from Login to _login.
     */
    private static class _LoginParams {
        String username;
        String password;
        String params;
    }
    /**
     * Fields follow the PayGoods parameter order, and _pay hands them back positionally, so
     * swapping two same-typed fields such as price and zoneId, or billNo and billTitle, would
     * silently pass the wrong values to the SDK.
     */
    private static class _PayParamsWrapper {
        int price;
        String billNo;
        String billTitle;
        String roleId;
        int zoneId;
        String proID;
        String moneyName;
        boolean isMonthCard;
        int exchangeRatio;
        String proName;
    }
    /**
     * Holds the visibility flag and position of the floating toolkit between ShowFloatToolkit and
     * _showFloatTookit.
     */
    private static class _FloatTookitParams {
        boolean visible;
        double xPos;
        double yPos;
    }
    /**
     * SendGameExtData stores its data argument in content and its type argument in type;
     * _sendGameExtData passes them back as (type, content), matching the interface's parameter
     * order.
     */
    private static class _GameExtDataWrapper {
        String content;
        String type;
    }
    /**
     * Holds the uid and query flag for RequestRealUserRegister until _rrur unpacks them.
     */
    private static class _RequestRealUserRegisterParams {
        String uid;
        boolean isQuery;
    }
    /**
     * The Intent reference is kept as passed, so the wrapped SDK receives the same object the
     * activity handed in, including any changes made to it before the message runs.
     */
    private static class _clsActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * The wrapped implementation that every call finally reaches. When it is null each forwarding
     * method does nothing and the getters return their defaults: false, -1 or an empty string.
     */
    private ICommonSDKPlatform bridgeItf = null;
    /**
     * Set once in a constructor and shared by every posting method, so all queued calls run one at
     * a time on this Handler's Looper thread.
     */
    private final Handler _msg_handler;

    /**
     * 构造该类实例，所有的事件将会被抛到所传递进来的Context对应的的主线程之中来进行执行；
     * 开销上会有一些！
     *
     * @param  ctx   the Context to be bound to the new Handler
     */
    public AsyncBridge4CommonSDKPlatform(Context ctx, ICommonSDKPlatform sdkItf) {
        bridgeItf = sdkItf;
        this._msg_handler = this._createHandler(ctx);
    }
    /**
     * Without a Context the Handler binds to the Looper of the thread running this constructor;
     * Android's Handler(Callback) throws a RuntimeException when that thread has no Looper, so
     * this form must be built on a looper thread such as the UI thread.
     */
    public AsyncBridge4CommonSDKPlatform(ICommonSDKPlatform sdkItf) {
        bridgeItf = sdkItf;
        this._msg_handler = this._createHandler(null);
    }

    /**
     * The callback returns true, which tells Handler the message is fully handled, so dispatch
     * always ends in _handleMessage. With a Context the queue is the app's main Looper whatever
     * thread builds the bridge; without one it is the current thread's Looper.
     */
    private Handler _createHandler(Context ctx) {
        Handler.Callback cb = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                _handleMessage(msg);
                return true;
            }
        };

        Handler h4Ret;
        if (ctx != null) {
            h4Ret = new Handler(ctx.getMainLooper(), cb) {
            };
        } else {
            h4Ret = new Handler(cb) {
            };
        }

        return h4Ret;
    }

    /**
     * Runs on the Handler's thread once per posted message; msg.what selects the private worker
     * and msg.obj carries its holder or single argument. A code with no case falls into default
     * and the message is dropped.
     */
    private void _handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_INIT:
                this._init(msg.obj);
                break;
            case MESSAGE_LOGIN:
                this._login(msg.obj);
                break;
            case MESSAGE_LOGOUT:
                this._logout();
                break;
            case MESSAGE_USERCENTER:
                this._showUserCenter();
                break;
            case MESSAGE_PAY:
                this._pay(msg.obj);
                break;
            case MESSAGE_FLOAT_TOOLKIT:
                this._showFloatTookit(msg.obj);
                break;
            case MESSAGE_ON_DOC_CFG:
                this._onDoc(msg.obj);
                break;
            case MESSAGE_RELEASE:
                this._release();
                break;
            case MESSAGE_PAUSE:
                this._pause();
                break;
            case MESSAGE_RESUME:
                this._resume();
                break;
            case MESSAGE_SEND_EXT_DATA:
                this._sendGameExtData(msg.obj);
                break;
            case MESSAGE_NEW_INTENT:
                this._newIntent(msg.obj);
                break;
            case MESSAGE_STOP:
                this._stop();
                break;
            case MESSAGE_QUIT:
                this._quit();
                break;
            case MESSAGE_RRUR:
                this._rrur(msg.obj);
                break;
            case MESSAGE_START:
                this._start();
                break;
            case MESSAGE_QUERY_AWARDS:
                this._queryAwards();
                break;
            case MESSAGE_DRAW_AWARDS:
                this._drawAwards(msg.obj);
                break;
            case MESSAGE_ACTIVITYRESULT:
                this._activityResult(msg.obj);
                break;
            case MESSAGE_RESTART:
                this._restart();
                break;
            case MESSAGE_CONFIGURATION_CHANGE:
                this._configChange(msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The cast expects exactly the holder Init posts; a wrong obj type raises ClassCastException,
     * which the catch prints and swallows, so one bad message never stops the Looper from handling
     * the next.
     */
    private void _init(Object param) {
        if(bridgeItf != null && param != null) {
            try {
                _InitParamsWrapper pw = (_InitParamsWrapper)param;
                bridgeItf.Init(pw.appId, pw.appKey, pw.logEnable, pw.isLongConnect, pw.rechargeEnable, pw.rechargeAmount,
                        pw.closeRechargeAlertMsg, pw.notificationObjectName, pw.isOriPortrait, pw.isOriLandscapeLeft,
                        pw.isOriLandscapeRight, pw.isOriPortraitUpsideDown);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only posts the message; the wrapped SDK's Init runs later on the Handler thread, so when
     * this returns initialization has not happened yet. Calls posted afterwards from the same
     * thread still reach the SDK after Init.
     */
    @Override
    public void Init(int appId, String appKey, boolean logEnable, boolean isLongConnect, boolean rechargeEnable, int rechargeAmount, String closeRechargeAlertMsg, String notificationObjectName, boolean isOriPortrait, boolean isOriLandscapeLeft, boolean isOriLandscapeRight, boolean isOriPortraitUpsideDown) {
        if(this._msg_handler != null ) {
            // 将参数包装成对象，以便于发送消息
            _InitParamsWrapper initParams = new _InitParamsWrapper();
            initParams.appId = appId;
            initParams.appKey = appKey;
            initParams.logEnable = logEnable;
            initParams.isLongConnect = isLongConnect;
            initParams.rechargeEnable = rechargeEnable;
            initParams.rechargeAmount = rechargeAmount;
            initParams.closeRechargeAlertMsg = closeRechargeAlertMsg;
            initParams.notificationObjectName = notificationObjectName;
            initParams.isOriPortrait = isOriPortrait;
            initParams.isOriLandscapeLeft = isOriLandscapeLeft;
            initParams.isOriLandscapeRight = isOriLandscapeRight;
            initParams.isOriPortraitUpsideDown = isOriPortraitUpsideDown;

            // sendMessage appends the message to the end of the Looper's queue with no delay,
            // which is what keeps posting order.
            Message msg = new Message();
            msg.what = MESSAGE_INIT;
            msg.obj = initParams;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Answers on the caller's thread without queuing. If the caller is the Handler's own thread, a
     * Login posted just before cannot have run yet, so this can still report the state from before
     * that login.
     */
    @Override
    public boolean IsUserLogin() {
        boolean bRet = false;
        if( this.bridgeItf != null ) {
            bRet = this.bridgeItf.IsUserLogin();
        }

        return bRet;
    }

    @Override
    public boolean isHasGameCenter() {
        boolean bRet = false;
        if( this.bridgeItf != null ) {
            bRet = this.bridgeItf.isHasGameCenter();
        }

        return bRet;
    }

    @Override
    public void enterGameCenter() {
        if( this.bridgeItf != null ) {
            this.bridgeItf.enterGameCenter();
        }
    }

    @Override
    public boolean isHasSwitchAccountGame() {
        boolean bRet = false;
        if( this.bridgeItf != null ) {
            bRet = this.bridgeItf.isHasSwitchAccountGame();
        }

        return bRet;
    }

    @Override
    public void switchAccountGame() {
        if( this.bridgeItf != null ) {
            this.bridgeItf.switchAccountGame();
        }
    }

    /**
     * Returns -1 when no SDK is wrapped, otherwise the wrapped SDK's value unchanged.
     */
    @Override
    public int getPlatformId() {
        int iRet = -1;
        if( this.bridgeItf != null ) {
            iRet = this.bridgeItf.getPlatformId();
        }

        return iRet;
    }

    /**
     * Passed straight through on the caller's thread, so the Activity reaches the wrapped SDK
     * before any message still waiting in the queue.
     */
    @Override
    public void setActivity(Activity activity) {
        if( this.bridgeItf != null ) {
            this.bridgeItf.setActivity(activity);
        }
    }

    @Override
    public boolean isHasQuitDialog() {
        boolean bRet = false;
        if( this.bridgeItf != null ) {
            bRet = this.bridgeItf.isHasQuitDialog();
        }

        return bRet;
    }

    @Override
    public void quitGame() {
        if( this.bridgeItf != null ) {
            this.bridgeItf.quitGame();
        }
    }

    @Override
    public boolean isHasJoinQQGroup() {
        boolean bRet = false;
        if( this.bridgeItf != null ) {
            bRet = this.bridgeItf.isHasJoinQQGroup();
        }

        return bRet;
    }

    @Override
    public void joinQQGroup() {
        if( this.bridgeItf != null ) {
            this.bridgeItf.joinQQGroup();
        }
    }

    /**
     * An empty string stands for no wrapped SDK; a wrapped SDK's return value, null included,
     * passes through unchanged.
     */
    @Override
    public String getGiantAdId() {
        String szRet = "";
        if( this.bridgeItf != null ) {
            szRet = this.bridgeItf.getGiantAdId();
        }

        return szRet;
    }

    /**
     * This report, like createRole and roleLevelUp below, goes straight to the SDK on the calling
     * thread, so it can arrive ahead of an earlier Login that is still queued.
     */
    @Override
    public void sendLoginOkInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        if( this.bridgeItf != null ) {
            this.bridgeItf.sendLoginOkInfo(roleId, roleName, roleLevel, zoneId, zoneName);
        }
    }

    @Override
    public void createRole(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        if( this.bridgeItf != null ) {
            this.bridgeItf.createRole(roleId, roleName, roleLevel, zoneId, zoneName);
        }
    }

    @Override
    public void roleLevelUp(String roleId, String roleName, String zoneId, String zoneName, int level) {
        if( this.bridgeItf != null ) {
            this.bridgeItf.roleLevelUp(roleId, roleName, zoneId, zoneName, level);
        }
    }

    @Override
    public void SetDeviceOrientation(int ori) {
    }

    @Override
    public void SetDefaultRechargeAmount(int value) {
    }

    @Override
    public void SetRechargeEnable(boolean enable) {
    }

    @Override
    public void SetCloseRechargeAlertMessage(String message) {
    }

    @Override
    public void Register(String username, String password, String params) {
    }

    /**
     * The credentials are captured in the holder when this is called; the Message keeps the only
     * reference to that holder until _login runs.
     */
    @Override
    public void Login(String username, String password, String params) {
        if(this._msg_handler != null ) {
            _LoginParams lp = new _LoginParams();
            lp.username = username;
            lp.password = password;
            lp.params = params;

            Message msg = new Message();
            msg.what = MESSAGE_LOGIN;
            msg.obj = lp;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Unpacks the holder in the Login parameter order; a null obj is skipped rather than
     * forwarded.
     */
    private void _login(Object param ){
        if(this.bridgeItf != null && param != null) {
            try {
                _LoginParams lp = (_LoginParams)param;
                this.bridgeItf.Login(lp.username, lp.password, lp.params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void FastLogin() {
    }

    /**
     * No payload: the message code alone selects _logout.
     */
    @Override
    public void Logout() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_LOGOUT;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Worker for ShowUserCentered below; its message carries no object, so there is nothing to
     * check besides bridgeItf.
     */
    private void _showUserCenter() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.ShowUserCentered();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void ShowUserCentered() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what= MESSAGE_USERCENTER;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _logout() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Logout();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void CheckUpdate() {
    }

    /**
     * Answers immediately with the wrapped SDK's data, or an empty string when none is wrapped.
     */
    @Override
    public String GetData() {
        return this.bridgeItf != null? this.bridgeItf.GetData(): "";
    }

    @Override
    public void RechargeCost(int cost) {
    }

    /**
     * Posts the order and returns at once; any exception from the wrapped SDK's PayGoods surfaces
     * only as a printed stack trace in _pay, never back to this caller.
     */
    @Override
    public void PayGoods(int price, String billNo, String billTitle, String roleId, int zoneId, String proID, String moneyName, boolean isMonthCard, int exchangeRatio, String proName) {
        if(this._msg_handler != null) {
            // 将参数封装到一个对像里以准备进行发送
            _PayParamsWrapper ppw = new _PayParamsWrapper();
            ppw.price = price;
            ppw.billNo = billNo;
            ppw.billTitle = billTitle;
            ppw.roleId = roleId;
            ppw.zoneId = zoneId;
            ppw.proID = proID;
            ppw.moneyName = moneyName;
            ppw.isMonthCard = isMonthCard;
            ppw.exchangeRatio = exchangeRatio;
            ppw.proName = proName;

            Message msg = new Message();
            msg.what = MESSAGE_PAY;
            msg.obj = ppw;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * The ten arguments go back in the exact order PayGoods declares them, read from the holder
     * filled by PayGoods.
     */
    private void _pay(Object param) {
        if(this.bridgeItf != null && param != null) {
            try {
                _PayParamsWrapper ppw = (_PayParamsWrapper)param;
                this.bridgeItf.PayGoods(ppw.price, ppw.billNo, ppw.billTitle, ppw.roleId, ppw.zoneId, ppw.proID, ppw.moneyName, ppw.isMonthCard, ppw.exchangeRatio, ppw.proName);
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Share(String title, String remarks, String pictureURL, String content) {
    }

    @Override
    public void SetLogEnable(boolean enable) {
    }

    @Override
    public void ShowMessageBox(String title, String content) {
    }

    /**
     * The coordinates are queued untouched; this bridge applies no range check or conversion to
     * them.
     */
    @Override
    public void ShowFloatToolkit(boolean visible, double xPos, double yPos) {
        if(this._msg_handler != null) {
            _FloatTookitParams ftp = new _FloatTookitParams();
            ftp.visible = visible;
            ftp.xPos = xPos;
            ftp.yPos = yPos;

            Message msg = new Message();
            msg.obj = ftp;
            msg.what = MESSAGE_FLOAT_TOOLKIT;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _showFloatTookit(Object params) {
        if(this.bridgeItf != null && params != null) {
            try {
                _FloatTookitParams ftp = (_FloatTookitParams)params;
                this.bridgeItf.ShowFloatToolkit(ftp.visible, ftp.xPos, ftp.yPos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The Configuration object itself is queued, not a copy, so the SDK sees any change made to it
     * before the message is handled.
     */
    @Override
    public void OnDeviceOrientationChanged(Configuration newConfig) {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.obj = newConfig;
            msg.what = MESSAGE_ON_DOC_CFG;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * A null Configuration is skipped here rather than forwarded.
     */
    private void _onDoc(Object params) {
        if(this.bridgeItf != null && params != null) {
            try {
                Configuration cfg = (Configuration)params;
                this.bridgeItf.OnDeviceOrientationChanged(cfg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Queued like the lifecycle calls that follow (Pause, Resume, Stop, Start, Restart); none
     * carries a payload, and since one Handler serves them all their relative order is kept when
     * they are posted from one thread.
     */
    @Override
    public void Release() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_RELEASE;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _release() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The activity's onPause returns before the SDK's Pause runs; the SDK sees it only when the
     * Looper reaches this message.
     */
    @Override
    public void Pause() {
        if(this._msg_handler != null ) {
            Message msg = new Message();
            msg.what = MESSAGE_PAUSE;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _pause() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Resume() {
        if(this._msg_handler != null ) {
            Message msg = new Message();
            msg.what = MESSAGE_RESUME;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _resume() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Resume();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Stop() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_STOP;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _stop() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Start() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_START;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _start() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Restart() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_RESTART;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _restart() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Restart();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both strings go into one holder because a Message carries a single obj.
     */
    @Override
    public void SendGameExtData(String type, String data) {
        if(this._msg_handler != null ) {
            _GameExtDataWrapper gdw = new _GameExtDataWrapper();
            gdw.type = type;
            gdw.content = data;

            Message msg = new Message();
            msg.what = MESSAGE_SEND_EXT_DATA;
            msg.obj = gdw;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Passes type first and content second, the reverse of the holder's field order.
     */
    private void _sendGameExtData(Object param) {
        if(this.bridgeItf != null && param != null) {
            try {
                _GameExtDataWrapper gedw = (_GameExtDataWrapper) param;
                this.bridgeItf.SendGameExtData(gedw.type, gedw.content);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Logs locally at verbose level through android.util.Log and never reaches the wrapped SDK.
     */
    @Override
    public void DebugLog(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * The Intent is queued by reference; _newIntent skips a null one.
     */
    @Override
    public void NewIntent(Intent intent) {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_NEW_INTENT;
            msg.obj = intent;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _newIntent(Object param) {
        if(this.bridgeItf != null && param != null) {
            try {
                Intent intent = (Intent)param;
                this.bridgeItf.NewIntent(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void Quit() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_QUIT;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _quit() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.Quit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * uid and the query flag are packed together so a single message carries both.
     */
    @Override
    public void RequestRealUserRegister(String uid, boolean IsQuery) {
        if(this._msg_handler != null ) {
            Message msg = new Message();
            msg.what = MESSAGE_RRUR;
            _RequestRealUserRegisterParams param = new _RequestRealUserRegisterParams();
            param.isQuery = IsQuery;
            param.uid = uid;
            msg.obj = param;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Hands uid and isQuery back in the order the interface declares them.
     */
    private void _rrur(Object msg) {
        if(this.bridgeItf != null) {
            try{
                _RequestRealUserRegisterParams param = (_RequestRealUserRegisterParams)msg;
                this.bridgeItf.RequestRealUserRegister(param.uid, param.isQuery);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void QueryAwards() {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_QUERY_AWARDS;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _queryAwards() {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.QueryAwards();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The id string travels as msg.obj itself, with no holder; _drawAwards casts it back to
     * String.
     */
    @Override
    public void DrawAwards(String awardIds) {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_DRAW_AWARDS;
            msg.obj = awardIds;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _drawAwards(Object obj) {
        if(this.bridgeItf != null) {
            try {
                this.bridgeItf.DrawAwards((String)obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The three result values are packed into _clsActivityResult so they travel as one message and
     * reach the SDK together.
     */
    @Override
    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_ACTIVITYRESULT;
            _clsActivityResult obj = new _clsActivityResult();
            obj.requestCode = requestCode;
            obj.resultCode = resultCode;
            obj.data = data;
            msg.obj = obj;
            this._msg_handler.sendMessage(msg);
        }
    }

    private void _activityResult(Object obj) {
        if(this.bridgeItf != null) {
            try {
                _clsActivityResult param = (_clsActivityResult)obj;
                this.bridgeItf.ActivityResult(param.requestCode, param.resultCode, param.data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Follows the same path as OnDeviceOrientationChanged but has its own code and worker, so each
     * reaches its matching method on the wrapped SDK.
     */
    @Override
    public void ConfigurationChanged(Configuration newConfig) {
        if(this._msg_handler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_CONFIGURATION_CHANGE;
            msg.obj = newConfig;
            this._msg_handler.sendMessage(msg);
        }
    }

    /**
     * Unlike _onDoc, a null Configuration is not filtered here; the cast of null succeeds and null
     * is forwarded.
     */
    private void _configChange(Object param) {
        if(this.bridgeItf != null) {
            try {
                Configuration newConfig = (Configuration)param;
                this.bridgeItf.ConfigurationChanged(newConfig);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void SaveInstanceState(Bundle outState) {
        // Not queued: the wrapped SDK must write into outState before this method returns to the
        // activity, which stores the Bundle right after.
        if(this._msg_handler != null) {
            this._saveInstanceState(outState);
        }
    }

    /**
     * Called straight from SaveInstanceState, never from _handleMessage, and no MESSAGE_ code
     * exists for it. A null Bundle is skipped.
     */
    private void _saveInstanceState(Object param) {
        if(this.bridgeItf != null && param != null) {
            try {
                Bundle outState = (Bundle)param;
                this.bridgeItf.SaveInstanceState(outState);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
