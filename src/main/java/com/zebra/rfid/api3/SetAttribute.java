/*
 * Carries one attribute setting as plain fields with no checks, so any number, type text or value
 * text is stored exactly as given.
 */
package com.zebra.rfid.api3;

/**
 * A reader attribute to set: its number, its type ("B" byte, "W" word, ...) and its value as
 * decimal text.
 */
public class SetAttribute {
    private int attnum;
    private String atttype;
    private String attvalue;
    /**
     * Not covered by the class comment; like the other fields it is 0 until setOffset is called.
     */
    private int offset;

    public int getAttnum() {
        return attnum;
    }

    public void setAttnum(int attnum) {
        this.attnum = attnum;
    }

    public String getAtttype() {
        return atttype;
    }

    public void setAtttype(String atttype) {
        this.atttype = atttype;
    }

    public String getAttvalue() {
        return attvalue;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
