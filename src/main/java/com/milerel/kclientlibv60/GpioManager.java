/*
 * Wraps Android Things GPIO access in static methods that return 0 on success, -1 when an
 * Exception was caught and -2 for an Error, putting the failure text in lastErrorMessage. The pin
 * methods set up shared state lazily through ensureInitialized: the peripheral manager, a table of
 * open pins keyed by name, and one edge callback shared by every input pin. A pin must be opened
 * with openGpio before setDirection, readValue or writeValue will act on it; otherwise they return
 * -3. Input edges become background "S_(11)" commands on the forms chosen by setEventTarget, and
 * reset closes every pin and clears all state.
 */
package com.milerel.kclientlibv60;

import com.google.android.things.pio.Gpio;
import com.google.android.things.pio.GpioCallback;
import com.google.android.things.pio.PeripheralManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public abstract class GpioManager {

    /**
     * A null peripheralManager is the only sign that setup is needed, so after reset nulls it the
     * next pin call rebuilds the manager, the pin table and the callback.
     */
    static void ensureInitialized() {
        if (peripheralManager == null) {
            peripheralManager = PeripheralManager.getInstance();
            openGpios = new Hashtable<String, Gpio>();

            gpioCallback = new GpioCallback() {
                @Override
                public boolean onGpioEdge(Gpio gpio) {
                    // Every path returns true, even after a caught exception, so the library keeps
                    // delivering edges to this callback.
                    try {
                        // UNDEFINED is the state until setEventTarget is called; edges are then
                        // acknowledged but ignored.
                        if (edgeTarget == CMyFormDlg.ScanScope.UNDEFINED) {
                            return true;
                        }
                        // The level is read once, so each form handled for this edge gets the same
                        // value.
                        boolean value = gpio.getValue();
                        CMyFormDlg form;
                        // For All the loop starts at the top form and walks the whole nextForm
                        // chain; any other scope picks one form with findForm and stops after it.
                        if (edgeTarget == CMyFormDlg.ScanScope.All) {
                            form = CDadosCarregados.topForm;
                        } else {
                            form = CMyFormDlg.findForm(CDadosCarregados.topForm, "S_(11)", edgeTarget);
                        }
                        while (form != null) {
                            if (form.hasEvent("S_(11)") == true) {
                                // The configured key name carries the pin name and the configured
                                // value name carries the level; for example, pin "A" going high
                                // with names "pin" and "level" sends pin=A and level=1.
                                String keys[] = new String[] { eventKey, eventValue };
                                String values[] = new String[] { gpio.getName(), value ? "1" : "0" };
                                boolean atts[] = new boolean[] { true, false };
                                // Each matching form gets its own CommandHandlers, with cancelled
                                // reset before the command starts.
                                CommandHandlers ch = new CommandHandlers(form.handler, form);
                                ch.cancelled = false;
                                ch.startBackgroundCommand(form.formId, -2, "S_(11)", keys, values, atts, null);
                            }
                            if (edgeTarget != CMyFormDlg.ScanScope.All) {
                                break;
                            }
                            form = form.nextForm;
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }

                @Override
                public void onGpioError(Gpio gpio, int error) {

                }
            };

        }
    }

    public enum Direction {IN, OUT}
    /**
     * Text of the most recent failure; a later success does not clear it.
     */
    static String lastErrorMessage;

    static PeripheralManager peripheralManager;
    /**
     * Open pins keyed by the name passed to openGpio.
     */
    static Hashtable<String, Gpio> openGpios;
    /**
     * One callback instance is shared so that unregistering with this same reference detaches it
     * from any pin.
     */
    static GpioCallback gpioCallback;
    /**
     * Read on every edge, so changes from setEventTarget take effect on the next edge without
     * reopening pins.
     */
    static CMyFormDlg.ScanScope edgeTarget;
    static String eventKey;
    static String eventValue;


    static {
        lastErrorMessage = "";
        edgeTarget = CMyFormDlg.ScanScope.UNDEFINED;
        eventKey = "";
        eventValue = "";
    }

    /**
     * An unknown or already closed name is a no-op that still returns 0.
     */
    static int closeGpio(String name) {
        try {
            ensureInitialized();
            Gpio gpio = openGpios.get(name);
            if (gpio != null) {
                // A failed unregister is ignored so that the pin is still closed and removed.
                try {
                    gpio.unregisterGpioCallback(gpioCallback);
                } catch (Exception e) {
                }
                gpio.close();
                openGpios.remove(name);
            }
            return 0;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
    }

    /**
     * Only stores the target and the two names; it does not touch any pin or call
     * ensureInitialized.
     */
    static int setEventTarget(CMyFormDlg.ScanScope formName, String keyName, String valueName) {
        try {
            edgeTarget = formName;
            eventKey = keyName;
            eventValue = valueName;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        return 0;
    }

    /**
     * Joins the pin names with the delimiter and counts them; for example, pins A and B with ";"
     * give "A;B" and a count of 2. Both outputs are cleared first, so no pins, or a failing
     * getGpioList, leaves "" and 0.
     */
    static int listGpios(pelbero.scanner.StringHolder gpioList, pelbero.scanner.IntHolder count, String delimiter) {
        try {
            ensureInitialized();
            gpioList.value = "";
            count.value = 0;
            List<String> gpios = peripheralManager.getGpioList();
            for (String gpio : gpios) {
                if (count.value > 0) {
                    gpioList.value += delimiter;
                }
                count.value += 1;
                gpioList.value += gpio;
            }
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
        return 0;
    }

    /**
     * Opening a name that is already open closes the old handle before a new one is opened.
     */
    static int openGpio(String name) {
        try {
            ensureInitialized();
            Gpio gpio = openGpios.get(name);
            if (gpio != null) {
                try {
                    gpio.unregisterGpioCallback(gpioCallback);
                } catch (Exception e) {
                }
                gpio.close();
                openGpios.remove(gpio);
            }
            gpio = peripheralManager.openGpio(name);
            openGpios.put(name, gpio);
            return 0;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
    }

    /**
     * Unregistering first means an output pin is left with no callback and an input pin is never
     * registered twice.
     */
    static int setDirection(String name, Direction dir) {
        try {
            ensureInitialized();
            Gpio gpio = openGpios.get(name);
            if (gpio == null) {
                lastErrorMessage = "GPIO " + name + " not open!";
                return -3; // GPIO not open
            }
            try {
                gpio.unregisterGpioCallback(gpioCallback);
            } catch (Exception e) {
            }
            // A failure to set active-high is ignored, so the direction is still applied.
            try {
                gpio.setActiveType(Gpio.ACTIVE_HIGH);
            } catch (Exception e) {
            }
            // An output pin always starts low.
            gpio.setDirection(dir == Direction.IN ? Gpio.DIRECTION_IN : Gpio.DIRECTION_OUT_INITIALLY_LOW);
            if (dir == Direction.IN) {
                // Triggering on both edges makes rising and falling changes each fire the
                // callback, sending "1" or "0".
                gpio.setEdgeTriggerType(Gpio.EDGE_BOTH);
                gpio.registerGpioCallback(gpioCallback);
            }
            return 0;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
    }

    /**
     * Stores 1 for a high level and 0 for low in the holder; the holder is left unchanged on any
     * failure.
     */
    static int readValue(String name, pelbero.scanner.IntHolder value)
    {
        try {
            ensureInitialized();
            Gpio gpio = openGpios.get(name);
            if (gpio == null) {
                lastErrorMessage = "GPIO " + name + " not open!";
                return -3; // GPIO not open
            }
            value.value = gpio.getValue() ? 1 : 0;
            return 0;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
    }

    /**
     * Any nonzero value drives the pin high; for example, 5 becomes true and 0 becomes false.
     */
    static int writeValue(String name, int value)
    {
        try {
            ensureInitialized();
            Gpio gpio = openGpios.get(name);
            if (gpio == null) {
                lastErrorMessage = "GPIO " + name + " not open!";
                return -3; // GPIO not open
            }
            gpio.setValue(value != 0);
            return 0;
        }
        catch (Exception e) {
            lastErrorMessage = CUtil.exceptionToString(e);
            return -1; // Exception
        }
        catch (Error e) {
            lastErrorMessage = CUtil.errorToString(e);
            return -2; // Error
        }
    }

    /**
     * Errors are swallowed for each pin separately, so every open pin gets an unregister and a
     * close attempt.
     */
    static void reset() {
        if (openGpios != null) {
            Collection<Gpio> gpios = openGpios.values();
            for (Gpio gpio : gpios) {
                try {
                    gpio.unregisterGpioCallback(gpioCallback);
                } catch (Exception e) {
                }
                try {
                    gpio.close();
                } catch (Exception e) {
                }
            }
        }
        // With peripheralManager and gpioCallback nulled, the next pin call runs ensureInitialized
        // again and builds a fresh table and callback.
        openGpios = new Hashtable<String, Gpio>();
        peripheralManager = null;
        gpioCallback = null;
        // The edge target goes back to UNDEFINED, so edges are ignored until setEventTarget is
        // called again.
        edgeTarget = CMyFormDlg.ScanScope.UNDEFINED;
        eventKey = "";
        eventValue = "";
    }
}
