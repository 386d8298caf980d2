/*
 * Turns binary NGE frames and parsed packets into one-line text for logs. decodeFrame reads a raw
 * frame in three parts: the type code in bytes 2–3 (low 10 bits only), a length in bytes 4–5, and
 * a payload from byte 6. It prints the payload first, then in parentheses the type name and
 * type-specific detail such as the acknowledged command with its error, or a parameter name and
 * value. decodeNgePacket does the same for an NGE_packet_s whose fields are already split out. The
 * nested enums map numeric type, parameter, NVM parameter and error codes to names, falling back
 * to UNKNOWN or to a hex string.
 */
package com.zebra.rfid.api3;

import java.nio.charset.StandardCharsets;

public class NGEFrameViewer {
    /**
     * Joins an ACK's own type name to the name of the request it acknowledges, as in "ACK of SET".
     */
    private static final String ack_string = " of ";
    private static final String ack_true = " success";
    private static final String ack_false = " error ";
    /**
     * The double quote that wraps ASCII pass-through text in decodeFrame.
     */
    private static final char chOF = '\"';
    /**
     * Reads a big-endian unsigned 16-bit value from a[o] and a[o + 1]. Each byte is masked so it
     * is not sign-extended: {0x01, 0x82} gives 0x0182 = 386. Throws ArrayIndexOutOfBoundsException
     * if o + 1 is past the end.
     */
    public static int bytesToUint16(byte[] a, int o)
    {
        return (a[o] & 0xff) << 8 | (a[o + 1] & 0xff);
    }

    /**
     * Keeps only the low 8 bits of each int, so 0x1FF becomes (byte)0xFF, which is -1. The result
     * has the same length as the input.
     */
    public static byte[] convertIntArrayToByteArray(int[] a)
    {
        int count = a.length;
        byte[] b = new byte[count];
        for (int p = 0; p < count; p++)
        {
            b[p] = (byte) (a[p] & 0xff);
        }
        return b;
    }

    /**
     * Renders b from offset o up to, but not including, the last two bytes. The result is the
     * bytes as quoted text when every one is printable ASCII, otherwise the whole range as
     * uppercase hex. If o is already within two bytes of the end, nothing is appended and the
     * result is just the two quote characters.
     */
    public static String valueToString(byte[] b, int o)
    {
        StringBuilder  hex = new StringBuilder();       // sequence of "%02X"
        StringBuilder  rev = new StringBuilder();       // sequence of printable characters
        // Once cleared, this flag stays false, so whatever was collected in rev is thrown away.
        boolean    ascii = true;

        // the last two bytes are not part of the value
        for (; o < b.length - 2; o++)
        {
            // byModified keeps the same signed value as b[o]. Bytes 0x80–0xFF stay negative and so
            // fail the printable test below.
            byte byModified = (byte)(b[o] & 0xFF); // Extract lower 8 bits

            // A single non-printable byte, even the first one, switches the whole value to hex. A
            // later printable byte does not switch it back.
            if (ascii && byModified >= '\u0020' && byModified <= '\u007E') // Printable ASCII range
                rev.append((char) byModified);
            else
                ascii = false;

            // For a Byte argument, %X formats a negative value as unsigned, so -1 prints as "FF"
            // and each byte takes exactly two digits.
            hex.append(String.format("%02X", byModified)); // Format as 2-digit hex
        }

        return ascii
                ? "\"" + rev.toString() + "\""
                : hex.toString();
    }

