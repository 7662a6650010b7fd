/*
 * Stands in for the device maker's native live-stream library, which this project does not have.
 * Login takes host:port from the stream URL and checks the account against the device there (the
 * device stand-in, stubs/java/standin); then a thread of its own fetches the current channels'
 * pictures (GET /cgi-bin/guest/Video.cgi?media=JPEG&channel=..., each channel on its own when the
 * device streams them independently, else one picture of the channel or channels shown) and, with
 * audio, PCM (Audio.cgi?action=get&channel=n) over HTTP, and hands each through the public fields
 * and the Callback as the native library does. The pictures are JPEG, reported as stream format 1.
 */
package push.plus.avtech.com;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveJNILib
{
	public interface Callback
	{
		void _ShowErrorCBLog(int iChID, int iMsg, int iResponseCode);

		void _AlertOverBufferSize(int mhDev);

		void _ResizeImage(int VideoRatio, int displayID);

		void _VideoStreamImage(int mhDev);

		void _AudioStream(int mhDev);
	}

	// The frame or packet handed on, and the device's channel state that came with it
	public int width, height, streamFormat, subChannel, isIFrame, buflen, imageMode, videoTimeStamp;
	public ByteBuffer bitstreamBuf, audiostreamBuf;
	public int audioLen, audioSubChannel, audioTimeStamp;
	public int rtpCHMode, coverCH, vlossCH, videoDisplayCH, recordCH, statusMask, statusValue, eptzValue, alarmoutCH, alarmoutCameraCH;
	public String coverCHStr = "", vlossCHStr = "", alarmoutCHStr = "", alarmoutCameraCHStr = "", ipcamInfo = "";
	public int frameratectrlFlag, frameratectrlValue, ipcamInfoFlag, thermalFlag, profileIndex;
	public float thermalMin, thermalMax;

	private final boolean indep;
	private final int chNum;
	private final Callback cb;
	private String base, auth;
	// Channels fetched ("1,2,3,4"), audio channel (0 = none), the one channel of single mode
	private volatile String video = "1";
	private volatile int audioCh, single, cutBase = 36, cacheSize;
	private volatile boolean running, passAll;
	// Other stream settings (resolution, profile, video_source, ...), sent with each picture request
	private final Map<String, String> params = new LinkedHashMap<>();
	// Size and format last announced through _ResizeImage, per display slot
	private final int[] shown = new int[36];

	public LiveJNILib(boolean indep, int chNum, Callback cb)
	{
		this.indep = indep;
		this.chNum = chNum;
		this.cb = cb;
	}

	/** The stream buffers are the fields above; nothing to set up. */
	public void InitBuffer(String url)
	{
	}

	/** Frames are handed on as they arrive; no cache. */
	public void SetCache(int frames)
	{
	}

	public void SetCutBase(int dev, int base)
	{
		cutBase = base;
	}

	/** The channels of a panel arrive with SetParameter("video_ch=..."). */
	public void SetCutPanel(int dev, int panel)
	{
	}

	/** Blocks until the device answers: 1 when it takes the account, then streams. */
	public int Login(int type, String user, String pass, String url, String paraMode, int chMode, int serverId, int protocol, String params, int cacheSize)
	{
		base = "http://" + url.replaceFirst("^\\w+://", "").split("[/?]")[0] + "/cgi-bin/guest/";
		auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
		this.cacheSize = cacheSize;
		video = indep && !paraMode.trim().isEmpty() ? paraMode.trim().replace(' ', ',') : indep ? "1" : all();
		int code;
		try
		{
			code = open("Video.cgi?media=JPEG&channel=1").getResponseCode();
		}
		catch (IOException e)
		{
			code = 0;
		}
		if (code != 200)
		{
			cb._ShowErrorCBLog(0, -1, code);
			return -1;
		}
		running = true;
		// The caller marks the login done when Login returns, so the stream starts a little later
		stream(true);
		if (url.contains("audio=on"))
			stream(false);
		return 1;
	}

	/** Pictures five a second (one with frame-rate control on), or 0.2 s of audio at a time. */
	private void stream(final boolean pictures)
	{
		Thread t = new Thread(() -> {
			try
			{
				Thread.sleep(300);
				if (pictures)
					cb._ShowErrorCBLog(0, 0, 200);
				while (running)
				{
					try
					{
						String[] list = indep ? (single > 0 ? new String[] { "" + single } : video.split(",")) : new String[] { video };
						for (int i = 0; pictures && !passAll && i < list.length && i < cutBase && running; i++)
							if (!list[i].isEmpty())
								frame(list[i]);
						if (!pictures && !passAll && audioCh > 0)
							sound();
					}
					catch (Exception e)
					{
						// The device is gone: the stream ends; any other failure: the next round asks again
						running = !(e instanceof ConnectException);
					}
					Thread.sleep(!pictures ? 190 : frameratectrlValue == 1 ? 1000 : 200);
				}
			}
			catch (InterruptedException e)
			{
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** "key=value&..." : video_ch (channel list, 0 = none), audio_ch, FrameRateCtrl; others go to the device. */
	public void SetParameter(int dev, String kv)
	{
		for (String p : kv.split("&"))
		{
			int i = p.indexOf('=');
			if (i < 0)
				continue;
			String k = p.substring(0, i), v = p.substring(i + 1).trim();
			if (k.equals("video_ch"))
			{
				// A number that names no channel (a cut such as 8020) keeps the channels shown
				boolean channels = true;
				for (String c : v.split(" "))
					channels &= c.matches("\\d+") && Integer.parseInt(c) <= chNum;
				if (channels)
					video = v.equals("0") ? "" : v.replace(' ', ',');
			}
			else if (k.equals("audio_ch"))
				audioCh = Integer.parseInt(v);
			else if (k.equals("FrameRateCtrl"))
			{
				frameratectrlFlag = 1;
				frameratectrlValue = v.equals("ON") ? 1 : 0;
			}
			else
				synchronized (params)
				{
					params.put(k, v);
					if (k.equals("profile"))
						profileIndex = Integer.parseInt(v);
				}
		}
	}

	public void SetNvrSingleCh(int dev, int ch)
	{
		single = ch;
	}

	/** A device that shows one picture: channel ch, or all channels for a cut (8017-8021). */
	public void SetDvrNewCh(int ch)
	{
		video = ch <= chNum ? "" + ch : all();
	}

	/** "1,2,...", the channels of a picture of all (up to 16) */
	private String all()
	{
		StringBuilder all = new StringBuilder("1");
		for (int i = 2; i <= Math.min(chNum, 16); i++)
			all.append(',').append(i);
		return all.toString();
	}

	/** The next frame of each slot is announced through _ResizeImage again. */
	public void ClearTempImgSize(int dev)
	{
		Arrays.fill(shown, 0);
	}

	/** true: frames and audio are no longer handed on. */
	public void SetPassAll(boolean pass)
	{
		passAll = pass;
	}

	/** Stops the stream and reports the logout (-6) and the end (-7). */
	public void Exit()
	{
		running = false;
		cb._ShowErrorCBLog(0, -6, 0);
		cb._ShowErrorCBLog(0, -7, 0);
	}

	private HttpURLConnection open(String cgi) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base + cgi).openConnection();
		c.setRequestProperty("Authorization", auth);
		c.setConnectTimeout(3000);
		c.setReadTimeout(5000);
		return c;
	}

	private void frame(String ch) throws IOException
	{
		StringBuilder q = new StringBuilder("Video.cgi?media=JPEG&channel=" + ch);
		synchronized (params)
		{
			for (Map.Entry<String, String> e : params.entrySet())
				q.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = open(q.toString());
		if (c.getResponseCode() != 200)
			return;
		byte[] jpg = c.getInputStream().readAllBytes();
		// The device's state of the stream: width, height, videoTimeStamp, alarmoutCH, recordCH, thermalMin, ...
		for (String kv : String.valueOf(c.getHeaderField("X-Status")).split("&"))
			try
			{
				java.lang.reflect.Field f = getClass().getField(kv.split("=")[0]);
				if (f.getType() == float.class)
					f.setFloat(this, Float.parseFloat(kv.split("=")[1]));
				else
					f.setInt(this, Integer.parseInt(kv.split("=")[1]));
			}
			catch (Exception e)
			{
			}
		if (jpg.length > cacheSize)
		{
			cb._AlertOverBufferSize(1);
			return;
		}
		int slot = indep ? Integer.parseInt(ch) - 1 : 0;
		subChannel = Integer.parseInt(ch.split(",")[0]);
		videoDisplayCH = indep || ch.contains(",") ? 0 : subChannel;
		streamFormat = 1;
		isIFrame = 1;
		bitstreamBuf = ByteBuffer.wrap(jpg);
		buflen = jpg.length;
		// the information text of a camera's stream: the device's time of the frame
		ipcamInfoFlag = 1;
		ipcamInfo = String.valueOf(c.getHeaderField("Date"));
		if (shown[slot] != width * 65536 + height)
		{
			shown[slot] = width * 65536 + height;
			cb._ResizeImage(1, slot);
		}
		cb._VideoStreamImage(1);
	}

	private void sound() throws IOException
	{
		HttpURLConnection c = open("Audio.cgi?action=get&channel=" + audioCh);
		if (c.getResponseCode() != 200)
			return;
		byte[] pcm = c.getInputStream().readAllBytes();
		audiostreamBuf = ByteBuffer.wrap(pcm);
		audioLen = pcm.length;
		audioSubChannel = audioCh;
		audioTimeStamp += pcm.length / 16;
		cb._AudioStream(1);
	}
}
