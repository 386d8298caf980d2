/*
 * Plain holder of one reader attribute: its number, type name, property value, length, offset and
 * value text. Setters store values with no checks, so strings may be null and numbers default to
 * 0.
 */
package com.zebra.rfid.api3;

/**
 * Description and value of a reader attribute.
 */
public class AttributeInfo {
    private int attNum;
    private String type;
    private int propertyVal;
    private int length;
    private int offset;
    /**
     * The value is kept as text whatever the type field names.
     */
    private String value;

    public int getAttNum() {
        return attNum;
    }

    public void setAttNum(int attNum) {
        this.attNum = attNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPropertyVal() {
        return propertyVal;
    }

    public void setPropertyVal(int propertyVal) {
        this.propertyVal = propertyVal;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
