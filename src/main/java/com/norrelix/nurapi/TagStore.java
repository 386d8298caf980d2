/*
 * Gathers tag readings into a list with one entry per EPC string, kept both in a Hashtable for
 * lookup and in an ArrayList for access by insertion index. parseTags walks a length-prefixed
 * response buffer, builds a Tag from each record and passes it to addOrUpdate. addOrUpdate either
 * stores a new tag with state 1, or merges the reading into the stored tag with state 2 and
 * increments its read count.
 */
package com.norrelix.nurapi;

import java.util.ArrayList;
import java.util.Hashtable;

//class to collect tags to unique list.
public class TagStore{

    /**
     * When true, parseTags replaces raw tag bytes with the result of Reader2.decodeTagData.
     */
    private boolean decodeEnabled = true;
    /**
     * This reader is given to newly added tags that arrive without one.
     */
    private Reader2 reader = null;

    /**
     * The map and the list hold the same Tag objects, so every change must touch both, as
     * addOrUpdate and clear do.
     */
    Hashtable tagsByEpc = new Hashtable();
    ArrayList tags = new ArrayList();

    public boolean addOrUpdate(Tag t){
        boolean added = false;
        synchronized(this){
            // An existing entry is updated in place. Its current rssi, phase and antenna are saved
            // as prev* first, so callers can compare consecutive readings.
            if (contains(t)){
                Tag t2 = getTag(t.getEpc());
                t2.state = 2;
                t2.prevRssi = t2.rssi;
                t2.prevPhase = t2.phase;
                t2.prevAntenna = t2.antenna;
                t2.rssi = t.getRssi();
                t2.channel = t.getChannel();
                t2.frequency = t.getFrequency();
                t2.phase = t.getPhase();
                t2.antenna = t.getAntenna();
                t2.timestamp = t.getTimestamp();
                // A null incoming extra clears the stored one. Otherwise the bytes are copied into
                // the stored tag's own array, which is reused only when its length matches.
                if (t.getExtra() == null)
                    t2.extra = null;
                else {
                    if (t2.extra == null) {
                        t2.extra = new byte[t.getExtra().length];
                    }
                    else if (t2.extra.length != t.getExtra().length)
                    {
                        t2.extra = new byte[t.getExtra().length];
                    }
                    System.arraycopy(t.getExtra(), 0, t2.extra, 0, t.getExtra().length);
                }
                t2.readCount++;
            }else{
                // The incoming Tag object itself is stored. Its prev* fields are set equal to the
                // current values, so the first comparison shows no change.
                if (t.getReader() == null && reader != null)
                    t.setReader(reader);
                tagsByEpc.put(t.getEpc(), t);
                tags.add(t);
                t.state = 1;
                t.prevRssi = t.rssi;
                t.prevPhase = t.phase;
                t.prevAntenna = t.antenna;
                added = true;
            }
        }
        // Returns true only when a previously unseen EPC was inserted.
        return added;
    }

    public void clear(){
        synchronized(this){
            tagsByEpc.clear();
            tags.clear();
        }
    }

    public Tag getTagAt(int pos){
        return (Tag) tags.get(pos);
    }

    /**
     * Returns null for an EPC not in the store.
     */
    public Tag getTag(String id){
        return (Tag) tagsByEpc.get(id);
    }

    public boolean contains(Tag t){
        return containsEpc(t.getEpc());
    }

    public boolean containsEpc(String epc){
        return tagsByEpc.containsKey(epc);
    }
    
