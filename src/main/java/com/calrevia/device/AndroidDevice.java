/*
 * Supplies the device's Wi-Fi MAC address through the WifiManager of the context given at
 * construction.
 */
package com.calrevia.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calrevia.itf.AbstractDevice;

public final class AndroidDevice extends AbstractDevice {
    public AndroidDevice(Context def_ctx) {
        super(def_ctx);
    }

    @Override
    public String getMACAddress() {
        String macAddress = null;
        if (this.mDefaultCtx != null) {
            WifiManager wifiMgr = (WifiManager) this.mDefaultCtx.getSystemService("wifi");
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        // Without a context, or when the platform reports no address, an empty string is returned
        // instead of null.
        if (macAddress == null) {
            return "";
        }
        return macAddress;
    }
}