    /**
     * Builds "<payload> (<TYPE> <detail>)". isRSP picks the response or the request type table,
     * because the two share codes. Example: a request frame with type 0x0001, bytes 6–9 = 00 0A 00
     * 01, and two trailing bytes yields "000A0001 (SET POLLING_MODE=0001)". The frame must hold at
     * least 9 bytes for the ACK path and 8 for the other paths, or indexing fails.
     */
    public static String decodeFrame(byte[] a, boolean isRSP)
    {
        StringBuilder  sBuilder = new StringBuilder();

        // Payload text always starts at byte 6 and ends two bytes before the array end. The length
        // field is not used here.
        sBuilder.append(valueToString(a, 6));
        // Masking with 0x3ff keeps only the low 10 bits of the type word, so 0x8282 becomes 0x282,
        // which is ECHO_INFO in the response table.
        Type ngeType = Type.lookup(bytesToUint16(a, 2) & 0x3ff, isRSP);
        // The length is read only for ASCII pass-through. new String throws
        // IndexOutOfBoundsException if 6 + length runs past the array.
        int length = bytesToUint16(a, 4);

        sBuilder.append(" (");
        // An ASCII pass-through response shows its text, decoded as US-ASCII and quoted, in place
        // of the type name. Every other type shows its enum name, or lowercase hex when the code
        // is not in the table.
        if (isRSP && ngeType == Type.ASCII_PASS_THROUGH)
                                        sBuilder.append(chOF).append(new String(a, 6, length, StandardCharsets.US_ASCII)).append(chOF);
        else                            sBuilder.append(ngeType != Type.UNKNOWN ? ngeType : Type.toString(bytesToUint16(a, 2) & 0x3ff, isRSP));

        // At most one detail branch applies. SET and SET_NVM requests add the parameter at bytes
        // 6–7 and its value from byte 8. GET and GET_NVM add only the parameter name. GET_RESPONSE
        // adds the raw parameter id in uppercase hex and its value. Any other type adds nothing.
        // SET_NVM prints the lookup result, so an unlisted id shows as UNKNOWN, while GET_NVM
        // falls back to hex.
        if (isRSP && ngeType == Type.ACK)
        {
            // Bytes 6–7 of an ACK hold the acknowledged request's type, so they are looked up in
            // the request table. An unlisted code prints as UNKNOWN, not as hex.
            Type ngeTypeOfAck = Type.lookup(bytesToUint16(a, 6) & 0x3ff, false);

                                        sBuilder.append(ack_string).append(ngeTypeOfAck);
            // The error byte is signed. Values 0x00–0x7F are non-negative and print " success".
            // Values 0x80–0xFF are negative, so 0xF9 prints " error ILLEGAL_SET_PARAM".
            byte error = a[8];          sBuilder.append(error >= 0 ? ack_true : ack_false).append((error >= 0) ? "" : Error.toString(error));
        } else if (!isRSP && ngeType == Type.SET)
                                        sBuilder.append(' ').append(Param.toString(bytesToUint16(a, 6))).append('=').append(valueToString(a, 8));
        else if (!isRSP && ngeType == Type.SET_NVM)
                                        sBuilder.append(' ').append(NvmParam.lookup(bytesToUint16(a, 6))).append('=').append(valueToString(a, 8));
        else if (!isRSP && ngeType == Type.GET)
                                        sBuilder.append(' ').append(Param.toString(bytesToUint16(a, 6)));
        else if (!isRSP && ngeType == Type.GET_NVM)
                                        sBuilder.append(' ').append(NvmParam.toString(bytesToUint16(a, 6)));
        else if (isRSP && ngeType == Type.GET_RESPONSE)
                                        sBuilder.append(' ').append(String.format("0x%04X", bytesToUint16(a, 6))).append(" = ").append(valueToString(a, 8));

        // Closes the parenthesis opened before the type name, whichever branch ran.
        sBuilder.append(')');

        return sBuilder.toString();
    }

    /**
     * Same format as decodeFrame, but for a packet whose type and payload are already split out.
     * The type is always looked up in the response table. Every element of payload is printed, not
     * just the first length entries, so the text is as long as the array.
     */
    public static String decodeNgePacket(NGE_packet_s ngePacket)
    {
        StringBuilder str = new StringBuilder();
        // Each int is cut to its low byte before printing or reading the ACK fields.
        byte[] payload = convertIntArrayToByteArray(ngePacket.payload);

        for (byte b: payload)
        {
            str.append(String.format("%02X", b));
        }

        // The third argument is fixed to true, so a packet type is never matched against request
        // names.
        Type ngeType = Type.lookup(ngePacket.type & 0x3ff, true);

        str.append(" (").append(ngeType != Type.UNKNOWN ? ngeType : Type.toString(ngePacket.type & 0x3ff, true));

        if ( ngeType == Type.ACK )
        {
            // In a parsed ACK, the acknowledged type is at payload[0..1] and the error byte at
            // payload[2]. This is offset by 6 from the raw-frame layout used by decodeFrame.
            Type ngeTypeOfAck = Type.lookup(bytesToUint16(payload, 0) & 0x3ff, false);

            str.append(ack_string).append(ngeTypeOfAck);
            byte error = payload[2];    str.append(error >= 0 ? ack_true : ack_false).append((error >= 0) ? "" : Error.toString(error));
        }

        str.append(')');

        return str.toString();
    }

