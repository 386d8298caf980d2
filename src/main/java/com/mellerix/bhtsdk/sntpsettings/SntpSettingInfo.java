/*
 * An immutable holder built only inside the package and read through three getters; it stores the
 * values as given, with no check on the server name or the interval.
 */
package com.mellerix.bhtsdk.sntpsettings;

/**
 * SNTP settings as read from the SNTP setting service: whether sync is on, the server and the
 * sync interval.
 */
public class SntpSettingInfo {
    private final boolean mSntpState;
    private final String mServerName;
    private final int mIntervalTime;

    SntpSettingInfo(boolean sntpState, String serverName, int intervalTime) {
        mSntpState = sntpState;
        mServerName = serverName;
        mIntervalTime = intervalTime;
    }

    public boolean getSntpState() {
        return mSntpState;
    }

    public String getServerName() {
        return mServerName;
    }

    public int getIntervalTime() {
        return mIntervalTime;
    }
}
