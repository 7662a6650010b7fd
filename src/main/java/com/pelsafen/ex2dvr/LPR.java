/*
 * Lists a camera's plates and edits them and its plate-recognition settings through LPR.cgi. Every
 * request goes through LprCgiTask: showList parses an action=list reply and keeps it in mResult,
 * and any other reply without error starts a new list. The settings dialogs are filled from
 * mResult. readSetting and getSetTerm map the public fields of the holder classes to
 * LPR.<group>.<field> keys by reflection, so those field names are the device's parameter names.
 */
package com.pelsafen.ex2dvr;

import java.lang.reflect.Field;
import java.util.ArrayList;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The plate list of a camera with plate recognition, opened from the live view. The camera's
 * LPR.cgi answers action=list with its plates (LPR.I<userID>.<parameter>=, the parameters that
 * action=new and action=update take) and its settings (LPR.<group>.<field>=, stored by action=set).
 */
public class LPR extends Activity implements TypeDefine
{
	private void LOG(LL l, String s) {
		PelmetraLib.LOG(l, "LPR", s);
	}

	/** The dialog edits a new plate (action=new) rather than the one it was given. */
	public boolean AddModeFlag = false;

	private LiveOO o;
	private LPR_Dialog mDialog;
	private ListView lvPlate;
	private ArrayList<PlateBaseOO> listPlate = new ArrayList<PlateBaseOO>();
	/** The last list reply; the settings dialogs start from its values. */
	private String mResult = "";

