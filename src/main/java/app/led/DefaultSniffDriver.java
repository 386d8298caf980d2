/*
 * Drives the reader's LEDs through the vendor DeviceAPI by passing the configured device model, an
 * LED number and an on or off value to UHFLedOnOff. On the A8_8909 model the indicator uses the
 * right LED and the read LED is the left one; on A8_8953_90 the two roles are swapped. On any
 * other model turnOnIndicator, turnOffLeds and turnOffReadLed send nothing.
 */
package app.led;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import app.device.config.DeviceConfig;

public class DefaultSniffDriver implements SniffDriver {
    private final int ledAux = 102;
    private final int ledOn = 1;
    private final int ledOff = 0;
    private final int ledLeft = 101;
    private final int ledRight = 103;
    private DeviceConfig deviceInfo = null;

    public DefaultSniffDriver() {
        // The device configuration is read once here, while the model name is looked up again on
        // every call.
        deviceInfo = DeviceConfig.getDeviceConfig();
    }

    @Override
    public void turnOnIndicator() {
        if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8909)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledRight, this.ledOn);
        } else if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8953_90)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledLeft, this.ledOn);
        }
    }

    @Override
    public void turnOffIndicator() {
        // Unlike the other methods, this one does not check the model and always switches the
        // auxiliary LED off.
        DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledAux, this.ledOff);
    }

    @Override
    public void turnOffLeds() {
        if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8909)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledRight, this.ledOff);
        } else if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8953_90)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledLeft, this.ledOff);
        }
    }

    @Override
    public void setLed(int ledNum, boolean on) {
        // Numbers outside 1 to 8 are ignored, so setLed(9, true) sends nothing to the device.
        if (ledNum >= 1 && ledNum <= 8) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), ledNum, on ? this.ledOn : this.ledOff);
        }
    }

    @Override
    public void turnOffReadLed() {
        if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8909)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledLeft, this.ledOff);
        } else if (DeviceConfig.getModelName().equals(DeviceConfig.modelA8_8953_90)) {
            DeviceAPI.a().UHFLedOnOff(deviceInfo.getModel(), this.ledRight, this.ledOff);
        }
    }
}
