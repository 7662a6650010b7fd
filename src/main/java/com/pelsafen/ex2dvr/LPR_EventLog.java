/*
 * Lists the plates that a camera recognised. A background request fetches the LPR log, showList
 * parses its LPRLog lines into one PlateLogBaseOO per item, and the list shows one row for each.
 * Tapping a row opens its detail dialog and fetches the event's photo by its timestamp. listLog is
 * filled on the UI thread in onPostExecute and read by the click listener, so row positions match
 * its entries.
 */
package com.pelsafen.ex2dvr;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The plates the camera recognised, opened from the plate list. The camera's LPR.cgi answers
 * action=log with LPRLog.I<n>.<field>= lines, latest first, and action=photo&timestamp=<secs> with
 * the event's picture.
 */
public class LPR_EventLog extends Activity implements TypeDefine
{
	private void LOG(LL l, String s) {
		PelmetraLib.LOG(l, "LPR_EventLog", s);
	}

	private LiveOO o;
	private LPR_EventLog_Dialog mDialog;
	private ListView lvLog;
	/**
	 * Entries are kept in the order of the reply, so row n of the list is entry n; the click
	 * listener relies on this.
	 */
	private ArrayList<PlateLogBaseOO> listLog = new ArrayList<PlateLogBaseOO>();

	/** Timestamp in seconds since 1970; List WHITE, BLACK or other (a visitor). */
	public static class PlateLogBaseOO {
		public String Timestamp = "", Name = "", Plate = "", List = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpr_event_log);
		o = PelmetraLib.liveOO;
		mDialog = new LPR_EventLog_Dialog(this);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lvLog = (ListView) findViewById(R.id.lvLog);
		lvLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// The dialog opens first; the photo arrives later through GetPhotoTask and is
				// handed to the same dialog.
				mDialog.ShowPlateLogDetailDialog(listLog.get(position));
				PelmetraLib.executeAsyncTask(new GetPhotoTask(), listLog.get(position).Timestamp);
			}
		});
		PelmetraLib.executeAsyncTask(new GetLogTask(), 0);
	}

	private void showList(String result) {
		listLog.clear();
		PlateLogBaseOO oo = null;
		String item = "";
		for (String line : result.split("\n")) {
			// "LPRLog.I" is 8 characters, so the search for '.' starts after it: for
			// "LPRLog.I3.Plate=ABC", i=9 and j=15, giving item "3", key "Plate" and value "ABC".
			int i = line.indexOf('.', 8), j = line.indexOf('=');
			// Other lines are skipped, as are lines whose '=' comes before the field's dot; an
			// empty reply gives an empty list.
			if (!line.startsWith("LPRLog.I") || i < 0 || j < i)
				continue;
			String k = line.substring(i + 1, j), v = line.substring(j + 1);
			// A new entry starts whenever the item number differs from the previous line's, so one
			// item's fields must come on consecutive lines.
			if (oo == null || !item.equals(line.substring(8, i))) {
				item = line.substring(8, i);
				oo = new PlateLogBaseOO();
				listLog.add(oo);
			}
			if (k.equals("Timestamp")) oo.Timestamp = v;
			else if (k.equals("Name")) oo.Name = v;
			else if (k.equals("Plate")) oo.Plate = v;
			else if (k.equals("List")) oo.List = v;
		}
		ArrayList<String> rows = new ArrayList<String>();
		for (PlateLogBaseOO l : listLog)
			rows.add(PelmetraLib.getTimeFrom1970Secs(l.Timestamp) + "\n" + l.Plate + " " + l.Name);
		lvLog.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private class GetLogTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... p) {
			String uri = "http://" + o.URI + "/cgi-bin/supervisor/LPR.cgi?action=log";
			LOG(LL.V, "GetLogTask uri=" + uri);
			return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
		}

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I, "GetLogTask => " + result);
			// A null reply means no answer; a 401 status picks the login message, and any other
			// status picks the address message.
			if (result == null)
				PelmetraLib.showToast(LPR_EventLog.this, PelmetraLib.iResponseStatusCode == 401 ? R.string.errHttp401 : R.string.errIPAdd);
			else if (!PelmetraLib.isErr(LPR_EventLog.this, result))
				showList(result);
		}
	}

	private class GetPhotoTask extends AsyncTask<String, Integer, byte[]> {
		@Override
		protected byte[] doInBackground(String... timestamp) {
			return PelmetraLib.GetHttpBitmap("http://" + o.URI + "/cgi-bin/supervisor/LPR.cgi?action=photo&timestamp=" + timestamp[0], o.LoginAuth);
		}

		@Override
		protected void onPostExecute(byte[] b) {
			// A reply that is no picture (an error text) decodes to null: no photo
			mDialog.showPlatePhoto(b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length));
		}
	}
}
