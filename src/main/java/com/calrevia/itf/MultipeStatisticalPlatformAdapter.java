/*
 * Fans every IStatisticalData call out to a list of registered instances, so the game reports once
 * and each implementation receives the same call. AddItf appends to the list. Each forwarding
 * method walks the list in the order the instances were added and passes its arguments unchanged.
 * With an empty list every call does nothing.
 */
package com.calrevia.itf;

import java.util.ArrayList;

public class MultipeStatisticalPlatformAdapter implements IStatisticalData
{
    /**
     * Duplicates are kept, so an instance added twice receives each call twice. A null entry makes
     * the next forwarded call throw NullPointerException when the loop reaches it.
     */
    ArrayList<IStatisticalData> itf_collection = new ArrayList<IStatisticalData>();
    /**
     * Must not be called from inside a forwarded call on this adapter, because changing the
     * ArrayList while a for-each loop walks it throws ConcurrentModificationException.
     */
    public void AddItf( IStatisticalData itf ){
        itf_collection.add( itf );
    }
    @Override
    public void setLogEnable(boolean bEnable) {
        // If one instance throws, the loop stops there: instances later in the list miss the call
        // and the exception reaches the caller.
        for ( IStatisticalData itf : itf_collection )
            itf.setLogEnable(bEnable);
    }

    @Override
    public void initAppCPA(String appId, String cid) {
        for ( IStatisticalData itf : itf_collection )
            itf.initAppCPA(appId, cid);
    }

    @Override
    public void onRegister(String userId) {
        for ( IStatisticalData itf : itf_collection )
            itf.onRegister(userId);
    }

    @Override
    public void onLogin(String userId) {
        for ( IStatisticalData itf : itf_collection )
            itf.onLogin(userId);
    }

    @Override
    public void onCreateRole(String userId) {
        for ( IStatisticalData itf : itf_collection )
            itf.onCreateRole(userId);
    }

    @Override
    public void onPay(String userId, String orderId, int amount, String currency) {
        for ( IStatisticalData itf : itf_collection )
            itf.onPay(userId, orderId, amount, currency);
    }

    @Override
    public void initStatisticalGame(String appId, String cid) {
        for ( IStatisticalData itf : itf_collection )
            itf.initStatisticalGame(appId, cid);
    }

    @Override
    public void onGameResume() {
        // Resume and pause notices reach instances in list order, so the instance added first is
        // told first.
        for ( IStatisticalData itf : itf_collection )
            itf.onGameResume();
    }

    @Override
    public void onGamePause() {
        for ( IStatisticalData itf : itf_collection )
            itf.onGamePause();
    }

    /**
     * Answers false without asking any registered instance. setStandaloneGame below is forwarded
     * but does not change what this returns.
     */
    @Override
    public boolean isStandaloneGame() {
        return false;
    }
    @Override
    public void setStandaloneGame(boolean isSG) {
        for ( IStatisticalData itf : itf_collection )
            itf.setStandaloneGame(isSG);
    }

    @Override
    public void initAccount(String appKey) {
        for ( IStatisticalData itf : itf_collection )
            itf.initAccount(appKey);
    }

    @Override
    public void setAccountType(GameAccountType type) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountType(type);
    }

    @Override
    public void setAccountTypeByString(String typeName) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountTypeByString(typeName);
    }

    @Override
    public void setAccountName(String name) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountName(name);
    }

    @Override
    public void setAccountLevel(int level) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountLevel(level);
    }

    @Override
    public void setAccountGameServer(String gameServer) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountGameServer(gameServer);
    }

    @Override
    public void setAccountGender(GameGender gender) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountGender(gender);
    }

    @Override
    public void setAccountGenderByString(String genderName) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountGenderByString(genderName);
    }

    @Override
    public void setAccountAge(int age) {
        for ( IStatisticalData itf : itf_collection )
            itf.setAccountAge(age);
    }

    @Override
    public void accountPay(String messageId, String status, String accountID, String orderID,
                            double currencyAmount,
                            String currencyType,
                            double virtualCurrencyAmount,
                            long chargeTime,
                            String iapID,
                            String paymentType,
                            String gameServer,
                            String gameVersion,
                            int level,
                            String mission
    ) {
        // The argument order matches the interface declaration exactly. Swapping two values of the
        // same type, such as the two double amounts, would still compile but would report the
        // wrong data.
        for ( IStatisticalData itf : itf_collection )
            itf.accountPay(messageId, status, accountID, orderID, currencyAmount, currencyType, virtualCurrencyAmount, chargeTime, iapID, paymentType, gameServer, gameVersion, level, mission);
    }

    @Override
    public void onAccountPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    @Override
    public void onAccountUse(String item, int itemNumber) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountUse(item, itemNumber);
    }

    @Override
    public void onAccountMissionBegin(String missionId) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountMissionBegin(missionId);
    }

    @Override
    public void onAccountMissionCompleted(String missionId) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountMissionCompleted(missionId);
    }

    @Override
    public void onAccountMissionFailed(String missionId, String cause) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountMissionFailed(missionId, cause);
    }

    @Override
    public void onAccountEvent(String eventId, String pJsonObject) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountEvent(eventId, pJsonObject);
    }

    @Override
    public void onAccountCurrencyReward(double virtualCurrencyAmount, String reason) {
        for ( IStatisticalData itf : itf_collection )
            itf.onAccountCurrencyReward(virtualCurrencyAmount, reason);
    }
}
