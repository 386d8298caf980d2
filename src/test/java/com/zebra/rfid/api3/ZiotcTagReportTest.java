/*
 * Posts JSON tag reports to TransportZIOTC.postDataMessage and checks what a ZIOTCHelper reading
 * the transport's line queue puts on its queues. Inventory reports become Response_TagData plus a
 * TAG_READ_EVENT. Access results go to ProtocolZIOTC.singleAccesstagdataQ and are decoded against
 * the AccessReqInfo waiting in accessInfoQ. ProtocolZIOTC keeps this state in static fields, so
 * each test clears it afterwards, and results are taken with a timed poll because the helper works
 * on its own after construction.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zebra.rfid.ZIOTC_SDK.AcessOperation;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;
import com.zebra.rfid.ZIOTC_SDK.Response_TagData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A fixed reader's tag reports, as its transport posts them, parsed by ZIOTCHelper into tag data.
 */
@RunWith(RobolectricTestRunner.class)
public class ZiotcTagReportTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final BlockingQueue<ResponseMsg> tags = new LinkedBlockingQueue<ResponseMsg>();
    private TransportZIOTC transport;

    @Before
    public void startHelper() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        transport = new TransportZIOTC();
        transport.SetQueue(lines);
        // The helper is not kept: once built, it takes lines from the shared queue by itself, so
        // the tests only post reports and poll the queues.
        new ZIOTCHelper(lines, new LinkedBlockingQueue<IMsg>(), events, tags);
    }

    @After
    public void clearAccess() {
        // These ProtocolZIOTC fields are static and would otherwise carry a waiting access into
        // the next test.
        ProtocolZIOTC.syncWriteWait = false;
        ProtocolZIOTC.accessInfoQ.clear();
        ProtocolZIOTC.singleAccesstagdataQ.clear();
    }

    @Test
    public void inventoryReportBecomesTagDataAndReadEvent() throws Exception {
        transport.postDataMessage(new JSONObject(
                "{\"data\":{\"eventNum\":\"7\",\"idHex\":\"E28011606000\",\"antenna\":\"2\",\"peakRssi\":\"-52\",\"reads\":\"3\"}}"));
        Response_TagData tag = (Response_TagData) tags.poll(5, TimeUnit.SECONDS);
        assertEquals("E28011606000", tag.EPCId);
        // antenna arrives as the text 2 and is parsed to an int, while peakRssi and reads stay
        // text.
        assertEquals(2, tag.antennaId);
        assertEquals("-52", tag.RSSI);
        assertEquals("3", tag.TagSeenCount);
        // eventNum is what fills Firstseentime.
        assertEquals("7", tag.Firstseentime);
        assertEquals(RFID_EVENT_TYPE.TAG_READ_EVENT, events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void accessResultsAreDecodedAgainstTheRequestForTheWaitingAccess() throws Exception {
        TagAccess tagAccess = new TagAccess();
        AccessOperationParams read = new AccessOperationParams();
        read.m_ReadAccessParams = tagAccess.new ReadAccessParams();
        read.m_ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        AccessOperationParams write = new AccessOperationParams();
        write.m_WriteAccessParams = tagAccess.new WriteAccessParams();
        write.m_WriteAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
        // There are three slots, one per access result. Each gets the operation name, its
        // parameters and the data sent, which is empty for the read.
        AccessReqInfo request = new AccessReqInfo(3);
        request.set(0, "read", read, "");
        request.set(1, "write", write, "11112222");
        request.set(2, "write", write, "3333");
        ProtocolZIOTC.accessInfoQ.put(request);
        // With syncWriteWait set, the report is handled as the answer to this waiting access
        // rather than as an inventory tag.
        ProtocolZIOTC.syncWriteWait = true;

        transport.postDataMessage(new JSONObject("{\"data\":{\"eventNum\":\"8\",\"EPC\":\"AB12\","
                + "\"accessResults\":[\"Error: memory locked\",\"SUCCESS\",\"CRC error\"]}}"));
        // The accessResults entries are matched to the request slots by position.
        AcessOperation[] operations = ((Response_TagData) ProtocolZIOTC.singleAccesstagdataQ.poll(5, TimeUnit.SECONDS)).tagAcessOprations;
        // a failed read keeps the reader's text and gives no data
        assertEquals("", operations[0].memoryBankData);
        assertEquals("Error: memory locked", operations[0].operationStatus);
        // a write that succeeded echoes the data sent and counts its words
        assertEquals("11112222", operations[1].memoryBankData);
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString(), operations[1].operationStatus);
        // 11112222 is eight hex digits, which make two 16-bit words.
        assertEquals(2, operations[1].wordsOperationSucceeded);
        // a failed write is named by the failure's kind
        assertEquals("tag response crc error", operations[2].operationStatus);
        assertEquals(0, operations[2].wordsOperationSucceeded);
        // Nothing reached the inventory queue; the access report went only to
        // singleAccesstagdataQ.
        assertEquals(0, tags.size());
    }

    @Test
    public void aTagReportLeavesTheReplyACommandWaitsFor() throws Exception {
        // A separate transport and helper are built so this test owns the reply queue, which
        // startHelper's helper does not expose.
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        BlockingQueue<IMsg> replies = new LinkedBlockingQueue<IMsg>();
        BlockingQueue<ResponseMsg> tagQueue = new LinkedBlockingQueue<ResponseMsg>();
        TransportZIOTC reader = new TransportZIOTC();
        reader.SetQueue(lines);
        new ZIOTCHelper(lines, replies, new LinkedBlockingQueue<Object>(), tagQueue);
        // The Connect reply line is queued before the tag report is posted.
        lines.put("{\"command\":\"Connect\",\"ziotccommand\":\"cloud/localRestLogin\",\"responseCode\":401,\"response\":\"denied\"}");
        reader.postDataMessage(new JSONObject("{\"data\":{\"eventNum\":\"9\",\"idHex\":\"E28011606001\"}}"));
        assertNotNull(tagQueue.poll(5, TimeUnit.SECONDS));
        // The poll has no timeout, so it relies on the earlier reply line having been handled
        // before the tag report that followed it.
        assertEquals("401", ((Response_Status) replies.poll()).Status);
    }
}
