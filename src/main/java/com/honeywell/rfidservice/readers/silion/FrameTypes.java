package com.honeywell.rfidservice.readers.silion;

public abstract class FrameTypes {
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Every payload starts as an empty array, not null.
     */
    public static class ShortCommand {
        byte type;
        byte[] payload = EMPTY_BYTES;
    }

    public static class Command2 {
        byte type;
        byte command;
        byte[] payload = EMPTY_BYTES;
    }

    public static class Response {
        byte type;
        short code;
        byte[] payload = EMPTY_BYTES;
    }

    public static class StatusResponse extends Response {
        byte codeHigh;
        byte codeLow;
    }

    /**
     * On success, data holds the payload after code2, or an empty array when any of code2's 0x7000 bits is set.
     */
    public static class ExtendedResponse extends Response {
        short code2;
        byte[] data;
    }

    public static class GenericResponse extends Response {

    }
}
