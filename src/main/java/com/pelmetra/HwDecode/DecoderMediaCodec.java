package com.pelmetra.HwDecode;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Hardware decoding of each channel's H.264 (codec type 1) or H.265 (2) stream onto its Surface.
 * The decoder of a channel starts on the first I-frame, and starts again when the size changes.
 */
public class DecoderMediaCodec
{
	private static DecoderMediaCodec instance;
	private final MediaCodec[] codec;
	private final Surface[] surface;
	private final int[] type, width, height;

	private DecoderMediaCodec(int chNum)
	{
		int n = Math.max(chNum, 12);
		codec = new MediaCodec[n];
		surface = new Surface[n];
		type = new int[n];
		width = new int[n];
		height = new int[n];
	}

	public static synchronized DecoderMediaCodec getInstance(Context c, int chNum)
	{
		if (instance == null || instance.codec.length < chNum)
			instance = new DecoderMediaCodec(chNum);
		return instance;
	}

	/** 1 when the channel can decode onto s. */
	public int decoderInit(int ch, Surface s, int codecType)
	{
		decoderDeinit(ch);
		surface[ch] = s;
		type[ch] = codecType;
		return s != null && (codecType == 1 || codecType == 2) ? 1 : 0;
	}

	/**
	 * Decodes one frame: 1 when the decoder took it (its pictures go to the Surface), -444 when the
	 * decoder had to start (again) on a frame that is not an I-frame, 0 on failure.
	 */
	public int decoderDecode(int ch, ByteBuffer bitstream, int len, boolean isIFrame, int w, int h)
	{
		try
		{
			if (codec[ch] == null || w != width[ch] || h != height[ch])
			{
				decoderDeinit(ch);
				if (!isIFrame)
					return -444;
				MediaCodec m = MediaCodec.createDecoderByType(type[ch] == 2 ? "video/hevc" : "video/avc");
				m.configure(MediaFormat.createVideoFormat(type[ch] == 2 ? "video/hevc" : "video/avc", w, h), surface[ch], null, 0);
				m.start();
				codec[ch] = m;
				width[ch] = w;
				height[ch] = h;
			}
			MediaCodec m = codec[ch];
			int in = m.dequeueInputBuffer(10000);
			if (in < 0)
				return 0;
			ByteBuffer b = m.getInputBuffer(in), src = bitstream.duplicate();
			src.position(0);
			src.limit(len);
			b.clear();
			b.put(src);
			m.queueInputBuffer(in, 0, len, 0, isIFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			for (int out; (out = m.dequeueOutputBuffer(info, 0)) >= 0; )
				m.releaseOutputBuffer(out, true);
			return 1;
		}
		catch (Exception e)
		{
			decoderDeinit(ch);
			return 0;
		}
	}

	public int decoderDeinit(int ch)
	{
		if (ch < 0 || ch >= codec.length)
			return 0;
		if (codec[ch] != null)
		{
			try
			{
				codec[ch].stop();
			}
			catch (Exception ignore)
			{
			}
			codec[ch].release();
			codec[ch] = null;
		}
		width[ch] = height[ch] = 0;
		return 1;
	}
}
