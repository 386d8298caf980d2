/*
 * Options for locating a tag, holding whether the reader beeper sounds. The private constructor
 * turns the beeper on by default, so instances come only from Builder. Builder wraps one instance
 * and build returns that same object every time, so builder calls made after build change options
 * already handed out.
 */
package com.honeywell.rfidservice;

public class TagLocateOption {
    private boolean readerBeeperEnable;

    public boolean isReaderBeeperEnable() {
        return readerBeeperEnable;
    }

    public void setReaderBeeperEnable(boolean readerBeeperEnable) {
        this.readerBeeperEnable = readerBeeperEnable;
    }

    private TagLocateOption() {
        this.readerBeeperEnable = true;
    }

    public static class Builder {

        private final TagLocateOption option;

        public Builder() {
            option = new TagLocateOption();
        }

        public Builder setReaderBeeperEnable(boolean enable) {
            option.setReaderBeeperEnable(enable);
            return this;
        }

        public TagLocateOption build() {
            return option;
        }
    }
}
