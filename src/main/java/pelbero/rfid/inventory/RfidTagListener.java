/*
 * Turns reader inventory callbacks into slot and round settings for a TagInventoryLoop, which
 * reports them later on its own thread. toggleInventory starts that loop and then registers this
 * object with the reader. Locate callbacks are only passed on to ReadTagListeners.
 */
package pelbero.rfid.inventory;

import com.honeywell.rfidservice.RfidService;
import com.honeywell.rfidservice.rfid.ReadTagListener;
import com.honeywell.rfidservice.rfid.RfidReader;

import app.beeper.TagReportListener;
import rfidcore.util.RfidSettings;
import app.rfid.tagread.ReadTagListeners;

class RfidTagListener implements ReadTagListener {

    private final RfidService service;
    private final TagInventoryLoop loop;

    RfidTagListener(RfidService service, TagReportListener tagReportListener) {
        this.service = service;
        this.loop = new TagInventoryLoop(tagReportListener);
    }

    public void toggleInventory(RfidReader reader, boolean enabled) {

        // A null reader is treated like disabling, so the loop stops instead of starting with no
        // listener registered.
        if (reader != null && enabled) {
            loop.start2();
            reader.setTagReadListener(this);
        } else {
            loop.stop();
        }
    }

    @Override
    public void onInventoryTag() {

        RfidSettings s = RfidSettings.getInstance(service);

        // The volume setting's position in its enum serves as the power level; 0 leaves the loop's
        // last configuration untouched.
        int power = s.getVolume().ordinal();

        if ((power > 0)) {

            int slotCount;
            int roundCount = 1;

            // For example, power 3 gives 5 slots and 5 rounds in USB mode, and otherwise 7 slots
            // and 1 round.
            if (service.isUsbMode()) {

                slotCount = 5;
                roundCount = (power * 2 - 1);

            } else {
                // exponential slot count
                slotCount = (int) Math.pow(2, power) - 1;
            }
            loop.configure(slotCount, roundCount);
        }
    }

    @Override
    public void onLocateTagRead(int i) {
        ReadTagListeners.notifyStatus(this, i);
    }

    @Override
    public void onStartLocateTag() {
        ReadTagListeners.notifyFinished(this);
    }

    @Override
    public void onStopLocateTag() {
        ReadTagListeners.notifyStopped(this);
    }

}
