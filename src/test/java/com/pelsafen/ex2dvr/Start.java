package com.pelsafen.ex2dvr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudStandIn;
import standin.DeviceStandIn;

/**
 * The app's start, in Robolectric (its host here): starts the device stand-in on the port of the
 * app's default-device setting, builds the manifest's launcher activity, lets it run for a few
 * seconds, prints the texts the screen shows and writes its picture to target/start.png.
 * Run as the README says: mvn -q test -Dtest=Start [-Dstart.device=stubs/device/nvr.properties]
 * [-Dstart.cloud=account:password:uuid: a device of the cloud stand-in, on the cloud_server setting's port]
 * [-Dstart.activity=LiveViewMultiDevUI -Dstart.device=stubs/device/dvr.properties,stubs/device/ipcam.properties]
 * [-Dstart.uoi=true: the UOI view on, through its preference OEM_UOI]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start
{
	@Test
	public void start() throws Exception
	{
		Context c = RuntimeEnvironment.getApplication();
		// start.activity names a launcher entry other than the first, e.g. LiveViewMultiDevUI, whose devices are on their own ports
		String entry = System.getProperty("start.activity");
		String[] files = System.getProperty("start.device", "stubs/device/dvr.properties").split(","), ports = entry == null
				? new String[] { c.getString(R.string.default_device_port) } : c.getResources().getStringArray(R.array.multi_device_port);
		DeviceStandIn[] devices = new DeviceStandIn[ports.length];
		for (int i = 0; i < ports.length; i++)
			devices[i] = DeviceStandIn.start(files[Math.min(i, files.length - 1)], Integer.parseInt(ports[i]));
		Intent launch = entry == null ? c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())
				: new Intent(Intent.ACTION_MAIN).setClassName(c, c.getPackageName() + "." + entry);
		String[] cloud = System.getProperty("start.cloud", "").split(":");
		CloudStandIn cloudServer = null;
		if (cloud.length == 3)
		{
			cloudServer = CloudStandIn.start("stubs/device/cloud.properties", URI.create(c.getString(R.string.cloud_server)).getPort(),
					"127.0.0.1:" + devices[0].getPort());
			launch.putExtra("CloudAccount", cloud[0]).putExtra("CloudPassword", cloud[1]).putExtra("UUID", cloud[2]);
		}
		if (Boolean.getBoolean("start.uoi"))
			c.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit().putBoolean("OEM_UOI", true).commit();
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		for (int i = 0; i < 20 * Integer.getInteger("start.seconds", 8); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View v = a.getWindow().getDecorView();
		print(v);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (DeviceStandIn d : devices)
		{
			System.out.println("screen: target/start.png; device requests: " + d.requests().size());
			d.stop();
		}
		if (cloudServer != null)
			cloudServer.stop();
	}

	private static void print(View v)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
