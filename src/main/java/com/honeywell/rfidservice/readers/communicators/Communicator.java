/*
 * Reference-counts the users of one channel. The first open starts reading and close only lowers
 * the count. stop and release act only once the count is back at zero.
 */
package com.honeywell.rfidservice.readers.communicators;

/**
 * Shares one channel between the reader candidates built on it (E710 and Silion): the channel
 * reads while at least one user has it open, and is released once (by the first candidate
 * released) when no user is left.
 */
public class Communicator {
    private final CommunicatorChannel channel;
    private int users = 0;
    private boolean released = false;

    public Communicator(CommunicatorChannel channel) {
        this.channel = channel;
    }

    public CommunicatorChannel getChannel() {
        return channel;
    }

    public synchronized void open() {
        // The post-increment tests the old count, so only the step from 0 to 1 starts reading;
        // later opens just count.
        if (users++ == 0 && channel != null) {
            channel.startReading();
        }
    }

    public synchronized void close() {
        // Extra closes are ignored, so the count never goes negative.
        if (users > 0) {
            users--;
        }
    }

    /** Stops reading when no user has the channel open any more. */
    public synchronized void stop() {
        if (users == 0 && channel != null && !released) {
            channel.stopReading();
        }
    }

    public synchronized void release() {
        // The released flag makes channel.release run at most once. Afterwards stop no longer
        // touches the channel.
        if (users == 0 && channel != null && !released) {
            released = true;
            channel.release();
        }
    }
}
