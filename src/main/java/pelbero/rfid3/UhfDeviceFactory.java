package pelbero.rfid3;

import android.content.Context;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import app.callback.DeviceChecker;
import app.device.config.DeviceConfig;

/**
 * Module power for type-2 (qcom) devices, chosen by DeviceSelector: checkReader powers the UHF
 * module on, checkDevice powers it off. True when the module call returns 0.
 */
public class UhfDeviceFactory implements DeviceChecker {
    private static UhfDeviceFactory instance;

    public static synchronized UhfDeviceFactory getInstance() {
        if (instance == null) {
            instance = new UhfDeviceFactory();
        }
        return instance;
    }

    @Override
    public boolean checkDevice(Context ctx, int flag) {
        return DeviceAPI.a().UHFFree(DeviceConfig.getModelName()) == 0;
    }

    @Override
    public boolean checkReader(Context ctx, int flag) {
        return DeviceAPI.a().UHFInit(DeviceConfig.getModelName()) == 0;
    }
}
