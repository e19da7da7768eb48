/*
 * Gives a base implementation of the statistics interface in which nearly every event method only
 * writes a debug line, and only while mDebugEnabled is true. The two init methods also keep their
 * ids in protected fields for subclasses to read. The standalone flag is a plain get/set pair. The
 * ...ByString setters parse an enum constant name and pass the result to the typed setter, which
 * logs a second time. setLogEnable is the one switch for all of this logging.
 */
package com.calrevia.itf;

import android.content.Context;
import android.util.Log;

public abstract class AStatisticalData implements IStatisticalData {

	/**
	 * Read and written only through isStandaloneGame and setStandaloneGame; nothing else here
	 * depends on it.
	 */
	protected boolean mStandardaloneGame = false;
	/**
	 * Logging is on from construction until setLogEnable(false) is called.
	 */
	protected boolean mDebugEnabled = true;
	protected String mCpaAppId = "";
	protected String mChannelId = "";
	protected String mGameAppId = "";
	protected String mGameParentId = "";
	//渠道商调用SDK的默认上下文对象
	protected Context mDefaultCtx;

	public AStatisticalData(Context ctx) {
		mDefaultCtx = ctx;
	}

	@Override
	public void initAppCPA(String appid, String channelid) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: initAppCPA | arg = "
					+ appid
					+ "/"
					+ channelid;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		
		// The ids are stored whether or not logging is on, so subclasses can rely on them after
		// this call.
		mCpaAppId = appid;
		mChannelId = channelid;
	}

	@Override
	public void onRegister(String UserID) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onRegister | arg = "
					+ UserID;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
	}

	@Override
	public void onLogin(String UserID) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onLogin | arg = "
					+ UserID;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
	}

	@Override
	public void onCreateRole(String UserID) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onCreateRole | arg = "
					+ UserID;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
	}

	@Override
	public void onPay(String userId, String orderId, int amount, String currency) {
		if ( mDebugEnabled ) {
		}
	}
	
	@Override
	public void setLogEnable(boolean enable) {
		// The new value is logged before the flag changes and outside the flag check, so disabling
		// logging still leaves one line.
		Log.v("SDK", String.valueOf(enable));
		mDebugEnabled = enable;
	}


	
	@Override
	public void initStatisticalGame(String appid, String partnerId) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: initStatisticalGame | arg = "
					+ appid
					+ "/"
					+ partnerId;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		
		// Same pattern as initAppCPA: the game ids are kept in fields for subclasses no matter
		// what the debug setting is.
		mGameAppId = appid;
		mGameParentId = partnerId;
	}
	
	@Override
	public void onGameResume() {
	}

	@Override
	public void onGamePause() {
	}

	@Override
	public boolean isStandaloneGame() {
		return mStandardaloneGame;
	}

	@Override
	public void setStandaloneGame(boolean isSG) {
		mStandardaloneGame = isSG;
	}
	
	@Override
	public void initAccount(String accountId) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: initAccount | arg = "
					+ accountId;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountType(GameAccountType AccountType) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountType | arg = "
					+ AccountType;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountName(String AccountName) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountName | arg = "
					+ AccountName;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountLevel(int AccountLevel) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountLevel | arg = "
					+ AccountLevel;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountGameServer(String AccountGameServer) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountGameServer | arg = "
					+ AccountGameServer;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountGender(GameGender AccountGender) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountGender | arg = "
					+ AccountGender;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		

	}
	@Override
	public void setAccountAge(int AccountAge) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountAge | arg = "
					+ AccountAge;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		
	}	
	private GameGender convertGenderFromStr(final String gameGenderStr) {
		// Enum.valueOf needs the exact, case-sensitive constant name. An unknown name throws
		// IllegalArgumentException and a null name throws NullPointerException, and either one
		// propagates out of setAccountGenderByString.
		return GameGender.valueOf(gameGenderStr);
	}
	
	private GameAccountType convertAccountFromStr(final String typeStr) {
		// Same parsing rules as convertGenderFromStr: an exact constant name is required, and a
		// bad or null string throws out of setAccountTypeByString.
		return GameAccountType.valueOf(typeStr);
	}

	@Override
	public void setAccountTypeByString(String AccountTypeStr) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountTypeByString | arg = "
					+ AccountTypeStr;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		
		// The raw string is logged before parsing, so an invalid value still shows up in the log
		// just before the exception. A valid one is logged again by setAccountType.
		setAccountType(convertAccountFromStr(AccountTypeStr));

	}
	@Override
	public void setAccountGenderByString(String AccountGenderStr) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: setAccountGenderByString | arg = "
					+ AccountGenderStr;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
		
		// The string is parsed into a GameGender and handed to setAccountGender, giving two log
		// lines per successful call when debugging is on.
		setAccountGender(convertGenderFromStr(AccountGenderStr));

	}

	@Override
	public void accountPay(String messageId,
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
			String mission) {
		if ( mDebugEnabled ) {
			// The arguments are joined with "/" in parameter order. Double.toString renders an
			// amount of 6 as 6.0, so numeric fields may not match the caller's formatting.
			String debugMsg = "interface Call: accountPay | arg = "
					+ messageId + "/" 
					+ status + "/" 
					+ accountID + "/" 
					+ orderID + "/" 
					+ Double.toString(currencyAmount) + "/" 
					+ currencyType + "/" 
					+ Double.toString(virtualCurrencyAmount) + "/" 
					+ Long.toString(chargeTime) + "/" 
					+ iapID + "/" 
					+ paymentType + "/" 
					+ gameServer + "/" 
					+ gameVersion + "/" 
					+ Integer.toString(level) + "/" 
					+ mission;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}		
	}

	@Override
	public void onAccountPurchase(String item, int number,
			double priceInVirtualCurrency) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountPurchase | arg = "
					+ item + "/" + Integer.toString(number) + "/" + Double.toString(priceInVirtualCurrency);
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}
	}

	@Override
	public void onAccountUse(String item, int number) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountUse | arg = "
					+ item + "/" + Integer.toString(number);
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	}

	@Override
	public void onAccountMissionBegin(String MissionID) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountMisssionBegin | arg = "
					+ MissionID;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	}

	@Override
	public void onAccountMissionCompleted(String MissionID) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountMissionCompleted | arg = "
					+ MissionID;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	
		}

	@Override
	public void onAccountMissionFailed(String MissionID, String cause) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountMissionFailed | arg = "
					+ MissionID + "/" + cause;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	
		}

	@Override
	public void onAccountEvent(String eventID, String JSonData) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountEvent | arg = "
					+ eventID + "/" + JSonData;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	
		}

	@Override
	public void onAccountCurrencyReward(double virtualCurrencyAmount, String reason) {
		if ( mDebugEnabled ) {
			String debugMsg = "interface Call: onAccountCurrencyReward | arg = "
					+ Double.toString(virtualCurrencyAmount) + "/" + reason;
			Log.d("CALREVIA SDK StatisticalData DEBGU", debugMsg);
		}	
		}

	/**
	 * 创建统计平台对象
	 * @param ctx  
	 * @return
	 */
	public static IStatisticalData newStatisticalPlatform(Context ctx)
	{
		// Creating the object is left to AssistMethod, which chooses the concrete statistics type
		// for the given context.
		return AssistMethod.newStatisticalPlatform(ctx);
	}
}
