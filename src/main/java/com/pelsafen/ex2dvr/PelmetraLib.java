package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by every screen: logging, HTTP requests to the device, CGI reply parsing,
 * command builders, files, preferences and dialogs.
 */
public class PelmetraLib implements TypeDefine
{
	public static void LOG(LL level, String tag, String msg)
	{
		switch (level)
		{
			case V: Log.v(tag, msg); break;
			case D: Log.d(tag, msg); break;
			case I: Log.i(tag, msg); break;
			case W: Log.w(tag, msg); break;
			default: Log.e(tag, msg); break;
		}
	}

	public static void ELog(Context c, String where, Exception e)
	{
		Log.e("ELog", where, e);
	}

	/** The value that follows key in a CGI reply, up to the end of that line; "" when absent. */
	public static String getCgiVal(String text, String key)
	{
		if (text == null)
			return "";
		int i = text.indexOf(key);
		if (i == -1)
			return "";
		i += key.length();
		int e = text.indexOf('\n', i);
		String v = e == -1 ? text.substring(i) : text.substring(i, e);
		return v.endsWith("\r") ? v.substring(0, v.length() - 1) : v;
	}

	public static String getRootDir(Context c)
	{
		return c.getFilesDir().getAbsolutePath();
	}

	public static boolean deleteDirectory(File dir)
	{
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
		return dir.delete();
	}

