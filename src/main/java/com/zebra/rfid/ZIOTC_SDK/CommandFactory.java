/*
 * Turns a reply's keyword into a new, empty command object, ready to be filled from that reply.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Maps a command keyword from a settings reply to a new command of this package; an unknown
 * keyword gives null.
 */
class CommandFactory {
    /**
     * Every call returns a fresh instance, so callers never share command state.
     */
    public static Command getCommandInstance(String type) {
        // Matching is exact and case-sensitive, so "ReadBuffer" gives null, and a null type throws
        // NullPointerException.
        switch (type) {
            case "getcradlestatus":
                return new Command_getCradlestatus();
            case "readbuffer":
                return new Command_readbuffer();
            case "setuniquereport":
                return new Command_setuniquereport();
            case "untraceable":
                return new Command_untraceable();
            default:
                return null;
        }
    }
}
