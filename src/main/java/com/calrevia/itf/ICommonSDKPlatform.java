/*
 * Declares the operations the game calls on a platform SDK: setup, login and registration,
 * payment, UI panels, role data reporting, and hooks for the host Activity's lifecycle. The string
 * constants give fixed names and values shared by callers and implementations.
 * CalreviaInterfaceFactory keeps one implementation in a static field, possibly wrapped in a
 * bridge, and forwards Activity lifecycle events to it. Several features come as a pair: an isHas
 * query and an action, so a caller can test whether a platform offers the feature before calling
 * it.
 */
package com.calrevia.itf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * <br/> 说明   ：渠道SDK接口。将与渠道SDK交互的接口集合在一起, 以便统一处理.
 */
public interface ICommonSDKPlatform {
//---------------------------------------------------------------------string_define;
	public static final String LoginCallBack = "LoginCallBack";
	/**
	 * From LoginCallBack through UserViewClosedCallBack, each value equals its constant's name, so
	 * the name and the string can be used interchangeably when matching.
	 */
	public static final String RegisterCallBack = "RegisterCallBack";
	public static final String RealUserRegisterCallBack = "RealUserRegisterCallBack";
	public static final String LogoutCallBack = "LogoutCallBack";
	public static final String PayCallBack = "PayCallBack";
	public static final String SDKQuitCallBack = "SDKQuitCallBack";
	public static final String VerifyingUpdatePassCallBack = "VerifyingUpdatePassCallBack";
	public static final String UserViewClosedCallBack = "UserViewClosedCallBack";
	/**
	 * Here the values differ from the names: QueryAwardsCallBack holds "OnQueryAwards",
	 * DrawAwardCallBack holds "OnDrawAwards" and NotifyIDFACallBack holds "OnNotifyIDFA".
	 * Searching the code by a constant's name will not find places that use the literal.
	 */
	public static final String QueryAwardsCallBack = "OnQueryAwards";
	public static final String DrawAwardCallBack = "OnDrawAwards";
	public static final String NotifyIDFACallBack = "OnNotifyIDFA";
	public static final String PayNotifyLuaCallBack = "PayNotifyLuaCallBack";
	/**
	 * These match the text Boolean.toString produces, so Boolean.parseBoolean reads either
	 * constant back as the matching boolean.
	 */
	public static final String BooleanValue_TRUE = "true";
	public static final String BooleanValue_FALSE = "false";
	