	/** Extra per-device setting kept beside the cloud list; slot 1 is the device's relay server. */
	public static String GetCloudExtraDataPref(Context c, int slot, CloudOO co, String def)
	{
		return c.getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE).getString("CLOUD_EXTRA_" + slot + "_" + co.uuid, def);
	}

	public static String getCgiVal(String text, String key, String terminator)
	{
		String v = getCgiVal(text, key);
		int e = v.indexOf(terminator);
		return e == -1 ? v : v.substring(0, e);
	}

	/** getCgiVal, or def when the key is absent. */
	public static String getCgiValWithDefault(String text, String key, String def)
	{
		return text == null || text.indexOf(key) == -1 ? def : getCgiVal(text, key);
	}

	//////////////////////////////////////// HTTP ////////////////////////////////////////

	/** HTTP status of the last GetHttp* request; 0 when the device could not be reached. */
	public static int iResponseStatusCode;
	public static final boolean SDK_API_23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	public static final boolean SDK_API_28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

	/**
	 * GET (or POST when post is not null) with "Authorization: Basic auth" unless auth is null.
	 * Returns the body on a 2xx status, else null; code[0] gets the status, 0 on no connection.
	 */
	static byte[] http(String url, String auth, byte[] post, int timeout, int[] code)
	{
		code[0] = 0;
		HttpURLConnection c = null;
		try
		{
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			if (auth != null)
				c.setRequestProperty("Authorization", "Basic " + auth);
			if (post != null)
			{
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(post.length);
				c.getOutputStream().write(post);
			}
			code[0] = c.getResponseCode();
			if (code[0] / 100 != 2)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(c.getInputStream(), out);
			return out.toByteArray();
		}
		catch (Exception e)
		{
			LOG(LL.W, "PelmetraLib", "http " + e);
			return null;
		}
		finally
		{
			if (c != null)
				c.disconnect();
		}
	}

	private static String httpText(String url, String auth, int timeout)
	{
		int[] code = new int[1];
		byte[] b = http(url, auth, null, timeout, code);
		iResponseStatusCode = code[0];
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	public static String GetHttpResponse(String url, String auth, LiveOO o)
	{
		return httpText(url, auth, 10000);
	}

	// The device's text is UTF-8; GetHttpResponse reads it so too.
	public static String GetHttpResponseUTF8(String url, String auth, LiveOO o)
	{
		return httpText(url, auth, 10000);
	}

	public static String GetHttpResponseQuick(String url, String auth, LiveOO o)
	{
		return httpText(url, auth, 3000);
	}

	// The cloud servers that the code names are reached at this setting (cloud_server).
	public static String pref_cloud_server = "";

	public static String GetHttpsResponse(String url)
	{
		return httpText(url.replaceFirst("^https://[^/]*", pref_cloud_server), null, 10000);
	}

	public static byte[] GetHttpBitmap(String url, String auth)
	{
		int[] code = new int[1];
		byte[] b = http(url, auth, null, 10000, code);
		iResponseStatusCode = code[0];
		return b;
	}

	/** Downloads srcPath into the file trgPath; null on failure. */
	public static String SetHttpResponseFile(String srcPath, String trgPath, String auth)
	{
		byte[] b = GetHttpBitmap(srcPath, auth);
		if (b == null)
			return null;
		try (FileOutputStream f = new FileOutputStream(trgPath))
		{
			f.write(b);
			return "Download OK";
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String ByteToString(byte[] b)
	{
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	public static String UrlEncode(String s)
	{
		try
		{
			// A space as %20: the device keeps a '+' as it is (Base64 values)
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	/** A reply is an error when its first line starts with ERROR or is a negative number. */
	public static boolean isErrNoToast(String result)
	{
		if (result == null)
			return true;
		String l = result.trim().split("\n")[0].trim();
		return l.startsWith("ERROR") || l.matches("-\\d+");
	}

	public static boolean isErr(Context c, String result)
	{
		boolean err = isErrNoToast(result);
		if (err && result != null)
			showToast(c, result.trim().split("\n")[0]);
		return err;
	}

	//////////////////////////////////////// URLs and commands ////////////////////////////////////////

	public static String getRtspUrl(LiveOO o, boolean withAudio)
	{
		return "rtsp://" + o.URI + "/live/video" + (withAudio ? "?audio=on" : "");
	}

	/** The relay server of a cloud device, 0 for a direct one. */
	public static int getRtspServerId(LiveOO o)
	{
		try
		{
			return o.IsCloud ? Integer.parseInt(o.co.web_server_id) : 0;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Sends a request on to channel ch of an NVR. */
	public static String getNvrRedirectPath(LiveOO o, int ch)
	{
		return "&remote=2&operate=redirect&nvr_channel=" + ch;
	}

	/** "1%202%20...%20n" */
	public static String GetChannelSpaceStr(int chNum)
	{
		StringBuilder sb = new StringBuilder("1");
		for (int i = 2; i <= chNum; i++)
			sb.append("%20").append(i);
		return sb.toString();
	}

	/** The DVR stream of one channel: Live is the PC stream, Record the record one, else mobile. */
	public static String getVideoSource(LiveOO o)
	{
		if (o.IsIPCam)
			return "";
		return "&video_source=" + (o.HighResolution.equals("Live") ? "PC" : o.HighResolution.equals("Record") ? "RECORD" : "MOBILE");
	}

	/** Cut views take the mobile stream of each channel. */
	public static String getVideoSourceMultiCut(LiveOO o)
	{
		return o.IsIPCam ? "" : "&video_source=MOBILE";
	}

	/** Ezum.CH<ch>.* lines of a capability reply, one per line. */
	public static String getEZumString(String text, int ch)
	{
		StringBuilder sb = new StringBuilder();
		for (String l : text.split("\n"))
			if (l.startsWith("Ezum.CH" + ch + "."))
				sb.append(l.trim()).append('\n');
		return sb.toString();
	}

	public static String pref_alarmout_duration = "5";
	public static String pref_cloud_username = "";
	public static String pref_cloud_password = "";
	public static String pref_record_duration = "60";
	public static String pref_sequence_time = "5";
	public static String pref_stream_cache = "1";
	public static String pref_stream_cache_size = "1024";
	// PTZ speed step, 1 (slowest) to 8
	public static String pref_turbo_step = "3";

	// PTZ commands; the moves 20-27 are also the direction keys of the live view
	public static final int PTZ_STOP = 0, PTZ_ZOOM_IN = 1, PTZ_ZOOM_OUT = 2, PTZ_FOCUS_NEAR = 3, PTZ_FOCUS_FAR = 4;
	public static final int PTZ_ZOOM_IN_MORE = 5, PTZ_ZOOM_OUT_MORE = 6, PTZ_ZOOM_MAX = 7, PTZ_FOCUS_ASSIST = 8;
	public static final int PTZ_AUTO_PAN = 9, PTZ_AUTO_TRACKING = 10, PTZ_SMART_ZOOM = 11, PTZ_SMART_ZOOM_10 = 12;
	public static final int PTZ_SLOW_SHUTTER_MINUS = 13, PTZ_SLOW_SHUTTER_PLUS = 14, PTZ_FACE_RECOG_ON = 15, PTZ_FACE_RECOG_OFF = 16;
	public static final int PTZ_MOVE_LEFT_UP = 20, PTZ_MOVE_RIGHT_UP = 21, PTZ_MOVE_LEFT_DOWN = 22, PTZ_MOVE_RIGHT_DOWN = 23;
	public static final int PTZ_MOVE_LEFT = 24, PTZ_MOVE_RIGHT = 25, PTZ_MOVE_UP = 26, PTZ_MOVE_DOWN = 27;
	public static final int PTZ_GOTO_PRESET1 = 31, PTZ_GOTO_PRESET2 = 32, PTZ_GOTO_PRESET3 = 33;
	public static final int PTZ_GOTO_PRESET4 = 34, PTZ_GOTO_PRESET5 = 35, PTZ_GOTO_PRESET6 = 36;
	public static final int PTZ_SET_PRESET1 = 41, PTZ_SET_PRESET2 = 42, PTZ_SET_PRESET3 = 43;
	public static final int PTZ_SET_PRESET4 = 44, PTZ_SET_PRESET5 = 45, PTZ_SET_PRESET6 = 46;

	// Pan/tilt bits of the moves 20-27 (Pelco: right 2, left 4, up 8, down 16)
	private static final int[] MOVE_BITS = { 0x0C, 0x0A, 0x14, 0x12, 0x04, 0x02, 0x08, 0x10 };
	// The functions without a Pelco command go to these reserved presets (88 = zoom max)
	private static final int[] SPECIAL_PRESET = { 0, 0, 0, 0, 0, 0, 0, 88, 95, 99, 98, 97, 96, 94, 93, 92, 91 };

	/** Serial data: the byte count, then the bytes, in hex separated by "%20". */
	private static String serial(int... b)
	{
		StringBuilder sb = new StringBuilder(String.format("%02X", b.length));
		for (int x : b)
			sb.append("%20").append(String.format("%02X", x & 0xFF));
		return sb.toString();
	}

	/**
	 * The serial data of PTZ command cmdId for the camera with address deviceId. P-D and TVI are
	 * Pelco-D, P-P is Pelco-P, S-E and S-T a frame A0 00 id c1 c2 d1 d2 (0xFF - sum), and NORMAL
	 * the recorder's own id, command, speed. Speed comes from pref_turbo_step.
	 */
	public static String getPtzCmdStr(int cmdId, int deviceId, String protocol)
	{
		int speed = 8;
		try
		{
			speed = Math.min(0x3F, 8 * Integer.parseInt(pref_turbo_step));
		}
		catch (Exception ignore)
		{
		}
		// Pelco-D command words: c1 c2 d1 d2
		int c1 = 0, c2 = 0, d1 = 0, d2 = 0;
		if (cmdId >= PTZ_MOVE_LEFT_UP && cmdId <= PTZ_MOVE_DOWN)
		{
			c2 = MOVE_BITS[cmdId - PTZ_MOVE_LEFT_UP];
			d1 = (c2 & 0x06) != 0 ? speed : 0;
			d2 = (c2 & 0x18) != 0 ? speed : 0;
		}
		else if (cmdId == PTZ_ZOOM_IN || cmdId == PTZ_ZOOM_IN_MORE)
			c2 = 0x20;
		else if (cmdId == PTZ_ZOOM_OUT || cmdId == PTZ_ZOOM_OUT_MORE)
			c2 = 0x40;
		else if (cmdId == PTZ_FOCUS_FAR)
			c2 = 0x80;
		else if (cmdId == PTZ_FOCUS_NEAR)
			c1 = 0x01;
		else if (cmdId >= PTZ_GOTO_PRESET1 && cmdId <= PTZ_GOTO_PRESET6)
		{
			c2 = 0x07;
			d2 = cmdId - PTZ_GOTO_PRESET1 + 1;
		}
		else if (cmdId >= PTZ_SET_PRESET1 && cmdId <= PTZ_SET_PRESET6)
		{
			c2 = 0x03;
			d2 = cmdId - PTZ_SET_PRESET1 + 1;
		}
		else if (cmdId > 0 && cmdId < SPECIAL_PRESET.length)
		{
			c2 = 0x07;
			d2 = SPECIAL_PRESET[cmdId];
		}
		if (protocol.equals("P-D") || protocol.equals("TVI"))
			return serial(0xFF, deviceId, c1, c2, d1, d2, deviceId + c1 + c2 + d1 + d2);
		if (protocol.equals("P-P"))
		{
			// Pelco-P: focus far/near are data1 bits 0/1, address counts from 0
			int p1 = (c2 & 0x80) != 0 ? 0x01 : c1 != 0 ? 0x02 : 0, p2 = c2 & 0x7F, a = Math.max(0, deviceId - 1);
			int p3 = c2 == 0x07 || c2 == 0x03 ? 0 : d1, p4 = d2;
			return serial(0xA0, a, p1, p2, p3, p4, 0xAF, 0xA0 ^ a ^ p1 ^ p2 ^ p3 ^ p4 ^ 0xAF);
		}
		if (protocol.equals("S-E") || protocol.equals("S-T"))
			return serial(0xA0, 0, deviceId, c1, c2, d1, d2, 0xFF - ((deviceId + c1 + c2 + d1 + d2) & 0xFF));
		return serial(deviceId, cmdId, speed);
	}

	/** Tap-to-centre for a DVR channel: id, 0xF0, x and y scaled to 0-255 of the panel. */
	public static String getDvrPtzHotPointStr(int x, int y, int panelWidth, int panelHeight, int deviceId)
	{
		return serial(deviceId, 0xF0, x * 255 / Math.max(1, panelWidth), y * 255 / Math.max(1, panelHeight));
	}

	public static String getLedCmdStr(int level)
	{
		return serial(0x4C, level);
	}

	public static String getShutterCmdStr(int level)
	{
		return serial(0x53, level);
	}

	/** Key codes of a DVR's channel keys 1-16 and cut keys 17-21 (4, 9, 16, 6, 12 cut). */
	public static final String[] DVR_COM = new String[22], DVR_COM_STR = new String[22];
	static
	{
		String[] cuts = { "4", "9", "16", "6", "12" };
		for (int i = 1; i < DVR_COM.length; i++)
		{
			DVR_COM[i] = String.format("%02X", i);
			DVR_COM_STR[i] = i <= 16 ? "CH" + i : cuts[i - 17] + " Cut";
		}
	}

	//////////////////////////////////////// replies and device models ////////////////////////////////////////

	/** A capability mask in hex, with or without 0x; 0 when absent. */
	public static int GetCapabilityValue(String s)
	{
		try
		{
			return (int) Long.parseLong(s.trim().replaceFirst("^0[xX]", ""), 16);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Seconds of an account's life time; 0 for INFINITE. */
	public static int GetLifeTime(String s)
	{
		String d = s.replaceAll("\\D", "");
		return d.equals("") ? 0 : Integer.parseInt(d);
	}

	public static boolean IsSupervisor(String userLevel)
	{
		return userLevel.startsWith("SUPERVISOR");
	}

	public static String GetTimeStr(long sec)
	{
		if (sec < 0)
			return "--:--";
		return sec >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
				: String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
	}

	public static String getTimeFrom1970Secs(String secs)
	{
		try
		{
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(secs.trim()) * 1000));
		}
		catch (Exception e)
		{
			return secs;
		}
	}

	/** "yyyy/MM/dd HH:mm:ss" plus seconds. */
	public static String addSecond(String dateTime, int seconds)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		try
		{
			return f.format(new Date(f.parse(dateTime).getTime() + seconds * 1000L));
		}
		catch (Exception e)
		{
			return dateTime;
		}
	}

	/** Compares two "yyyy/MM/dd HH:mm[:ss]" times: below 0 when start is before end. */
	public static int isStartEndRange(String start, String end)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
		try
		{
			int c = f.parse(start).compareTo(f.parse(end));
			return c != 0 ? c : start.compareTo(end);
		}
		catch (Exception e)
		{
			return start.compareTo(end);
		}
	}

	public static String getOneStr(int index)
	{
		return String.format(Locale.US, "%02d", index);
	}

	public static String ReplaceString(String text, String token, String value)
	{
		return text.replace(token, value);
	}

	/** The title of channel ch; with fallback, "CH<ch>" when it has none. */
	public static String GetChTitle(LiveOO o, boolean fallback, int ch)
	{
		String t = o.ChannelTitle != null && ch < o.ChannelTitle.length ? o.ChannelTitle[ch] : null;
		return t != null && !t.equals("") && !t.equals("null") ? t : fallback ? "CH" + ch : "";
	}

	// Product-ID-Minor lists of the recorder families the code treats apart
	private static boolean in(String pid, String list)
	{
		return pid != null && ("," + list + ",").contains("," + pid + ",");
	}

	public static boolean isDvrDepDevice(String pid) { return in(pid, "8281,8282"); }
	public static boolean isDvrDepSetChDevice(String pid) { return in(pid, "8283,8284"); }
	public static boolean isDvrOsd(String pid) { return in(pid, "8283,8285"); }
	public static boolean isDvrSolo(String pid) { return in(pid, "8286"); }
	public static boolean isOldDvrChIndep(String pid) { return in(pid, "8288"); }
	public static boolean isIpCamPtzDevice(String pid) { return in(pid, "5160,5161"); }
	public static boolean isDvr793Device(String pid) { return pid.startsWith("793"); }
	public static boolean isOldJpegDvr(String pid) { return pid.startsWith("787"); }

	// old MPEG-4 DVRs: Product-ID-Minor, video channels, audio channels
	private static final String[][] OLD_MPEG4_DVR = { { "7704", "4", "1" }, { "7708", "8", "4" }, { "7716", "16", "4" } };

	private static String[] oldDvr(String pid)
	{
		for (String[] d : OLD_MPEG4_DVR)
			if (d[0].equals(pid))
				return d;
		return null;
	}

	public static boolean isOldMpeg4Dvr(String productName, String pid)
	{
		return productName.contains("DVR") && oldDvr(pid) != null;
	}

	public static int getOldDvrCH(String pid)
	{
		return oldDvr(pid) == null ? 4 : Integer.parseInt(oldDvr(pid)[1]);
	}

	public static int getOldDvrAudioCH(String pid)
	{
		return oldDvr(pid) == null ? 0 : Integer.parseInt(oldDvr(pid)[2]);
	}

	/** A 192.168 address reached over mobile data can't be the user's own network. */
	public static boolean isUseMobileLink_192_168(Context c, LiveOO o)
	{
		try
		{
			NetworkInfo n = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return o.URI.startsWith("192.168.") && n != null && n.getType() == ConnectivityManager.TYPE_MOBILE;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	//////////////////////////////////////// input rules ////////////////////////////////////////

	// characters a user or button name can't hold in a CGI query or the device's settings
	private static final String NAME_BAD = ".*[&=?%#+\"'\\\\<>:;/,\\p{Cntrl}].*";

	public static boolean isUserNameInvalid(String s)
	{
		return s.matches(NAME_BAD);
	}

	public static String filterUserNameRule(String s)
	{
		return s.replaceAll("[&=?%#+\"'\\\\<>:;/,\\p{Cntrl}]", "");
	}

	public static boolean isNormalInputInvalid(String s)
	{
		return s != null && s.matches(".*[\"'\\\\<>\\p{Cntrl}].*");
	}

	public static boolean isIPRuleInvalid(String ip)
	{
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
			return true;
		for (String p : ip.split("\\."))
			if (Integer.parseInt(p) > 255)
				return true;
		return false;
	}

	public static boolean isPlateInvalid(String s)
	{
		return !s.matches("[A-Za-z0-9 -]{1,12}");
	}

	/** Keeps a number typed into an EditText within min..max. */
	public static class InputFilterMinMax implements InputFilter
	{
		private final int min, max;

		public InputFilterMinMax(int min, int max)
		{
			this.min = min;
			this.max = max;
		}

		public InputFilterMinMax(String min, String max)
		{
			this(Integer.parseInt(min), Integer.parseInt(max));
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			String r = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			try
			{
				int v = Integer.parseInt(r);
				if (v >= min && v <= max)
					return null;
			}
			catch (NumberFormatException ignore)
			{
			}
			return r.equals("") ? null : "";
		}
	}

	//////////////////////////////////////// preferences ////////////////////////////////////////

	private static SharedPreferences prefs(Context c)
	{
		return c.getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE);
	}

	// per device: a cloud device by its uuid, any other by its address
	private static String extraKey(int slot, LiveOO o)
	{
		return o.IsCloud ? "CLOUD_EXTRA_" + slot + "_" + o.co.uuid : "DEVICE_EXTRA_" + slot + "_" + o.URI;
	}

	/** Slot 3: show channel titles, 4: ARM support, 5: new firmware offered, 6: default audio channel. */
	public static String GetDeviceExtraDataPref(Context c, int slot, LiveOO o, String def)
	{
		return prefs(c).getString(extraKey(slot, o), def);
	}

	public static void SetDeviceExtraDataPref(Context c, int slot, LiveOO o)
	{
		String v = slot == 3 ? "" + o.IsDisplayChTitle : slot == 4 ? "" + o.IsSupportARM : slot == 5 ? "" + o.HasNewVersion : "" + o.DefaultAudioCH;
		prefs(c).edit().putString(extraKey(slot, o), v).apply();
	}

	/** Field 1: user name, 2: password, 8: stream (HighResolution), 9: quality. */
	public static void UpdateDeviceDataPref(Context c, LiveOO o, int field, String value)
	{
		prefs(c).edit().putString("DEVICE_DATA_" + field + "_" + o.URI, value).apply();
	}

	/** The device that the screens started from the live view (IVS, rule engine, face) work on. */
	public static LiveOO liveOO;

	public static void setLiveOO(LiveOO o)
	{
		liveOO = o;
	}

	public static int showLibDebug()
	{
		return 0;
	}

	public static float scale = Resources.getSystem().getDisplayMetrics().density;

	//////////////////////////////////////// files ////////////////////////////////////////

	/** Snapshots and saved videos. */
	public static String getMediaFilesDirPath(Context c)
	{
		File d = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (d == null)
			d = new File(c.getFilesDir(), "media");
		d.mkdirs();
		return d.getAbsolutePath();
	}

	public static int getNumCores()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	// the MP4 of the last transcoded download
	private static String ExportMp4;

	public static String GetMp4File(Context c, String avcFile)
	{
		ExportMp4 = (avcFile.endsWith(".avc") ? avcFile.substring(0, avcFile.length() - 4) : avcFile) + ".mp4";
		return ExportMp4;
	}

	/** The download, its MP4 and the MP4's thumbnail. */
	public static void DeleteThreeFiles(String downloadFilename)
	{
		if (downloadFilename == null)
			return;
		String base = downloadFilename.endsWith(".avc") ? downloadFilename.substring(0, downloadFilename.length() - 4) : downloadFilename;
		new File(downloadFilename).delete();
		new File(base + ".mp4").delete();
		new File(base + ".png").delete();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException
	{
		byte[] b = new byte[8192];
		try
		{
			for (int n; (n = in.read(b)) > 0; )
				out.write(b, 0, n);
		}
		finally
		{
			in.close();
		}
	}

	private static Uri mp4ToMedia(Context c)
	{
		try
		{
			ContentValues v = new ContentValues();
			v.put(MediaStore.Video.Media.DISPLAY_NAME, new File(ExportMp4).getName());
			v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			Uri u = c.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
			try (OutputStream out = c.getContentResolver().openOutputStream(u))
			{
				copy(new FileInputStream(ExportMp4), out);
			}
			return u;
		}
		catch (Exception e)
		{
			LOG(LL.W, "PelmetraLib", "mp4ToMedia " + e);
			return null;
		}
	}

	public static boolean SaveExportMp4ToMedia(Context c)
	{
		return mp4ToMedia(c) != null;
	}

	public static boolean SaveExportMp4ToDevice(Context c)
	{
		try (OutputStream out = new FileOutputStream(new File(getMediaFilesDirPath(c), new File(ExportMp4).getName())))
		{
			copy(new FileInputStream(ExportMp4), out);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static Intent GetExportIntentSendMultiple(Context c)
	{
		Uri u = mp4ToMedia(c);
		if (u == null)
			return null;
		ArrayList<Uri> l = new ArrayList<>();
		l.add(u);
		return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4").putParcelableArrayListExtra(Intent.EXTRA_STREAM, l);
	}

	public static Intent GetSendEmailIntentSendMultiple(Context c, String startTime)
	{
		Intent i = GetExportIntentSendMultiple(c);
		return i == null ? null : i.putExtra(Intent.EXTRA_SUBJECT, startTime);
	}

	public static void SendEmail(Context c, String to, String from, String subject, String body)
	{
		try
		{
			c.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to)).putExtra(Intent.EXTRA_SUBJECT, subject)
					.putExtra(Intent.EXTRA_TEXT, body).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		catch (Exception e)
		{
			LOG(LL.W, "PelmetraLib", "SendEmail from " + from + ": " + e);
		}
	}

	//////////////////////////////////////// dialogs and toasts ////////////////////////////////////////

	public static AlertDialog.Builder NewAlertDialogBuilder(Context c)
	{
		return new AlertDialog.Builder(c);
	}

	public static ProgressDialog NewProgressDialog(Context c)
	{
		ProgressDialog d = new ProgressDialog(c);
		d.setCancelable(false);
		return d;
	}

	public static ProgressDialog NewTransProgressDialog(Context c, String msg)
	{
		ProgressDialog d = NewProgressDialog(c);
		d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		d.setMessage(msg);
		return d;
	}

	public static void showAlarmDialog(Context c, String title, String msg)
	{
		NewAlertDialogBuilder(c).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showAlarmDialog(Context c, int title, int msg)
	{
		showAlarmDialog(c, c.getString(title), c.getString(msg));
	}

	public static void showAlarmDialogOK(Context c, String title, String msg)
	{
		showAlarmDialog(c, title, msg);
	}

	public static void showAlertDialogOK(Context c, int title, int msg)
	{
		showAlarmDialog(c, title, msg);
	}

	/** Shown on the main thread, whichever thread asks. */
	public static void showToast(final Context c, final String text)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	public static void showToast(Context c, int resId)
	{
		showToast(c, c.getString(resId));
	}

	/** The message with the device's title before it. */
	public static void showToast(Context c, int resId, LiveOO o)
	{
		showToast(c, (o.Title.equals("") ? "" : o.Title + ": ") + c.getString(resId));
	}

	/** The failure of the last request: wrong account (401), or no login with its status. */
	public static void showToastHttpErr(Context c, LiveOO o)
	{
		if (iResponseStatusCode == 401)
			showToast(c, R.string.errHttp401, o);
		else
			showToast(c, (o.Title.equals("") ? "" : o.Title + ": ") + c.getString(R.string.loginFail)
					+ (iResponseStatusCode > 0 ? " (HTTP " + iResponseStatusCode + ")" : ""));
	}

	/** The slide of a screen coming in (true) or going out. */
	public static void TranslateAnimation(Activity a, boolean in)
	{
		if (in)
			a.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		else
			a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params)
	{
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
