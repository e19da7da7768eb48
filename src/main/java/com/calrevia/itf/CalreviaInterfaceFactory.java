/*
 * Holds one lazily created instance per SDK interface in static fields and hands them out through
 * static getters. Each getter returns null until the matching initInstance4 method has run with a
 * non-null Context. Advertisement and game-record instances are wrapped in async bridges so their
 * calls run through a Handler, while statistical and device instances are stored as created. The
 * Activity lifecycle methods forward only to the common SDK platform and do nothing while it is
 * unset.
 */
package com.calrevia.itf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * <br/>功能：收集 SDK 中的所有接口，统一管理操作。
 */
public final class CalreviaInterfaceFactory {
    /**
     * These fields are static, so each holder is shared process-wide and set at most once. A later
     * init call finds the field non-null and returns without creating another instance.
     */
    private static IStatisticalData __IStatisticalData = null;
    private static ICommonSDKPlatform __ICommonSDKPlatform = null;
    private static IDeviceInfomation __IDeviceInfomation = null;
    private static IGameRecord __IGameRecord = null;
    private static IAdvertisement __IAdvertisement = null;

    public static IAdvertisement getAdvertisementItf()
    {
        return __IAdvertisement;
    }

    public static IStatisticalData getStatisticalDataItf(){
        return __IStatisticalData;
    }

    public static ICommonSDKPlatform getCommonSDKPlatformItf(){
        return __ICommonSDKPlatform;
    }

    public static IDeviceInfomation getDeviceInfomationItf(){
        return __IDeviceInfomation;
    }

    public static IGameRecord getGameRecordItf(){
        return __IGameRecord;
    }

    public static void initInstance4Advertisement(Context ctx)
    {
        if ( __IAdvertisement == null && ctx != null )
        {
            final AsyncBridge4Advertisement asyncor = new AsyncBridge4Advertisement(ctx,
                    AAdvertisement.newAdvertisementObject(ctx));
            __IAdvertisement = asyncor;
        }
    }
    public static void initInstance4Statistical(Context ctx)
    {
        if ( __IStatisticalData == null && ctx != null )
        {
            __IStatisticalData = AStatisticalData.newStatisticalPlatform(ctx);
        }
    }
    /**
     * Shares __ICommonSDKPlatform with initInstance4BridgedCommonSDKPlatform. Whichever of the two
     * runs first decides whether the platform is wrapped in a bridge, and the other then does
     * nothing.
     */
    public static void initInstance4CommonSDKPlatform(Context ctx)
    {
        if ( __ICommonSDKPlatform == null && ctx != null )
        {
            __ICommonSDKPlatform = ACommonSDKPlatform.newCommonPlatformObject(ctx);
        }
    }
    public static void initInstance4BridgedCommonSDKPlatform(Context ctx)
    {
        if ( __ICommonSDKPlatform == null && ctx != null )
        {
            final AsyncBridge4CommonSDKPlatform asyncor = new AsyncBridge4CommonSDKPlatform(ctx,
                    ACommonSDKPlatform.newCommonPlatformObject(ctx));
            __ICommonSDKPlatform = asyncor;
        }
    }
    public static void initInstance4DeviceInfomation(Context ctx)
    {
        if ( __IDeviceInfomation == null && ctx != null )
        {
            __IDeviceInfomation = AbstractDevice.newDevice(ctx);
        }
    }
    public static void initInstance4GameRecord(Context ctx)
    {
        if ( __IGameRecord == null && ctx != null )
        {
            // The bridge builds its Handler on the main Looper of ctx, so game-record calls run on
            // the main thread whichever thread makes them.
            final AsyncBridge4GameRecord asyncor = new AsyncBridge4GameRecord(ctx,
                    AGameRecord.newGameRecordInstance(ctx));
            __IGameRecord = asyncor;
        }
    }

    /**
     * Forwards the release but leaves the field set. Later lifecycle calls therefore still reach
     * the same instance, and a new init call will not replace it.
     */
    public static void Release()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Release();
    }
    public static void Pause()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Pause();
    }
    public static void OnDeviceOrientationChanged(Configuration newConfig)
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.OnDeviceOrientationChanged(newConfig);
    }
    public static void Resume()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Resume();
    }
    public static void Stop()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Stop();
    }
    public static void Start()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Start();
    }
    public static void Restart()
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.Restart();
    }
    public static void NewIntent(Intent intent)
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.NewIntent(intent);
    }
    /**
     * The arguments pass through unchanged, so the platform sees the same requestCode and
     * resultCode the Activity received.
     */
    public static void ActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.ActivityResult(requestCode, resultCode, data);
    }
    public static void ConfigurationChanged(Configuration newConfig)
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.ConfigurationChanged(newConfig);
    }
    public static void SaveInstanceState(Bundle outState)
    {
        if ( __ICommonSDKPlatform != null )
            __ICommonSDKPlatform.SaveInstanceState(outState);
    }

    /**
     * Delegates to AssistMethod.parserCfgXML with the given Context; nothing is stored in this
     * class.
     */
    public static void loadCfg( Context ctx )
    {
        AssistMethod.parserCfgXML( ctx );
    }
}
