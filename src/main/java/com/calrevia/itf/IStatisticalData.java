/*
 * Declares the events and account data the game reports for statistics, plus enums for gender and
 * account type. MultipeStatisticalPlatformAdapter implements it by forwarding each call to several
 * instances.
 */
package com.calrevia.itf;

/**
 * 统计接口<br/>
 */
public interface IStatisticalData {
	//定义游戏性别常量
	public enum GameGender {
		//表示不确定状态
		UNKNOW,
		// 表示男性
		MALE,
		// 表示 女性
		FEMALE
	}
	//定义游戏账号类型常量
	public enum GameAccountType {
		// 匿名登录方式
		ANONYMOUS,
		// 游戏注册用户
		REGISTERED1,
		// 新浪微博
		SINA_WEIBO,
		// QQ
		QQ,
		// QQ微博
		QQ_WEIBO,
		//91通行证
		ND91,
		// 自定义账户类型
		TYPE1,
		// 游戏账户类型
		TYPE2,
		// 游戏账户类型
		TYPE3,
		// 游戏账户类型
		TYPE4,
		// 游戏账户类型
		TYPE5,
		// 游戏账户类型
		TYPE6,
		// 游戏账户类型
		TYPE7,
		// 游戏账户类型
		TYPE8,
		// 游戏账户类型
		TYPE9,
		// 游戏账户类型
		TYPE10,
	}


//---------------------------------------------------------------------appapi
    void setLogEnable (boolean bEnable);
	void initAppCPA(String appId, String cid);
	void onRegister(String userId);
	void onLogin(String userId);
	void onCreateRole(String userId);
	void onPay(String userId, String orderId, int amount, String currency);
    void initStatisticalGame (String appId, String cid);
	void onGameResume();
	void onGamePause();
	/**
	 * This is the only query in the interface; every other method reports or sets a value and
	 * returns void.
	 */
	boolean isStandaloneGame();
	void setStandaloneGame(boolean isSG);

    void initAccount (String appKey);
	void setAccountType (GameAccountType type);
	/**
	 * String forms of setAccountType and setAccountGender, for callers holding text instead of an
	 * enum value. How the text maps to a value is left to each implementation.
	 */
	void setAccountTypeByString (String typeName);
	void setAccountName (String name);
	void setAccountLevel (int level);
	void setAccountGameServer (String gameServer);
	void setAccountGender (GameGender gender);
	void setAccountGenderByString (String genderName);
	void setAccountAge (int age);
	/**
	 * Takes fourteen values in a fixed order. The money amounts are doubles and chargeTime is a
	 * long.
	 */
	void accountPay (String messageId,
						String status,
						String accountID,
						String orderID,
						double currencyAmount,
						String currencyType,
						double virtualCurrencyAmount,
						long chargeTime,
						String iapID,
						String paymentType,
						String gameServer,
						String gameVersion,
						int level,
						String mission);
    void onAccountPurchase (String itemName,
                            int 	itemNumber,
                            double  priceInVirtualCurrency);
    void onAccountUse (String itemName,  int 	itemNumber);
    void onAccountMissionBegin (String missionId);
    void onAccountMissionCompleted (String missionId);
    void onAccountMissionFailed (String missionId,  String cause);
    void onAccountEvent (final String eventId, final String pJsonObject);
    void onAccountCurrencyReward (double virtualCurrencyAmount,  String reason);
}
