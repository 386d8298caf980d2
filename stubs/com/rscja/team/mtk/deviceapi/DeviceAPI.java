package com.rscja.team.mtk.deviceapi;

/**
 * Stand-in for the vendor's JNI device API of the built-in UART UHF module on mtk devices: the
 * same emulated module as the qcom stand-in (shared tag field), with the inventory frame handed
 * out in a char buffer, one byte value per char.
 */
public class DeviceAPI extends com.rscja.team.qcom.deviceapi.DeviceAPI {
    private static DeviceAPI instance;

    public static synchronized DeviceAPI a() {
        if (instance == null) {
            instance = new DeviceAPI();
        }
        return instance;
    }

    public int UHFGetReceived_EX2(char[] buf) {
        byte[] f = nextFrame();
        if (f == null || f.length > buf.length) {
            return 0;
        }
        for (int i = 0; i < f.length; i++) {
            buf[i] = (char) (f[i] & 0xFF);
        }
        return f.length;
    }
}
