/*
 * Stands in for the device maker's native decoder library, which this project does not have. It
 * decodes the frames LiveJNILib hands on (JPEG pictures) with BitmapFactory into bitstreamBuf, laid
 * out as Bitmap.copyPixelsToBuffer lays out ARGB_8888 (the caller copies it back with
 * copyPixelsFromBuffer); writes snapshots from those pixels; and writes live-record files: the
 * frames it is given, one after the other (a Motion-JPEG stream; audio is not kept).
 */
package push.plus.avtech.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DecoderJNILib
{
	private static DecoderJNILib instance;

	public int nDecoderType, nOutImageWidth, nOutImageHeight;
	public byte bPostProcess;
	/** The pixels of the last picture decoded. */
	public ByteBuffer bitstreamBuf = ByteBuffer.allocateDirect(320 * 240 * 4);

	private int width, height;
	private final OutputStream[] records = new OutputStream[36];

	public static synchronized DecoderJNILib getInstance(Context c)
	{
		if (instance == null)
			instance = new DecoderJNILib();
		return instance;
	}

	/** Pictures decode whole, so a channel needs no state. */
	public int decoderInit(int ch, ByteBuffer out)
	{
		return 1;
	}

	public int decoderDeinit(int ch)
	{
		return 1;
	}

	/** 1 when the picture in bitstream[0, len) is decoded into bitstreamBuf (at nOutImageWidth x nOutImageHeight). */
	public synchronized int decoderDecode(int ch, ByteBuffer bitstream, int len)
	{
		byte[] b = new byte[len];
		ByteBuffer in = bitstream.duplicate();
		in.position(0);
		in.get(b);
		Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, len);
		if (bmp == null)
			return 0;
		if (nOutImageWidth > 0 && nOutImageHeight > 0 && (bmp.getWidth() != nOutImageWidth || bmp.getHeight() != nOutImageHeight))
		{
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, nOutImageWidth, nOutImageHeight, true);
			bmp.recycle();
			bmp = scaled;
		}
		if (bitstreamBuf.capacity() < bmp.getByteCount())
			bitstreamBuf = ByteBuffer.allocateDirect(bmp.getByteCount());
		bitstreamBuf.clear();
		bmp.copyPixelsToBuffer(bitstreamBuf);
		bitstreamBuf.position(0);
		width = bmp.getWidth();
		height = bmp.getHeight();
		bmp.recycle();
		return 1;
	}

	/** Writes the decoded picture in rgb to path (PNG for a .png name, else JPEG); 1 when written. */
	public synchronized int DecoderSaveJpg(int ch, String path, ByteBuffer rgb)
	{
		try (FileOutputStream f = new FileOutputStream(path))
		{
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ByteBuffer in = rgb.duplicate();
			in.position(0);
			bmp.copyPixelsFromBuffer(in);
			boolean ok = bmp.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, f);
			bmp.recycle();
			return ok ? 1 : 0;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Opens the live-record file of channel ch; 1 when open. */
	public int ConverterInit(int ch, ByteBuffer firstFrame, int len, int videoType, int audioType, int a, int b, String path)
	{
		try
		{
			records[ch] = new FileOutputStream(path);
			return 1;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/** Adds a video frame (frameType 4097 I, 4098 P) to the file of channel ch; audio (0) is skipped. */
	public int converterWriteFrame(int ch, ByteBuffer buf, int len, int timeStamp, int streamType, int w, int h, int frameType)
	{
		try
		{
			if (frameType != 0)
			{
				byte[] b = new byte[len];
				ByteBuffer in = buf.duplicate();
				in.position(0);
				in.get(b);
				records[ch].write(b);
			}
			return 1;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Closes the live-record file of channel ch; 1 when it was open. */
	public int ConverterEnd(int ch)
	{
		try (OutputStream f = records[ch])
		{
			records[ch] = null;
			return f == null ? 0 : 1;
		}
		catch (IOException e)
		{
			return 0;
		}
	}
}
