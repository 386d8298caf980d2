/*
 * Static entry points, one per reader event kind: connection, device discovery with signal
 * strength, reader readiness, errors, state change, trigger mode, results, generic events and
 * commands. Each one receives the EventListener together with the event data. As written, every
 * body is empty, so each call returns at once without touching the listener or its arguments.
 */
package pelbero.rfid;

import android.bluetooth.BluetoothDevice;

import com.honeywell.rfidservice.EventListener;
import com.honeywell.rfidservice.TriggerMode;
import com.honeywell.rfidservice.rfid.RfidReader;

public abstract class RfidEventNotifier {


    public static void notifyConnected(EventListener eventListener, Object data) {

    }


    public static void notifyDeviceFound(EventListener eventListener, BluetoothDevice bluetoothDevice, int rssi) {

    }

    public static void notifyReaderReady(EventListener eventListener, boolean ready, RfidReader rfidReader) {

    }

    public static void notifyError(EventListener eventListener, int error) {

    }

    public static void notifyStateChanged(EventListener eventListener, boolean result) {

    }

    public static void notifyTriggerMode(EventListener eventListener, TriggerMode triggerMode) {

    }

    public static void notifyResult(EventListener eventListener, Object result) {

    }

    public static void notifyEvent(EventListener eventListener, Object event) {

    }

    public static void notifyCommand(EventListener eventListener, Object command) {

    }
}