    /**
     * Type codes used for both directions, with the same number meaning different things. 0x0001
     * is SET as a request and ACK as a response. Every constant before ACK is a request type and
     * every one from ACK on is a response type. lookup depends on this declaration order, so a new
     * request type must go above ACK and a new response type below it.
     */
    public enum Type
    {
        //Set/Get
        SET                        (0x0001),                   //.....set param
        GET                        (0x0002),                   //.....get param
        SET_NVM                    (0x0003),                   //.....set param in NVM
        GET_NVM                    (0x0004),                   //.....get param in NVM
        //Control/Query
        PAUSE                      (0x0006),                   //.....pause command in queue
        RESUME                     (0x0007),                   //.....resume command in queue
        STOP                       (0x0008),                   //.....stop command in queue
        START                      (0x0009),                   //.....start command in queue
        GET_DB                     (0x000a),                   //.....get tag database
        RESET_DB                   (0x000b),                   //.....reset tag database
        GET_LOG                    (0x000c),                   //.....get log
        RESET_LOG                  (0x000d),                   //.....reset log
        GET_FINAL_REPORT           (0x000e),                   //.....get final report
        GET_ERR_LOG                (0x000f),                   //.....get error log
        FW_LOAD_BEGIN              (0x0010),                   //.....start firmware load
        FW_LOAD_CONT               (0x0011),                   //.....continue firmware load
        FW_LOAD_END                (0x0012),                   //.....end firmware load
        SAVE_PARAM                 (0x0013),                   //.....save params
        LOAD_PARAM                 (0x0014),                   //.....load params
        SLEEP                      (0x0015),                   //.....sleep
        GET_DB_UPDATE              (0x0016),                   //.....get database update
        SWITCH_TO_CLI              (0x00d0),                   //.....Switch to Command Line Interface
        //Test
        TRANSMIT_TEST_PATTERN      (0x00d2),                   //.....Transmit test pattern
        FAKE_TAGS                  (0x00d3),                   //.....Generate fake tags
        GET_SPECTRUM_ANALYSIS      (0x00d4),                   //.....Get spectrum analysis results
        REBOOT                     (0x00d5),                   //.....Reboot the unit
        // response types start here (see lookup)
        ACK                        (0x0001),                   //.....acknowledgement
        TAG_INFO_CUSTOM            (0x0005),                   //.....tag information packet, custom tag report format
        TAG_INFO_SHORT             (0x0006),                   //.....tag information packet, short tag report format
        TAG_INFO_LONG              (0x0007),                   //.....tag information packet, long tag report format
        TAG_INFO_COMPLETE          (0x0008),                   //.....tag information packet, complete tag report format
        TAG_INFO_TOTAL             (0x0009),                   //.....tag information packet, summarized tag report format
        //Terminal Emulation
        ASCII_PASS_THROUGH         (0x0010),                   //.....ASCII string
        //Set/Get
        GET_RESPONSE               (0x0011),                   //.....get param response
        //START Infos
        START_INFO                 (0x0281),                   //.....start_info
        ECHO_INFO                  (0x0282),                   //.....echo_info
        FRAME_END                  (0x0283),                   //.....reader end of receive frame
        ENHANCED_START_INFO        (0x0286),                   //.....enhanced_start_info
        LBT_INFO                   (0x0289),                   //.....listen before transmit info
        LINK_PROFILE_UPDATE        (0x028a),                   //.....link profile update info
        DUTY_CYCLE_DEBUG           (0x028b),                   //.....duty cycle debug info
        SLEEP_DEBUG                (0x028c),                   //.....sleep debug packet
        AAR_ECHO_INFO              (0x0290),                   //.....aar_echo_info
        ENHANCED_START_INFO_2      (0x0291),                   //.....enhanced_start_info v2
        //Exception INFOs
        COMMAND_ONGOING            (0x0301),                   //.....command ongoing
        FW_LOAD_STATUS             (0x0302),                   //.....firmware load status
        ANTENNA_INFO               (0x0303),                   //.....antenna information
        CARRIER_ON                 (0x0304),                   //.....carrier on
        CARRIER_OFF                (0x0305),                   //.....carrier off
        CARRIER_OFF_TIMED          (0x0306),                   //.....carrier timed off
        RETURN_LOSS_INFO_PACKET    (0x0307),                   //.....Antenna return loss packet
        GPIO_INFO                  (0x0308),                   //.....gpio packet
        INVENTORY_ROUND_BEGIN      (0x0309),                   //.....inventory round begin packet
        INVENTORY_ROUND_END        (0x030a),                   //.....inventory round end packet
        ACCESS_INFO                (0x030c),                   //.....access information
        ACCESS_CRITERIA_INFO       (0x030d),                   //.....access criteria information
        ANTENNA_INFO_TIMED         (0x030e),                   //.....timed antenna information
        CARRIER_ON_TIMED           (0x030f),                   //.....timed carrier on
        CRC_ERROR_INFORMATION      (0x0310),                   //.....CRC error information
        AAR_DEBUG_INFO             (0x0311),                   //.....aar_debug_info
        EAS_ALARM_RESPONSE         (0x0312),                   //.....eas alarm response
        CHANNEL_POWER_LIMIT        (0x0313),                   //.....channel power limits
        IMMEDIATE_RESPONSE         (0x0314),                   //.....immediate response
        //Alarm INFOs
        ANTENNA_DISCONNECT_ALARM   (0x0381),                   //.....antenna disconnect alarm
        AMBIENT_TEMP_HIGH_ALARM    (0x0382),                   //.....ambient temperature high alarm
        AMBIENT_TEMP_CRITICAL_ALARM(0x0383),                   //.....ambient temperature critical alarm
        AMBIENT_TEMP_LOW_ALARM     (0x0384),                   //.....ambient temperature low alarm
        PA_TEMP_HIGH_ALARM         (0x0385),                   //.....PA temperature high alarm
        PA_TEMP_CRITICAL_ALARM     (0x0386),                   //.....PA temperature critical alarm
        PA_TEMP_LOW_ALARM          (0x0387),                   //.....PA temperature low alarm
        FORWARD_POWER_HIGH_ALARM   (0x0388),                   //.....forward power high alarm
        FORWARD_POWER_LOW_ALARM    (0x0389),                   //.....forward power low alarm
        REVERSE_POWER_HIGH_ALARM   (0x038a),                   //.....reverse power high alarm
        ECHO_THRESHOLD_ALARM       (0x038b),                   //.....echo threshold alarm
        LMAC_ALARM                 (0x038c),                   //.....local mac alarm
        DATABASE_WARNING           (0x038d),                   //.....database warning alarm
        DATABASE_ERROR             (0x038e),                   //.....database error alarm
        ACCESS_OPERATION_DISABLED  (0x038f),                   //.....access operation disabled alarm
        OVER_TEMP_PROTECTION       (0x0390),                   //.....temperature protection alarm
        ANTENNA_CONNECT_ALARM      (0x0391),                   //.....antenna connect alarm
        PLL_LOCK_ALARM             (0x0392),                   //.....PLL lock alarm
        SPI_FLASH_ALARM            (0x0393),                   //.....SPI flash alarm
        FORWARD_POWER_DETECTOR_ALARM(0x0394),                  //.....Forward Power detector alarm
        REVERSE_POWER_DETECTOR_ALARM(0x0395),                  //.....Reverse Power detector alarm
        PPI_ERROR_ALARM            (0x0396),                   //.....PPI Error alarm
        PPI_TEST_ERROR_ALARM       (0x0397),                   //.....PPI test mode error alarm
        RESTART_INFO               (0x0398),                   //.....Restart info
        /**
         * Returned when no code matches. Its value of -1 cannot equal a type code masked with
         * 0x3ff, which is always 0 to 1023.
         */
        UNKNOWN                    (-1),                       //.....special entry
        ;

