package com.honeywell.rfidservice.readers.silion;

/**
 * Flag reflecting the fields that have been set for a given tag.
 * <p>
 * It's a binairy Flag.
 * Each flag value can be combined to reflect a combinaison of fields set.
 * Example : {@code flag = TagDataField.ANTENNA_ID.flag() | TagDataField.DATA.flag();}
 */
enum TagDataField
{
    READ_COUNT((byte) 1),

    RSSI((byte) 2),

    ANTENNA_ID((byte) 4),

    FREQUENCY((byte) 8),

    TIMESTAMP((byte) 16),

    RFU((byte) 32),

    PROTOCOL((byte) 64),

    /**
     * The byte cast makes this flag negative, which is its own eighth bit and not a 128 value.
     */
    DATA((byte) -128);

    private final byte mFlag;

    /**
     * Each constant holds one bit, so flags can be ORed together without overlapping.
     */
    TagDataField(byte mask){
        this.mFlag = mask;
    }

    /**
     * Returns this flag
     *
     * @return the value of this {@link #flag()}
     */
    public byte flag()
    {
        return mFlag;
    }

    /**
     * Returns {@code true} if the given flag has this {@link #flag()} set to {@code true}, {@code false} otherwise.
     *
     * @param flag to check for this flag containment
     * @return whether the given flag contains this {@link #flag()}
     */
    public boolean in(short flag)
    {
        // The short is masked with the byte flag limited to its own eight bits, and any non-zero result
        // counts as set.
        return (flag & mFlag & 0xFF) != 0;
    }
}
