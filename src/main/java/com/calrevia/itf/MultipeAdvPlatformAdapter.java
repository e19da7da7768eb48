/*
 * Fans each IAdvertisement call out to the targets added through AddItf, one after another on the
 * caller's thread and in the order they were added. The void calls go to every target, while
 * GetIMEI and GetIDFA stop at the first target with a non-empty answer. An exception thrown by one
 * target ends that call's loop, so the targets after it do not receive the call.
 */
package com.calrevia.itf;

import java.util.ArrayList;

/**
 * Broadcasts each IAdvertisement call to every added target, in the order they were added. With
 * no targets, every call does nothing.
 */
public class MultipeAdvPlatformAdapter implements IAdvertisement
{
    /**
     * A plain list kept in insertion order; nothing stops the same target from being added twice,
     * and such a target then receives every call twice.
     */
    ArrayList<IAdvertisement> itf_collection = new ArrayList<IAdvertisement>();

    public void AddItf( IAdvertisement itf ){
        itf_collection.add( itf );
    }

    @Override
    public void Init(String params) {
        // With an empty list the loop body never runs, so the call is dropped without error.
        for ( IAdvertisement itf : itf_collection )
            itf.Init(params);
    }

    @Override
    public void CreateBanner(int x, int y, int width, int height, ADV_SIZE size, String bannerId) {
        for ( IAdvertisement itf : itf_collection )
            itf.CreateBanner(x, y, width, height, size, bannerId);
    }

    @Override
    public void RemoveBanner() {
        for ( IAdvertisement itf : itf_collection )
            itf.RemoveBanner();
    }

    @Override
    public void SetLocationCustom(String longitude, String latitude, String address) {
        for ( IAdvertisement itf : itf_collection )
            itf.SetLocationCustom(longitude, latitude, address);
    }

    @Override
    public void SetLocationWithLatitudeAndLogitude() {
        for ( IAdvertisement itf : itf_collection )
            itf.SetLocationWithLatitudeAndLogitude();
    }

    @Override
    public void CreateBanner(int x, int y, int width, int height, String size, String bannerId) {
        for ( IAdvertisement itf : itf_collection )
            itf.CreateBanner(x, y, width, height, size, bannerId);
    }

    @Override
    public String GetIMEI() {
        // The first target that knows the identifier answers; "" when none does.
        for ( IAdvertisement itf : itf_collection ) {
            String id = itf.GetIMEI();
            if ( id != null && id.length() > 0 )
                return id;
        }
        return "";
    }

    @Override
    public String GetIDFA() {
        // Follows the same rule as GetIMEI: null and empty answers are skipped, and with no
        // targets or no answer the result is "".
        for ( IAdvertisement itf : itf_collection ) {
            String id = itf.GetIDFA();
            if ( id != null && id.length() > 0 )
                return id;
        }
        return "";
    }

    @Override
    public void BannerRefresh(int seconds) {
        for ( IAdvertisement itf : itf_collection )
            itf.BannerRefresh(seconds);
    }

    @Override
    public void SetLogLevel(LOG_LEVEL Level) {
        for ( IAdvertisement itf : itf_collection )
            itf.SetLogLevel(Level);
    }

    @Override
    public void SetLogLevelByString(String Level) {
        for ( IAdvertisement itf : itf_collection )
            itf.SetLogLevelByString(Level);
    }
}
