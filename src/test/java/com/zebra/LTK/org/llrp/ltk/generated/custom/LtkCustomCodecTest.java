/*
 * Round-trips vendor parameters and a vendor message through the LLRP toolkit. Each test builds
 * objects with setters, encodes them with encodeBinary, decodes the bytes through the byte-array
 * constructor and compares the fields. purgeMessage supplies a message with one EPCData, whose
 * entry is reused as a list element in other parameters. The checks cover enumerations built from
 * one encoded byte, optional parameters that come back null when unset, lists mixing parameter
 * types, signed values, and a truncated message that must be refused.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoBatteryStatus;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterRSSIRangeMatch;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterRuleRuleType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterTagListMatch;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoMLTTagState;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.MOTO_PURGE_TAGS;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoAntennaConfig;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoAntennaExtendedOnTime;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoAntennaPhysicalPortConfig;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoFilterRSSIRange;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoFilterRule;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoFilterTagList;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoMLTAlgorithmConfiguration;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoMLTAlgorithmReport;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoSledBatteryStatus;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoSmartCeilingTagsEvent;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoTimeLimitParams;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoTransitionResultParameters;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoTransitionSlopeTable;
import java.util.Arrays;
import java.util.LinkedList;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.generated.parameters.EPC_96;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.Integer96_HEX;
import org.llrp.ltk.types.SignedInteger;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.junit.Test;

/** Vendor parameters and messages encoded and decoded again through the LLRP toolkit. */
public class LtkCustomCodecTest {

    /**
     * Builds a new message on each call, so callers that take its EPCData get a fresh object. It
     * has version bits 0,0,1, message id 7, the flag set to 1 and one EPC of 16 hex digits.
     */
    private static MOTO_PURGE_TAGS purgeMessage() {
        MOTO_PURGE_TAGS purge = new MOTO_PURGE_TAGS();
        purge.setVersion(new BitList(0, 0, 1));
        purge.setMessageID(new UnsignedInteger(7));
        purge.setPurgeTagEventStateOnly(new Bit(1));
        EPCData epc = new EPCData();
        epc.setEPC(new BitArray_HEX("E28011606000020A"));
        purge.addToEPCDataList(epc);
        return purge;
    }

    @Test
    public void customParametersAndMessageRoundTrip() throws Exception {
        MotoSledBatteryStatus battery = new MotoSledBatteryStatus();
        battery.setBatteryLevel(new UnsignedInteger(87));
        // The enumeration is built from the binary encoding of UnsignedByte 2 rather than from an
        // int; intValue gives 2 back.
        battery.setStatus(new MotoBatteryStatus(new UnsignedByte(2).encodeBinary()));
        MotoSledBatteryStatus batteryBack = new MotoSledBatteryStatus(battery.encodeBinary());
        assertEquals(508, batteryBack.getParameterSubtype().intValue());
        assertEquals(87, batteryBack.getBatteryLevel().intValue());
        assertEquals(2, batteryBack.getStatus().intValue());

        MotoFilterRSSIRange range = new MotoFilterRSSIRange();
        range.setMatch(new MotoFilterRSSIRangeMatch(new UnsignedByte(1).encodeBinary()));
        range.setPeakRSSIList(new LinkedList<>());
        MotoFilterRule rule = new MotoFilterRule();
        rule.setRuleType(new MotoFilterRuleRuleType(new UnsignedByte(3).encodeBinary()));
        rule.setMotoFilterRSSIRange(range);
        MotoFilterRule ruleBack = new MotoFilterRule(rule.encodeBinary());
        assertEquals(3, ruleBack.getRuleType().intValue());
        assertEquals(1, ruleBack.getMotoFilterRSSIRange().getMatch().intValue());
        // Only the RSSI range was set, so the tag list decodes as null.
        assertNull(ruleBack.getMotoFilterTagList());

        MOTO_PURGE_TAGS purgeBack = new MOTO_PURGE_TAGS(purgeMessage().encodeBinary());
        assertEquals(7, purgeBack.getMessageID().intValue());
        assertEquals(1, purgeBack.getPurgeTagEventStateOnly().intValue());
        assertEquals(1, purgeBack.getEPCDataList().size());
        // The EPC comes back as the same 16 digits in lowercase hex.
        assertEquals("e28011606000020a", purgeBack.getEPCDataList().get(0).getEPC().toString());

        MotoSmartCeilingTagsEvent tags = new MotoSmartCeilingTagsEvent();
        EPC_96 epc96 = new EPC_96();
        epc96.setEPC(new Integer96_HEX("E2801160600002050000ABCD"));
        tags.addToEPCParameterList(epc96);
        // The list mixes an EPC_96 and an EPCData; decoding keeps their order and types, so each
        // element can be cast back to its own class.
        tags.addToEPCParameterList(purgeMessage().getEPCDataList().get(0));
        MotoSmartCeilingTagsEvent tagsBack = new MotoSmartCeilingTagsEvent(tags.encodeBinary());
        assertEquals(2, tagsBack.getEPCParameterList().size());
        // Compared with epc96's own text rather than a literal, so the check does not depend on
        // Integer96_HEX's string format.
        assertEquals(epc96.getEPC().toString(), ((EPC_96) tagsBack.getEPCParameterList().get(0)).getEPC().toString());
        assertEquals("e28011606000020a", ((EPCData) tagsBack.getEPCParameterList().get(1)).getEPC().toString());
    }

