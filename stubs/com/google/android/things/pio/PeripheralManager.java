// Stand-in for the Android Things peripheral I/O library (com.google.android.things.pio), which only
// Android Things boards carry and no registry serves. It drives the pins of the Linux GPIO sysfs
// interface: the folder named by the system property "things.gpio.root" (default /sys/class/gpio),
// whose exported pins are the sub-folders gpioN with "direction" and "value" files.
package com.google.android.things.pio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeripheralManager {

    private static PeripheralManager instance;

    final File root;

    private PeripheralManager(File root) {
        this.root = root;
    }

    public static synchronized PeripheralManager getInstance() {
        File root = new File(System.getProperty("things.gpio.root", "/sys/class/gpio"));
        // A new manager is made whenever the root property changes, and managers made earlier keep
        // their old root. The library has one manager for the whole process.
        if (instance == null || !instance.root.equals(root)) {
            instance = new PeripheralManager(root);
        }
        return instance;
    }

    /** Names of the exported pins, sorted. */
    public List<String> getGpioList() {
        List<String> names = new ArrayList<>();
        String[] entries = root.list();
        if (entries != null) {
            for (String name : entries) {
                if (name.startsWith("gpio") && !name.startsWith("gpiochip") && new File(root, name + "/value").exists()) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    /** Opens an exported pin, exporting "gpioN" through the export file first when it is not. */
    public Gpio openGpio(String name) throws IOException {
        File pin = new File(root, name);
        if (!pin.isDirectory() && name.matches("gpio\\d+")) {
            Files.write(new File(root, "export").toPath(), name.substring(4).getBytes(StandardCharsets.US_ASCII));
        }
        if (!new File(pin, "value").exists()) {
            throw new IOException("GPIO " + name + " does not exist");
        }
        return new Gpio(name, pin);
    }
}
