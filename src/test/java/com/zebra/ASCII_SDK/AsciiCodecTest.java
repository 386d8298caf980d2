/*
 * Checks the text protocol both ways. ASCIIProcessor and each command's ToString turn command
 * objects into lines of dot-prefixed options, and FromString fills a fresh command from such a
 * line. METADATA headers and NotificationFactory turn reader replies and events into objects. A
 * round trip works only while the encoder and the parser agree on option names and value formats,
 * so a change on one side needs the same change on the other.
 */
package com.zebra.ASCII_SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_ID;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.NotificationFactory;
import com.zebra.rfid.ZIOTC_SDK.Notification_TriggerEvent;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import com.zebra.rfid.ZIOTC_SDK.Response_BatteryStats;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsciiCodecTest {

    @Test
    public void commandsEncodeAndDecode() throws Exception {
        Command_Read read = new Command_Read();
        read.setBank(ENUM_MEMORY_BANK.TID);
        read.setOffset((short) 2);
        read.setLength((short) 4);
        read.setPassword(0x1234ABCDL);
        read.AccessConfig = new Param_AccessConfig();
        read.AccessConfig.setDoSelect(true);
        String text = ASCIIProcessor.getCommandString(read);
        // getCommandString ends the line with a newline, while ToString below gives the bare text.
        // The TID bank is written as its number 2, and the password as upper-case hex digits.
        assertEquals("read .doselect .bank 2 .offset 2 .length 4 .password 1234ABCD\n", text);

        // A reply echoing the command fills a new command with the same values.
        Command_Read echoed = new Command_Read();
        echoed.FromString(text.trim());
        assertEquals(ENUM_MEMORY_BANK.TID, echoed.getBank());
        assertEquals(4, echoed.getLength());
        // The password comes back as its hex text, not as the long it was set from.
        assertEquals("1234ABCD", echoed.getPassword());
        assertTrue(echoed.AccessConfig.getDoSelect());

        // Byte data travels as one hexadecimal digit per nibble.
        Command_Write write = new Command_Write();
        // Each of the two bytes becomes two nibbles, so 0xA5, 0x0F gives the digits A, 5, 0, F and
        // the text A50F.
        write.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(new byte[]{(byte) 0xA5, 0x0F}));
        assertEquals("write .data A50F", write.ToString());
        Command_Write parsed = new Command_Write();
        parsed.FromString("write .data A50F .doblockwrite");
        // Turning the parsed nibbles back into HEX text must give the same four digits, which
        // shows that the two nibbles per byte survived the trip.
        assertEquals("A50F", ASCIIUtil.ConvertArrayToString(parsed.getData(), "byteArray", "HEX"));
        // A bare option with no value, such as .doblockwrite, sets its flag to true.
        assertTrue(parsed.getDoBlockWrite());

        // Flags appear only when set; settings queries name the command and ask for defaults.
        Command_SetStopTrigger stop = new Command_SetStopTrigger();
        stop.setStopOnHandHeldTrigger(false);
        stop.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
        stop.setStopTimeout(5000);
        // StopOnHandHeldTrigger is false, so no option is written for it. TRIGGER_RELEASE is
        // written as 1.
        assertEquals("setstoptrigger .triggertype 1 .stoptimeout 5000", stop.ToString());
        // A settings query carries .noexec, followed by .defaults for the DEFAULT config type.
        assertEquals("setqueryparams .noexec .defaults\n",
                ASCIIProcessor.getCommandConfig(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.DEFAULT));
        try {
            ASCIIProcessor.getCommandConfig(COMMAND_TYPE.NON_CONFIG, CONFIG_TYPE.CURRENT);
            // assertFalse with true always fails, so this line is reached only if no exception was
            // thrown.
            assertFalse("NON_CONFIG has no settings to query", true);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void repliesParse() throws Exception {
        // A header line names the columns; data lines are read by those positions.
        METADATA_BatteryStats meta = METADATA_BatteryStats.FromString("Command:getgiftedbattattributes,Name:,Value:");
        // Name is the second header column, so the second field, Voltage, fills Name and the
        // third, 3900, fills Value. The first field, x, is not checked.
        Response_BatteryStats stats = Response_BatteryStats.FromString("x,Voltage,3900", meta);
        assertEquals("Voltage", stats.Name);
        assertEquals("3900", stats.Value);

        // The first argument picks the notification class and the second supplies its name:value
        // pairs. The text values press and scan are mapped to enum constants.
        Notification_TriggerEvent trigger = (Notification_TriggerEvent) NotificationFactory.getNotificationInstance(
                "TriggerEvent", "Notification:TriggerEvent,TriggerValue:press,TriggerType:scan");
        assertEquals(ENUM_TRIGGER_ID.TRIGGER_PRESS, trigger.TriggerValue);
        assertEquals(ENUM_TRIGGER_TYPE.TRIGGER_SCAN, trigger.TriggerType);

        // The JSON form carries the event type in its type field and the values in its data
        // object.
        Notification fromJson = NotificationFactory.getNotificationInstance(new JSONObject(
                "{\"command\":\"notification\",\"type\":\"TriggerEvent\",\"data\":{\"TriggerValue\":\"release\"}}"));
        assertEquals(ENUM_TRIGGER_ID.TRIGGER_RELEASE, ((Notification_TriggerEvent) fromJson).TriggerValue);
        // An unknown event type yields null rather than an exception.
        assertEquals(null, NotificationFactory.getNotificationInstance("NoSuchEvent", "Notification:NoSuchEvent"));
    }
}
