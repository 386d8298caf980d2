/*
 * Drives ASCIIHelper.handleLine with lines as a reader sends them and checks which queue each
 * result reaches. Command replies and settings go to the status queue, tag records to the tag
 * queue, and event types with their values to the event queue. A header line sets the column
 * layout used by the data lines after it, so lines must be fed in reader order. The second test
 * checks how an event with a missing field is laid out.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_ID;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ASCIIHelperTest {

    @Test
    public void readerLinesAreSortedForTheProtocol() throws Exception {
        BlockingQueue<IMsg> status = new LinkedBlockingQueue<>();
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        BlockingQueue<ResponseMsg> tags = new LinkedBlockingQueue<>();
        ASCIIHelper helper = new ASCIIHelper(new LinkedBlockingQueue<String>(), status, events, tags, new LinkedBlockingQueue<Object>());

        helper.handleLine("Command:Connect,Status:Connection Successful");
        Response_Status reply = (Response_Status) status.take();
        // The command field is trimmed before comparing, so surrounding spaces in the parsed value
        // do not matter.
        assertEquals("Connect", reply.command.trim());
        assertEquals("Connection Successful", reply.Status);

        // A header names the columns of the tag lines after it; tags wait in the tag queue
        // behind a single TAG_READ_EVENT.
        helper.handleLine("Command:inventory,EPC:,RSSI:,SEENCOUNT:");
        helper.handleLine("tag,E2003412AB,-52,3");
        helper.handleLine("tag,E2003412CD,-60,1");
        assertEquals("E2003412AB", ((Response_TagData) tags.take()).EPCId);
        // The second tag's RSSI is taken from the column the header named RSSI and stays the text
        // -60.
        assertEquals("-60", ((Response_TagData) tags.take()).RSSI);
        assertEquals(RFID_EVENT_TYPE.TAG_READ_EVENT, events.take());
        // Two tag lines produced only one TAG_READ_EVENT, so the event queue is empty once it is
        // taken.
        assertTrue(events.isEmpty());

        // Name/value replies fill the cache of the command that asked.
        helper.handleLine("Command:GetCapabilities,Name:,Value:");
        helper.handleLine("cap,MODEL_NAME,RFD40");
        // capabilities is a static map on ASCIIHelper, so its entries remain for later tests in
        // the same JVM.
        assertEquals("RFD40", ASCIIHelper.capabilities.get("MODEL_NAME"));

        // Events go out as their type followed by their values.
        helper.handleLine("Notification:TriggerEvent,TriggerValue:press,TriggerType:scan");
        assertEquals(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, events.take());
        // The values follow the event type in the order TriggerValue, then TriggerType, each as
        // its enum constant.
        assertEquals(ENUM_TRIGGER_ID.TRIGGER_PRESS, events.take());
        assertEquals(ENUM_TRIGGER_TYPE.TRIGGER_SCAN, events.take());

        // A settings reply comes back as the command it describes.
        helper.handleLine("Command:setstoptrigger .noexec .stoptimeout 5000 .stoponhandheldtrigger");
        // The .noexec line is parsed into a Command_SetStopTrigger and put on the status queue in
        // place of a Response_Status.
        Command_SetStopTrigger stop = (Command_SetStopTrigger) status.take();
        assertEquals(5000L, stop.getStopTimeout());
        assertTrue(stop.getStopOnHandHeldTrigger());
    }

    @Test
    public void anIotEventWithoutEndpointTypeKeepsItsValuesInStep() throws Exception {
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        ASCIIHelper helper = new ASCIIHelper(new LinkedBlockingQueue<String>(), new LinkedBlockingQueue<IMsg>(), events,
                new LinkedBlockingQueue<ResponseMsg>(), new LinkedBlockingQueue<Object>());
        helper.handleLine("Notification:IotEvent,EpName:cloud,Status:disconnected,Cause:network,Reason:timeout");
        assertEquals(RFID_EVENT_TYPE.IOT_EVENT_MGMT, events.take());
        // The values come out as cause, status, reason, endpoint type and endpoint name, not in
        // the order they appear in the line.
        assertEquals("network", events.take());
        assertEquals("disconnected", events.take());
        assertEquals("timeout", events.take());
        // The missing endpoint type is pushed as an empty string. The endpoint name therefore
        // still arrives sixth, and a consumer reading by position stays aligned.
        assertEquals("", events.take());
        assertEquals("cloud", events.take());
    }
}
