/*
 * Defines a string-based transport: connect by address, write and read command strings, supply a
 * BlockingQueue, and disconnect.
 */
package com.zebra.rfid.api3;

import java.util.concurrent.BlockingQueue;

interface ITransportBT {
    void WriteData(String commandString);
    String ReadData();
    boolean Connect(String macAdd);
    void SetQueue(BlockingQueue<String> inQueue);
    void Disconnect();
}
