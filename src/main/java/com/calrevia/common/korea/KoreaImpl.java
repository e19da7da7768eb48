/*
 * Bridges a game's platform layer to Google Sign-In, Google Play in-app billing and Adbrix
 * analytics. The constructor stores the activity and singleton statically and starts billing
 * setup; once setup is ready, it queries inventory and consumes each purchase still owned.
 * PayGoods starts a purchase flow whose result comes back through ActivityResult to the helper,
 * then to the purchase listener, which reports the receipt to the game and Adbrix and then
 * consumes the item. Login opens the sign-in activity, and its result becomes a delimited string
 * for OnLogin. Release disposes the helper and nulls it, which the billing callbacks and PayGoods
 * check before acting.
 */
package com.calrevia.common.korea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.google.billing.util.Base64;
import com.android.google.billing.util.IabHelper;
import com.android.google.billing.util.IabResult;
import com.android.google.billing.util.Inventory;
import com.android.google.billing.util.Purchase;
import com.albevia.ds.g.GoogleSignInActivity;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.calrevia.itf.ACommonSDKPlatform;

import java.util.HashMap;
import java.util.List;

public class KoreaImpl extends ACommonSDKPlatform {
    private static final int requestCodeLogin = 4001;
    private static final int requestCodeLogout = 4002;
    private static final int requestCodePay = 4003;
    private static final String TAG = "KoreaImpl";
    /**
     * Set by the constructor, so GetInstance returns null until a KoreaImpl has been built, and
     * the latest instance replaces any earlier one.
     */
    public static KoreaImpl koreaImpl = null;
    public static Activity mActivity = null;
    /**
     * Filled from the sign-in result extras and read by handlerLogin; stays empty until the first
     * successful sign-in.
     */
    public static String id = "";
    public static String email = "";
    /**
     * Details of the latest PayGoods call, kept so verifyDeveloperPayload can report the purchase
     * to Adbrix after the asynchronous flow ends; a second PayGoods before the first finishes
     * overwrites them.
     */
    private String _billNo;
    private int _price;
    private String _billTitle;
    private String _proID;
    String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    IabHelper mGoogleBillingHelper = null;
    /**
     * Receives the outcome of launchPurchaseFlow once ActivityResult has forwarded the activity
     * result to the helper.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.d(KoreaImpl.TAG, "Purchase finished: " + result + ", purchase: " + info);
            // Release nulls the helper, so a result arriving after Release is dropped here.
            if (KoreaImpl.this.mGoogleBillingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                KoreaImpl.this.complain("Error purchasing: " + result);
            } else if (!KoreaImpl.this.verifyDeveloperPayload(info)) {
                KoreaImpl.this.complain("Error purchasing. Authenticity verification failed.");
            } else {
                Log.d(KoreaImpl.TAG, "Purchase successful.");
                KoreaImpl.this.mGoogleBillingHelper.consumeAsync(info, KoreaImpl.this.mConsumeFinishedListener);
            }
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            Log.d(KoreaImpl.TAG, "Consumption finished. Purchase: " + info + ", result: " + result);
            if (KoreaImpl.this.mGoogleBillingHelper == null) {
                return;
            }
            // Nothing is granted here; the game was already sent the SUCC message in
            // verifyDeveloperPayload before consumption started.
            if (result.isSuccess()) {
                Log.d(KoreaImpl.TAG, "Consumption successful. Provisioning.");
            } else {
                KoreaImpl.this.complain("Error while consuming: " + result);
            }
        }
    };
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(KoreaImpl.TAG, "Query inventory finished.");
            if (KoreaImpl.this.mGoogleBillingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                KoreaImpl.this.complain("Failed to query inventory: " + result);
                return;
            }
            Log.d(KoreaImpl.TAG, "Query inventory was successful.");
            // Consume any purchases still owned so they can be bought again
            List<Purchase> allPurchase = inventory.getAllPurchases();
            // Purchases found at startup are consumed without passing through
            // verifyDeveloperPayload, so the game gets no SUCC message and Adbrix no report for
            // them.
            for (Purchase p : allPurchase) {
                IabHelper iabHelper = KoreaImpl.this.mGoogleBillingHelper;
                iabHelper.consumeAsync(p, KoreaImpl.this.mConsumeFinishedListener);
            }
            Log.d(KoreaImpl.TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    public static KoreaImpl GetInstance() {
        return koreaImpl;
    }

    public KoreaImpl(Context ctx) {
        super(ctx);
        // ctx must be an Activity or the cast throws ClassCastException; billing setup starts
        // here, so the helper exists before any PayGoods call, though setup completes
        // asynchronously.
        mActivity = (Activity) ctx;
        koreaImpl = this;
        initGoogleBilling();
    }

    @Override
    public int getPlatformId() {
        return 3;
    }

    @Override
    public void Init(int _prog_id, String _key, boolean log_enable, boolean is_long_connect, boolean showRechargeTip, int showAlertLevel, String closePayAlertMsg, String pushMessageListenerObjectName, boolean is_support_port_rait, boolean is_support_landscape_left, boolean is_support_landscape_right, boolean is_support_port_rait_upside_down) {
        super.Init(_prog_id, _key, log_enable, is_long_connect, showRechargeTip, showAlertLevel, closePayAlertMsg, pushMessageListenerObjectName, is_support_port_rait, is_support_landscape_left, is_support_landscape_right, is_support_port_rait_upside_down);
    }

    @Override
    public void PayGoods(int price, String billno, String productname, String custominfo, int daibi, String proID, String daibiname, boolean is_month_card, int ratio, String server) {
        if (this.mGoogleBillingHelper == null) {
            return;
        }
        this._billNo = billno;
        this._billTitle = productname;
        this._price = price;
        this._proID = proID;
        String payload = "";
        // The request code 4003 equals requestCodePay and is what ActivityResult matches to
        // forward the result to the helper.
        this.mGoogleBillingHelper.launchPurchaseFlow(mActivity, proID, 4003, this.mPurchaseFinishedListener, payload);
    }

    @Override
    public void Login(String inParam, String callbackobj, String ext_type) {
        Intent intent = new Intent(mActivity, GoogleSignInActivity.class);
        intent.putExtra("ACTION", "LOGIN");
        // The result returns through ActivityResult under requestCodeLogin and is handled by
        // handlerLoginResult.
        mActivity.startActivityForResult(intent, requestCodeLogin);
    }

    @Override
    public void Logout() {
    }

    @Override
    public void SendGameExtData(String type, String jsondata) {
        // Only the "login_complete" type is acted on; other types are ignored, and a null type
        // throws NullPointerException.
        if (type.equals("login_complete")) {
            Log.e(TAG, "login_complete");
            IgawAdbrix.firstTimeExperience("login_complete");
        }
    }

    private void initGoogleBilling() {
        this.mGoogleBillingHelper = new IabHelper(mActivity, this.base64EncodedPublicKey);
        this.mGoogleBillingHelper.enableDebugLogging(false);
        Log.d(TAG, "Starting setup.");
        // The callback runs later; only on success with a live helper does it query inventory,
        // which starts consuming owned purchases.
        this.mGoogleBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(KoreaImpl.TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    KoreaImpl.this.complain("Problem setting up in-app billing: " + result);
                } else if (KoreaImpl.this.mGoogleBillingHelper == null) {
                } else {
                    Log.d(KoreaImpl.TAG, "Setup successful. Querying inventory.");
                    KoreaImpl.this.mGoogleBillingHelper.queryInventoryAsync(KoreaImpl.this.mGotInventoryListener);
                }
            }
        });
    }

    // Passes the receipt and signature to the game for verification and reports the purchase to Adbrix
    boolean verifyDeveloperPayload(Purchase p) {
        // The payload's value is not used; the method returns true whenever it completes, so a
        // successful purchase that reaches it moves on to consumption.
        p.getDeveloperPayload();
        try {
            // Example: for original JSON J and signature S the game receives "SUCC|" + Base64 of
            // J's bytes + "|" + S; a failure here is only logged, and the Adbrix report below
            // still runs.
            OnPayNotifyLua(String.format("SUCC|%s|%s", Base64.encode(p.getOriginalJson().getBytes()), p.getSignature()));
        } catch (Exception e) {
            Log.e(TAG, "verifyDeveloperPayload parse json error");
        }
        HashMap<String, String> categoryAttrs = new HashMap<>();
        categoryAttrs.put("google", "google");
        IgawCommerceProductAttrModel productAttrModel = new IgawCommerceProductAttrModel(categoryAttrs);
        // Reports one unit at the PayGoods price as a double, with zero discount and currency
        // CN_CNY, under the order number and product id saved by PayGoods.
        IgawAdbrix.purchase(mActivity, this._billNo, IgawCommerceProductModel.create(this._proID, this._billTitle, Double.valueOf(this._price), Double.valueOf(0.0d), 1, IgawCommerce.Currency.CN_CNY, IgawCommerceProductCategoryModel.create("google"), productAttrModel), IgawCommerce.IgawPaymentMethod.MobilePayment);
        return true;
    }

    private void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void handlerLogin() {
        // Example: id "u1", email "m" and a clock of 42 ms give "u1__JJSY__u1__JJSY__m__JJSY__42";
        // the id is sent twice.
        String msg = String.format("%s__JJSY__%s__JJSY__%s__JJSY__%d", id, id, email, System.currentTimeMillis());
        Log.i(TAG, "handlerLogin" + msg);
        OnLogin(msg);
    }

    private void handlerLogout(int resultCode, Intent intent) {
        if (resultCode == 0) {
            handlerLogin();
        } else {
            Log.d(TAG, "google login failed");
        }
    }

    // The sign-in activity reports success with result code 0 and the account in the intent; a
    // cancel also has code 0, but no intent
    private void handlerLoginResult(int resultCode, Intent intent) {
        if (resultCode == 0 && intent != null) {
            Bundle extras = intent.getExtras();
            id = extras.getString("id");
            email = extras.getString("email");
            handlerLogin();
            return;
        }
        Log.d(TAG, "google login failed");
    }

    @Override
    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; here only the login code and, while the helper
        // exists, code 4003 are handled, and other codes are left to the base class.
        super.ActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeLogin) {
            handlerLoginResult(resultCode, data);
        } else if (requestCode != 4003 || this.mGoogleBillingHelper == null) {
        } else {
            this.mGoogleBillingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void Release() {
        if (this.mGoogleBillingHelper != null) {
            // Nulling the field before super.Release makes the billing listeners and PayGoods
            // return early from then on.
            this.mGoogleBillingHelper.dispose();
            this.mGoogleBillingHelper = null;
        }
        super.Release();
    }
}
