package rfid.uhf;

import android.content.Context;

import com.rscja.team.mtk.deviceapi.DeviceAPI;

import app.callback.DeviceChecker;
import app.device.config.DeviceConfig;

/**
 * Module power for type-1 (mtk) devices, chosen by DeviceSelector: checkReader powers the UHF
 * module on, checkDevice powers it off. True when the module call returns 0.
 */
public class BackendFactory implements DeviceChecker {
    private static BackendFactory instance;

    public static synchronized BackendFactory getInstance() {
        if (instance == null) {
            instance = new BackendFactory();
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
