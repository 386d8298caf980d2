/*
 * Plain mutable holder with public fields and no behaviour; both fields are null until something
 * assigns them.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * What ZIOTCProcessor.parseMsg finds in one line: its kind and the command it answers.
 */
class ReplyDetails {
    public REPLY_TYPE replyType;
    public String command;
}