        final int value;
        /**
         * Big-endian two-byte form of value. For example, 0x0282 gives {0x02, 0x82} and UNKNOWN
         * gives {0xFF, 0xFF}.
         */
        final byte[] value_10;

        Type(int value)
        {
            this.value = value;
            value_10 = new byte[2];
            value_10[0] = (byte)(0xff & (value >>> 8));
            value_10[1] = (byte)(0xff & value);
        }

        // request types are matched before ACK, response types from ACK on
        public static Type lookup(int value, boolean bTag)
        {
            // values() returns the constants in declaration order, and that order is what the ACK
            // split relies on.
            Type[] list = Type.values();
            for (Type type : list)
            {
                // lookup(0x0001, false) returns SET at the first step. lookup(0x0001, true) skips
                // SET, flips bTag at ACK and returns ACK.
                if ( type == ACK )
                {
                    if ( ! bTag )
                    {
                        // A request search stops here, so response constants are never compared
                        // for it.
                        return UNKNOWN;
                    }
                    else
                    {
                        // From ACK onward, comparisons are enabled for a response search.
                        bTag = false;
                    }
                }

                // While bTag is still true, the search is passing over request constants that must
                // not match a response code.
                if (!bTag && type.value == value)
                {
                    return type;
                }
            }
            // Reached only by a response search that found no match.
            return UNKNOWN;
        }