    /**
     * Parses bufSize bytes starting at offset. Each record begins with a length byte that counts
     * the bytes following it. Returns how many new unique tags were added, and stops at the first
     * record that is truncated, too short or has an invalid extra length.
     */
    public int parseTags(Reader2 rdr, byte [] buffer, int offset, int bufSize, boolean extendedRead, boolean extraData) {
        synchronized(this) {
            int added = 0;
            int tagStrLen = 0;
            int pos;
            int tagDataOffs, tagLength;
            int timestamp = 0;
            byte antenna = 0;
            byte phase = 0;
            int channel = 0;
            int freq = 0;
            int rssi = 0;
            int index = 0;
            byte extraDataLength = 0;
            byte [] tagData = null;
            byte [] extra;
            tagDataOffs = tagLength = 0;

            pos = 0;

            while (pos < bufSize) {
                tagStrLen = ByteReader.byteAt(buffer, offset + pos++);
                // Stops if the record would run past bufSize or past the end of the array.
                if (pos + tagStrLen > bufSize || offset + pos + tagStrLen > buffer.length)
                    break;
                if (extendedRead)
                {
                    /* Tag struct is
                        byte length
                        byte phase
                        byte antenna
                        word timestamp
                        dword frequency
                        byte extraDataLength (only with extra data)
                        word freqIndex
                        byte channel
                        byte rssi
                        byte data[tagDataLength + extraDataLength]
                    */
                    if (extraData == true) {
                        // The fixed fields take 13 bytes with extra data and 12 without, so at
                        // least one data byte must follow them.
                        if (tagStrLen <= 13)
                            break;
                    }
                    else if (tagStrLen <= 12)
                        break;
                    phase       = buffer[offset + pos++];
                    antenna     = buffer[offset + pos++];
                    timestamp   = ByteReader.wordAt(buffer, offset + pos);
                    freq        = ByteReader.dwordAt(buffer, offset + pos + 2);
                    
                    pos += 6; //word timestamp, dword frequency
                    if (extraData) {
                        extraDataLength = buffer[offset + pos];
                        // Subtracting 12 (or 11) covers every fixed field before rssi, including
                        // the channel read below; rssi is subtracted at 434. With extra data, a
                        // length of 20 leaves 7 bytes of payload.
                        tagStrLen -= 12;
                        pos++;
                    }
                    else
                        tagStrLen -= 11;
                    index = ByteReader.wordAt(buffer, offset + pos);
                    pos += 2; //word freqindex

                }else{
                    // Plain records need rssi plus at least one data byte.
                    if (tagStrLen <= 1)
                        break;
                }

                if (extendedRead){
                    channel     = ByteReader.byteAt(buffer, offset + pos++);
                }

                rssi        = ByteReader.byteAt(buffer, offset + pos++);
                tagStrLen--;

                // extraDataLength is a signed byte, so stored values above 127 read as negative
                // and end parsing, as does a length larger than the remaining payload.
                if (extraDataLength < 0 || extraDataLength > tagStrLen)
                    break;

                // Tag data is the payload minus the trailing extra bytes; 7 payload bytes with 3
                // extra give 4 data bytes.
                tagData = new byte[tagStrLen - extraDataLength];
                System.arraycopy(buffer, offset + pos, tagData, 0, tagData.length);

                if (decodeEnabled)
                {
                    byte [] encoded = tagData;
                    // The frequency index is passed along with the bytes. A non-null result
                    // supplies the data, offset and length used for the Tag.
                    Reader2.DecodeResult2 decodedData = Reader2.decodeTagData(index, encoded);
                    if (decodedData != null)
                    {
                        tagData = decodedData.data;
                        tagDataOffs = decodedData.offset;
                        tagLength = decodedData.length;
                    }
                }

                // extra data follows the raw (undecoded) tag data
                if (extraDataLength > 0) {
                    extra = new byte[extraDataLength];
                    // Extra bytes are taken from the end of the raw payload in the buffer, whether
                    // or not decoding changed tagData.
                    System.arraycopy(buffer, offset + pos + (tagStrLen - extraDataLength), extra, 0, extraDataLength);
                }
                else
                    extra = null;
                
                Tag tag = null;
                // Plain records produce a Tag carrying only reader, rssi and data.
                if (extendedRead)
                    tag = new Tag(rdr, timestamp, phase, antenna, freq, index, channel, rssi, tagData, extra, tagDataOffs, tagLength);
                else
                    tag = new Tag(rdr, rssi, tagData);

                if (this.addOrUpdate(tag))
                    added++;

                // Skips the data and extra bytes so the next byte read is the next record's
                // length.
                pos += tagStrLen;
            }
            return added;
        }
    }
}
