/*
 * Summarizes a parsed FirmwareImage for callers by deciding the chipset from node types and
 * wrapping every top-level node, with its subtree, in a FirmwareInfo. Typed top-level firmware
 * nodes set the chipset directly, while a generic FIRMWARE container is searched recursively by
 * detectChipset. Assignments happen in node order, so the last matching node wins, and the chipset
 * stays Unknown if nothing matches. Image-wide properties are copied into the catalog's own map.
 */
package pelbero.firmware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmwareCatalog {
    private Chipset chipset = Chipset.Unknown;
    private final List entries = new ArrayList();
    private final Map properties = new HashMap();

    /**
     * Example: top-level nodes [FIRMWARE containing an E710 baseband child, then an IH45 USB node]
     * give IH45, because the later node overwrites the E710 result.
     */
    FirmwareCatalog(FirmwareImage firmwareRecord) {
        for (FirmwareNode firmwareNode : (List<FirmwareNode>) firmwareRecord.nodes) {
            switch (firmwareNode.type) {
                case FIRMWARE_E710_SOFTWARE:
                case FIRMWARE_E710_BASEBAND:
                case FIRMWARE_E710_SOFTWARE_3_2:
                case FIRMWARE_E710_BASEBAND_3_2:
                    this.chipset = Chipset.E710;
                    break;
                case FIRMWARE_SILION_IH25_FOTA:
                case FIRMWARE_SILION_SERIAL:
                    this.chipset = Chipset.Silion;
                    break;
                case FIRMWARE_IH45_BLE:
                case FIRMWARE_IH45_USB:
                case FIRMWARE_IH45_BLE_3_2:
                    this.chipset = Chipset.IH45;
                    break;
                case FIRMWARE:
                    detectChipset(firmwareNode);
                    break;
                default:
                    break;
            }
        }
        buildEntries(firmwareRecord.nodes, this.entries);
        this.properties.putAll(firmwareRecord.properties);
    }

    private void buildEntries(List nodes, List target) {
        for (Object next : nodes) {
            target.add(new FirmwareInfo((FirmwareNode) next));
        }
    }

    /**
     * Applies the constructor's mapping to one node; a FIRMWARE node descends into each child, and
     * any other type leaves the chipset unchanged.
     */
    private void detectChipset(FirmwareNode firmwareNode) {
        switch (firmwareNode.type) {
            case FIRMWARE_E710_SOFTWARE:
            case FIRMWARE_E710_BASEBAND:
            case FIRMWARE_E710_SOFTWARE_3_2:
            case FIRMWARE_E710_BASEBAND_3_2:
                this.chipset = Chipset.E710;
                return;
            case FIRMWARE_SILION_IH25_FOTA:
            case FIRMWARE_SILION_SERIAL:
                this.chipset = Chipset.Silion;
                return;
            case FIRMWARE_IH45_BLE:
            case FIRMWARE_IH45_BLE_3_2:
            case FIRMWARE_IH45_USB:
                this.chipset = Chipset.IH45;
                return;
            case FIRMWARE:
                for (Object next : firmwareNode.children) {
                    detectChipset((FirmwareNode) next);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the list are seen by the catalog.
     */
    public List<FirmwareInfo> getEntries() {
        return this.entries;
    }

    public Chipset getChipset() {
        return this.chipset;
    }
}
