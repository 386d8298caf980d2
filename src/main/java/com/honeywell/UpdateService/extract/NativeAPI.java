/*
 * Loads the HonUpgrade native library and exposes public static wrappers, each returning the
 * result of one native method; eight return strings and one returns a byte array.
 */
package com.honeywell.UpdateService.extract;

public class NativeAPI {
    static {
        // Runs once when the class is initialised; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("HonUpgrade");
    }

    public static String getInfoJ() {
        return nJ();
    }

    public static String getInfoI() {
        return nI();
    }

    public static String getInfoA() {
        return nA();
    }

    public static String getInfoC() {
        return nC();
    }

    public static String getInfoD() {
        return nD();
    }

    public static String getInfoF() {
        return nF();
    }

    public static byte[] getBytesH() {
        return nH();
    }

    public static String getInfoK() {
        return nK();
    }

    public static String getInfoB() {
        return nB();
    }

    private static native String nA();

    private static native String nB();

    private static native String nC();

    private static native String nD();

    private static native String nF();

    private static native byte[] nG();

    private static native byte[] nH();

    private static native String nI();

    private static native String nJ();

    private static native String nK();
}
