package com.zebra.rfid.api3;

/**
 * This class holds the notation, pitch and yaw direction and estimated RSSI of an isolated tag.
 * 
 * TagIsolateInfo object holds TagData object which holds information about the tag.
 */
public class TagIsolateInfo
{

	/**
	 * All fields are final, so an instance never changes after construction.
	 */
	private final float notation;
	private final float pitch;
	private final float yaw;
	private final float estimatedRssi;
	private final TagData tagData;
	
	/**
	 * Empty instance: notation -1, angles and RSSI NaN, and no tag data, so callers must check
	 * getTagData for null.
	 */
	public TagIsolateInfo() {
		notation = -1;
		pitch = Float.NaN;
		yaw = Float.NaN;
		estimatedRssi = Float.NaN;
		tagData = null;
	}
	private float getEstimatedRssi() {
		return estimatedRssi;
	}
	public float getNotation() {
		return notation;
	}
	public float getPitchDirection() {
		return pitch;
	}
	public TagData getTagData() {
		return tagData;
	}
	public float getYawDirection() {
		return yaw;
	}

	/**
	 * Copies field values only; the TagData reference is shared with the source, not copied.
	 */
	public TagIsolateInfo(TagIsolateInfo oldInfoData) {
		notation = oldInfoData.notation;
		pitch = oldInfoData.pitch;
		yaw = oldInfoData.yaw;
		estimatedRssi = oldInfoData.estimatedRssi;
		tagData = oldInfoData.tagData;
	}
	/**
	 * directionAngles must hold at least two entries: index 0 is yaw and index 1 is pitch, so {10,
	 * 20} gives yaw 10, pitch 20.
	 */
	public TagIsolateInfo(float notation, float[] directionAngles, float currentRssi, TagData tagData) {
		this.notation = notation ;
		this.pitch = directionAngles[1];
		this.yaw = directionAngles[0];
		this.estimatedRssi = currentRssi;
		this.tagData = tagData;
	}



}
