/*
 * Mutable tag-read record whose tag-named accessors are backed by fields of other names: getEpc
 * reads label, getTid reads model, getRssi reads category, getUserData reads version and
 * getAntennaId reads description. Extra string attributes go into a map that is created on the
 * first putAttribute call. Detail name/value pairs are produced by Detail.Builder.
 */
package pelbero.tag;

import java.util.HashMap;

public class TagRecord {
    private long timestamp;
    private String serial;
    private String label;
    private String model;
    private String version;
    private String category;
    private String description;
    private String note;
    private Detail details;

    private byte[] rawBytes;
    private byte[] epcBytes;
    private byte[] payload;
    public final String areaKey;
    private HashMap attributes;

    private int offset;
    private int length;
    private int mode;

    /**
     * areaKey is fixed to epcArea, offset and length start at -1, and mode starts at 1.
     */
    public TagRecord() {
        areaKey = "epcArea";
        attributes = null;
        offset = -1;
        length = -1;
        mode = 1;
    }

    public String getAntennaId() {
        return this.description;
    }

    public String getEpc() {
        return this.label;
    }

    public byte[] getEpcBytes() {
        return this.epcBytes;
    }

    public String getRssi() {
        return this.category;
    }

    public String getTid() {
        return this.model;
    }

    public String getUserData() {
        return this.version;
    }

    public void setAntennaId(String description) {
        this.description = description;
    }

    public void setDetails(Detail details) {
        this.details = details;
    }

    public void setEpc(String label) {
        this.label = label;
    }

    /**
     * Keeps the caller's array reference without making a copy.
     */
    public void setEpcBytes(byte[] epc) {
        this.epcBytes = epc;
    }

    public void putAttribute(String key, String value) {
        // attributes stays null until the first value is put. A repeated key overwrites the
        // earlier value.
        if(this.attributes == null){
            this.attributes = new HashMap();
        }

        this.attributes.put(key, value);
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setReserved(int reserved) {

    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Writes the category field, which is what getRssi returns.
     */
    public void setRssi(String category) {
        this.category = category;
    }

    public void setTid(String model) {
        this.model = model;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserData(String version) {
        this.version = version;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public static class Detail {
        private String name;
        private String value;

        public static class Builder {
            /**
             * Each builder owns a single Detail, and build returns that same instance. Calls to
             * withName or withValue after build therefore still change the Detail already built.
             */
            private Detail detail = new Detail();

            public TagRecord.Detail build() {
                return detail;
            }

            public Builder withValue(String value) {
                this.detail.value = value;
                return this;
            }

            public Builder withName(String name) {
                this.detail.name = name;
                return this;
            }
        }
    }
}
