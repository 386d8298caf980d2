/*
 * Controls the LEDs and the buzzer by writing "1" or "0" to sysfs files under misc_power_en with
 * FileUtils.writeFile, passing false as its last argument each time. turnOnIndicator and
 * turnOffLeds set and clear the sniff LED file, turnOffIndicator writes "0" to the buzzer file,
 * and turnOffReadLed clears the read LED file.
 */
package app.led;

import java.io.File;

import io.util.FileUtils;

public class RockchipAltSniffDriver implements SniffDriver {
    final String buzzerPath = "/sys/devices/platform/misc_power_en/buzz";
    final String led4Path = "/sys/devices/platform/misc_power_en/uhf_led4";
    final String led3Path = "/sys/devices/platform/misc_power_en/uhf_led3";
    final String led2Path = "/sys/devices/platform/misc_power_en/uhf_led2";
    final String led1Path = "/sys/devices/platform/misc_power_en/uhf_led1";
    private String deviceName = "RKURAxDevice";
    final String readLedPath = "/sys/devices/platform/misc_power_en/led_read";
    final String sniffLedPath = "/sys/devices/platform/misc_power_en/led_snifff";

    @Override
    public void turnOnIndicator() {
        FileUtils.writeFile(new File(sniffLedPath), "1", false);
    }

    @Override
    public void turnOffIndicator() {
        FileUtils.writeFile(new File(buzzerPath), "0", false);
    }

    @Override
    public void turnOffLeds() {
        FileUtils.writeFile(new File(sniffLedPath), "0", false);
    }

    @Override
    public void setLed(int ledNum, boolean on) {
        // LED numbers map to the uhf_led files in reverse order, so 1 writes uhf_led4 and 4 writes
        // uhf_led1. Any other number, such as 5, is ignored.
        switch (ledNum) {
            case 1:
                FileUtils.writeFile(new File(led4Path), on ? "1" : "0", false);
                break;
            case 2:
                FileUtils.writeFile(new File(led3Path), on ? "1" : "0", false);
                break;
            case 3:
                FileUtils.writeFile(new File(led2Path), on ? "1" : "0", false);
                break;
            case 4:
                FileUtils.writeFile(new File(led1Path), on ? "1" : "0", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void turnOffReadLed() {
        FileUtils.writeFile(new File(readLedPath), "0", false);
    }

}
