/*
 * Stands in for the cloud account server that the app's cloud devices are registered with (the
 * pay.cgi that the code names), which this project cannot have. An HTTP server on 127.0.0.1 that
 * answers from a data file of accounts, devices and shares (stubs/device/cloud.properties):
 * - pay.cgi?action=get_device_list&account_id=&password=  the devices that the account owns or
 *   that are shared with it, in the text CloudManager.SetCloudInfo reads (info=, order.,
 *   status.on=, item.<uuid>= lines); an owner's item carries the device account, a buddy's not;
 * - pay.cgi?action=get_device_account&account_id=&password=&UUID=  "0" with user_name= and
 *   user_password=; "-15" when the account has no such device, "-16" when it is no longer shared
 *   with the account.
 * A wrong account gets 401. Every device is reached at the device stand-in's address given at the
 * start. Run: CloudStandIn <data file> <port> <device host:port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudStandIn
{
	private final Map<String, String> data = new LinkedHashMap<>();
	private final String[] device;
	private HttpServer server;
	private boolean print;

	private CloudStandIn(String dataFile, String deviceAddress) throws IOException
	{
		for (String l : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
		{
			int i = l.indexOf('=');
			if (!l.startsWith("#") && i > 0)
				data.put(l.substring(0, i).trim(), l.substring(i + 1).trim());
		}
		device = deviceAddress.split(":");
	}

	public static CloudStandIn start(String dataFile, int port, String deviceAddress) throws IOException
	{
		CloudStandIn c = new CloudStandIn(dataFile, deviceAddress);
		c.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		c.server.createContext("/cgi-bin/pay.cgi", c::serve);
		c.server.start();
		return c;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		CloudStandIn c = start(args[0], Integer.parseInt(args[1]), args[2]);
		c.print = true;
		System.out.println("Cloud account server stand-in " + args[0] + " on 127.0.0.1:" + c.getPort());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange x) throws IOException
	{
		if (print)
			System.out.println("GET " + x.getRequestURI());
		Map<String, String> q = new HashMap<>();
		String query = x.getRequestURI().getRawQuery();
		for (String p : query == null ? new String[0] : query.split("&"))
			if (p.indexOf('=') > 0)
				q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.UTF_8));
		String account = q.getOrDefault("account_id", ""), reply = null;
		if (q.getOrDefault("password", "").equals(data.get("Account." + account)))
			reply = "get_device_list".equals(q.get("action")) ? list(account)
					: "get_device_account".equals(q.get("action")) ? account(account, q.getOrDefault("UUID", "")) : "-1\n";
		byte[] b = (reply == null ? "ERROR: 401 Unauthorized\n" : reply).getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(reply == null ? 401 : 200, b.length);
		try (OutputStream o = x.getResponseBody())
		{
			o.write(b);
		}
	}

	/** The list, each device with the order, online state, web server id, audio channel and quality of its entry. */
	private String list(String account)
	{
		StringBuilder order = new StringBuilder("n"), on = new StringBuilder(), items = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet())
		{
			String uuid = e.getKey().substring(e.getKey().indexOf('.') + 1);
			String[] d = e.getValue().split(","), share = data.getOrDefault("Share." + uuid + "." + account, "").split(",");
			boolean own = d[0].equals(account);
			if (!e.getKey().startsWith("Device.") || !own && share.length < 2)
				continue;
			long buddies = data.keySet().stream().filter(k -> k.startsWith("Share." + uuid + ".")).count();
			order.append('&').append(uuid).append('.').append(d[6]);
			on.append(d[7].equals("1") ? uuid + "," : "");
			// own|b, name, device account, password, URL, Port, MAC, web server id, audio channel,
			// quality, resolution, type, relay server, buddy may connect, buddy count, seconds of
			// one connection, buddy may connect (this one), user level, device_id
			items.append("item.").append(uuid).append('=').append(String.join("&", own ? "x" : "b", d[1], own ? d[2] : "", own ? d[3] : "",
					device[0], device[1], "", d[8], d[9], d[10], "0", d[4], "127.0.0.1:" + getPort(), own ? (buddies > 0 ? "1" : "0") : share[0],
					own ? "" + buddies : "0", own ? "0" : share[1], own ? "0" : share[0], own ? "SUPERVISOR" : "GUEST", d[5])).append('\n');
		}
		return "info=" + System.currentTimeMillis() / 1000 + "\norder.aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa=" + order
				+ "\nstatus.on=" + on + "\n" + items;
	}

	private String account(String account, String uuid)
	{
		String[] d = data.getOrDefault("Device." + uuid, "").split(",");
		String share = data.get("Share." + uuid + "." + account);
		if (d.length < 6 || !d[0].equals(account) && share == null)
			return "-15\n";
		if (!d[0].equals(account) && !share.startsWith("1"))
			return "-16\n";
		return "0\nuser_name=" + d[2] + "\nuser_password=" + d[3] + "\n";
	}
}
