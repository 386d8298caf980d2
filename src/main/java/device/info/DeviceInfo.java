/*
 * Sorts the device into one of two families by reading the system property ro.cw.model once, when
 * the lazily created singleton is first built. It then takes a model name from one of two config
 * classes. The property is split as vendor.series.variant, and only the variant decides the
 * family, with the second-family list checked before the first. Callers go through getInstance()
 * and then read getType() or getVariant().
 */
package device.info;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import app.device.config.DeviceConfig;

public class DeviceInfo {

    private String TAG = "DeviceInfo";

    private static DeviceInfo instance;

    private int type;
    private String variant;
    private String series;
    private String vendor;
    private String info;

    /**
     * The instance is built on the first call only, so the property read and the classification
     * happen once per process.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
           instance = new DeviceInfo();
        }
        return instance;
    }


    private DeviceInfo() {
        String model = "";
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // leaves model empty, which lands in the type 2 branch below.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            model = (String)method.invoke(null, "ro.cw.model");
            Log.d(TAG,"cw.model:" + model);
        } catch (Exception e) {

        }


        // An empty or short model gets the same type 2 as a second-family match, but variant,
        // series and vendor stay null.
        if (TextUtils.isEmpty(model) || model.split("\\.").length < 3)
        {
            type = 2;
        } else {
            // Expects at least three dot-separated parts, vendor.series.variant; fewer are taken
            // as no model.
            String[] cws = model.split("\\.");
            variant = cws[2].toUpperCase();
            series = cws[1].toLowerCase();
            vendor = cws[0].toLowerCase();

            // Second family wins when both match, e.g. variant C5P80 contains P80 and C5 and
            // becomes type 2. If neither matches, type stays 0.
            if (isSecondFamily(vendor,series,variant)){
                type = 2;
            }else {
                if (isFirstFamily(vendor,series,variant)){
                    type = 1;
                } else {
                    Log.d(TAG,"设备信息未知...");
                }
            }
        }

        // Only type 2 uses the app config model name; type 1 and the unknown type 0 both use the
        // other config class's upper model.
        if (type == 2) {
            info = DeviceConfig.getModelName();
        } else {
            info = device.config.DeviceConfig.getUpperModel();
        }
    }

    private boolean isFirstFamily(String vendor, String series, String variant) {
        boolean isFamily = false;
        if (variant != null) {
            // These are substring tests, so C5 also matches variants such as C50 or C5000.
            if (!variant.contains("C70") && !variant.contains("C71") && !variant.contains("C72") && !variant.contains("C75") && !variant.contains("C76") && !variant.contains("C6000") && !variant.contains("C90") && !variant.contains("HCE600") && !variant.contains("C5") && !variant.contains("CW103") && !variant.contains("CW95") && !variant.contains("CW102") && !variant.contains("CW107")) {
                isFamily = false;
            } else {
                isFamily = true;
            }
        }

        return isFamily;
    }

    private boolean isSecondFamily(String vendor, String series, String variant) {
        boolean isFamily = false;
        if (variant != null) {
            // Every test here is a substring test except C60, which uses matches and so needs the
            // whole variant to be exactly C60.
            if (!variant.contains("P80") && !variant.contains("C66") && !variant.contains("C61") && !variant.matches("C60") && !variant.contains("H100Q") && !variant.contains("A8") && !variant.contains("A4") && !variant.contains("C4050") && !variant.contains("MC50")) {
                isFamily = false;
            } else {
                isFamily = true;
            }
        }

        return isFamily;
    }

    public String getVariant() {
        return variant;
    }

    public int getType() {
        return type;
    }
}
