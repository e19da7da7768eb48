/*
 * Supplies do-nothing defaults for the whole platform SDK interface, so a subclass overrides only
 * the calls its SDK supports. Init stores the notification target, then passes each setting to an
 * overridable setter hook. The four orientation flags are first packed into one bitmask. Results
 * flow back through the protected final On* methods. Each of these hands a string to
 * AssistMethod.triggerNotification under a fixed event name, addressed to the object named in
 * Init. Init therefore has to run before any callback for the events to reach the intended
 * receiver.
 */
package com.calrevia.itf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public abstract class ACommonSDKPlatform implements ICommonSDKPlatform {
	
	/**
	 * Receiver name used by every On* callback. Init replaces it, so a callback fired before Init
	 * is sent with this initial value instead.
	 */
	protected String notificationObjectName = "";

	//渠道商调用SDK的默认上下文对象
	protected Context mDefaultCtx;
	/**
	 * Each orientation gets its own bit so any mix fits in one int. For example, portrait plus
	 * landscape-right is 1 | 4 = 5.
	 */
	final private int DEVICE_ORIENTATION_PROTRAIT = 1;
	final private int DEVICE_ORIENTATION_LANDSCAPELEFT = 1 << 1;
	final private int DEVICE_ORIENTATION_LANDSCAPERIGHT = 1 << 2;
	final private int DEVICE_ORIENTATION_PROTRAITUPSIDEDOWN = 1 << 3;

	
	public ACommonSDKPlatform(Context ctx) {
		mDefaultCtx = ctx;
	}
	
	/**
	 * Tests one bit of a mask built by CREATE_DEVICE_ORIENTATION. For mask 5 this returns true,
	 * while the landscape-left test (bit value 2) returns false.
	 */
	protected final boolean IS_DEVICE_ORIENTATION_PROTRAIT(int u_value) {
		return (u_value & DEVICE_ORIENTATION_PROTRAIT) != 0;
	}
	protected final boolean IS_DEVICE_ORIENTATION_LANDSCAPELEFT(int u_value) {
		return (u_value & DEVICE_ORIENTATION_LANDSCAPELEFT) != 0;
	}
	protected final boolean IS_DEVICE_ORIENTATION_LANDSCAPERIGHT(int u_value) {
		return (u_value & DEVICE_ORIENTATION_LANDSCAPERIGHT) != 0;
	}
	protected final boolean IS_DEVICE_ORIENTATION_PROTRAITUPSIDEDOWN(int u_value) {
		return (u_value & DEVICE_ORIENTATION_PROTRAITUPSIDEDOWN) != 0;
	}
	protected final int CREATE_DEVICE_ORIENTATION(
			boolean isProtrait,
			boolean isLandscapeLeft,
			boolean isLandscapeRight,
			boolean isProtraitUpsideDown
			) {
		// ORs together the bits of the chosen orientations. All four false gives 0 and all four
		// true gives 15.
		return (isProtrait ? DEVICE_ORIENTATION_PROTRAIT:0) |
				(isLandscapeLeft ? DEVICE_ORIENTATION_LANDSCAPELEFT:0) |
				(isLandscapeRight ? DEVICE_ORIENTATION_LANDSCAPERIGHT:0) |
				(isProtraitUpsideDown ? DEVICE_ORIENTATION_PROTRAITUPSIDEDOWN:0);
	}	
	
	
	
	@Override
	public void Init(
			int appId,
			String appKey,
			boolean logEnable,
			boolean isLongConnect,
			boolean rechargeEnable,
			int rechargeAmount,
			String closeRechargeAlertMsg,
			String notificationObjectName,
			boolean isOriPortrait,
			boolean isOriLandscapeLeft,
			boolean isOriLandscapeRight,
			boolean isOriPortraitUpsideDown
			)
	{	
		// The target is stored before the hooks run, so a subclass hook that fires a callback
		// during Init already reaches the right receiver.
		this.notificationObjectName = notificationObjectName;
		SetPlatformId(appId, appKey);
		SetCloseRechargeAlertMessage(closeRechargeAlertMsg);
		SetDefaultRechargeAmount(rechargeAmount);
		SetRechargeEnable(rechargeEnable);
		SetLogEnable(logEnable);
		SetLongConnect(isLongConnect);
		// The four booleans collapse into one mask here. The default SetDeviceOrientation ignores
		// it; an override can decode it with the IS_DEVICE_ORIENTATION_* helpers.
		SetDeviceOrientation(CREATE_DEVICE_ORIENTATION(isOriPortrait, isOriLandscapeLeft, isOriLandscapeRight, isOriPortraitUpsideDown));
	}

	@Override
	public boolean IsUserLogin() {
		return false;
	}

	@Override
	public boolean isHasGameCenter() {
		return false;
	}

	@Override
	public void enterGameCenter() {
		
	}

	@Override
	public boolean isHasSwitchAccountGame() {
		return false;
	}
	
	@Override
	public void switchAccountGame() {
		
	}

	@Override
	public int getPlatformId() {
		// A subclass that does not override this reports -1 as its platform id.
		return -1;
	}	

	@Override
	public void setActivity(Activity act) {
		
	}

	@Override
	public boolean isHasQuitDialog() {
		return false;
	}

	@Override
	public void quitGame() {
		
	}

	@Override
	public boolean isHasJoinQQGroup() {
		return false;
	}

	@Override
	public void joinQQGroup() {
	
	}
	
	/**
	 * @描述 设置设备方向
	 */
	@Override
	public void SetDeviceOrientation(int setInt)
	{
	}

	@Override
	public String getGiantAdId()
	{
		return "";
	}

	/**
	 * @描述 输出日志
	 */
	@Override
	public void DebugLog(String tag,String content)
	{
		// Logs at verbose level regardless of SetLogEnable, because the default SetLogEnable keeps
		// no state to check.
		Log.v(tag, content);
	}
	
	protected void SetLongConnect(boolean isLongConnect)
	{
	}

	
	/**
	 * @描述 设置平台ID
	 */
	protected void SetPlatformId(int id, String key) {
		
	}
	
	/**
	 * @描述 设置默认充值金额
	 */
	@Override
	public void SetDefaultRechargeAmount(int setInt)
	{
	}

	/**
	 * @描述 设置充值是否允许使用
	 */
	@Override
	public void SetRechargeEnable(boolean rechargeEnable)
	{
	}
	
	/**
	 * @描述 设置充值关闭的时候提示信息
	 */
	@Override
	public void SetCloseRechargeAlertMessage(String setString)
	{
	}

	/**
	 * @描述 提交角色信息
	 */
	@Override
	public void sendLoginOkInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName)
	{
	}

	/**
	 * @描述 创建角色
	 */
	@Override
	public void createRole(String roleId, String roleName, String roleLevel, String zoneId, String zoneName)
	{
	}
	
	/**
	 * @描述 异步登录回调
	 */
	protected final void OnLogin(String loginInfo) {
		// Every callback follows this shape: the payload is passed through unchanged under a fixed
		// event name. The receiving side matches on that exact string, so renaming an event stops
		// delivery.
		AssistMethod.triggerNotification(
				notificationObjectName,
				"LoginCallBack",
				loginInfo
				);
	}

	@Override
	public void ShowFloatToolkit(boolean visible, double posX, double posY)
	{
	}

	/**
	 * @描述 异步登记回调
	 */
	protected final void OnRegistered(String registerInfo) {
	}

	/**
	 * @描述 异步退出登录回调
	 */
	protected final void OnLogout(String logoutInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"LogoutCallBack",
				logoutInfo
				);
	}

	/**
	 * @描述 异步支付通知回调
	 */
	protected final void OnPayNotifyLua(String payInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"PayNotifyLuaCallBack",
				payInfo
				);
	}

	/**
	 * @描述 支付完成结果回调
	 */
	protected final void OnPay(String payInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"PayCallBack",
				payInfo
				);
	}
	
	/**
	 * @描述 真实逻辑下 通讯完成回调
	 */
	protected final void OnRealUserRegister(String registerInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"RealUserRegisterCallBack",
				registerInfo
				);

	}

	protected final void OnNotifyIDFA(String idfaString) {
		// Unlike most callbacks here, this event name has no CallBack suffix; it is the method
		// name itself.
		AssistMethod.triggerNotification(
				notificationObjectName,
				"OnNotifyIDFA",
				idfaString
				);
	}
	
	/**
	 * @描述 强制更新完成回调
	 */
	protected final void OnUpdate(String updateInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"VerifyingUpdatePassCallBack",
				updateInfo
				);

	}

	/**
	 * @描述 关闭界面通知
	 */
	protected final void OnCloseUI(String updateInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"UserViewClosedCallBack",
				updateInfo
				);

	}


	/**
	 * @描述 退出界面通知
	 */
	protected final void OnSDKQuit(String updateInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"SDKQuitCallBack",
				updateInfo
				);
	}

	/**
	 * @描述 查询可领取的奖励
	 */
	protected final void OnAwardQuery(String updateInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"OnQueryAwards",
				updateInfo
				);
	}

	/**
	 * @描述 领取奖励
	 */
	protected final void OnDrawAwards(String updateInfo) {
		AssistMethod.triggerNotification(
				notificationObjectName,
				"OnDrawAwards",
				updateInfo
				);
	}

	/**
	 * @描述 退出界面通知
	 */
	protected final void OnSDKQuitWithBooleanValue(final boolean value) {
		// Turns the flag into the text "true" or "false" and reuses the SDKQuitCallBack event. The
		// receiver can tell this call from OnSDKQuit only by the payload.
		OnSDKQuit(value?"true":"false");
	}	

	@Override
	public void ConfigurationChanged(Configuration newConfig)
	{
	}

	@Override
	public void SaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void Release()
	{
	}
	
	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void NewIntent(Intent intent)
	{
	}

	@Override
	public void Register(String username, String password, String params) {
		
	}

	@Override
	public void Login(String username, String password, String params) {

	}

	@Override
	public void FastLogin()
	{
		
	}

	@Override
	public void Logout() {
		
	}

	@Override
	public void ShowUserCentered() {
	
	}

	@Override
	public void CheckUpdate() {
	
	}

	@Override
	public String GetData() {
		return "";
	}

	@Override
	public void RechargeCost(int rechargeCost)
	{
	}

	@Override
	public void PayGoods(int price, String billNo, String billTitle, String roleId, int zoneId, String proID, String moneyName, boolean isMonthCard, int exchangeRatio, String proName)
    {
		
	}

	@Override
	public void Share(String title, String remarks, String pictureURL, String content) {
	
	}

	@Override
	public void SetLogEnable(boolean enable) {
	
		
	}

	@Override
	public void ShowMessageBox(String title, String msg) {

	}

	@Override
	public void Pause()
	{
		
	}

	@Override
	public void Resume()
	{
	
	}

	@Override
	public void Start()
	{
	
		
	}

	@Override
	public void Restart()
	{
	
		
	}

	@Override
	public void Stop() {
	

	}

	@Override
	public void Quit() {
	
		
	}

	@Override
	public void SendGameExtData(String type, String content)
	{
		
	}

	@Override
	public void OnDeviceOrientationChanged(Configuration cfg) {
		
	}
	@Override
	public void RequestRealUserRegister(String uid, boolean isQuery)
	{
		
	}
	
	@Override
	public void roleLevelUp(String roleId, String roleName, String zoneId, String zoneName, int level)
	{
		
	}
	
	@Override
	public void QueryAwards()
	{
	}

	@Override
	public void DrawAwards(String awardIds)
	{
	}
    
	 /**
     * 创建平台对象
     * @param ctx  
     * @return
     */
    public static ICommonSDKPlatform newCommonPlatformObject(Context ctx)
    {
    	// Building the object is left to AssistMethod, which decides the concrete type returned
    	// for the given context.
    	return AssistMethod.newCommonPlatformObject(ctx);
    }
	    
}
