/*
 * Stands in for the device maker's native playback library, which this project does not have.
 * AVCPB_DL_Add downloads a channel's recording for a time span from the device (GET
 * /cgi-bin/user/Playback.cgi?action=download&channel=&start=&end=, Basic auth) into
 * chDownloadFilename: frames, each led by a line "yyyy/MM/dd HH:mm:ss <length>". AVCPB_VideoCutter
 * writes the frames of the span in AVCFile to OutFile (a Motion-JPEG stream). Both report through
 * the owner's public callbacks (_UpdateDownloadPercent, _DownloadEnd, _ErrNoHddSize,
 * _UpdateCutterPercent, _CutterEnd, _CutterFail), called by name as the native library does.
 */
package push.plus.avtech.com;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

public class PBJNILib
{
	public int bIsDisplay, bKeepFile, bDebugSwitch, CPUCoreCount, dwHDDLimitSize, nOutputRegionWidth, nOutputRegionHeight, wPort, bChannel,
			bHDDNum, wTargetSubChannel, MinDiskRemainMB, MaxSingleFileMB;
	public String nPreferredDLResW, nPreferredDLResH, chDownloadFilename, chUsername, chPassword, chIPaddress, chStartDateTime, chEndDateTime, chTargetSubChannelString, AVCFile,
			OutFile, StartTime, EndTime;

	private final Context owner;
	private volatile boolean removed;

	public PBJNILib(Context owner, int mode)
	{
		this.owner = owner;
	}

	public int PB_Init()
	{
		removed = false;
		return 1;
	}

	public int PB_Deinit()
	{
		return 1;
	}

	/** Stops a download or cut under way. */
	public int AVCPB_Remove()
	{
		removed = true;
		return 1;
	}

	/** 1: the download has started; -16: the device has no recording in the span; -1: it failed. */
	public int AVCPB_DL_Add(int id)
	{
		try
		{
			String q = "&channel=" + chTargetSubChannelString + "&start=" + URLEncoder.encode(chStartDateTime, "UTF-8").replace("+", "%20") + "&end="
					+ URLEncoder.encode(chEndDateTime, "UTF-8").replace("+", "%20");
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + chIPaddress + ":" + wPort + "/cgi-bin/user/Playback.cgi?action=download" + q).openConnection();
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((chUsername + ":" + chPassword).getBytes(StandardCharsets.UTF_8)));
			if (c.getResponseCode() != 200)
				return -1;
			final InputStream in = new BufferedInputStream(c.getInputStream());
			in.mark(64);
			String head = new String(in.readNBytes(64), StandardCharsets.US_ASCII);
			in.reset();
			if (head.startsWith("ERROR"))
				return head.contains("no record data") ? -16 : -1;
			final long total = c.getContentLengthLong();
			new Thread(() -> download(in, total)).start();
			return 1;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	private void download(InputStream in, long total)
	{
		File f = new File(chDownloadFilename);
		if (f.getAbsoluteFile().getParentFile().getUsableSpace() < dwHDDLimitSize * 1048576L)
		{
			call("_ErrNoHddSize");
			return;
		}
		try (InputStream i = in; OutputStream out = new FileOutputStream(f))
		{
			byte[] b = new byte[8192];
			long done = 0;
			int n, last = -1;
			while (!removed && (n = i.read(b)) > 0)
			{
				out.write(b, 0, n);
				done += n;
				if (total > 0 && done * 100 / total != last)
					call("_UpdateDownloadPercent", last = (int) (done * 100 / total));
			}
		}
		catch (IOException e)
		{
			// what arrived is kept; the cut takes the frames it holds
		}
		if (!removed)
			call("_DownloadEnd");
	}

	/** 1: the cut has started; 0: there is no AVCFile. */
	public int AVCPB_VideoCutter()
	{
		if (!new File(AVCFile).isFile())
			return 0;
		new Thread(this::cut).start();
		return 1;
	}

	private void cut()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		int frames = 0;
		try (InputStream in = new BufferedInputStream(new FileInputStream(AVCFile)); OutputStream out = new FileOutputStream(OutFile))
		{
			long from = f.parse(StartTime).getTime(), to = f.parse(EndTime).getTime(), size = new File(AVCFile).length(), done = 0;
			int last = -1;
			for (String line = line(in); line != null && !removed; line = line(in))
			{
				String[] p = line.split(" ");
				byte[] frame = in.readNBytes(Integer.parseInt(p[2]));
				long t = f.parse(p[0] + " " + p[1]).getTime();
				if (t >= from && t <= to)
				{
					out.write(frame);
					frames++;
				}
				done += line.length() + 1 + frame.length;
				if (done * 100 / size != last)
					call("_UpdateCutterPercent", last = (int) (done * 100 / size));
			}
		}
		catch (Exception e)
		{
			call("_CutterFail", e.toString());
			return;
		}
		if (frames == 0)
			call("_CutterFail", "No recording from " + StartTime + " to " + EndTime);
		else if (!removed)
			call("_CutterEnd");
	}

	private static String line(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			sb.append((char) c);
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private void call(String name, Object... args)
	{
		try
		{
			for (Method m : owner.getClass().getMethods())
				if (m.getName().equals(name))
					m.invoke(owner, args);
		}
		catch (Exception e)
		{
			android.util.Log.e("PBJNILib", name, e);
		}
	}
}
