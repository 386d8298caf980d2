// Stand-in for the vendor's speech engine (ASR/TTS) bridge, a native component that cannot be had.
// Written from its callers (KClientDlg.generateVoiceModels, CDadosCarregados.releaseResources,
// TtsSpeaker, CVoiceSignal): without the engine no language is known, so getLanguagePrefix reports
// failure, and the native ASR is not in use (the form's speech goes through the host's recognizer
// and synthesizer). What it does for real: the signal settings of the CVoiceSignal screen (energy
// threshold in 1/100 dB, -7200..1800, and sensitivity, 0..100) and its live signal reading, measured
// from the host's microphone.
package com.milerel.kclientlibv60;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class CASR_TTS
{
	public static boolean useNativeAsr = false;

	public int energyThreshold = -3000;
	public int sensitivity = 50;
	public android.app.Activity signalActivity = null;

	private AudioRecord recorder = null;
	private int noiseFloor = 1800;

	public static boolean getLanguagePrefix(int languageId, String modelSize, StringHolder prefix, StringHolder errorMessage)
	{
		prefix.value = "";
		if (errorMessage != null)
			errorMessage.value = "The speech engine is not available.";
		return false;
	}

	/** Sets the energy threshold and sensitivity; "" on success, else the error. */
	public String setSignal(int threshold, int newSensitivity)
	{
		if (threshold < -7200 || threshold > 1800)
			return "Energy threshold must be between -7200 and 1800!";
		if (newSensitivity < 0 || newSensitivity > 100)
			return "Sensitivity must be between 0 and 100!";
		energyThreshold = threshold;
		sensitivity = newSensitivity;
		return "";
	}

	/**
	 * Reads the microphone's level since the last call: energy in 1/100 dB below full scale, and
	 * the signal-to-noise ratio against the lowest energy seen. The holders are left as they are
	 * when there is nothing to read.
	 */
	public void readSignal(IntHolder energy, IntHolder snr)
	{
		try
		{
			if (recorder == null)
			{
				int size = Math.max(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 8000);
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				recorder.startRecording();
			}
			short[] samples = new short[4000];
			int count = recorder.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
			if (count <= 0)
				return;
			double sum = 0;
			for (int i = 0; i < count; i++)
				sum += (double)samples[i] * samples[i];
			double rms = Math.sqrt(sum / count);
			int level = rms <= 0 ? -7200 : (int)Math.max(-7200, Math.min(1800, 2000 * Math.log10(rms / 32768.0)));
			noiseFloor = Math.min(noiseFloor, level);
			energy.value = level;
			snr.value = level - noiseFloor;
		}
		catch (RuntimeException e)
		{
			// no microphone or no permission: nothing to read
			release();
		}
	}

	public void release()
	{
		if (recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch (RuntimeException e)
			{
			}
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecognition()
	{
		release();
	}

	public void stopSpeech()
	{
		NativeASRTTS.FSetFlagSpeakerActive(false);
	}
}
