// Stand-in for the vendor's speech engine (ASR/TTS) bridge, a native component that cannot be had.
// Written from its callers (KClientDlg.generateVoiceModels, CDadosCarregados.releaseResources,
// TtsSpeaker): without the engine no language is known, so getLanguagePrefix reports failure, the
// native ASR is not in use, and there is nothing to stop or release.
package com.milerel.kclientlibv60;

import pelbero.scanner.StringHolder;

public class CASR_TTS
{
	public static boolean useNativeAsr = false;

	public static boolean getLanguagePrefix(int languageId, String modelSize, StringHolder prefix, StringHolder errorMessage)
	{
		prefix.value = "";
		if (errorMessage != null)
			errorMessage.value = "The speech engine is not available.";
		return false;
	}

	public void release()
	{
	}

	public void stopRecognition()
	{
	}

	public void stopSpeech()
	{
	}
}
