// Stand-in for the native speech recognition / synthesis library of the voice engine (NativeASRTTS),
// whose binary is absent. It keeps the flags the Java side exchanges with the engine; with no engine
// running, no recognition ever raises an extra event.
package com.milerel.kclientlibv60;

public class NativeASRTTS
{
	static volatile boolean speakerActive = false;
	static volatile boolean recExtraEvent = false;

	/** Tells the recognizer that the synthesizer is speaking, so it ignores what it hears. */
	public static void FSetFlagSpeakerActive(boolean active)
	{
		speakerActive = active;
	}

	/** Whether the last recognition came from an extra event. */
	public static boolean FGetRecExtraEvent()
	{
		return recExtraEvent;
	}
}
