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
     * On success, data is always set to an empty array whichever code2 bits are set.
     */
    public static class ExtendedResponse extends Response {
        short code2;
        byte[] data;
    }

    public static class GenericResponse extends Response {

    }
}
