/*
 * Works out once, when the class is first loaded, which handheld model the code runs on and which
 * serial device paths belong to it, and then hands those values out through static getters. The
 * static block takes a dotted model string from a config file on external storage, or else from
 * system properties read by reflection. It either parses that string into platform, cpu and model
 * parts or, when it can't, matches substrings of the build display string. The results stay in
 * static fields that getModelName, getDeviceConfig and getPlatform read afterwards, so every
 * caller sees the values fixed during class initialisation.
 */
package app.device.config;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import io.util.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class DeviceConfig {
    private static final String logTag = HexUtil.TAG_PREFIX + "DeviceCon";

    public static boolean enabled = true;


    /**
     * Public, non-final name constants. The static block assigns several of them (the A4, A8, C70,
     * C71 and C72 variants) to model2, and it can read them because static fields are initialised
     * in textual order, before that block runs.
     */
    public static String modelC6000_6735 = "C6000_6735";
    public static String modelH100_6735 = "H100_6735";
    public static String modelC70_6735 = "C70_6735";
    public static String modelC72_6735 = "C72_6735";
    public static String modelC76_6735 = "C76_6735";
    public static String modelC70_6763 = "C70_6763";
    public static String modelC71_6763 = "C71_6763";
    public static String modelC72_6763 = "C72_6763";
    public static String modelC6000_8909 = "C6000_8909";
    public static String modelC4050_8909 = "C4050_8909";
    public static String modelC4000_6582 = "C4000_6582";
    public static String modelC4050_6582 = "C4050_6582";
    public static String modelC4000_6577 = "C4000_6577";
    public static String modelA8_8909 = "A8_8909";
    public static String modelA8_8953_90 = "A8_8953_90";
    public static String modelA4_8953_90 = "A4_8953_90";
    public static String modelA4Rk3568_110 = "A4_RK_3568_110";
    public static String modelA4C8Rk3568_110 = "A4C8_RK_3568_110";


    /**
     * Starts as the uppercased build display string and is then overwritten by the static block
     * with the resolved model name. The display branch matches against this uppercased copy, so a
     * display of "c4000 v2" still passes the "C4000" test.
     */
    private static String model2 = android.os.Build.DISPLAY.toUpperCase();

    //串口参数
    private static int baudRate2 = 9600;
    /**
     * Default serial paths for each role. The static block overwrites only the paths named in the
     * branch it matches, so an unmatched model keeps these defaults. An empty string marks a path
     * as unset, and getDeviceConfig tests uartPathUhf for exactly that.
     */
    private static String uartPathAux = "/dev/ttyMT3";
    private static String uartPathAux2 = null;
    private static String uartPath2 = "/dev/ttyMT3";
    private static String uartPathUhf = "";
    private static String uartPathScanner = "";
    private static String uartPathRfid = "";
    private static String uartPathPrinter = "";
    private static String uartPathFingerprint = "/dev/ttyMT0";


    /**
     * Per-instance snapshot, created only by getDeviceConfig through the private constructor;
     * baudRate is stored but has no getter here.
     */
    private int baudRate;
    private String uartPath;
    private String model;


    /**
     * Returns the resolved model2 in upper case, except that the exact string "i760" maps to
     * "C4000". model2 is assigned only during static initialisation, so the result does not change
     * once the class is loaded.
     */
    public static String getModelName() {
        if (model2.equals("i760")) {
            return "C4000";
        }
        return model2.toUpperCase();
    }

    /**
     * Holds the platform prefix parsed from a three-part model property. unsetPlatform is never
     * assigned, so it stays null and acts as the "not set" marker that getPlatform compares
     * against by reference.
     */
    public abstract static class PlatformState{
        private static String unsetPlatform;
        private static String currentPlatform;

        /**
         * Stores the platform and returns it unchanged; only the three-part branch of the static
         * block calls it.
         */
        static String setCurrentPlatform(String platform) {
            currentPlatform = platform;
            return platform;
        }
    }

    // The model property is split on '.' into platform, cpu type and model name.
    static {
        // The config file takes priority over both system properties. A null result (file absent
        // or unreadable) or an empty model leaves model as "", so the property lookups below run.
        ReadConfigResult readConfigResult = readConfigFile();
        String model = "";
        if (readConfigResult != null && readConfigResult.getModel() != null && readConfigResult.getModel().length() > 0) {
            model = readConfigResult.getModel();
        }

        if (model == null || model.isEmpty()) {
            // SystemProperties is reached by reflection. Any exception is swallowed and model
            // keeps its current value, so a failed lookup falls through to the next source.
            try {
                model = (String) Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class)
                        .invoke(null, "ro.cw.model2");
                Log.d(logTag, "cw.model2:" + model);
            } catch (Exception e) {
            }
        }

        // Consulted only when ro.cw.model2 gave null or an empty string, so that property wins
        // whenever both are set.
        if (model == null || model.isEmpty()) {
            try {
                model = (String) Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class)
                        .invoke(null, "ro.cw.model");
                Log.d(logTag, "cw.model:" + model);
            } catch (Exception e) {
            }
        }
        Log.d(logTag, "最终cw.model:" + model);

        // With no model property, or one with fewer than three dot-separated parts, the build
        // display string is matched by substring. Order matters:
        // "C4000" is tested before the numeric patterns, and unmatched displays fall back to
        // C4000_6735.
        if (model == null || model.equals("") || model.split("\\.").length < 3) {
            // Each test sets model2 to a canonical name and sets the main and fingerprint paths.
            // For example, the display "C6000_6735_V2" fails the first six tests and reaches the
            // "6735" branch, where "6000" gives C6000_6735 on /dev/ttyMT2.
            if (model2.contains("C4000")) {
                model2 = "C4000_6577";
                uartPath2 = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT0";
            } else if (model2.contains("40006577")) {
                model2 = "C4000_6577";
                uartPath2 = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT0";
            } else if (model2.contains("40006582")) {
                model2 = "C4000_6582";
                uartPath2 = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT0";
            } else if (model2.contains("40506582")) {
                model2 = "C4050_6582";
                uartPath2 = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT0";
            } else if (model2.contains("40508909")) {
                model2 = "C4050_8909";
                uartPath2 = "/dev/ttyHSL1";
                uartPathFingerprint = "/dev/ttyHSL1";
            } else if (model2.contains("60008909")) {
                model2 = "C6000_8909";
                uartPath2 = "/dev/ttyHSL1";
                uartPathFingerprint = "/dev/ttyHSL1";
            } else if (model2.contains("6735")) {
                if (model2.contains("6000")) {
                    model2 = "C6000_6735";
                    uartPath2 = "/dev/ttyMT2";
                    uartPathFingerprint = "/dev/ttyMT0";
                } else if (model2.contains("100")) {
                    model2 = "H100_6735";
                } else if (model2.contains("72")) {
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model2 = "C72_6735";
                } else if (model2.contains("70S") || model2.contains("70E") || model2.contains("70F")) {
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model2 = "C70_6735";
                }
            } else if (model2.contains("20151118")) {
                model2 = "C4050_8909";
                uartPath2 = "/dev/ttyHSL1";
                uartPathFingerprint = "/dev/ttyHSL1";
            } else {
                model2 = "C4000_6735";
                uartPath2 = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT0";
            }

        } else {

            // The property must have at least three dot-separated parts, for example
            // "mtk.6735.C72" gives platform "mtk", cpu "6735", model "C72"; fewer parts use the
            // build display string matching above instead.
            String[] arr = model.split("\\.");
            // Only the first three parts are used, so "x.6735.c72.extra" still gives model C72 and
            // cpu 6735. The cpu part is lowercased to compare against lowercase codes such as
            // "smd450", while the model part is uppercased.
            model2 = arr[2].toUpperCase();
            String param = arr[1].toLowerCase();
            Log.d(logTag, "cpuType:" + param);
            // The platform is stored before any model matching, so getPlatform returns it even
            // when no branch below recognises the model.
            PlatformState.setCurrentPlatform(arr[0]);
            // Branches are tested top to bottom with a mix of equals, contains and startsWith, so
            // their order settles overlaps: "C66P" reaches the C66 branch through contains, and
            // any name containing "A4" is taken by that branch before the A8 test. When the cpu
            // part matches no inner case, model2 stays as the bare uppercased name and the paths
            // keep their defaults.
            if (model2.equals("CW95")) {
                model2 = "CW95_6762";
                uartPath2 = "/dev/ttyS1";
                uartPathFingerprint = "/dev/ttyS1";
                uartPathAux = "/dev/ttyS0";
                uartPathAux2 = "/dev/ttyS0";

            } else if (model2.equals("MC50")) {
                if (param.equals("4350")) {
                    model2 = "MC50_4350_120";
                    uartPathUhf = "/dev/ttyHS1";
                }

            } else if (model2.equals("C60")) {
                // This branch is reached only on an exact "C60". A name such as "C60P" passes none
                // of the later tests and ends unmatched. Only the 6765 variant sets a UHF path.
                if (param.equals("qcm2150")) {
                    model2 = "C60_QCM2150_100";

                } else if (param.equals("smd450")) {
                    model2 = "C60_SMD450_100";

                } else if (param.equals("6765")) {
                    model2 = "C60_6765_110";
                    uartPathUhf = "/dev/ttyS0";

                }

            } else if (model2.contains("C66")) {
                if (param.equals("sm6115")) {
                    model2 = "C66P_SM6115_110";
                    uartPath2 = "/dev/ttyHS1";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathFingerprint = "/dev/ttyHS1";

                } else if (param.equals("8953")) {
                    model2 = "C66_8953";
                    uartPath2 = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";

                } else if (param.equals("smd450")) {
                    model2 = "C66_SMD450_90";
                    uartPath2 = "/dev/ttyHS0";
                    uartPathUhf = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";

                }

            } else if (model2.contains("C61")) {
                if (param.equals("smd450")) {
                    model2 = "C61_SMD450_90";
                    uartPath2 = "/dev/ttyHS0";
                    uartPathUhf = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";

                } else if (param.equals("sm6115")) {
                    model2 = "C61P_SM6115_110";
                    uartPath2 = "/dev/ttyHS1";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathFingerprint = "/dev/ttyHS1";
                }

            } else if (model2.contains("A4")) {
                // Only the exact names "A4" and "A4C-8" are handled. Any other name containing
                // "A4" enters this branch but sets nothing.
                if (model2.equals("A4")) {
                    if (param.equals("3568")) {
                        model2 = modelA4Rk3568_110;
                        uartPathUhf = "/dev/ttyS9";
                        uartPathPrinter = "/dev/ttyS3";

                    } else if (param.equals("8953")) {
                        model2 = modelA4_8953_90;
                        uartPath2 = "/dev/ttyMSM2";
                        uartPathFingerprint = "/dev/ttyMSM1";
                        uartPathUhf = "/dev/ttyMSM2";
                        uartPathPrinter = "/dev/ttyMSM1";


                    }

                } else if (model2.equals("A4C-8")) {
                    if (param.equals("3568")) {
                        model2 = modelA4C8Rk3568_110;
                        uartPathUhf = "/dev/ttyS9";
                        uartPathPrinter = "/dev/ttyS3";

                    }

                }

            } else if (model2.contains("A8")) {
                if (param.equals("8953")) {
                    model2 = modelA8_8953_90;
                    uartPath2 = "/dev/ttyMSM2";
                    uartPathFingerprint = "/dev/ttyMSM1";
                    uartPathUhf = "/dev/ttyMSM2";
                    uartPathPrinter = "/dev/ttyMSM1";


                } else if (param.equals("8909")) {
                    model2 = modelA8_8909;
                    uartPath2 = "/dev/ttyHSL1";
                    uartPathPrinter = "/dev/ttyHSL0";


                }

            } else if (model2.contains("P80")) {
                if (param.equals("8953")) {

                    // Only API level exactly 28 picks the MSM-path variant. Any other level,
                    // higher or lower, gets P80_8953 on /dev/ttyHSL0.
                    if (isSdkVersion28()) {
                        Log.d(logTag, " cw.model3: P80_8953_90");
                        model2 = "P80_8953_90";
                        uartPath2 = "/dev/ttyMSM2";
                        uartPathFingerprint = "/dev/ttyMSM1";
                        uartPathUhf = "/dev/ttyMSM2";
                    } else {
                        model2 = "P80_8953";
                        uartPath2 = "/dev/ttyHSL0";
                        uartPathFingerprint = "/dev/ttyHSL0";
                    }
                } else if (param.equals("smd450")) {
                    model2 = "P80_SMD450";
                    uartPath2 = "/dev/ttyHSL0";
                    uartPathFingerprint = "/dev/ttyHSL0";

                } else if (param.equals("8786")) {
                    model2 = "P80_8786_130";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathScanner = "/dev/ttyS0";

                }

            } else if (model2.startsWith("CW103")) {
                if (param.equals("6765")) {
                    model2 = "CW103_6765";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathAux = "/dev/ttyS0";
                    uartPathAux2 = "/dev/ttyS0";

                }

            } else if (model2.startsWith("C70")) {
                if (param.equals("6735")) {
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model2 = "C70_6735";
                } else if (param.equals("6763")) {
                    model2 = modelC70_6763;
                    uartPath2 = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathAux = "/dev/ttyMT0";
                    uartPathAux2 = "/dev/ttyMT0";

                }

            } else if (model2.startsWith("C71")) {
                if (param.equals("6763")) {
                    model2 = modelC71_6763;
                    uartPath2 = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathAux = "/dev/ttyMT0";
                    uartPathAux2 = "/dev/ttyMT0";

                }

            } else if (model2.startsWith("C72")) {
                if (param.equals("6765")) {
                    model2 = "C72_6765";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS1";
                    uartPathAux = "/dev/ttyS0";
                    uartPathAux2 = "/dev/ttyS0";

                } else if (param.equals("6735")) {
                    uartPathRfid = "/dev/ttyMT0";
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model2 = "C72_6735";

                } else if (param.equals("6763")) {
                    model2 = modelC72_6763;
                    uartPath2 = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathAux = "/dev/ttyMT0";
                    uartPathAux2 = "/dev/ttyMT0";

                }

            } else if (model2.startsWith("C75")) {
                if (param.equals("6735")) {
                    uartPath2 = "/dev/ttyMT3";
                    model2 = "C75_6735";

                }

            } else if (model2.startsWith("C76")) {
                if (param.equals("6735")) {
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model2 = "C76_6735";

                }

            } else if (model2.startsWith("C6000")) {
                if (param.equals("8909")) {
                    model2 = "C6000_8909";
                    uartPath2 = "/dev/ttyHSL1";
                    uartPathFingerprint = "/dev/ttyHSL1";

                } else if (param.equals("6735")) {
                    uartPath2 = "/dev/ttyMT2";
                    uartPathFingerprint = "/dev/ttyMT0";
                    model2 = "C6000_6735";
                    uartPathAux = "/dev/ttyMT2";
                    // Only this variant raises baudRate2 from its 9600 default.
                    baudRate2 = 115200;
                }

            } else if (model2.contains("C4000")) {
                if (param.equals("6582")) {
                    model2 = "C4000_6582";
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0";

                } else if (param.equals("6577")) {
                    model2 = "C4000_6577";
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0";

                }

            } else if (model2.contains("C4050")) {
                if (param.equals("6582")) {
                    model2 = "C4050_6582";
                    uartPath2 = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0";

                } else if (param.equals("8909")) {
                    model2 = "C4050_8909";
                    uartPath2 = "/dev/ttyHSL1";
                    uartPathFingerprint = "/dev/ttyHSL1";

                }


            } else if (model2.contains("H100")) {
                if (param.equals("8953")) {
                    model2 = "H100_8953";
                    uartPath2 = "/dev/ttyHSL0";
                    uartPathFingerprint = "/dev/ttyHSL0";


                } else if (param.equals("6735")) {
                    model2 = "H100_6735";

                }

            }

        }


        // Logged once, after whichever branch ran, showing the final model and the paths chosen.
        Log.i(logTag, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s,uartPath_UHF=%s",
                model2, uartPath2, uartPathFingerprint, uartPathRfid, uartPathUhf));

    }


    /**
     * Private, so getDeviceConfig is the only way to get an instance.
     */
    private DeviceConfig(String model, String uartPath, int baudRate) {
        this.model = model;
        this.uartPath = uartPath;
        this.baudRate = baudRate;
    }

    public String getModel() {
        return this.model;
    }

    public String getUartPath() {
        return this.uartPath;
    }

    /**
     * Builds a new instance on each call with a fixed 115200 baud, using the UHF path when the
     * static block set one and the main path otherwise. For "x.6765.c60" that is C60_6765_110 on
     * /dev/ttyS0, while "x.6735.c76" leaves uartPathUhf empty and uses /dev/ttyMT3.
     */
    public static DeviceConfig getDeviceConfig() {

        if (uartPathUhf.equals("")) {
            return new DeviceConfig(getModelName(), uartPath2, 115200);
        } else {
            return new DeviceConfig(getModelName(), uartPathUhf, 115200);
        }
    }


    /**
     * Reads PDAConfig.txt from the external storage root as a Properties file of key=value lines.
     * It returns null when the file is absent or when opening or parsing throws an IOException.
     * Otherwise the result has its model set only when the "model" key is non-empty, so to the
     * static block an empty key looks the same as a missing one.
     */
    public static ReadConfigResult readConfigFile() {

        String CONFIG_FILE_NAME = "PDAConfig.txt";
        String configPath;
        FileInputStream inStream = null;
        Properties p = null;
        ReadConfigResult readConfigResult = null;

        configPath = Environment.getExternalStorageDirectory() +
                File.separator + CONFIG_FILE_NAME;

        Log.i(logTag, "getDeviceInfoFromFile configPath=" + configPath);


        File configFile = new File(configPath);

        // A missing file is not an error. Returning null lets the static block fall back to the
        // system properties.
        if (!configFile.exists()) {
            return null;
        }


        p = new Properties();


        try {
            readConfigResult = new ReadConfigResult();
            String model;
            String uart;
            inStream = new FileInputStream(configPath);
            p.load(inStream);

            model = p.getProperty("model");
            if (!(model == null || model.isEmpty())) {
                readConfigResult.setModel(model);
            }

            Log.i(logTag, "getDeviceInfoFromFile====> model=" + model);


            uart = p.getProperty("uart");
            if (!(model == null || model.isEmpty())) {
                readConfigResult.setUart(uart);
            }

            Log.i(logTag, "getDeviceInfoFromFile====> uart=" + uart);


        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        } finally {
            // Closing in finally releases the stream on the success path and on both error
            // returns; a failure to close is only printed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readConfigResult;
    }

    /**
     * Plain holder for the values read from the file; the static block reads only its model.
     */
    static class ReadConfigResult {
        private String model;
        private String uart;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setUart(String uart) {
            this.uart = uart;
        }
    }

    /**
     * A platform parsed in the static block wins. Otherwise one of two fixed strings is derived
     * from the resolved model name: a name containing "8953" or "8909", such as "C4050_8909",
     * gives the second, and any other name, such as "C4000_6577", gives "mtk".
     */
    public static String getPlatform() {
        // A reference comparison against the always-null unsetPlatform, so in effect a null check
        // that passes whenever the three-part branch ran.
        if (PlatformState.currentPlatform != PlatformState.unsetPlatform){

            Log.i(logTag, "CURRENT_PLATFORM=" + PlatformState.currentPlatform);

            return PlatformState.currentPlatform;
        }
        String model = getModelName();

        boolean mtk;

        mtk = !model.contains("8953") && !model.contains("8909");
        if (mtk) {
            Log.i(logTag, "mtk == true;");
            return "mtk";
        }

        Log.i(logTag, "quacomm == true;");
        return "qualcomm";
    }


    private static boolean isSdkVersion28() {
        return Build.VERSION.SDK_INT == 28;
    }

}
