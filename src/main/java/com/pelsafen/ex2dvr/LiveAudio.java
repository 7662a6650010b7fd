/*
 * Plays PCM audio that callers push in, through an AudioTrack in stream mode. An init method
 * creates and starts the track and a drain thread; playAudio then queues buffers, and release
 * stops the thread and frees the track. The ring arrays are shared between callers and the drain
 * thread under the instance lock, and the volatile isPlaying flag ends the thread.
 */
package com.pelsafen.ex2dvr;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Ten-slot ring of PCM buffers. playAudio fills slots in order, and the playback thread drains
 * them in the same order, polling every 30 ms while the next slot is empty.
 */
public class LiveAudio {
	AudioTrack at;
	private static final String TAG = "LiveAudio";
	private static final int AUDIO_QUEUE_SIZE = 10;
	private byte[][] AudioData = new byte[AUDIO_QUEUE_SIZE][];
	private int[] dataLen = new int[AUDIO_QUEUE_SIZE];
	private int audio_index = 0;
	private int get_index = 0;
	private volatile boolean isPlaying = false;

	/**
	 * Builds an 8 kHz mono 16-bit track with an 8000-byte buffer; any RuntimeException during
	 * setup returns false.
	 */
	public boolean init(){
		try{
		 	final int frequency = 8000;

			final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

			at =  new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfig, audioEncoding, frequency, AudioTrack.MODE_STREAM);

			if(at==null){
				android.util.Log.d("LiveAudio", "audio track is not initialised ");
				return false;
			}

			at.play();
			runAudio();
		}catch (RuntimeException e){
			return false;
		}
		return true;
	}

	public boolean init(int frequency, int bitsPerSample){
		// Any depth other than 16 is treated as 8-bit.
		int _format = (bitsPerSample==16)? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT ;

		final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		// Any sample rate is accepted, but the buffer size stays at 8000 bytes. If starting fails,
		// the track is released and set to null, which makes playAudio return at once.
		at =  new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfig, _format, 8000, AudioTrack.MODE_STREAM);

		if(at==null){
			android.util.Log.e("LiveAudio", "audio track is not initialized ");
			return false;
		}

		try{
			at.play();
			runAudio();
		}catch (RuntimeException e){
			e.printStackTrace();
			at.release();
			at = null;
			return false;
		}
		return true;
	}

	private void runAudio () {
		Log.v("LiveAudio", "play()...");
		isPlaying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Log.v("LiveAudio", "runAudio() run()...");
					while(isPlaying){
						try{
							int i = (get_index % AUDIO_QUEUE_SIZE);
							byte[] data;
							int len;
							synchronized (LiveAudio.this) {
								data = AudioData[i];
								len = dataLen[i];
							}
							if(data != null){
								// write runs outside the lock so a blocking write never stalls
								// playAudio. The slot is cleared only after the write, and
								// clearing it is what frees the slot for the producer.
								at.write(data, 0, len);
								synchronized (LiveAudio.this) {
									AudioData[i] = null;
								}
								get_index ++;
							}else{
								Thread.sleep(30);
							}
						}catch( InterruptedException e){
						}
					}
					Log.v("LiveAudio", "run()... close!");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void playAudio(byte[] audioData, int len){
		if(at == null){
			return;
		}

		try{
			synchronized (this) {
				int i = (audio_index % AUDIO_QUEUE_SIZE);
				// An undrained slot means the ring is full, so the new buffer is dropped rather
				// than overwriting unplayed audio. The caller's array is stored as is, so its
				// contents must not change before it is played.
				if(AudioData[i] != null){
					return;
				}
				AudioData[i] = audioData;
				dataLen[i] = len;
				audio_index ++;
			}
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	public void release(){
		if(at==null){
			return;
		}
		try{
			// Clearing isPlaying lets the drain thread leave its loop. If stop or release throws,
			// the track is still released.
			isPlaying = false;
			at.stop();
			at.release();
			AudioData = null;
			dataLen = null;
		}catch(RuntimeException e){
			at.release();
		}
	}

}