    @Test
    public void laterOptionalParametersKeepTheirOwnFields() {
        MotoAntennaPhysicalPortConfig port = new MotoAntennaPhysicalPortConfig();
        port.setPhysicalTransmitPort(new UnsignedShort(3));
        port.setPhysicalReceivePort(new UnsignedShort(4));
        MotoAntennaExtendedOnTime onTime = new MotoAntennaExtendedOnTime();
        onTime.setExtendedOnTime(new UnsignedShort(250));
        MotoAntennaConfig antenna = new MotoAntennaConfig();
        antenna.setMotoAntennaPhysicalPortConfig(port);
        antenna.setMotoAntennaExtendedOnTime(onTime);
        MotoAntennaConfig antennaBack = new MotoAntennaConfig(antenna.encodeBinary());
        assertNull(antennaBack.getMotoAntennaStopCondition());
        assertEquals(4, antennaBack.getMotoAntennaPhysicalPortConfig().getPhysicalReceivePort().intValue());
        assertNull(antennaBack.getMotoAntennaQueryConfig());
        assertEquals(250, antennaBack.getMotoAntennaExtendedOnTime().getExtendedOnTime().intValue());

        MotoFilterTagList tagList = new MotoFilterTagList();
        tagList.setMatch(new MotoFilterTagListMatch(new UnsignedByte(1).encodeBinary()));
        tagList.addToEPCDataList(purgeMessage().getEPCDataList().get(0));
        MotoFilterRule rule = new MotoFilterRule();
        rule.setRuleType(new MotoFilterRuleRuleType(new UnsignedByte(3).encodeBinary()));
        rule.setMotoFilterTagList(tagList);
        MotoFilterRule ruleBack = new MotoFilterRule(rule.encodeBinary());
        // Only the tag list was set, so the RSSI and time ranges decode as null.
        assertNull(ruleBack.getMotoFilterRSSIRange());
        assertNull(ruleBack.getMotoFilterTimeRange());
        assertEquals(1, ruleBack.getMotoFilterTagList().getEPCDataList().size());

        MotoTransitionSlopeTable slope = new MotoTransitionSlopeTable();
        // A negative slope checks that the sign survives encoding.
        slope.setSlope(new SignedInteger(-2));
        slope.setDirection(new SignedInteger(1));
        MotoTimeLimitParams limit = new MotoTimeLimitParams();
        limit.setMotionDelay(new UnsignedInteger(500));
        limit.setLostEventDelay(new UnsignedInteger(900));
        MotoMLTAlgorithmConfiguration mlt = new MotoMLTAlgorithmConfiguration();
        mlt.addToMotoTransitionSlopeTableList(slope);
        mlt.setMotoTimeLimitParams(limit);
        MotoMLTAlgorithmConfiguration mltBack = new MotoMLTAlgorithmConfiguration(mlt.encodeBinary());
        // A list that was never added to decodes as empty, not null.
        assertEquals(0, mltBack.getMotoAntennaMapTableList().size());
        assertEquals(1, mltBack.getMotoTransitionSlopeTableList().size());
        assertEquals(-2, mltBack.getMotoTransitionSlopeTableList().get(0).getSlope().intValue());
        // Window size params were left unset, while time limit params were set; each must land in
        // its own field.
        assertNull(mltBack.getMotoTimeWindowSizeParams());
        assertNotNull(mltBack.getMotoTimeLimitParams());
        assertEquals(900, mltBack.getMotoTimeLimitParams().getLostEventDelay().intValue());

        MotoTransitionResultParameters transition = new MotoTransitionResultParameters();
        // A negative direction, -1, checks signed decoding in the nested report parameter.
        transition.setTransitionDirectionEstimation(new SignedInteger(-1));
        transition.setMovingFlag(new MotoMLTTagState(new UnsignedByte(1).encodeBinary()));
        MotoMLTAlgorithmReport report = new MotoMLTAlgorithmReport();
        report.setMotoTransitionResultParameters(transition);
        MotoMLTAlgorithmReport reportBack = new MotoMLTAlgorithmReport(report.encodeBinary());
        // The location result was never set and must stay null beside the set transition result.
        assertNull(reportBack.getMotoLocationResultParameters());
        assertEquals(-1, reportBack.getMotoTransitionResultParameters().getTransitionDirectionEstimation().intValue());
    }

    @Test
    public void truncatedMessageIsRefused() throws Exception {
        // Dropping the last two bytes leaves the header's length larger than the array. The decode
        // must throw InvalidLLRPMessageException, a successful decode reaches fail, and any other
        // exception escapes through throws and fails the test.
        byte[] bytes = purgeMessage().encodeBinary();
        try {
            new MOTO_PURGE_TAGS(Arrays.copyOf(bytes, bytes.length - 2));
            fail("a message shorter than its length field was decoded");
        } catch (InvalidLLRPMessageException expected) {
        }
    }
}
