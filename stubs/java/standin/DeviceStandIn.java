/*
 * Stands in for the recorder or camera that the app talks to (a DVR, an NVR or an IP camera, which
 * is not rebuilt here). An HTTP server on 127.0.0.1 that answers the app's CGI requests in the
 * device's text form ("0", "OK", then Key=Value lines; errors start with ERROR or are a negative
 * number) from its own state: a data file of stubs/device/ loaded into one ordered map, changed by
 * the set requests. It serves generated live pictures, a PCM tone and recorded data, checks Basic
 * auth against its accounts and records every request. Run: DeviceStandIn <data file> [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class DeviceStandIn
{
	/** One request: CGI (or file) name, decoded query, account level (null when none), body. */
	static class Req
	{
		String name, level, pre = "", status;
		Map<String, String> q = new LinkedHashMap<>();
		byte[] body;
	}

	/** Answers one kind of request: a String is a text reply, a byte[] a binary one. */
	interface Handler
	{
		Object handle(Req r) throws Exception;
	}

	private static final int[] COLORS = { 0x404040, 0x1F4E79, 0x2E7D32, 0x8E2424, 0x7A5C00, 0x5E2A84, 0x00695C, 0x8D4E00, 0x37474F };
	// Seven-segment digits: segment a-g as x, y, w, h in units of a 5x9 cell, and the segments of 0-9
	private static final int[][] SEG = { { 1, 0, 3, 1 }, { 4, 1, 1, 3 }, { 4, 5, 1, 3 }, { 1, 8, 3, 1 }, { 0, 5, 1, 3 }, { 0, 1, 1, 3 }, { 1, 4, 3, 1 } };
	private static final int[] DIGIT = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	// Picture sizes by stream name (resolution, or the DVR's video_source); else "WxH", else 320x240
	private static final Map<String, String> SIZES = Map.of("VGA", "640x480", "PC", "640x480", "CIF", "352x240", "RECORD", "352x240",
			"HD720P", "1280x720", "HD1080P", "1920x1080");

	private final Map<String, String> state = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, Handler> handlers = new HashMap<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Integer> counters = new ConcurrentHashMap<>();
	private HttpServer server;
	private ExecutorService pool;
	private boolean print;
	private int logCursor;

	private DeviceStandIn(String dataFile) throws IOException
	{
		for (String l : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
		{
			int i = l.indexOf('=');
			if (!l.startsWith("#") && i > 0)
				state.put(l.substring(0, i).trim(), l.substring(i + 1).trim());
		}
		ImageIO.setUseCache(false);
		Handler withLevel = r -> section(r) + (r.level == null ? "" : "User-Level=" + r.level + "\n");
		handlers.put("Login.cgi", withLevel);
		handlers.put("Capability.cgi", withLevel);
		handlers.put("Config.cgi", this::config);
		handlers.put("IO.cgi", this::io);
		handlers.put("Status.cgi", r -> section(r) + "AlarmOut=" + ("1".equals(state.get(output(r))) ? "ON" : "OFF") + "\n");
		handlers.put("PTZ.cgi", r -> set(r, "PTZ." + r.q.get("info"), r.q.get("PointX") + "," + r.q.get("PointY")));
		handlers.put("OverheadDoor.cgi", this::door);
		handlers.put("PwdGrp.cgi", this::accounts);
		handlers.put("Log.cgi", this::log);
		handlers.put("Video.cgi", this::video);
		handlers.put("Audio.cgi", this::audio);
		handlers.put("Playback.cgi", this::playback);
		handlers.put("Serial.cgi", r -> set(r, "Serial." + r.q.get("device") + (r.q.containsKey("channel") ? ".CH" + r.q.get("channel") : ""), r.q.get("data")));
		handlers.put("DVR.cgi", this::dvr);
		handlers.put("LPR.cgi", this::lpr);
		handlers.put("FaceRecognition.cgi", this::face);
		handlers.put("VerifyCode.cgi", r -> {
			String[] a = new String(Base64.getDecoder().decode(r.q.get("account")), StandardCharsets.UTF_8).split(":", 2);
			return a.length == 2 && level(a[0], a[1]) != null ? ok("") : "ERROR: account not verified\n";
		});
		handlers.put("IVS.cgi", r -> {
			String p = "IVS.CH" + r.q.get("channel") + ".";
			return ok(lines(r, p, p.length()));
		});
		handlers.put(".cgi", this::section);
		handlers.put(".png", r -> picture(96, 32, new int[] { 0 }, new String[] { "" }, "png"));
		handlers.put(".zip", r -> {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b))
			{
				z.putNextEntry(new ZipEntry("ha/"));
				z.putNextEntry(new ZipEntry("ha/index.htm"));
				z.write(state.getOrDefault("HA.Page", "").getBytes(StandardCharsets.UTF_8));
			}
			return b.toByteArray();
		});
	}

	public static DeviceStandIn start(String dataFile, int port) throws IOException
	{
		DeviceStandIn d = new DeviceStandIn(dataFile);
		d.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		d.server.createContext("/", d::serve);
		d.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		d.server.setExecutor(d.pool);
		d.server.start();
		return d;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
		pool.shutdownNow();
	}

	/** Every request received, path and query as sent, in order. */
	public List<String> requests()
	{
		synchronized (requests)
		{
			return new ArrayList<>(requests);
		}
	}

	/** The current value of a setting, as the data file names it (null when unset). */
	public String get(String key)
	{
		return state.get(key);
	}

	public static void main(String[] args) throws Exception
	{
		DeviceStandIn d = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
		d.print = true;
		System.out.println("Device stand-in " + args[0] + " on 127.0.0.1:" + d.getPort());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange x) throws IOException
	{
		String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery();
		String line = query == null ? path : path + "?" + query;
		requests.add(line);
		if (print)
			System.out.println(x.getRequestMethod() + " " + line);
		Req r = new Req();
		r.name = path.substring(path.lastIndexOf('/') + 1);
		if (query != null)
			for (String p : query.split("&"))
			{
				int i = p.indexOf('=');
				r.q.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
			}
		if ("redirect".equals(r.q.get("operate")))
			r.pre = "CH" + r.q.get("nvr_channel") + ".";
		if (x.getRequestMethod().equals("POST"))
			r.body = x.getRequestBody().readAllBytes();
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic "))
		{
			String[] a = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			r.level = a.length == 2 ? level(a[0], a[1]) : null;
		}
		else if (r.q.containsKey("Username"))
			r.level = level(r.q.get("Username"), r.q.getOrDefault("Password", ""));
		// The path's level: nobody needs no account, guest any, user any but a guest, supervisor a supervisor
		String seg = path.matches("/cgi-bin/(nobody|guest|user|supervisor)/.*") ? path.split("/")[2] : "guest";
		boolean allowed = seg.equals("nobody") || r.level != null && (seg.equals("guest")
				|| seg.equals("user") && !r.level.equals("GUEST") || seg.equals("supervisor") && r.level.startsWith("SUPERVISOR"));
		Handler h = handlers.get(r.name);
		if (h == null && r.name.contains("."))
			h = handlers.get(r.name.substring(r.name.lastIndexOf('.')));
		int code = 200;
		Object reply;
		try
		{
			if (!allowed)
			{
				code = 401;
				reply = "ERROR: 401 Unauthorized\n";
			}
			else if (state.containsKey("Refuse." + r.name))
				reply = state.get("Refuse." + r.name) + "\n";
			else if (h == null)
			{
				code = 404;
				reply = "ERROR: 404 Not Found\n";
			}
			else
				reply = h.handle(r);
		}
		catch (Exception e)
		{
			code = 500;
			reply = "ERROR: " + e + "\n";
		}
		byte[] b = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/plain; charset=UTF-8" : "application/octet-stream");
		if (r.status != null)
			x.getResponseHeaders().set("X-Status", r.status);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody())
		{
			o.write(b);
		}
	}

	private static String decode(String s)
	{
		try
		{
			// A '+' stays a '+' (the app sends Base64 values unencoded)
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	/** The level of the account user with password pass, null when there is none. */
	private String level(String user, String pass)
	{
		String a = state.get("User." + user);
		return a != null && a.startsWith(pass + ",") ? a.substring(pass.length() + 1) : null;
	}

	private static String ok(String lines)
	{
		return "0\nOK\n" + lines;
	}

	private Object set(Req r, String key, String value)
	{
		state.put(r.pre + key, value);
		return ok("");
	}

	/** Key=Value lines of the settings under prefix (of the redirected channel), less strip chars. */
	private String lines(Req r, String prefix, int strip)
	{
		StringBuilder sb = new StringBuilder();
		synchronized (state)
		{
			for (Map.Entry<String, String> e : state.entrySet())
				if (e.getKey().startsWith(r.pre + prefix))
				{
					// "@key" stands for the current value of another setting
					String v = e.getValue();
					sb.append(e.getKey().substring(r.pre.length() + strip)).append('=')
							.append(v.startsWith("@") ? state.getOrDefault(r.pre + v.substring(1), "") : v).append('\n');
				}
		}
		return sb.toString();
	}

	/** The reply of a read-only CGI: the settings of its section (login., status., nvr., ...). */
	private String section(Req r)
	{
		String s = r.name.substring(0, r.name.length() - 4).toLowerCase(Locale.US) + ".";
		return ok(lines(r, s, s.length()));
	}

	private Object config(Req r)
	{
		if ("set".equals(r.q.get("action")))
		{
			for (Map.Entry<String, String> e : r.q.entrySet())
				if (e.getKey().contains("."))
					state.put(r.pre + e.getKey(), e.getValue());
			return ok("");
		}
		StringBuilder sb = new StringBuilder();
		for (String c : r.q.getOrDefault("category", "").split(","))
			sb.append(lines(r, c.replace("*", ""), 0));
		return ok(sb.toString());
	}

	/**
	 * Relay capacity and set (interface and ch given), or an alarm output set (see output), which
	 * goes off again after the duration given in seconds.
	 */
	private Object io(Req r)
	{
		if ("get".equals(r.q.get("action")))
			return ok(lines(r, "Relay.", 0));
		if (r.q.containsKey("interface"))
			return set(r, "Relay." + r.q.get("interface") + ".CH" + r.q.get("ch") + ".Value", r.q.get("value"));
		String key = output(r);
		int seconds = Integer.parseInt(r.q.getOrDefault("duration", "0"));
		state.put(key, r.q.get("value"));
		if (seconds > 0)
			CompletableFuture.delayedExecutor(seconds, TimeUnit.SECONDS).execute(() -> state.replace(key, "1", "0"));
		return ok("");
	}

	/** An alarm output's relay: a redirected NVR channel's camera relay, else the local one of ch (a DVR's channel) or number. */
	private static String output(Req r)
	{
		return r.pre.isEmpty() ? "Relay.Local.CH" + r.q.getOrDefault("ch", r.q.getOrDefault("number", "1")) + ".Value" : "Relay.Camera." + r.pre + "Value";
	}

	private Object door(Req r)
	{
		String a = r.q.get("action");
		if ("list".equals(a))
			return ok(lines(r, "OverheadDoor.", 0));
		return set(r, "OverheadDoor.I" + r.q.get("item") + (a.equals("edit") ? ".Name" : ".Command"), a.equals("edit") ? r.q.get("name") : a);
	}

	private Object accounts(Req r)
	{
		String a = r.q.get("action"), key = "User." + r.q.get("user"), old = state.get(key);
		if ("list".equals(a))
		{
			StringBuilder sb = new StringBuilder();
			synchronized (state)
			{
				for (Map.Entry<String, String> e : state.entrySet())
					if (e.getKey().startsWith("User."))
						sb.append(e.getKey().substring(5)).append(".Level=").append(e.getValue().substring(e.getValue().indexOf(',') + 1)).append('\n');
			}
			return ok(sb.toString());
		}
		if ("add".equals(a) == (old != null))
			return "ERROR: " + (old == null ? "no such account" : "account exists") + "\n";
		if ("del".equals(a))
			state.remove(key);
		else
			state.put(key, r.q.get("pwd") + ("add".equals(a) ? "," + r.q.get("grp") : old.substring(old.indexOf(','))));
		return ok("");
	}

	/**
	 * ezum (e-zoom item code set to value, or reset of each code:value of data: the value in the
	 * item's capability key changes) and avk settings.
	 */
	private Object dvr(Req r)
	{
		String ch = r.q.get("channel"), code = r.q.get("code"), v = r.q.getOrDefault("value", r.q.get("data"));
		for (String cv : code != null ? new String[] { code + ":" + v } : "reset".equals(r.q.get("command")) ? v.split(",") : new String[0])
			synchronized (state)
			{
				for (String k : new ArrayList<>(state.keySet()))
					if (k.startsWith(r.pre + "capability.Ezum.CH" + ch + ".") && k.matches(".*\\." + Pattern.quote(cv.split(":")[0]) + "\\.[^.]+\\.[^.]+"))
						state.put(k.substring(0, k.lastIndexOf('.') + 1) + cv.split(":")[1], state.remove(k));
			}
		return set(r, "DVR." + r.q.get("action") + ".CH" + ch + "." + r.q.getOrDefault("name", code == null ? r.q.get("command") : code), v);
	}

	/**
	 * The plate camera's list (its plates LPR.I<userID>.<parameter> and settings LPR.<group>.<field>),
	 * plate new, update and delete, settings set, its plate events (LPRLog.*) and their pictures (none
	 * for an event whose Photo is NO).
	 */
	private Object lpr(Req r) throws IOException
	{
		String a = r.q.getOrDefault("action", ""), id = r.q.get("userID");
		if (a.equals("list") || a.equals("log"))
			return ok(lines(r, a.equals("list") ? "LPR." : "LPRLog.", 0));
		if (a.equals("photo"))
			synchronized (state)
			{
				for (Map.Entry<String, String> e : state.entrySet())
					if (e.getKey().matches("LPRLog\\.I\\d+\\.Timestamp") && e.getValue().equals(r.q.get("timestamp"))
							&& !"NO".equals(state.get(e.getKey().replace("Timestamp", "Photo"))))
						return picture(320, 240, new int[] { 0 }, new String[] { r.q.get("timestamp") }, "jpg");
				return "ERROR: no such photo\n";
			}
		synchronized (state)
		{
			if (a.equals("new"))
			{
				int n = 0;
				for (String k : state.keySet())
					if (k.matches("LPR\\.I\\d+\\..*"))
						n = Math.max(n, Integer.parseInt(k.substring(5, k.indexOf('.', 5))));
				id = "" + (n + 1);
			}
			else if (!a.equals("set") && !state.containsKey("LPR.I" + id + ".plate"))
				return "ERROR: no such plate\n";
			String pre = a.equals("set") ? "" : "LPR.I" + id + ".";
			if (a.equals("delete"))
				state.keySet().removeIf(k -> k.startsWith(pre));
			else
				for (Map.Entry<String, String> e : r.q.entrySet())
					if (!e.getKey().equals("action") && !e.getKey().equals("userID") && (!pre.isEmpty() || e.getKey().startsWith("LPR.")))
						state.put(pre + e.getKey(), e.getValue());
		}
		return ok("");
	}

	/**
	 * Face records, Face.<UID>.<field> (Username, Card, List, Similarity, Remarks; Photo: its photo
	 * files, face_<n>.jpg of 4, comma-joined): list, add (with its first photo), update, delete;
	 * addphoto (the camera's picture as the first free file), delphoto, getphoto (UID/file).
	 */
	private Object face(Req r) throws IOException
	{
		String a = r.q.getOrDefault("action", ""), uid = r.q.get("userID");
		synchronized (state)
		{
			if (a.equals("list"))
				return ok(lines(r, "Face.", 0));
			if (a.equals("getphoto"))
			{
				String[] p = r.q.get("photo").split("/");
				int n = Integer.parseInt(p[0]);
				if (!("," + state.get("Face." + n + ".Photo") + ",").contains("," + p[1] + ","))
					return "ERROR: no such photo\n";
				return picture(160, 160, new int[] { n }, new String[] { p[1].replaceAll("\\D", "") }, "jpg");
			}
			if (a.equals("add"))
			{
				int n = 0;
				for (String key : state.keySet())
					if (key.matches("Face\\.\\d+\\.Photo"))
						n = Math.max(n, Integer.parseInt(key.split("\\.")[1]));
				uid = "" + (n + 1);
				state.put("Face." + uid + ".Photo", "");
			}
			final String k = "Face." + uid + ".", photo = state.get(k + "Photo");
			if (photo == null)
				return "ERROR: no such record\n";
			if (a.equals("delete"))
			{
				state.keySet().removeIf(key -> key.startsWith(k));
				return ok("");
			}
			List<String> list = new ArrayList<>();
			if (!photo.isEmpty())
				Collections.addAll(list, photo.split(","));
			if (a.equals("add") || a.equals("update"))
				for (Map.Entry<String, String> e : r.q.entrySet())
					if (!e.getKey().equals("action") && !e.getKey().equals("userID"))
						state.put(k + e.getKey().substring(0, 1).toUpperCase(Locale.US) + e.getKey().substring(1), e.getValue());
			if (a.equals("add") || a.equals("addphoto"))
			{
				int n = 0;
				while (list.contains("face_" + n + ".jpg"))
					n++;
				if (n >= 4)
					return "ERROR: no room for another photo\n";
				list.add("face_" + n + ".jpg");
			}
			else if (a.equals("delphoto"))
				list.remove(r.q.get("photo"));
			else if (!a.equals("update"))
				return "ERROR: unknown action\n";
			Collections.sort(list);
			state.put(k + "Photo", String.join(",", list));
			return ok("UID=" + uid + "\nPhoto=" + state.get(k + "Photo") + "\n");
		}
	}

	/** The log lines (log.* settings) by pages of log_num, from the latest on. */
	private synchronized Object log(Req r)
	{
		List<String> all = new ArrayList<>();
		for (String l : lines(r, "log.", 0).split("\n"))
			if (l.contains("="))
				all.add(l.substring(l.indexOf('=') + 1));
		if ("latest".equals(r.q.get("command")))
			logCursor = 0;
		int end = Math.min(all.size(), logCursor + Integer.parseInt(r.q.getOrDefault("log_num", "18")));
		String page = String.join("\n", all.subList(Math.min(logCursor, end), end));
		logCursor = end;
		return ok(page.isEmpty() ? "" : page + "\n");
	}

	/** A picture of the channel (or of several, "1,2,3,4", as tiles) with its frame count. */
	private Object video(Req r) throws IOException
	{
		String[] list = r.q.getOrDefault("channel", "1").split(",");
		int[] chs = new int[list.length];
		String[] counts = new String[list.length];
		for (int i = 0; i < list.length; i++)
		{
			chs[i] = Integer.parseInt(list[i].trim());
			counts[i] = "" + counters.merge(r.pre + "video" + chs[i], 1, Integer::sum);
		}
		String s = r.q.get("resolution");
		if (s == null && r.q.containsKey("profile"))
			s = state.get(r.pre + "capability.Capability.Video.Profile" + r.q.get("profile") + ".Resolution");
		String[] wh = SIZES.getOrDefault(s == null ? r.q.getOrDefault("video_source", "") : s, "" + s).split("x");
		if (wh.length != 2 || !wh[0].matches("\\d+") || !wh[1].matches("\\d+"))
			wh = new String[] { "320", "240" };
		// The app's ePTZ: a stream of a region (ROI_...) or of the whole picture, kept until it asks for another
		String roi = r.q.get("Resolution"), eptz = r.pre + "ePTZ.CH" + chs[0];
		if (roi != null)
			state.put(eptz, roi.startsWith("ROI_") ? "ON" : "OFF");
		boolean thermal = ("Profile" + r.q.get("profile")).equals(state.get(r.pre + "capability.Capability.Video.Thermal"));
		r.status = "width=" + wh[0] + "&height=" + wh[1] + "&videoTimeStamp=" + Integer.parseInt(counts[0]) * 200 + "&alarmoutCH=" + mask("Relay.Local.CH%d.Value")
				+ "&alarmoutCameraCH=" + mask("Relay.Camera.CH%d.Value") + "&recordCH=" + ("ON".equals(state.get("Camera.Record.Manual.Enable")) ? 1 : 0)
				+ "&eptzValue=" + ("ON".equals(state.get(eptz)) ? 0x81 : 0x80)
				+ (thermal ? "&thermalFlag=1&thermalMin=" + state.get("Thermal.Min") + "&thermalMax=" + state.get("Thermal.Max") : "");
		return picture(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), thermal ? new int[] { -1 } : chs, counts, "jpg");
	}

	/** Bit n-1 set where the setting named by format with n is "1". */
	private int mask(String format)
	{
		int m = 0;
		for (int n = 1; n < 32; n++)
			if ("1".equals(state.get(String.format(format, n))))
				m |= 1 << (n - 1);
		return m;
	}

	/** GET: 0.2 s of a tone (8 kHz mono 16-bit PCM), a pitch per channel; upload: counts the bytes. */
	private Object audio(Req r)
	{
		String ch = r.q.getOrDefault("channel", "");
		if ("upload".equals(r.q.get("action")))
		{
			state.merge(r.pre + "Audio.Upload.CH" + (ch.isEmpty() ? "1" : ch), "" + (r.body == null ? 0 : r.body.length), (a, b) -> "" + (Long.parseLong(a) + Long.parseLong(b)));
			return ok("");
		}
		int n = counters.merge(r.pre + "audio" + ch, 1, Integer::sum) - 1, hz = 300 + 100 * Integer.parseInt(ch.isEmpty() ? "1" : ch);
		byte[] b = new byte[3200];
		for (int i = 0; i < 1600; i++)
		{
			short v = (short) (6000 * Math.sin(2 * Math.PI * hz * (n * 1600 + i) / 8000.0));
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		return b;
	}

	/**
	 * The recording of a channel from start to end (yyyy/MM/dd HH:mm:ss): within the span of its
	 * Record.CH<n> setting ("from-to"), one picture a second (at most 300, spread), each led by a line
	 * "yyyy/MM/dd HH:mm:ss <length>". With none in the span: "ERROR: no record data".
	 */
	private Object playback(Req r) throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		String ch = r.q.get("channel"), rec = state.get(r.pre + "Record.CH" + ch);
		if (rec == null)
			return "ERROR: no record data\n";
		String[] span = rec.split("-");
		long s = Math.max(f.parse(r.q.get("start")).getTime(), f.parse(span[0]).getTime());
		long e = Math.min(f.parse(r.q.get("end")).getTime(), f.parse(span[1]).getTime());
		if (s > e)
			return "ERROR: no record data\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (long t = s, step = Math.max(1, (e - s) / 1000 / 300) * 1000; t <= e; t += step)
		{
			String ts = f.format(new Date(t));
			byte[] jpg = picture(320, 240, new int[] { Integer.parseInt(ch) }, new String[] { ts.substring(11).replace(":", "") }, "jpg");
			out.write((ts + " " + jpg.length + "\n").getBytes(StandardCharsets.US_ASCII));
			out.write(jpg);
		}
		return out.toByteArray();
	}

	/**
	 * A w x h picture, a tile per channel in its colour, with the channel number and a number below;
	 * channel -1: a thermal picture, from dark (coldest) at the left to bright (hottest) at the right.
	 */
	private static byte[] picture(int w, int h, int[] chs, String[] nums, String type) throws IOException
	{
		int[] px = new int[w * h];
		int cols = (int) Math.ceil(Math.sqrt(chs.length)), rows = (chs.length + cols - 1) / cols, tw = w / cols, th = h / rows;
		for (int i = 0; i < chs.length; i++)
		{
			int x = i % cols * tw, y = i / cols * th, u = Math.max(1, th / 27), v = Math.max(1, th / 54);
			fill(px, w, x, y, tw, th, COLORS[Math.max(0, chs[i]) % COLORS.length]);
			for (int j = 0; chs[i] < 0 && j < px.length; j++)
				px[j] = j % w * 255 / w * 0x010101;
			digits(px, w, x + 2 * u, y + 2 * u, u, chs[i] <= 0 ? "" : "" + chs[i]);
			digits(px, w, x + 2 * u, y + th - 11 * v, v, nums[i]);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, type, b);
		return b.toByteArray();
	}

	private static void digits(int[] px, int w, int x, int y, int u, String s)
	{
		for (char c : s.toCharArray())
		{
			for (int k = 0; k < 7; k++)
				if ((DIGIT[c - '0'] >> k & 1) != 0)
					fill(px, w, x + SEG[k][0] * u, y + SEG[k][1] * u, SEG[k][2] * u, SEG[k][3] * u, 0xFFFFFF);
			x += 6 * u;
		}
	}

	private static void fill(int[] px, int w, int x, int y, int fw, int fh, int rgb)
	{
		for (int j = Math.max(0, y); j < Math.min(px.length / w, y + fh); j++)
			for (int i = Math.max(0, x); i < Math.min(w, x + fw); i++)
				px[j * w + i] = rgb;
	}
}
