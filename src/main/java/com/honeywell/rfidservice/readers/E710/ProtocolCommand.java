package com.honeywell.rfidservice.readers.E710;

/**
 * Command head, command types and message ids of the E710 reader protocol.
 */

public enum ProtocolCommand {
    // command head
    CMD_HEAD((byte)0xA5),

    // command type, for reader
    CMD_TYPE_TX_READER((byte)0x01),

    /**
     * Message ids repeat across command types (several constants share 0x00, and MID_KILL_GB_TAG
     * and MID_ERASE_GB_TAG are both 0x53), so an id means something only together with its command
     * type; never look a constant up by byte value alone.
     */
    CMD_TYPE_RX_READER((byte)0x21),

    // command type, for RFID
    CMD_TYPE_TX_RFID((byte)0x02),

    /**
     * Each reply type is its request type with 0x20 added, e.g. 0x01 becomes 0x21 and 0x02 becomes
     * 0x22.
     */
    CMD_TYPE_RX_RFID((byte)0x22),

    // command type, the data package of initializing reading tag is different from others
    // The notification message is sent out after the reader reads tag
    CMD_TYPE_INIT_RX_RFID((byte)0x12),

    // for reader info command
    // query module type and serial no, version, company no
    MID_QUERY_READER_INFO((byte)0x00),

    // query base band software version
    MID_QUERY_BASEBAND_VER((byte)0x01),

    // configure reader serial port parameters
    MID_CFG_SERIAL_PARAM((byte)0x02),

    // query serial port parameters
    MID_QUERY_SERIAL_PARAM((byte)0x03),

    // reboot the module
    MID_REBOOT_READER((byte)0x04),

    // reset the module
    MID_RESET_READER((byte)0x05),

    // for RF information command
    // query RFID board information
    MID_QUERY_RFID_INFO((byte)0x00),

    // configure RFID power
    MID_CFG_READER_POWER((byte)0x01),

    // query RFID power configuration
    MID_QUERY_READER_POWER((byte)0x02),

    // configure the frequency band of RF
    MID_CFG_READER_RF_FREQ((byte)0x03),

    // query the frequency band of RF
    MID_QUERY_READER_RF_FREQ((byte)0x04),

    // configure the number of working channel of RF
    MID_CFG_READER_WORK_FREQ((byte)0x05),

    // query the number of working channel of RF
    MID_QUERY_READER_WORK_FREQ((byte)0x06),

    // configure antenna parameters
    MID_CFG_READER_ANTE((byte)0x07),

    // query antenna parameters
    MID_QUERY_READER_ANTE((byte)0x08),

    // configure data upload rule
    MID_CFG_TAG_UP_PARAM((byte)0x09),

    // query data upload rule
    MID_QUERY_TAG_UP_PARAM((byte)0x0A),

    // configure EPC baseband parameters
    MID_CFG_EPC_BD_PARAM((byte)0x0B),

    // query EPC baseband parameters command
    MID_QUERY_EPC_BD_PARAM((byte)0x0C),

    // configure automatic idle mode
    MID_CFG_READER_AUTO_IDLE_MODE((byte)0x0D),

    // query automatic idle mode
    MID_QUERY_READER_AUTO_IDLE_MODE((byte)0x0E),

    // configure filtering parameters
    MID_CFG_FILTER((byte)0x0F),

    // query filtering parameters
    MID_QUERY_FILTER((byte)0x10),

    // read EPC tag command
    MID_READ_EPC_TAG((byte)0x11),

    // write EPC tag command
    MID_WRITE_EPC_TAG((byte)0x12),

    // lock EPC tag command
    MID_LOCK_EPC_TAG((byte)0x13),

    // kill EPC tag command
    MID_KILL_EPC_TAG((byte)0x14),

    // Monza QT operation command
    MID_MONZA_QT_OP((byte)0x15),

    // G2V2 untraceable operation command
    MID_G2V2_UNTRA_OP((byte)0x20),

    // query RFID temperature command
    MID_QUERY_RFID_TEMP((byte)0x30),

    // read 6B tag command
    MID_READ_6B_TAG((byte)0x40),

    // write 6B tag command
    MID_WRITE_6B_TAG((byte)0x41),

    // lock 6B tag command
    MID_LOCK_6B_TAG((byte)0x42),

    // kill 6B tag command
    MID_KILL_6B_TAG((byte)0x43),

    // read GB tag command
    MID_READ_GB_TAG((byte)0x50),

    // write GB tag command
    MID_WRITE_GB_TAG((byte)0x51),

    // lock GB tag command
    MID_LOCK_GB_TAG((byte)0x52),

    // destroy GB tag command
    MID_KILL_GB_TAG((byte)0x53),

    // invalid GB tag command
    MID_ERASE_GB_TAG((byte)0x53),

    // configure enhance EPC baseband parameters
    MID_CFG_EPC_EXT_BD_PARAM((byte)0xE0),

    // query enhance EPC baseband parameters
    MID_QUERY_EPC_EXT_BD_PARAM((byte)0xE1),

    // configure GB baseband parameters
    MID_CFG_GB_BD_PARAM((byte)0xF0),

    // query GB baseband parameters
    MID_QUERY_GB_BD_PARAM((byte)0xF1),

    // stop command
    MID_STOP((byte)0xFF),

    // software upgrade
    MID_SOFT_UPGRADE((byte)0x00),

    // baseband software upgrade
    MID_BD_SOFT_UPGRADE((byte)0x01),

    // EPC tag read information upload
    MID_EPC_INFO((byte)0x00),

    // EPC tag read complete notification
    MID_EPC_READ_FINISH((byte)0x01),

    // 6B tag read information upload
    MID_6B_TAG_INFO((byte)0x20),

    // 6B tag read complete notification
    MID_6B_TAG_READ_FINISH((byte)0x21),

    // GB tag read information upload
    MID_GB_TAG_INFO((byte)0x30),

    // GB tag read complete reminder command
    MID_GB_TAG_READ_FINISH((byte)0x31),

    // antenna replace notification
    MID_ANTE_EXCHANGE_MSG((byte)0x54),

    // Set the supported frequency band information
    MID_SET_SUPPORT_FREQUENCY_BAND((byte)0x0D),

    // Get the supported frequency band information
    MID_GET_SUPPORT_FREQUENCY_BAND((byte)0x0E),

    // Set the power limit for band
    MID_LIMIT_POWER((byte)0x0F),

    // Get the power range for band
    MID_GET_POWER_RANGE((byte)0x10),

    // open carrier
    MID_OPEN_CARRIER((byte)0x00)
    ;

    /**
     * Raw wire byte; ids above 0x7F, such as 0xE0 or 0xFF, are negative as a Java byte, so mask
     * with 0xFF before comparing or printing as unsigned.
     */
    final byte cmd;

    /**
     * Values are only stored as given; nothing checks that they are unique.
     */
    ProtocolCommand(byte cmd) {
        this.cmd = cmd;
    }

    /**
     * Returns the byte exactly as it goes into a frame.
     */
    public byte value() {
        return cmd;
    }
}
