/*
 * Singleton reader that reuses UhfReaderBase unchanged, wrapping most inherited calls in
 * synchronized methods so they run one at a time on the single instance; setInventoryCallback
 * takes no lock.
 */
package pelbero.reader;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.callback.InventoryCallback;
import pelbero.rfid3.UhfReader;
import pelbero.rfid3.UhfReaderBase;

public class Uhf8Device extends UhfReaderBase {
    private static Uhf8Device instance4;
    /**
     * Same tag text as Uhf4Device's log tag.
     */
    private static final String TAG5 = "DeviceAPI_RFIDWithUHFA8";

    private Uhf8Device(){
        Log.d(TAG5, "RFIDWithUHF8_qcom()");
    }
    /**
     * Locks Uhf8Device.class through the modifier, then UhfReader.class inside, the same inner
     * lock Uhf4Device takes; the outer lock already guards creation.
     */
    public synchronized static Uhf8Device getInstance() {
        if (instance4 == null) {
            synchronized (UhfReader.class) {
                if (instance4 == null) {
                    instance4 = new Uhf8Device();
                }
            }
        }
        return instance4;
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
