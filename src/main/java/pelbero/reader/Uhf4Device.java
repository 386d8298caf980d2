/*
 * Singleton reader on UhfReaderBase that changes no behaviour: each override calls the base
 * method, and most add synchronized so calls on the shared instance run one at a time.
 * setInventoryCallback is the exception and takes no lock.
 */
package pelbero.reader;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.callback.Gen2Operations;
import app.callback.InventoryCallback;
import pelbero.rfid3.UhfReader;
import pelbero.rfid3.UhfReaderBase;

public class Uhf4Device extends UhfReaderBase implements Gen2Operations {
    private static Uhf4Device instance3;
    /**
     * Uhf8Device uses the same tag text, so the tag alone cannot tell log lines from the two
     * classes apart.
     */
    private static final String TAG4 = "DeviceAPI_RFIDWithUHFA8";

    /**
     * Private, so getInstance is the only way to create one; the constructor only logs.
     */
    private Uhf4Device(){
        Log.d(TAG4, "RFIDWithUHF4_qcom()");
    }
    /**
     * The inner lock is on UhfReader, but the synchronized method already holds the class
     * lock, which is what actually guards creation.
     */
    public synchronized static Uhf4Device getInstance() {
        if (instance3 == null) {
            synchronized (UhfReader.class) {
                if (instance3 == null) {
                    instance3 = new Uhf4Device();
                }
            }
        }
        return instance3;
    }

    @Override
    public synchronized boolean free() {
        return super.free();
    }

    @Override
    public synchronized boolean isInventoryRunning() {
        return super.isInventoryRunning();
    }

    @Override
    public void setInventoryCallback(InventoryCallback inventoryCallback) {
        super.setInventoryCallback(inventoryCallback);
    }


    @Override
    public synchronized boolean stopInventory() {
        return super.stopInventory();
    }

    @Override
    public synchronized boolean startInventory() {
        return super.startInventory();
    }

    @Override
    public synchronized boolean init(Context context) {
        return super.init(context);
    }


    @Override
    public synchronized List getAntennaStates() {
        return super.getAntennaStates();
    }
}
