/*
 * The field ends in an underscore because interface is a Java keyword; the text stays null until
 * set.
 */
package com.zebra.rfid.api3;

/**
 * Which interface the reader is now connected through.
 */
public class CONNECTED_INTERFACE_EVENT {
    private String interface_;

    public String getInterface() {
        return interface_;
    }

    public void setInterface(String interface_) {
        this.interface_ = interface_;
    }
}
