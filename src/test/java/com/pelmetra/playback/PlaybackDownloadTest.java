/*
 * Robolectric tests of the playback download path, driven against a local device whose requests()
 * log shows what the app asked for. Each test sets the calendar's static device and channel, fills
 * the start and end times and the export choice, and taps Download, which starts
 * PlaybackCgiDownload for a result. The download helper advances the main looper while the device
 * answers on other threads, and stops at the first non-progress alert or at the first activity the
 * download screen starts. The tests then check the saved MP4, the media store copy, the share
 * intents or the screen's end.
 */
package com.pelmetra.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelsafen.ex2dvr.Base64Coder;
import com.pelsafen.ex2dvr.LiveOO;
import com.pelsafen.ex2dvr.LiveViewMobile;
import com.pelsafen.ex2dvr.PelmetraLib;
import com.pelsafen.ex2dvr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaybackDownloadTest
{
	/**
	 * New for each test in startDevice and stopped in stopDevice, so no test sees another's
	 * request log.
	 */
	private DeviceStandIn dvr;
	/**
	 * Set by open() or download(), and read afterwards for the media directory, started activities
	 * and results.
	 */
	private PlaybackCgiDownload dl;
	/**
	 * Receives whatever the app writes to the media-store URI registered below; only the gallery
	 * test reads it.
	 */
	private final ByteArrayOutputStream media = new ByteArrayOutputStream();

	@Before
	public void startDevice() throws Exception
	{
		// Port 0 is passed, and the tests reach the device only through getPort().
		dvr = DeviceStandIn.start("stubs/device/dvr.properties", 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the gallery's storage of the first video inserted into the media store
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), media);
	}

	@After
	public void stopDevice() throws Exception
	{
		// The device stops before LiveViewMobileTest.drain runs, so the next test begins with a
		// new device on its own port.
		dvr.stop();
		com.pelsafen.ex2dvr.LiveViewMobileTest.drain();
	}

	/** Picks the span, channel 2 and the export on the calendar and taps Download, which opens the download screen. */
	private PlaybackCgiDownload open(String start, String end, int exportIndex)
	{
		LiveOO o = new LiveOO();
		o.IP = "127.0.0.1";
		o.Port = "" + dvr.getPort();
		o.URI = o.IP + ":" + o.Port;
		o.Username = "owner";
		o.Password = "owner1234";
		// With LoginAuth already set, TryLogin keeps it instead of encoding Username and Password
		// again.
		o.LoginAuth = Base64Coder.encodeString("owner:owner1234");
		o.VideoChNum = 8;
		// The calendar reads these static fields while it is set up, so they are assigned before
		// setupActivity.
		PlaybackCalendar.o = o;
		PlaybackCalendar.VideoChannel = 2;
		PlaybackCalendar.SelectedIndex = "3";
		PlaybackCalendar cal = Robolectric.setupActivity(PlaybackCalendar.class);
		((EditText) cal.findViewById(R.id.etPbStartTime)).setText(start);
		((EditText) cal.findViewById(R.id.etPbEndTime)).setText(end);
		((Spinner) cal.findViewById(R.id.spPbExport)).setSelection(exportIndex - 1);
		// exportIndex is 1-based over the export spinner: 1 keeps the file on the phone, 2 is
		// e-mail, 3 another app and 4 the gallery, so index 4 selects position 3.
		cal.findViewById(R.id.btnPbDownload).performClick();
		// The download screen is built from the intent the calendar started for a result, and its
		// work begins with this setup.
		return Robolectric.buildActivity(PlaybackCgiDownload.class, shadowOf(cal).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Opens the download screen as open() does, then runs the download it starts until it ends in an alert or another screen. */
	private String download(String start, String end, int exportIndex) throws Exception
	{
		dl = open(start, end, exportIndex);
		// At most 300 rounds of 100 ms of looper time, 30 s in all, each followed by 20 ms of real
		// time for the device's threads.
		for (int t = 0; t < 300; t++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too, so it is skipped; otherwise the download's own
			// progress would end the wait.
			if (d != null && d.isShowing() && !(d instanceof ProgressDialog))
				return shadowOf(d).getMessage().toString();
			// The e-mail and other-app choices end by starting a chooser, not by an alert, so they
			// give null.
			if (shadowOf(dl).peekNextStartedActivityForResult() != null)
				return null;
			Thread.sleep(20);
		}
		throw new AssertionError("the download did not end");
	}

	@Test
	public void aSpanWithRecordingsEndsInTheExportedFileOnThePhone() throws Exception
	{
		assertEquals("The video is saved on this phone.", download("2025/03/04 12:00:00", "2025/03/04 12:00:10", 1));
		ProgressDialog downloading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(100, downloading.getProgress());
		// The end asked for is 12:00:12, two seconds after the chosen 12:00:10, and the times are
		// URL-encoded ("/" as %2F, " " as %20, ":" as %3A).
		assertTrue(dvr.requests().contains("/cgi-bin/user/Playback.cgi?action=download&channel=2&start=2025%2F03%2F04%2012%3A00%3A00&end=2025%2F03%2F04%2012%3A00%3A12"));
		byte[] mp4 = Files.readAllBytes(new File(PelmetraLib.getMediaFilesDirPath(dl), "20250304_120000_2_00.mp4").toPath());
		int frames = 0;
		// Counts the byte run FF D8 FF, which opens a JPEG picture, across the whole MP4.
		for (int i = 0; i + 2 < mp4.length; i++)
			if ((mp4[i] & 0xff) == 0xff && (mp4[i + 1] & 0xff) == 0xd8 && (mp4[i + 2] & 0xff) == 0xff)
				frames++;
		// From 12:00:00 to 12:00:12 at one picture a second gives 13.
		assertEquals(13, frames);	// one picture a second, the end 2 s later
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dl.isFinishing());
		// The file at DownloadFilename is gone once the screen has finished.
		assertFalse(new File(PlaybackCgiDownload.DownloadFilename).exists());
	}

	@Test
	public void backWithinTheStartDelayDownloadsNothing() throws Exception
	{
		dl = open("2025/03/04 12:00:00", "2025/03/04 12:00:10", 1);
		// 1 s passes before back and 3 s after, and the device log still holds no Playback.cgi
		// request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		dl.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(dl.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertFalse(dvr.requests().toString().contains("Playback.cgi"));
	}

	@Test
	public void theLiveViewsPlaybackEntryOpensTheCalendarAndBackReturnsToTheLiveView() throws Exception
	{
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveViewMobile.class).putExtra("IP", "127.0.0.1").putExtra("Port", "" + dvr.getPort())
				.putExtra("Username", "owner").putExtra("Password", "owner1234");
		ActivityController<LiveViewMobile> live = Robolectric.buildActivity(LiveViewMobile.class, i).setup();
		// Up to 200 rounds of 50 ms of looper time plus 50 ms of sleep, until the live view has
		// its UI and a login response.
		for (int t = 0; t < 200 && (live.get().mUILib == null || !live.get().LiveHasLoginResponse()); t++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		live.get().findViewById(R.id.rlPlayback).performClick();
		assertTrue(live.get().isFinishing());
		PlaybackCalendar cal = Robolectric.buildActivity(PlaybackCalendar.class, shadowOf(live.get()).getNextStartedActivity()).setup().get();
		// The live view is destroyed before the calendar is used, so the calendar can't rely on
		// that activity still running.
		live.pause().stop().destroy();
		Spinner channel = cal.findViewById(R.id.spPbChannel);
		assertEquals(8, channel.getCount());
		assertEquals(0, channel.getSelectedItemPosition());
		cal.onBackPressed();
		assertTrue(cal.isFinishing());
		assertEquals(LiveViewMobile.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		// After back, PelmetraLib.liveOO still holds the device address the live view was opened
		// with.
		assertEquals("127.0.0.1:" + dvr.getPort(), PelmetraLib.liveOO.URI);
	}

	@Test
	public void aSpanWithoutRecordingsEndsInTheNoRecordMessage() throws Exception
	{
		assertEquals("There is no recorded data in this time span.", download("2020/03/04 12:00:00", "2020/03/04 12:00:10", 1));
	}

	@Test
	public void theGalleryChoiceSavesTheVideoToTheMediaStore() throws Exception
	{
		assertEquals("The video is saved in the gallery.", download("2025/03/04 12:00:00", "2025/03/04 12:00:05", 4));
		assertArrayEquals(Files.readAllBytes(new File(PelmetraLib.GetMp4File(dl, PlaybackCgiDownload.DownloadFilename)).toPath()), media.toByteArray());
		// Equality alone would also pass if both sides were empty, so the copy must also exceed
		// 1000 bytes.
		assertTrue(media.size() > 1000);
	}

	@Test
	public void theEmailChoiceSendsTheVideoWithTheStartAsSubject() throws Exception
	{
		assertNull(download("2025/03/04 12:00:00", "2025/03/04 12:00:05", 2));
		Intent chooser = shadowOf(dl).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("2025/03/04 12:00:00", send.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> video = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, video.size());
		// An OK result from the chooser ends in the exported alert.
		shadowOf(dl).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals("The video is exported.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theOtherAppChoiceSharesTheVideo() throws Exception
	{
		assertNull(download("2025/03/04 12:00:00", "2025/03/04 12:00:05", 3));
		Intent chooser = shadowOf(dl).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
		// A cancelled share finishes the download screen with no alert.
		shadowOf(dl).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(dl.isFinishing());
	}
}