        /**
         * Gives the constant's name, or the code in lowercase four-digit hex, as in 0x3ff giving
         * "0x03ff".
         */
        public static String toString(int value, boolean isrsp)
        {
            Type ngeType = Type.lookup(value, isrsp);
            return ngeType != UNKNOWN ? ngeType.name() : String.format("0x%04x", value);
        }
    }

    /**
     * 16-bit parameter ids, declared in ascending order apart from UNKNOWN at the end. toString
     * relies on that order. Entries ending in "_BASE" start ranges, and an unlisted id just above
     * such an entry is printed as that entry plus an offset.
     */
    public enum Param
    {
        RELEASE_VERSION                         (0x0001),
        DEVELOPMENT_VERSION                     (0x0002),
        CURRENT_UPTIME                          (0x0003),
        RESPONSE_PACKET_ENABLE                  (0x0004),
        PER_RADIO_PARAMETERS                    (0x0005),
        RF_BOARD_VERSION                        (0x0006),
        DIGITAL_BOARD_VERSION                   (0x0007),
        AAR_FPGA_VERSION                        (0x0008),
        CUSTOM_TAG_INFO_PACKET_FIELD_BITMASK    (0x0009),
        POLLING_MODE                            (0x000a),
        TAG_SIMULATOR_RATE                      (0x000c),
        MODEL_INFO                              (0x000d),           // returns all model info
        MODEL_NAME                              (0x000e),           // returns ASCII string
        PRODUCT_REV                             (0x000f),
        BOOTLOADER_REV                          (0x0010),
        NUMBER_OF_ANTENNAS                      (0x0011),
        DATE_OF_MANUFACTURE                     (0x0012),
        SERIAL_NUMBER                           (0x0013),
        MAX_TRANSMIT_POWER                      (0x0014),
        RESPONSE_BINARY_PACKET_ENABLE_BASE      (0x0020),
        RESPONSE_ASCII_PACKET_ENABLE_BASE       (0x0040),
        SELECT_FILTER_BASE                      (0x0100),
        INVENTORY_BASE                          (0x0200),
        ACCESS_BASE                             (0x0300),
        ACCESS_CRITERIA_BASE                    (0x0380),
        OLIO_BASE                               (0x0400),
        REGULATORY_CHANNEL_BASE                 (0x0801),
        REGULATORY_TIMING                       (0x0883),
        REGULATORY_LBT                          (0x0884),
        HOP_PER_ROUND                           (0x0885),
        HOP_PER_OLIO                            (0x0886),
        POE                                     (0x0887),
        DYNAMIC_RANGE                           (0x0888),
        ID_FILTER_BASE                          (0x1000),
        AUTO_RESTART                            (0x10eb),
        AAR_MONOPULSE_PEAK_THRESHOLD            (0x10ec),
        AAR_DYNAMIC_THRESHOLD                   (0x10ed),
        AAR_HEIGHT                              (0x10ee),
        TAG_HEIGHT                              (0x10ef),
        AAR_MONOPULSE_OR_CENTER_OF_MASS         (0x10f0),
        // 0x10f1 and 0x10f2 are not used
        REGULATORY_TRANSMIT_DELAY_INTERVAL      (0x10f3),
        VARIABLE_POWER_UP_TIMING                (0x10f4),
        DELAY_AFTER_SELECTS                     (0x10f5),
        DYNAMIC_POWER_OPTIMIZATION              (0x10f6),
        SLEEP_AFTER_START                       (0x10f7),
        DYNAMIC_INITIAL_Q                       (0x10f8),
        // 0x10f9 is not used
        DETECT_THRESHOLD                        (0x10fa),
        BLOCK_ERASE_WRITE_SIZE                  (0x10fb),
        CRC_RETRY_LIMIT                         (0x10fc),
        RSSI_FILTER                             (0x10fd),
        // 0x10fe is not used
        LAST_REPORTED_FILTER                    (0x10ff),

