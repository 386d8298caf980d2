/*
 * Wraps one TagData read result together with a string key built from its byte fields, so that
 * repeated reads of the same tag can be recognised and folded into one entry. The key is fixed
 * once, in the constructor. mergeFrom checks it through isSameKey and, on a match, moves the
 * summed count into the incoming TagData.
 */
package com.honeywell.rfidservice.readers.E710;

import com.honeywell.rfidservice.utils.ByteUtils;

/**
 * The wrapper class of TagData and generator of key to identify the Tag.
 */
public class TagDataEntry {
    private String key;
    private TagData tagData;

    TagDataEntry(TagData data) {
        tagData = data;

        buildKey();
    }

    /**
     * Joins the hex forms of nine fields with ';' and writes nothing for a null field. An EPC-only
     * read gives the EPC hex followed by eight semicolons, and a differing TID gives a different
     * key.
     */
    private void buildKey() {
        StringBuilder sb = new StringBuilder();

        sb.append((null == tagData.epc) ? "" : ByteUtils.bytes2HexStr_v3(tagData.epc)).append(";")
        .append((null == tagData.epcData) ? "" : ByteUtils.bytes2HexStr_v3(tagData.epcData)).append(";")
        .append((null == tagData.tidData) ? "" : ByteUtils.bytes2HexStr_v3(tagData.tidData)).append(";")
        .append((null == tagData.user) ? "" : ByteUtils.bytes2HexStr_v3(tagData.user)).append(";")
        .append((null == tagData.reserved) ? "" : ByteUtils.bytes2HexStr_v3(tagData.reserved)).append(";")
        .append((null == tagData.EMSensorData) ? "" : ByteUtils.bytes2HexStr_v3(tagData.EMSensorData)).append(";")
        .append((null == tagData.CABSensorData) ? "" : ByteUtils.bytes2HexStr_v3(tagData.CABSensorData)).append(";")
        .append((null == tagData.G2V2AuthChallenge) ? "" : ByteUtils.bytes2HexStr_v3(tagData.G2V2AuthChallenge)).append(";")
        .append((null == tagData.G2V2AuthData) ? "" : ByteUtils.bytes2HexStr_v3(tagData.G2V2AuthData));

        key = sb.toString();
    }

    public String getKey() { return key; }

    public TagData getTagData() { return tagData; }

    /**
     * On a match, the incoming object's count grows by this entry's count (3 + 2 = 5) and this
     * entry then holds that object. With no match, nothing changes.
     */
    public boolean mergeFrom(TagDataEntry data) {
        if (isSameKey(data)) {
            data.tagData.count += tagData.count;
            tagData = data.tagData;
            return true;
        }

        return false;
    }

    public boolean isSameKey(TagDataEntry data) {
        if (null == tagData) {
            return (null == data.tagData);
        } else if (null == data.tagData) {
            return false;
        } else {
            return key.equals(data.key);
        }
    }
}
