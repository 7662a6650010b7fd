/*
 * Checks that LiveAudio plays PCM buffers in call order and plays only each call's given length.
 * It collects every byte written to the audio track through the audio-data listener.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class LiveAudioTest
{
	@Test
	public void playsThePcmItIsGivenInOrder() throws Exception
	{
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) { played.write(data, 0, data.length); }
		});
		LiveAudio audio = new LiveAudio();
		assertTrue(audio.init());
		// The second call passes length 2, so only two of its four bytes play: 4 + 2 + 4 = 10
		// bytes are expected.
		for (int i = 1; i <= 3; i++)
			audio.playAudio(new byte[] { (byte) i, (byte) i, (byte) i, (byte) i }, i == 2 ? 2 : 4);
		for (int t = 0; t < 100 && played.size() < 10; t++)
			Thread.sleep(20);
		audio.release();
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 2, 2, 3, 3, 3, 3 }, played.toByteArray());
	}
}
