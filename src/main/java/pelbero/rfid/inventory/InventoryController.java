/*
 * Gives outside code one switch for tag inventory. The constructor wires the service and report
 * listener into an RfidTagListener, and setInventoryEnabled hands the reader and flag to it.
 */
package pelbero.rfid.inventory;

import com.honeywell.rfidservice.RfidService;
import com.honeywell.rfidservice.rfid.RfidReader;

import app.beeper.TagReportListener;

public class InventoryController {

    private final RfidTagListener tagReader;

    public InventoryController(RfidService service, TagReportListener tagReportListener) {
        this.tagReader = new RfidTagListener(service, tagReportListener);
    }

    public void setInventoryEnabled(RfidReader reader, boolean enabled) {
        tagReader.toggleInventory(reader, enabled);
    }

}
