/*
 * Lists a camera's face records and edits them and its face-recognition settings over HTTP. Each
 * request runs in a FaceTask, which GETs its URLs in the background and passes the joined reply,
 * tagged with a request kind and a photo index, to onFaceResult on the UI thread. A list reply
 * rebuilds the record list and the cached setting holders, and a successful set or delete lists
 * again. A photo add or delete reply updates the edited record and tells the dialog.
 * ShowFaceDialog or askDeleteFace must set mPhotoBaseOO before the photo and delete methods read
 * it.
 */
package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The camera's face records, opened from the live view. The records come from the device's face
 * CGI ("action=list" gives "Face.<UID>.<field>=" lines), the LED scroller, HTTP notification,
 * alarm-out and detection-region settings from its configuration ("FaceRecognition.*").
 * FaceRecognition_Dialog and FaceRecognition_Detection_Dialog edit them and call back here.
 */
public class FaceRecognition extends Activity implements TypeDefine
{
	public static int MaxPhoto = 4;
	/**
	 * AddModeFlag is true while the dialog edits a record that is not yet on the camera. AddOkFlag
	 * turns true once the first camera photo in that mode has created the record, so later photos
	 * go to that record's UID instead of creating another.
	 */
	public boolean AddModeFlag = false, AddOkFlag = false;

	private static final String FACE_CGI = "/cgi-bin/supervisor/FaceRecognition.cgi?action=";
	private static final String CONFIG_CGI = "/cgi-bin/user/Config.cgi?action=";
	/**
	 * Request kinds carried through FaceTask to onFaceResult. PHOTO replies are image bytes and
	 * the others are text; LIST also reads the configuration, and SET reloads the list afterwards.
	 */
	private static final int LIST = 0, PHOTO = 1, PHOTO_ADD = 2, PHOTO_DEL = 3, SET = 4;

	private LiveOO o;
	private FaceRecognition_Dialog mDialog;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<PhotoBaseOO> mFaceList = new ArrayList<>();
	/** The record the dialog edits: one of the list, or a new one in add mode. */
	private PhotoBaseOO mPhotoBaseOO;
	/**
	 * Setting holders filled by showList and handed to the dialogs as they are; until the first
	 * list reply they keep these defaults.
	 */
	private LedScrollerBaseOO mLedScrollerBaseOO = new LedScrollerBaseOO();
	private HttpBaseOO mHttpBaseOO = new HttpBaseOO();
	private DetectBaseOO mDetectBaseOO = new DetectBaseOO();
	private String AlarmOutLevel = "HIGH", AlarmOutSeconds = "0";

	public static class PhotoBaseOO implements Cloneable
	{
		public int PhotoImages;
		/** Photo: the photo files, comma-joined ("face_0.jpg,face_1.jpg"); Remarks in Base64. */
		public String UID = "", Photo = "", Username = "", Card = "", List = "WHITE", Similarity = "", Remarks = "";
		public Bitmap PHOTO_1, PHOTO_2, PHOTO_3;

		/**
		 * Object.clone copies fields shallowly, so a copy shares the Bitmap objects with the
		 * original; the String fields cannot change through either.
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class LedScrollerBaseOO implements Cloneable
	{
		public ModuleOO Module = new ModuleOO();

		public static class ModuleOO implements Cloneable
		{
			/** ActionList: the actions the module takes, ';'-separated. */
			public String Name = "", IPAddress = "", Action = "", ActionList = "";
			public int Port, StartX, StartY, Width, Height, PlaySpeed, StaySeconds;

			public Object clone() throws CloneNotSupportedException
			{
				return super.clone();
			}
		}