        //  Duty Cycle Range
        DUTY_CYCLE                              (0x2002),
        // Sensors
        PA_TEMP_SENSOR                          (0x2100),
        AMBIENT_TEMP_SENSOR                     (0x2101),
        FORWARD_POWER_DETECT_SENSOR             (0x2108),
        REVERSE_POWER_DETECT_SENSOR             (0x2109),
        ACCELEROMETER_SENSOR                    (0x2110),
        ANTENNA_CONNECT_STATE                   (0x2111),
        ANTENNA_CHECK_INTERVAL                  (0x2112),
        // Diagnostics
        AD9010_MUX_LOOPBACK_DIAGNOSTIC          (0x2201),
        ECHO_CANCELLER_DIAGNOSTIC               (0x2202),
        AAR_ECHO_INFO_BASE                      (0x2301),
        //Statistics
        STATISTICS_BASE                         (0xC000),
        STATISTICS_ANTENNA_BASE                 (0xC800),
        // GPIO
        GPIO_DIRECTION                          (0xD001),
        GPIO_VALUE                              (0xD002),
        GPIO_START_TRIGGER                      (0xD003),
        GPIO_VALUE_B                            (0xD004),
        //Database
        DATABASE_DELAY                          (0xe000),
        DATABASE_STATISTICS                     (0xE001),
        UNIQUE_TAG_COUNT_BASE                   (0xE002),
        TOTAL_READ_COUNT                        (0xE500),

        ECHO_PARAMS                             (0xf001),
        SPECTRUM_ANALYSIS_PARAMS                (0xf002),
        UNKNOWN                                 (-1),               // special entry
        ;

        final int id;
        /**
         * Big-endian two-byte form of id, so 0xC800 gives {0xC8, 0x00}.
         */
        final byte [] id_10;

        Param(int id)
        {
            this.id = id;
            id_10 = new byte[2];
            id_10[0] = (byte) (0xff & (this.id >>> 8));
            id_10[1] = (byte) (0xff & this.id);
        }

        /**
         * Linear scan that returns the first constant with an equal id, or UNKNOWN when there is
         * none.
         */
        public static Param lookup(int id)
        {
            Param[] list = Param.values();
            for (Param param : list)
            {
                if (id == param.id)
                {
                    return param;
                }
            }
            return UNKNOWN;
        }

        /**
         * Tries an exact match, then the nearest lower "_BASE" entry, then hex. Example: 0x0105 is
         * not listed. The last id below it is SELECT_FILTER_BASE (0x0100), so the result is
         * "SELECT_FILTER_BASE+5". Example: 0xC401 is 1025 past STATISTICS_BASE, which is over the
         * limit, so the result is "0xc401".
         */
        public static String toString(int id)
        {
            Param param = Param.lookup(id);
            if ( param != UNKNOWN ) // Directly return if found
            {
                return param.name();
            }

            // otherwise show it as an offset from the preceding "_BASE" entry
            Param lastWithPrefix = null;
            // The scan tracks the last constant below id and stops at the first one at or above
            // it. This only finds the nearest lower entry because the ids ascend.
            for (Param otherparam: Param.values())
            {
                if (otherparam.id < id)
                {
                    lastWithPrefix = otherparam;
                }
                else
                {
                    // Only a preceding "_BASE" entry qualifies. For 0x0889, the entry before it is
                    // DYNAMIC_RANGE, so the result falls through to hex.
                    if (lastWithPrefix != null && lastWithPrefix.name().endsWith("_BASE"))
                    {
                        int offset = id - lastWithPrefix.id;
                        // The limit is inclusive, so 0x0800 resolves to "OLIO_BASE+1024".
                        if (offset <= 1024)
                        {
                            return lastWithPrefix.name() + '+' + offset;
                        }
                    }
                    // Stops at the first constant not below id, whether or not an offset name was
                    // produced.
                    break;
                }
            }

            // Lowercase hex fallback. It is also reached when every constant, including UNKNOWN,
            // lies below id, as for 0xF003.
            return String.format("0x%04x", id);
        }
    }

