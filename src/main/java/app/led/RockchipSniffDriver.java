/*
 * Controls hardware by writing "1" or "0" to sysfs files under misc_power_en, but only
 * turnOffIndicator and setLed do anything here. turnOnIndicator, turnOffLeds and turnOffReadLed
 * have empty bodies, so callers can reach the sniff and read LEDs only through setLed.
 */
package app.led;

import java.io.File;

import io.util.FileUtils;

public class RockchipSniffDriver implements SniffDriver {
    final String buzzerPath = "/sys/devices/platform/misc_power_en/buzz";
    /**
     * Unlike buzzerPath, these paths are non-final package-private fields, so code in app.led can
     * repoint them before a call.
     */
    String led4Path = "/sys/devices/platform/misc_power_en/uhf_led4";
    String led3Path = "/sys/devices/platform/misc_power_en/uhf_led3";
    String led2Path = "/sys/devices/platform/misc_power_en/uhf_led2";
    String led1Path = "/sys/devices/platform/misc_power_en/uhf_led1";
    String readLedPath = "/sys/devices/platform/misc_power_en/led_read";
    String sysLed2Path = "/sys/devices/platform/misc_power_en/sys_led2";
    String sniffLedPath = "/sys/devices/platform/misc_power_en/led_snifff";
    String gpio2Path = "/sys/devices/platform/misc_power_en/gpio2";


    /**
     * Does nothing; setLed(6, true) is the way to light the sniff LED file.
     */
    @Override
    public void turnOnIndicator() {
    }

    @Override
    public void turnOffIndicator() {
        FileUtils.writeFile(new File(buzzerPath), "0", false);
    }

    @Override
    public void turnOffLeds() {
    }

    @Override
    public void setLed(int ledNum, boolean on) {
        // Numbers 1 to 4 map in reverse to uhf_led4 through uhf_led1; 5 is gpio2, 6 the sniff LED,
        // 7 sys_led2 and 8 the read LED. Any other number writes nothing.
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
            case 5:
                FileUtils.writeFile(new File(gpio2Path), on ? "1" : "0", false);
                break;
            case 6:
                FileUtils.writeFile(new File(sniffLedPath), on ? "1" : "0", false);
                break;
            case 7:
                FileUtils.writeFile(new File(sysLed2Path), on ? "1" : "0", false);
                break;
            case 8:
                FileUtils.writeFile(new File(readLedPath), on ? "1" : "0", false);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; setLed(8, false) clears the read LED file.
     */
    @Override
    public void turnOffReadLed() {
    }

}
