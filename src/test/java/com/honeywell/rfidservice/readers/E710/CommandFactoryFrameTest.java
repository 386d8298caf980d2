package com.honeywell.rfidservice.readers.E710;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pelbero.comm.FrameResult;

public class CommandFactoryFrameTest {
    /** E710 frames are found in a byte stream by their header, length and CRC, and parsed back. */
    @Test
    public void framesAreFoundByCrcAndParsedBack() {
        byte[] frame = CommandFactory.cfgReaderPower(new com.honeywell.rfidservice.rfid.AntennaPower(1, 2500)).toBytes();
        byte[] stream = new byte[frame.length + 3];
        stream[0] = 0x11;
        stream[1] = (byte) 0xA5; // a stray header byte before the real frame
        stream[2] = 0x7F;
        System.arraycopy(frame, 0, stream, 3, frame.length);

        FrameResult found = CommandFactory.findFrame(stream, 0, stream.length);
        assertTrue(found.found);
        assertEquals(3, found.offset);
        assertEquals(frame.length, found.length);

        CommandFactory.Frame parsed = CommandFactory.parseFrame(frame);
        assertEquals(ProtocolCommand.MID_CFG_READER_POWER.value(), parsed.command.command);
        assertEquals(0x02, parsed.command.flags);
        assertEquals(frame.length, parsed.length);

        byte[] corrupt = frame.clone();
        corrupt[6] ^= 0x01;
        assertFalse(CommandFactory.findFrame(corrupt, 0, corrupt.length).found);

        // a frame cut short is reported as started (offset kept) but not found
        FrameResult partial = CommandFactory.findFrame(frame, 0, frame.length - 2);
        assertFalse(partial.found);
        assertEquals(0, partial.offset);
        assertNull(CommandFactory.parseFrame(new byte[]{0x00, 0x01}));
    }
}