    /**
     * NVM parameter ids from 0x0400 to 0x0503. Unlike Param, there are no "_BASE" ranges: toString
     * gives an exact name or hex. decodeFrame prints lookup's constant directly for SET_NVM and
     * uses toString for GET_NVM.
     */
    public enum NvmParam
    {
        REGULATORY_DOMAIN                       (0x0400),
        ECHO_CANCELLATION_MODE                  (0x0401),
        PA_TEMP_CRITICAL                        (0x0402),
        PA_TEMP_HIGH                            (0x0403),
        PA_TEMP_LOW                             (0x0404),
        AMBIENT_TEMP_CRITICAL                   (0x0405),
        AMBIENT_TEMP_HIGH                       (0x0406),
        AMBIENT_TEMP_LOW                        (0x0407),
        ANTENNA_DISCONNECT_THRESHOLD            (0x0408),
        RECEIVE_GAIN                            (0x0409),
        HANDHELD_MODE                           (0x040A),
        OVER_TEMPERATURE_PROTECTION             (0x040B),
        USER_CONFIGURABLE_NVM                   (0x040C),
        DEFAULT_INTERFACE                         (0x040E),
        BOOT_COUNT                              (0x040F),
        SERIAL_NUMBER                           (0x0410),
        RCI_START                               (0x0411),
        UART0_SETTINGS                          (0x0412),
        CLI_LOCK                                (0x0413),
        SLEEP_DEPTH                             (0x0414),
        // power detector values
        LPRF_POWER_DETECT_CALIBRATION_LOW       (0x0500),
        LPRF_POWER_DETECT_CALIBRATION_HIGH      (0x0501),
        HPRF_POWER_DETECT_CALIBRATION_LOW       (0x0502),
        HPRF_POWER_DETECT_CALIBRATION_HIGH      (0x0503),
        UNKNOWN                                 (-1),               // special entry
        ;
        final int id;
        /**
         * Big-endian two-byte form of id, so 0x0410 gives {0x04, 0x10}.
         */
        final byte [] id_10;

        NvmParam(int id)
        {
            this.id = id;
            this.id_10 = new byte[2];
            id_10[0] = (byte) (0xff & (this.id >>> 8));
            id_10[1] = (byte) (0xff & this.id);
        }

        /**
         * Linear scan for an equal id, with UNKNOWN when none matches.
         */
        public static NvmParam lookup(int id)
        {
            NvmParam[] list = NvmParam.values();

            for (NvmParam param : list)
            {
                if (id == param.id)
                {
                    return param;
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the name, or the id as lowercase four-digit hex such as "0x0415".
         */
        public static String toString(int id)
        {
            NvmParam param = NvmParam.lookup(id);
            return param != UNKNOWN ? param.name() : String.format("0x%04x", id);
        }
    }

    /**
     * One-byte error codes from ACK packets, all but UNKNOWN with the high bit set. They are
     * stored as signed bytes, so callers must pass the signed byte value, as decodeFrame and
     * decodeNgePacket do.
     */
    public enum Error
    {
        PKT_TOO_SHORT               (0xff),
        BAD_PKT_LENGTH              (0xfe),
        BAD_CRC                     (0xfd),
        TYPE_LENGTH_MISMATCH        (0xfc),
        UNKNOWN_PKT_TYPE            (0xfb),
        WRONT_PROT_REV              (0xfa),
        ILLEGAL_SET_PARAM           (0xf9),
        ILLEGAL_SET_VALUE           (0xf8),
        ACCESS_TYPE_NOT_SUPPORTED   (0xf7),
        CANNOT_GET_VALUE            (0xf6),
        GENERAL                     (0xf4),
        RECOVERY_MODE               (0xf3),
        CMD_NOT_ONGOING             (0xf1),
        CMD_NOT_PAUSED              (0xf2),
        UNKNOWN                     (0x00),     // special entry
        ;

        /**
         * The int is cast to byte, so 0xff is stored as -1 and 0xf9 as -7.
         */
        final byte code;

        Error(int error)
        {
            code = (byte)error;
        }

        /**
         * The byte code widens to int for the comparison. So lookup(-7) finds ILLEGAL_SET_PARAM,
         * while lookup(0xf9), which is 249, matches nothing and returns UNKNOWN.
         */
        public static Error lookup(int error)
        {
            Error [] list = Error.values();
            for (Error err : list)
            {
                if (err.code == error)
                {
                    return err;
                }
            }
            return UNKNOWN;
        }

        /**
         * For an unmatched negative code, %02x formats the full int. So -11 (0xf5) prints as
         * "0xfffffff5", not "0xf5".
         */
        public static String toString(int error)
        {
            Error err = lookup(error);
            return err != UNKNOWN ? err.name() :  String.format("0x%02x", error);
        }
    }
}