	public static class PlateBaseOO implements Cloneable {
		/**
		 * Defaults for a new plate; showList overwrites only the parameters that a reply contains.
		 */
		public String UID = "", Username = "", Plate = "", List = "WHITE", ValidTime = "2037-12-31 23:59:59";
		public String Daily = "00:00:00-23:59:59", WDay = "SUN,MON,TUE,WED,THU,FRI,SAT", Remarks = "";

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public static class LedScrollerBaseOO implements Cloneable {
		public ModuleOO Module = new ModuleOO();

		/**
		 * ModuleOO is not Cloneable and LedScrollerBaseOO.clone is shallow, so a clone shares the
		 * same module.
		 */
		public static class ModuleOO {
			public String Name, IPAddress, Action, ActionList;
			public int Port, StartX, StartY, Width, Height, PlaySpeed, StaySeconds;
		}

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public static class HttpBaseOO implements Cloneable {
		/**
		 * Renaming a field renames the key that readSetting reads and getSetTerm sends.
		 */
		public String Method, MethodList, PostData, URL, Username, Password;
		public String AliasAliasList, AliasParameters, AliasUsername, AliasPlate, AliasList, AliasRemarks;

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public static class DetectBaseOO implements Cloneable {
		public int x1, y1, x2, y2, WIDTH, HEIGHT;

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpr);
		o = PelmetraLib.liveOO;
		mDialog = new LPR_Dialog(this);

		// One listener serves every button and switches on the view id.
		for (int id : new int[] {R.id.ivBack, R.id.btnAdd, R.id.btnAlarmOut, R.id.btnLedScroller, R.id.btnHttp,
				R.id.btnRiseTech, R.id.btnDetection, R.id.btnEventLog})
			findViewById(id).setOnClickListener(clickButton);

		lvPlate = (ListView) findViewById(R.id.lvPlate);
		lvPlate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				AddModeFlag = false;
				mDialog.initParams(listPlate.get(position));
				mDialog.ShowPlateDetailDialog();
			}
		});
		lvPlate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
				final PlateBaseOO p = listPlate.get(position);
				PelmetraLib.NewAlertDialogBuilder(LPR.this)
					.setMessage(String.format(getString(R.string.lprDeleteAsk), p.Plate))
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The delete goes through the same task, which lists again after a
							// reply without error.
							UpdateLPR_CGI("action=delete&userID=" + p.UID);
						}
					})
					.show();
				return true;
			}
		});
		refreshList();
	}

	@Override
	public void onBackPressed() {
		LiveViewMobile.back(this, o);
	}

	private View.OnClickListener clickButton = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.btnAdd:
				AddModeFlag = true;
				mDialog.initParams(new PlateBaseOO());
				mDialog.ShowPlateDetailDialog();
				break;
			case R.id.btnAlarmOut:
				// The duration is read from, and saved under, AlarmOut.Duration, though
				// SaveAlarmOut names its parameter seconds.
				mDialog.ShowListAlarmOut(getSetting("AlarmOut.Level"), getSetting("AlarmOut.Duration"));
				break;
			case R.id.btnLedScroller:
				LedScrollerBaseOO s = new LedScrollerBaseOO();
				// The group's fields live in the module, so the module is passed directly; Port,
				// for example, comes from LPR.LedScroller.Port.
				readSetting(s.Module, "LedScroller");
				mDialog.ShowLedScrollerDialog(s);
				break;
			case R.id.btnHttp:
				mDialog.ShowListHTTP(readSetting(new HttpBaseOO(), "Http"));
				break;
			case R.id.btnRiseTech:
				mDialog.ShowListRiseTech(getSetting("RiseTech.DeviceUrl"), getSetting("RiseTech.DeviceId"), getSetting("RiseTech.DeviceToken"));
				break;
			case R.id.btnDetection:
				new LPR_Detection_Dialog(LPR.this, o).showDetectionDialog(readSetting(new DetectBaseOO(), "Detection"));
				break;
			case R.id.btnEventLog:
				// o is shared again through PelmetraLib before LPR_EventLog starts.
				PelmetraLib.setLiveOO(o);
				startActivity(new Intent(LPR.this, LPR_EventLog.class));
				break;
			}
		}
	};

	private void refreshList() {
		PelmetraLib.executeAsyncTask(new LprCgiTask(), "action=list");
	}

	/** Sends a plate (action=new, update, delete) or settings (action=set) request, then lists again. */
	public void UpdateLPR_CGI(String cgiTerm) {
		PelmetraLib.executeAsyncTask(new LprCgiTask(), cgiTerm);
	}

	public void SaveAlarmOut(String level, int seconds) {
		// level and seconds go in unencoded, unlike the values that getSetTerm and SaveRiseTech
		// encode.
		UpdateLPR_CGI("action=set&LPR.AlarmOut.Level=" + level + "&LPR.AlarmOut.Duration=" + seconds);
	}

	public void SaveScrollerSetting(LedScrollerBaseOO s) {
		UpdateLPR_CGI(getSetTerm(s.Module, "LedScroller"));
	}

	public void SaveHttpSetting(HttpBaseOO h) {
		UpdateLPR_CGI(getSetTerm(h, "Http"));
	}

	public void SaveRiseTech(String DeviceUrl, String DeviceId, String DeviceToken) {
		UpdateLPR_CGI("action=set&LPR.RiseTech.DeviceUrl=" + PelmetraLib.UrlEncode(DeviceUrl) + "&LPR.RiseTech.DeviceId=" + PelmetraLib.UrlEncode(DeviceId)
				+ "&LPR.RiseTech.DeviceToken=" + PelmetraLib.UrlEncode(DeviceToken));
	}

	public void SaveDetectionEdit(DetectBaseOO d) {
		UpdateLPR_CGI(getSetTerm(d, "Detection"));
	}

	private String getSetting(String key) {
		// The key "AlarmOut.Level" looks up "LPR.AlarmOut.Level=" in the last list reply.
		return PelmetraLib.getCgiVal(mResult, "LPR." + key + "=");
	}

	/** Fills each field of oo from the setting LPR.<group>.<field name>. */
	private <T> T readSetting(T oo, String group) {
		try {
			for (Field f : oo.getClass().getFields()) {
				// getFields gives the public fields, so each is read under LPR.<group>.<name>. An
				// int field takes the value only when it is all digits: "8080" gives 8080, while
				// "", "-1" or "abc" give 0.
				String v = getSetting(group + "." + f.getName());
				if (f.getType() == int.class)
					f.setInt(oo, v.matches("\\d+") ? Integer.parseInt(v) : 0);
				else
					f.set(oo, v);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return oo;
	}

	/** "action=set" with LPR.<group>.<field name>=<value> for each field of oo. */
	private String getSetTerm(Object oo, String group) {
		String s = "action=set";
		try {
			// Each public field becomes one parameter: a DetectBaseOO with x1 = 10 adds
			// "&LPR.Detection.x1=10". Values are URL-encoded; names are not.
			for (Field f : oo.getClass().getFields())
				s += "&LPR." + group + "." + f.getName() + "=" + PelmetraLib.UrlEncode("" + f.get(oo));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return s;
	}

	private void showList(String result) {
		// The reply is kept before parsing so that the settings dialogs read the same reply as the
		// list.
		mResult = result;
		listPlate.clear();
		PlateBaseOO p = null;
		for (String line : result.split("\n")) {
			// "LPR.I7.plate=ABC1234": userID 7, parameter plate
			int i = line.indexOf('.', 5), j = line.indexOf('=');
			// For that line, i = 6 (the first '.' from index 5, just after "LPR.I") and j = 12. So
			// the UID is substring(5, 6) = "7", k = "plate" and v = "ABC1234". Lines without both
			// marks in that order are skipped.
			if (!line.startsWith("LPR.I") || i < 0 || j < i)
				continue;
			String k = line.substring(i + 1, j), v = line.substring(j + 1);
			// A new plate starts whenever the UID differs from the previous matched line, so one
			// plate's lines must come together; a UID that reappears later makes a second entry.
			if (p == null || !p.UID.equals(line.substring(5, i))) {
				p = new PlateBaseOO();
				p.UID = line.substring(5, i);
				listPlate.add(p);
			}
			// Unknown parameters are ignored, and missing ones keep the PlateBaseOO defaults.
			if (k.equals("username")) p.Username = v;
			else if (k.equals("plate")) p.Plate = v;
			else if (k.equals("list")) p.List = v;
			else if (k.equals("valid_time")) p.ValidTime = v;
			else if (k.equals("daily")) p.Daily = v;
			else if (k.equals("wday")) p.WDay = v;
			else if (k.equals("remarks")) p.Remarks = v;
		}
		ArrayList<String> rows = new ArrayList<String>();
		// Any list value other than WHITE is shown as the black list.
		for (PlateBaseOO pp : listPlate)
			rows.add(pp.Plate + "\n" + pp.Username + " (" + getString(pp.List.equals("WHITE") ? R.string.lprListWhite : R.string.lprListBlack) + ")");
		// A new adapter is built for each reply. Its rows follow listPlate, so click positions
		// index the same plates.
		lvPlate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private class LprCgiTask extends AsyncTask<String, Integer, String> {
		private String term;

		@Override
		protected String doInBackground(String... terms) {
			// The term is kept for onPostExecute, which uses it to decide whether to parse or
			// reload.
			term = terms[0];
			String uri = "http://" + o.URI + "/cgi-bin/supervisor/LPR.cgi?" + term;
			LOG(LL.V, "LprCgiTask uri=" + uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I, "LprCgiTask => " + result);
			// A 401 status from PelmetraLib shows the unauthorized error, and any other failure
			// shows the address error. Only the exact list term is parsed; every other request,
			// settings included, reloads the list so that the view and mResult follow the change.
			if (result == null)
				PelmetraLib.showToast(LPR.this, PelmetraLib.iResponseStatusCode == 401 ? R.string.errHttp401 : R.string.errIPAdd);
			else if (PelmetraLib.isErr(LPR.this, result))
				return;
			else if (term.equals("action=list"))
				showList(result);
			else
				refreshList();
		}
	}
}
