/*
 * Checks whether any location provider is enabled, and opens the system location settings screen
 * so the user can turn one on.
 */
package com.honeywell.rfidservice.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import rfid.log.Logger;

public class GpsUtil {
    public static final boolean isOpen(Context context) {
        // The string "location" is the location system service name, the same value as
        // Context.LOCATION_SERVICE.
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 由外部提供位置
        boolean passive = locationManager
                .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        Logger.debug("GpsUtil", "network=" + network + "  gps=" + gps
                + "  passive=" + passive);

        // Any one enabled provider counts, including passive, so a true result does not mean GPS
        // itself is on.
        if (gps || network || passive) {
            return true;
        }

        return false;
    }

    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        context.startActivity(GPSIntent);
    }
}
