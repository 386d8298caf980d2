/*
 * Reads the scanner settings of the current profile published by the ScanSettings app's content
 * provider and returns them as a BarcodeProfile. getProfile first checks that ScanSettings is
 * installed and new enough, then queries the provider for the single current-profile row. It reads
 * that row's blob column, turns it back into a HashMap with Java object deserialization, and
 * converts the map with BarcodeScannerSettings.convertFromMap. Every failure along the way, such
 * as a null cursor, a wrong row count, a null blob or an unreadable blob, becomes BarcodeException
 * with UNKNOWN.
 */
package com.mellerix.bhtsdk.barcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import j$.util.Objects;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Get the barcode profile from the ScanSettings.
 */
public class BarcodeProfileManager {

    private static final String TAG = "BarcodeProfileManager";

    private static final String PACKAGE_NAME = "com.mellerix.scansettings";
    /**
     * The content URI is built from the ScanSettings package name plus the provider's public
     * profiles path.
     */
    private static final Uri URI_CONTENT_PROFILES_PUBLIC = Uri.parse("content://" + PACKAGE_NAME + ".provider/profiles_public");

    /**
     * Selects only the row marked as the current profile, and getProfile requires exactly one such
     * row.
     */
    private static final String SELECTION_DEFAULT_PROFILE = "current_profile=1";

    // BarcodeProfileの検証はScanSettingsのBuild番号が1.00.13以降を対象とする
    private static final String VERSION_NAME_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE = "1.00.13";
    // バージョンコード 1.00.13に対応
    private static final int VERSION_CODE_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE = 1001300;

    /**
     * Get barcode profile.
     * @param context
     * @return BarcodeProfile instance.
     */
    public static BarcodeProfile getProfile(final Context context) throws BarcodeException {
        Objects.requireNonNull(context, "Context must not be null.");

        BarcodeProfile profile = new BarcodeProfile();
        // isAvailable throws rather than returning false, so an empty profile is not returned for
        // a missing or old ScanSettings.
        if(!isAvailable(context)) {
            return profile;
        }

        byte[] blob;
        // Only the settings column is requested, and try-with-resources closes the cursor on every
        // path, including the exceptions thrown inside the block.
        try (Cursor cursor = context.getContentResolver().query(URI_CONTENT_PROFILES_PUBLIC, new String[]{"barcode_scanner_settings"},
                SELECTION_DEFAULT_PROFILE, null, null))
        {
            if (cursor == null) {
                Log.e(TAG, "BarcodeProfile.getProfile(), cursor=null");
                throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
            }

            // Zero rows means no current profile and two or more means it is ambiguous; both are
            // rejected.
            int count = cursor.getCount();
            if(count != 1) {
                Log.e(TAG, "BarcodeProfile.getProfile(), count=" + count);
                throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
            }

            // The cursor starts before the first row, so this single move lands on the only row.
            cursor.moveToNext();
            blob = cursor.getBlob(cursor.getColumnIndex("barcode_scanner_settings"));
            if(blob == null) {
                Log.e(TAG, "BarcodeProfile.getProfile(), blob=null");
                throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
            }

            // Returns null instead of throwing when the blob cannot be read; the cause has already
            // been logged.
            HashMap<String, Object> map = deserializeBlob(blob);
            if(map == null) {
                throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
            }

            // Only scannerSettings is filled in; every other field of the profile keeps its
            // default value.
            BarcodeScannerSettings settings = BarcodeScannerSettings.convertFromMap(map);
            profile.scannerSettings = settings;
        }

        return profile;
    }

    /**
     * Check whether the ScanSettings is available.
     * @return ScanSettingsのバージョンがバーコードプロファイルに対応している場合にtrue、対応していない場合にはBarcodeException。
     * @throws BarcodeException
     */
    private static boolean isAvailable(final Context context) throws BarcodeException {
        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BarcodeException("The Scan Settings must be installed.", e, BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        if(pi.versionCode < VERSION_CODE_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE) {
            final String msg = "ScanSettings(" + pi.versionName + ") is too old. " + VERSION_NAME_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE + " or newer is required.";
            throw new BarcodeException(msg, BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        return true;
    }

    /**
     * Deserialize the Blob data to Map data.
     * @param blob
     * @return the Barcode Scanner settings map. If error occurs, return null.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> deserializeBlob(byte[] blob) {
        HashMap<String, Object> map = null;
        try (ByteArrayInputStream bis = new ByteArrayInputStream(blob);
             ObjectInputStream in = new ObjectInputStream(bis))
        {
            // Read and class-resolution failures are logged and leave map null, and getProfile
            // turns that null into UNKNOWN.
            map = (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return map;
    }
}