	//实名认证:
	public static final String REAL_IS_ADULT = "is_adult";
	/**
	 * The four real-name states are distinct lowercase strings, so a received state can be told
	 * apart with equals against each constant.
	 */
	public static final String REAL_NOT_ADULT = "not_adult";
	public static final String REAL_NOT_REGISTER = "not_register";
	public static final String REAL_REGISTER_OVER = "register_over";

	
//---------------------------------------------------------------------interface_define;
	//-----------------------------------------------------------------common_interface;
	/**
	 * 功能 : 获取当前的平台 ID<br/>
	 */
	public int getPlatformId();
	/**
	 * 功能 : 初始化渠道SDK<br/>
	 */
	public void Init(int appId, String appKey,
			boolean logEnable, boolean isLongConnect,
			boolean rechargeEnable, int rechargeAmount,
			String closeRechargeAlertMsg, String notificationObjectName,
			boolean isOriPortrait, boolean isOriLandscapeLeft,
			boolean isOriLandscapeRight, boolean isOriPortraitUpsideDown);
	/**
	 * 功能 : 调用登录<br/>
	 */
	public void Login(String roleId, String roleName, String serverID);
	/**
	 * 功能 : 快速登陆<br/>
	 */
	public void FastLogin();
	/**
	 * 功能 : 调用注册<br/>
	 */
	public void Register(String roleId, String roleName, String serverID);
	/**
	 * 功能 : 请求实名认证<br/>
	 */
	public void RequestRealUserRegister(String info, boolean flag);
	/**
	 * 功能 : 调用登出<br/>
	 */
	public void Logout();
	/**
	 * 功能 : 调用支付<br/>
	 */
	public void PayGoods(int price, String productID, String productName,
			String productDesc, int count, String luaJson,
			String currencyName, boolean useWXpay, int rate,
			String extInfo);
	/**
	 * 功能 : 调用充值<br/>
	 */
	public void RechargeCost(int price);
	/**
	 * 功能 : 调用退出<br/>
	 */
	public void Quit();
	/**
	 * 功能 : 用户中心<br/>
	 */
	public void ShowUserCentered();
	/**
	 * 功能 : 版本检查<br/>
	 */
	public void CheckUpdate();
	/**
	 * 功能 : 重启<br/>
	 */
	public void Restart();
	/**
	 * 功能 : SDK是否已经登录<br/>
	 */
	public boolean IsUserLogin();
	/**
	 * 功能 : 获取自定义参数<br/>
	 */
	public String GetData();
	//-----------------------------------------------------------------special_interface;
	//显示或者关闭浮窗
	public void ShowFloatToolkit(boolean isShow, double x, double y);
	//显示系统框
	public void ShowMessageBox(String title, String msg);
	//设置关闭会提示充值框的消息
	public void SetCloseRechargeAlertMessage( String msg);
	//加入QQ群
	public boolean isHasJoinQQGroup();
	/**
	 * Paired with isHasJoinQQGroup above. Nothing in the interface forces the check to come first,
	 * so behaviour when the feature is absent is up to each implementation.
	 */
	public void joinQQGroup( );
	//退出游戏
	public boolean isHasQuitDialog();
	/**
	 * The same query-then-action pairing applies to quitGame here and to enterGameCenter and
	 * switchAccountGame below.
	 */
	public void quitGame();
	//发送用户数据
	public void sendLoginOkInfo( String accountPack /*用户登录的数据包*/ , String serverID /*区ID*/ ,
			String serverName /*区Name*/ , String charID /*角色ID*/, String charName/*角色Name*/ );
	// 创建角色
	public void createRole( String serverID, String serverName, String charID , String charName, String guildName);
	// 角色升级
	public void roleLevelUp( String serverID, String serverName, String charID , String charName, int level);
	//游戏中心
	public boolean isHasGameCenter();
	public void enterGameCenter();
	//切换账户
	public boolean isHasSwitchAccountGame();
	public void switchAccountGame();
	//-----------------------------------------------------------------lifecycle_trigger_interface;
	/**
	 * 功能 : 赋值运行Activity<br/>
	 */
	public void setActivity(Activity act);
	/**
	 * 功能 : 释放<br/>
	 */
	public void Release();
	/**
	 * 功能 : 暂停<br/>
	 */
	public void Pause();
	/**
	 * 功能 : 重新显示当前Activity.<br/>
	 */
	public void Resume();
	/**
	 * 功能 : 当系统为当前的Activity生成一个新的Intent时调用<br/>
	 */
	public void NewIntent(final Intent intent);
	/**
	 * 功能 : 分发一个Activity结果事件<br/>
	 * 对应 : android.app.Activity.onActivityResult
	 */
	public void ActivityResult(final int requestCode, final int resultCode, final Intent data);
	/**
	 * CalreviaInterfaceFactory forwards Start, Stop and the other lifecycle calls here only after an
	 * instance has been created. Before that, they are skipped.
	 */
	public void Start();
	public void Stop();
    /**
     * 配置变化时调用
     */
    public void ConfigurationChanged(final Configuration newConfig );
    /**
     * 设备方向变化时调用
     */
    public void OnDeviceOrientationChanged( final Configuration newConfig );
    /**
     * 内部日志开关
     */
    public void SetLogEnable(boolean isEnable);
    /**
     * 输出调试日志
     */
    public void DebugLog(String tag, String msg);
	//-----------------------------------------------------------------code_logic_dependency_interface;
	/**
	 * 功能 : 保存实例状态.<br/>
	 */
	public void SaveInstanceState(final Bundle outState);
	/**
	 * 功能 : 设置是否允许充值<br/>
	 */
	public void SetRechargeEnable(boolean flag);
	/**
	 * 功能 : 设置默认充值金额<br/>
	 * @param default_amount 默认充值金额 <br/>
	 */
	public void SetDefaultRechargeAmount(int default_amount);
	/**
	 * 功能 : 设置设备禁止的横竖屏旋转方向
	 */
	public void SetDeviceOrientation(int orientation_filter_flag);

	
	public void Share(String title, String consume, String imgPath,
			String extInfo);
	
	
	public String getGiantAdId();
	/**
	 * Carries one key/value pair of strings per call, so several values take several calls.
	 */
	public void SendGameExtData(String key, String value);
	// 领取礼包
	public void DrawAwards(String packType);
	// 查询礼包是否已领取
	public void QueryAwards();
}
