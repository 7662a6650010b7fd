/*
 * Runs on its own thread: run records 8 kHz 16-bit PCM until stopMicRecord is called, and while
 * setMicSending(true) is in effect it posts each chunk to the device as little-endian bytes. Both
 * flags are volatile, so calls from other threads take effect.
 */
package com.pelsafen.ex2dvr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Talk to the device: records the phone's microphone (8 kHz, 16-bit) and, while sending is on,
 * uploads each chunk of shortSize samples to the device's Audio.cgi.
 */
public class LiveMicrophone implements Runnable
{
	private final int channels, shortSize;
	private final String url, auth;
	private volatile boolean recording = true, sending = false;

	/** param: "&channel=<n>" for an NVR's speaker, or "". */
	public LiveMicrophone(int channels, Context c, String uri, String auth, int shortSize, String param)
	{
		this.channels = channels;
		this.shortSize = shortSize;
		this.url = "http://" + uri + "/cgi-bin/user/Audio.cgi?action=upload" + param;
		this.auth = auth;
	}

	@Override
	public void run()
	{
		AudioRecord rec = null;
		try
		{
			int cfg = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
			// Samples per buffer, at least the platform minimum: a shortSize of 1024 and a
			// 640-byte minimum give 1024 samples, or 2048 bytes.
			int n = Math.max(shortSize, AudioRecord.getMinBufferSize(8000, cfg, AudioFormat.ENCODING_PCM_16BIT) / 2);
			rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, cfg, AudioFormat.ENCODING_PCM_16BIT, n * 2);
			rec.startRecording();
			short[] pcm = new short[shortSize];
			int[] code = new int[1];
			while (recording)
			{
				int r = rec.read(pcm, 0, pcm.length);
				if (r <= 0)
				{
					Thread.sleep(20);
					continue;
				}
				// Reading goes on while sending is off, so recorded audio does not pile up and
				// sending resumes with fresh audio.
				if (!sending)
					continue;
				byte[] b = new byte[r * 2];
				for (int i = 0; i < r; i++)
				{
					// Low byte first: 0x1234 becomes 0x34, 0x12.
					b[2 * i] = (byte) pcm[i];
					b[2 * i + 1] = (byte) (pcm[i] >> 8);
				}
				PelmetraLib.http(url, auth, b, 5000, code);
			}
		}
		catch (Exception e)
		{
			PelmetraLib.LOG(TypeDefine.LL.E, "LiveMicrophone", e.toString());
		}
		finally
		{
			if (rec != null)
				rec.release();
		}
	}

	public void stopMicRecord()
	{
		// The loop ends after its current read or upload, and the recorder is released in finally.
		recording = false;
	}

	public void setMicSending(boolean on)
	{
		sending = on;
	}
}
