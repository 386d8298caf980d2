/*
 * Parsed binary packet with its length, type, payload, error and ack flag. The constructor sizes
 * both buffers to Packets.BIN_MAX_PACKET_LENGTH.
 */
package com.zebra.rfid.api3;

public class NGE_packet_s
{
	public int length;
	public int type;
    public int[] payload;
    public int error;
    public boolean isAck;//check ack or nak packet

    public byte[] Testpacket;

    public NGE_packet_s()
    {
        Testpacket = new byte[Packets.BIN_MAX_PACKET_LENGTH];
        payload = new int[Packets.BIN_MAX_PACKET_LENGTH];
    }
}
