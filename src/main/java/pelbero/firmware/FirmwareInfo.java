/*
 * Read-only view of one FirmwareNode and its subtree, built recursively so each child node becomes
 * a child FirmwareInfo. It keeps the node's type and data range.
 */
package pelbero.firmware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirmwareInfo {
    private final List children = new ArrayList();
    private final int length;
    private final Map properties = new HashMap();
    private final int offset;
    private final FirmwareType type;

    FirmwareInfo(FirmwareNode firmwareNode) {
        this.type = firmwareNode.type;
        DataRange dataRange = firmwareNode.range;
        // Nodes without a range, such as containers read with children, report offset 0 and length
        // 0.
        if (dataRange != null) {
            this.offset = dataRange.offset;
            this.length = dataRange.length;
        } else {
            this.offset = 0;
            this.length = 0;
        }
        buildChildren(firmwareNode.children, this.children);
    }

    private void buildChildren(List nodes, List target) {
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            target.add(new FirmwareInfo((FirmwareNode) it.next()));
        }
    }

    /**
     * Falls back to defaultValue only when the key is absent; a key present with a null value
     * returns null.
     */
    public String getProperty(String key, String defaultValue) {
        return this.properties.containsKey(key) ? (String) this.properties.get(key) : defaultValue;
    }

    /**
     * Copies matching entries into a new map; an empty prefix copies every entry.
     */
    public Map getPropertiesWithPrefix(String prefix) {
        Map hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.properties.entrySet()) {
            if (((String) entry.getKey()).startsWith(prefix)) {
                hashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return hashMap;
    }

    public FirmwareType getType() {
        return this.type;
    }

    public int getLength() {
        return this.length;
    }

    public int getOffset() {
        return this.offset;
    }

    public List<FirmwareInfo> getChildren() {
        return this.children;
    }
}
