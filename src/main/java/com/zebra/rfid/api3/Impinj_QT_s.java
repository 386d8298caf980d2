/*
 * Public class holding three package-private shorts, reachable only from this package.
 */
package com.zebra.rfid.api3;

public class Impinj_QT_s {
    short persistence;
    short qtControl;
    short readWrite;
}