		/**
		 * Object.clone alone would leave both copies pointing at one ModuleOO, so the module is
		 * cloned too and edits to a copy's module do not reach the original.
		 */
		public Object clone() throws CloneNotSupportedException
		{
			LedScrollerBaseOO c = (LedScrollerBaseOO) super.clone();
			c.Module = (ModuleOO) Module.clone();
			return c;
		}
	}

	public static class HttpBaseOO implements Cloneable
	{
		/** The lists are ';'-separated; PostData is in Base64. */
		public String Method = "GET", MethodList = "GET", PostData = "", URL = "", Username = "", Password = "";
		public String AliasAliasList = "", AliasParameters = "", AliasUsername = "", AliasSimilarity = "", AliasRemarks = "", AliasCard = "";

		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	/** The region in pixels of a WIDTH x HEIGHT picture. */
	public static class DetectBaseOO implements Cloneable
	{
		public int x1, y1, x2, y2, WIDTH = 640, HEIGHT = 480;

		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	private void LOG(LL level, String msg)
	{
		PelmetraLib.LOG(level, "FaceRecognition", msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_recognition);
		// o is the device shared through PelmetraLib.liveOO; every request below uses its URI and
		// LoginAuth.
		o = PelmetraLib.liveOO;
		mDialog = new FaceRecognition_Dialog(this);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView lvFaceList = (ListView) findViewById(R.id.lvFaceList);
		lvFaceList.setAdapter(mAdapter);
		// The position indexes mFaceList, which showList fills in the same order as the adapter
		// rows.
		lvFaceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ShowFaceDialog(mFaceList.get(position), false);
			}
		});
		lvFaceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				askDeleteFace(mFaceList.get(position));
				return true;
			}
		});
		refreshList();
	}

	/** Back to the live view, on the same device. */
	@Override
	public void onBackPressed()
	{
		LiveViewMobile.back(this, o);
	}

	public void clickFaceButton(View v)
	{
		switch (v.getId())
		{
			case R.id.ivFaceBack:
				onBackPressed();
				break;
			case R.id.btnFaceAdd:
				// A fresh record in add mode; it is not put in mFaceList and appears in the list
				// only when a later list reply contains it.
				ShowFaceDialog(new PhotoBaseOO(), true);
				break;
			case R.id.btnFaceLedScroller:
				mDialog.ShowLedScrollerDialog(mLedScrollerBaseOO);
				break;
			case R.id.btnFaceHttp:
				mDialog.ShowHttpNotifyDialog(mHttpBaseOO);
				break;
			case R.id.btnFaceAlarmOut:
				mDialog.ShowListAlarmOut(AlarmOutLevel, AlarmOutSeconds);
				break;
			case R.id.btnFaceDetection:
				new FaceRecognition_Detection_Dialog(this, o).showDetectionDialog(mDetectBaseOO);
				break;
		}
	}

	private void ShowFaceDialog(PhotoBaseOO oo, boolean addMode)
	{
		// The record and flags are set before the dialog reads them. Clearing AddOkFlag makes the
		// first camera photo of a new add create the record.
		mPhotoBaseOO = oo;
		AddModeFlag = addMode;
		AddOkFlag = false;
		mDialog.initParams(oo);
		mDialog.ShowPhotoDetailDialog();
	}

	private void askDeleteFace(final PhotoBaseOO oo)
	{
		PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.faceRecognition)
				.setMessage(String.format(getString(R.string.faceDelete), oo.Username))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// DeleteFaceUidItem reads the UID from mPhotoBaseOO, so the chosen record
						// must be stored there first; the SET reply then reloads the list.
						mPhotoBaseOO = oo;
						DeleteFaceUidItem();
					}
				}).show();
	}

	/** The add page's icon shows where the photo can come from. */
	public void clickPhotoAdd(View v)
	{
		mDialog.showPhotoAddIcon();
	}

	/** The camera takes the photo from its picture; in add mode the first one creates the record. */
	public void clickPhotoAddFromCamera(View v)
	{
		// Until the first photo of a new record succeeds, the "add" term carries the dialog's
		// settings and creates the record. onFaceResult then stores the returned UID, which later
		// photos use with addphoto.
		if (AddModeFlag && !AddOkFlag)
			faceCgi(PHOTO_ADD, 0, "add" + mDialog.GetDialogSetting());
		else
			faceCgi(PHOTO_ADD, 0, "addphoto&userID=" + mPhotoBaseOO.UID);
	}

	public void clickPhotoDelete(View v)
	{
		// The pager index picks the file among the comma-joined names: Photo
		// "face_0.jpg,face_1.jpg" with index 1 gives face_1.jpg. The index must be below the photo
		// count.
		String photo = mPhotoBaseOO.Photo.split(",")[mDialog.GetPhotoPagerIndex()];
		faceCgi(PHOTO_DEL, 0, "delphoto&userID=" + mPhotoBaseOO.UID + "&photo=" + photo);
	}

	public void GetPhotoImages(String index, String photoURL)
	{
		// The index string must be a decimal number, or parseInt throws. It travels through
		// FaceTask so that the bitmap lands on the matching page.
		faceCgi(PHOTO, Integer.parseInt(index), "getphoto&photo=" + photoURL);
	}

	public void UpdateFaceCGI(String cgiTerm)
	{
		faceCgi(SET, 0, cgiTerm);
	}

	public void DeleteFaceUidItem()
	{
		faceCgi(SET, 0, "delete&userID=" + mPhotoBaseOO.UID);
	}

	/** Reads the records and the settings again. */
	public void refreshList()
	{
		// Both URLs go in one task, so their replies are joined into one string and showList finds
		// the Face lines and the FaceRecognition settings together.
		PelmetraLib.executeAsyncTask(new FaceTask(LIST, 0), "http://" + o.URI + FACE_CGI + "list",
				"http://" + o.URI + CONFIG_CGI + "get&category=FaceRecognition.*");
	}

	public void SaveScrollerSetting(LedScrollerBaseOO oo)
	{
		LedScrollerBaseOO.ModuleOO m = oo.Module;
		// Name and ActionList are read from the configuration but are not sent back here.
		setConfig("LedScroller.", "IPAddress", m.IPAddress, "Port", "" + m.Port, "StartX", "" + m.StartX, "StartY", "" + m.StartY,
				"Width", "" + m.Width, "Height", "" + m.Height, "Action", m.Action, "PlaySpeed", "" + m.PlaySpeed, "StaySeconds", "" + m.StaySeconds);
	}

	public void SaveHttpSetting(HttpBaseOO h)
	{
		setConfig("Http.", "Method", h.Method, "PostData", h.PostData, "URL", h.URL, "Username", h.Username, "Password", h.Password,
				"AliasParameters", h.AliasParameters, "AliasUsername", h.AliasUsername, "AliasSimilarity", h.AliasSimilarity,
				"AliasRemarks", h.AliasRemarks, "AliasCard", h.AliasCard);
	}

	public void SaveAlarmOut(String level, int seconds)
	{
		setConfig("AlarmOut.", "Level", level, "Seconds", "" + seconds);
	}

	public void SaveDetectionEdit(DetectBaseOO d)
	{
		setConfig("Detect.", "x1", "" + d.x1, "y1", "" + d.y1, "x2", "" + d.x2, "y2", "" + d.y2);
	}

	/** Sets the settings FaceRecognition.<group><key> to their values (key, value, key, value ...). */
	private void setConfig(String group, String... kv)
	{
		String term = "set";
		// kv must hold key-value pairs, or kv[i + 1] throws on an odd count.
		// setConfig("AlarmOut.", "Level", "HIGH", "Seconds", "5") gives
		// "set&FaceRecognition.AlarmOut.Level=HIGH&FaceRecognition.AlarmOut.Seconds=5", with only
		// the values URL-encoded.
		for (int i = 0; i < kv.length; i += 2)
			term += "&FaceRecognition." + group + kv[i] + "=" + PelmetraLib.UrlEncode(kv[i + 1]);
		PelmetraLib.executeAsyncTask(new FaceTask(SET, 0), "http://" + o.URI + CONFIG_CGI + term);
	}

	/** Sends a face CGI term ("update&userID=1&username=..."), a typed name URL-encoded by the dialog. */
	private void faceCgi(int what, int index, String term)
	{
		// The term is sent as given, so any values in it must already be encoded.
		PelmetraLib.executeAsyncTask(new FaceTask(what, index), "http://" + o.URI + FACE_CGI + term);
	}

	/** GETs its URLs in turn; the replies, joined, go to onFaceResult. */
	private class FaceTask extends AsyncTask<String, Integer, byte[]>
	{
		private final int what, index;

		FaceTask(int what, int index)
		{
			this.what = what;
			this.index = index;
		}

		protected byte[] doInBackground(String... uris)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The URLs are read in order and their bytes are appended with nothing between. The
			// first failure returns null, so a partial reply never reaches onFaceResult.
			for (String uri : uris)
			{
				LOG(LL.V, "FaceTask uri=" + uri);
				byte[] b = PelmetraLib.GetHttpBitmap(uri, o.LoginAuth);
				if (b == null)
					return null;
				out.write(b, 0, b.length);
			}
			return out.toByteArray();
		}

		protected void onPostExecute(byte[] result)
		{
			onFaceResult(what, index, result);
		}
	}

	private void onFaceResult(int what, int index, byte[] b)
	{
		if (b == null)
		{
			// iResponseStatusCode is read from PelmetraLib after the failed request. 401 shows the
			// unauthorized error; any other code is reported as an address error.
			PelmetraLib.showToast(this, PelmetraLib.iResponseStatusCode == 401 ? R.string.errHttp401 : R.string.errIPAdd);
			return;
		}
		String s = PelmetraLib.ByteToString(b);
		if (what == PHOTO)
		{
			// Photo replies are decoded from the raw bytes. A reply that is not an image, or a
			// dialog that has closed, drops the picture without a message.
			Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (bmp != null && mDialog.isDialogShow())
				mDialog.showPhotoImage(index, bmp);
			return;
		}
		LOG(LL.I, "FaceTask " + what + " => " + s);
		if (PelmetraLib.isErr(this, s))
			return;
		if (what == LIST)
			showList(s);
		else if (what == SET)
			refreshList();
		else
		{
			// the record's photos after the camera added or deleted one
			mPhotoBaseOO.UID = PelmetraLib.getCgiVal(s, "\nUID=");
			mPhotoBaseOO.Photo = PelmetraLib.getCgiVal(s, "\nPhoto=");
			// The empty check is needed because "".split(",") gives one empty element;
			// "face_0.jpg,face_1.jpg" counts 2.
			mPhotoBaseOO.PhotoImages = mPhotoBaseOO.Photo.equals("") ? 0 : mPhotoBaseOO.Photo.split(",").length;
			if (what == PHOTO_ADD)
			{
				// From now on clickPhotoAddFromCamera sends addphoto with the UID just stored.
				AddOkFlag = true;
				mDialog.AddPhotoOK(mPhotoBaseOO);
			}
			else
				mDialog.DelPhotoOK(mPhotoBaseOO);
		}
	}

	/** Shows the records of a list reply and takes the settings that come with it. */
	private void showList(String s)
	{
		// Both are cleared and filled together so that a list position always indexes the matching
		// record.
		mFaceList.clear();
		mAdapter.clear();
		for (String line : s.split("\n"))
			if (line.startsWith("Face.") && line.contains(".Username="))
			{
				PhotoBaseOO oo = new PhotoBaseOO();
				// Each record is found by its Username line: "Face.12.Username=Ann" gives UID
				// "12", taken from index 5 up to ".Username=". Its other fields are then looked up
				// in the whole reply under "\nFace.12.".
				oo.UID = line.substring(5, line.indexOf(".Username="));
				String k = "\nFace." + oo.UID + ".";
				oo.Username = PelmetraLib.getCgiVal(s, k + "Username=");
				oo.Card = PelmetraLib.getCgiVal(s, k + "Card=");
				oo.List = PelmetraLib.getCgiVal(s, k + "List=");
				oo.Similarity = PelmetraLib.getCgiVal(s, k + "Similarity=");
				oo.Remarks = PelmetraLib.getCgiVal(s, k + "Remarks=");
				oo.Photo = PelmetraLib.getCgiVal(s, k + "Photo=");
				oo.PhotoImages = oo.Photo.equals("") ? 0 : oo.Photo.split(",").length;
				mFaceList.add(oo);
				mAdapter.add(oo.Username + "  (" + oo.Card + ")");
			}
		// String settings take whatever getCgiVal returns; int settings keep their previous value
		// when missing or not a number.
		LedScrollerBaseOO.ModuleOO m = mLedScrollerBaseOO.Module;
		m.Name = cfg(s, "LedScroller.Name");
		m.IPAddress = cfg(s, "LedScroller.IPAddress");
		m.Port = cfgInt(s, "LedScroller.Port", m.Port);
		m.StartX = cfgInt(s, "LedScroller.StartX", m.StartX);
		m.StartY = cfgInt(s, "LedScroller.StartY", m.StartY);
		m.Width = cfgInt(s, "LedScroller.Width", m.Width);
		m.Height = cfgInt(s, "LedScroller.Height", m.Height);
		m.Action = cfg(s, "LedScroller.Action");
		m.ActionList = cfg(s, "LedScroller.ActionList");
		m.PlaySpeed = cfgInt(s, "LedScroller.PlaySpeed", m.PlaySpeed);
		m.StaySeconds = cfgInt(s, "LedScroller.StaySeconds", m.StaySeconds);
		mHttpBaseOO.Method = cfg(s, "Http.Method");
		mHttpBaseOO.MethodList = cfg(s, "Http.MethodList");
		mHttpBaseOO.PostData = cfg(s, "Http.PostData");
		mHttpBaseOO.URL = cfg(s, "Http.URL");
		mHttpBaseOO.Username = cfg(s, "Http.Username");
		mHttpBaseOO.Password = cfg(s, "Http.Password");
		mHttpBaseOO.AliasAliasList = cfg(s, "Http.AliasAliasList");
		mHttpBaseOO.AliasParameters = cfg(s, "Http.AliasParameters");
		mHttpBaseOO.AliasUsername = cfg(s, "Http.AliasUsername");
		mHttpBaseOO.AliasSimilarity = cfg(s, "Http.AliasSimilarity");
		mHttpBaseOO.AliasRemarks = cfg(s, "Http.AliasRemarks");
		mHttpBaseOO.AliasCard = cfg(s, "Http.AliasCard");
		AlarmOutLevel = cfg(s, "AlarmOut.Level");
		AlarmOutSeconds = cfg(s, "AlarmOut.Seconds");
		mDetectBaseOO.x1 = cfgInt(s, "Detect.x1", mDetectBaseOO.x1);
		mDetectBaseOO.y1 = cfgInt(s, "Detect.y1", mDetectBaseOO.y1);
		mDetectBaseOO.x2 = cfgInt(s, "Detect.x2", mDetectBaseOO.x2);
		mDetectBaseOO.y2 = cfgInt(s, "Detect.y2", mDetectBaseOO.y2);
		mDetectBaseOO.WIDTH = cfgInt(s, "Detect.Width", mDetectBaseOO.WIDTH);
		mDetectBaseOO.HEIGHT = cfgInt(s, "Detect.Height", mDetectBaseOO.HEIGHT);
	}

	private static String cfg(String s, String key)
	{
		// The leading newline anchors the key to the start of a line, so it cannot match in the
		// middle of another line.
		return PelmetraLib.getCgiVal(s, "\nFaceRecognition." + key + "=");
	}

	private static int cfgInt(String s, String key, int def)
	{
		try
		{
			// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so
			// each of these falls back to def: "8080" gives 8080, while "abc" gives def.
			return Integer.parseInt(cfg(s, key));
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
}
