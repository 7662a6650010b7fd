package com.pelsafen.ex2dvr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelmetra.widget.KScrollView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	public LiveOO o = new LiveOO();
	public boolean bPortrait = true;
	public boolean bRecord = false;
	public boolean PtzSetupShowFlag = false;
	
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	
	public Callback cb;
	private Context mContext;
	private int ScreenHeight = 0;
	public HAOO mHA;
	
	public boolean IsGestureZoomFlag = false;
	public LiveViewMobileUI_Lib mUILib;
	private ViewPager vpPtzControl;
	private KScrollView svPtzControl_h;
	
	public boolean[] EZumShowOn;
	public boolean[] EZumRecover;
	private static HashMap<String, HashMap<String, String>> recoverEZum;
	public WebView mWebViewHA;
	
	private RelativeLayout rlPtzSetupBar;
	private LinearLayout llThermalBar;
	
	/**
	 * Created on the thread that builds the activity, so a posted message lets page callbacks,
	 * which do not run on the UI thread, change views safely. Hiding means panel id 0, clearing
	 * the flag, then hiding the bar.
	 */
	private Handler handlerHideHA = new Handler()
	{
        @Override
        public void handleMessage(Message msg)  {

        	checkPtzSetupPanel(0);
			PtzSetupShowFlag = false;
			
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
        }
	};

	// Shows web alert() calls as a native dialog
	final class MyWebChromeClient extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			LOG(TypeDefine.LL.V,"from web alert -> "+ message);	
			PelmetraLib.NewAlertDialogBuilder(mContext)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			result.confirm();
			return true;
		}
	}
	
	public void updateRecordBtn()
	{
		// Each button exists twice: the portrait id and the landscape id, which is 2000000 plus it
		// (2022 -> 2002022). Only the built layout's copy is found, so either lookup may return
		// null.
		ImageButton ibRecord = ((ImageButton) findViewById(2022));
		if (ibRecord != null)
		{
			ibRecord.setImageResource(bRecord ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record);
		}
		
		ibRecord = ((ImageButton) findViewById(2002022));
		if (ibRecord != null)
		{
			// The landscape copy shows the _w icon when off; both copies use the _r icon when on.
			ibRecord.setImageResource(!bRecord ? R.drawable.ptz_manual_record_w : R.drawable.ptz_manual_record_r);
		}
	}
	
	private void SetIRControl()
	{
		try{
			// Channel numbers are 1-based and the IR array is 0-based. Any failure leaves the
			// state unchanged, but the button refresh and the callback still run.
			int ch = cb.getCurrentCH() - 1;
			o.myPtzIRControlOn[ch] = !o.myPtzIRControlOn[ch];
		}
		catch(Exception e){}
		
		updateIRControlBtn();
		cb.clickSetIRControl();
	}
	public void updateIRControlBtn()
	{
		boolean bOn = false;
		try{
			int ch = cb.getCurrentCH() - 1;
			bOn = o.myPtzIRControlOn[ch];
		}
		catch(Exception e){}
		
		ImageButton ibIRControl = ((ImageButton) findViewById(2004));
		if (ibIRControl != null)
		{
			ibIRControl.setImageResource(bOn ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol);
		}
		
		ibIRControl = ((ImageButton) findViewById(2002004));
		if (ibIRControl != null)
		{
			ibIRControl.setImageResource(!bOn ? R.drawable.ptz_ircontrol_w : R.drawable.ptz_ircontrol_r);
		}
	}
	private void SetFocusZone()
	{
		ImageButton ibFocusZone = ((ImageButton) findViewById(2029));
		if (ibFocusZone != null)
		{
			// Only ever sets the highlighted icon and does not toggle it.
			ibFocusZone.setImageResource(R.drawable.ptz_focus_zone_r);
		}
		
		ibFocusZone = ((ImageButton) findViewById(2002029));
		if (ibFocusZone != null)
		{
			ibFocusZone.setImageResource(R.drawable.ptz_focus_zone_r);
		}		
		
		cb.clickSetFocusZone();	
	}
	
	//======[HA]===========================================================================
	private void showHaPanel()
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(2024);
			setHA();
		}
		else{
			checkPtzSetupPanel(0);
		}		
	}

	@SuppressLint("JavascriptInterface")
	private void setHA()
	{
		if (mHA != null && mHA.HA_Enable){
			LOG(TypeDefine.LL.V,"HA_Path = "+ mHA.HA_Path);
			try{
				mWebViewHA = (WebView)findViewById(R.id.WebViewHA);
				mWebViewHA.setBackgroundColor(Color.TRANSPARENT);
				mWebViewHA.getSettings().setJavaScriptEnabled(true);
				mWebViewHA.setWebChromeClient(new MyWebChromeClient());
				
		        int mVersionSdk = Build.VERSION.SDK_INT;
		        if (mVersionSdk >= Build.VERSION_CODES.JELLY_BEAN) 
		        {
		        	mWebViewHA.getSettings().setAllowUniversalAccessFromFileURLs(true);
		        }

				mWebViewHA.setWebViewClient(new WebViewClient()
				{
					@Override
			        public void onPageFinished(WebView view, String url) 
					{
						String function_str = "";
						//current CamURI, values are quoted as JS string literals
						function_str = "CamURI = "+JSONObject.quote(String.valueOf(o.URI)) +";";
						function_str += "CamUserName = "+JSONObject.quote(String.valueOf(o.Username)) +";";
						function_str += "CamPassword = "+JSONObject.quote(String.valueOf(o.Password)) +";";
						
						mWebViewHA.loadUrl("javascript:(function(){" + function_str + "})()");
					}
					
					@Override
					public void onReceivedError(WebView view,int errCode, String description, String failingUrl) 
					{
						PelmetraLib.showToast(mContext, R.string.connect_error_text);
						hideWebViewHA();
					}
				});
				
				// methods callable from the page
				mWebViewHA.addJavascriptInterface(new Object() 
				{
					@JavascriptInterface
					public void setHide() 
					{
						hideWebViewHA();
					}
					
					@JavascriptInterface
					public void init(int w, int h, String name) 
					{
						try{
							mHA.HA_Width = w; 
							mHA.HA_Height = h;
							LOG(TypeDefine.LL.V,"init().... "+ mHA.HA_Width+"x"+mHA.HA_Height+"  "+name);
						}
						catch(Exception e){}
					}
				}, "android");

				mWebViewHA.loadUrl("file:///"+mHA.HA_Path);
				mWebViewHA.setVisibility(View.VISIBLE);
			}
			catch(Exception e){hideWebViewHA();}
		}
		
		LOG(TypeDefine.LL.V,"setHA()....");		
	}
	
	private void hideWebViewHA()
	{
		handlerHideHA.sendEmptyMessage(0);
	}
	
	//======[StreamType]===========================================================================
	private void showStreamTypePanel()
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(2028);
			updateStreamTypeBtn();
		}
		else{
			checkPtzSetupPanel(0);
		}		
	}
	
	private void updateStreamTypeBtn()
	{
		TextView tvStreamCh1 = (TextView) findViewById(R.id.tvSubStream);
		TextView tvStreamCh2 = (TextView) findViewById(R.id.tvLiveStream);
		TextView tvStreamCh3 = (TextView) findViewById(R.id.tvRecordStream);

		String HighResolution = o.HighResolution;
		boolean md_def = false;

		// if is IPcam
		if (o.IsIPCam)
		{
			tvStreamCh1.setVisibility(View.GONE);
			tvStreamCh2.setVisibility(View.GONE);
			tvStreamCh3.setVisibility(View.GONE);
			
			// VideoRes
			TextView tvVR1080P = (TextView) findViewById(R.id.tvVR1080P);
			TextView tvVR720P = (TextView) findViewById(R.id.tvVR720P);
			TextView tvVRVGA = (TextView) findViewById(R.id.tvVRVGA);
			TextView tvVRQVGA_CIF = (TextView) findViewById(R.id.tvVRQVGA);
			
			// Profile
			if (o.IsIpcamProfile)
			{
				tvVR1080P.setText("Profile1");
				tvVR1080P.setVisibility(View.VISIBLE);
				// Profile mode: IpcamProfileUse runs 1..5 and highlights the matching button. The
				// first button uses the left shape and the last uses the right shape.
				tvVR1080P.setBackgroundResource(o.IpcamProfileUse == 1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
				tvVR1080P.setTextColor(o.IpcamProfileUse == 1 ? textColorBtnOn : textColorBtnOff);
				tvVR1080P.setOnClickListener(clickButton);
				
				tvVR720P.setText("Profile2");
				tvVR720P.setVisibility(View.VISIBLE);
				tvVR720P.setBackgroundResource(o.IpcamProfileUse == 2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvVR720P.setTextColor(o.IpcamProfileUse == 2 ? textColorBtnOn : textColorBtnOff);
				tvVR720P.setOnClickListener(clickButton);
				
				tvVRVGA.setText("Profile3");
				tvVRVGA.setVisibility(View.VISIBLE);
				tvVRVGA.setBackgroundResource(o.IpcamProfileUse == 3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvVRVGA.setTextColor(o.IpcamProfileUse == 3 ? textColorBtnOn : textColorBtnOff);
				tvVRVGA.setOnClickListener(clickButton);
				
				tvVRQVGA_CIF.setText("Profile4");
				tvVRQVGA_CIF.setVisibility(View.VISIBLE);
				
				//modify for thermal type 
				if (o.IsIpcamThermal) {
					tvVRQVGA_CIF.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					tvVRQVGA_CIF.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
					// set Layout for Profile5 
					LinearLayout.LayoutParams p5 = (LinearLayout.LayoutParams) tvVRQVGA_CIF.getLayoutParams();
					p5.rightMargin = sc(-1);
					tvVRQVGA_CIF.setLayoutParams(p5);		
					
					TextView tvProfile5 = (TextView) findViewById(R.id.tvProfile5);	
					tvProfile5.setText("Profile5");
					tvProfile5.setVisibility(View.VISIBLE);
					tvProfile5.setBackgroundResource(o.IpcamProfileUse == 5 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvProfile5.setTextColor(o.IpcamProfileUse == 5 ? textColorBtnOn : textColorBtnOff);
					tvProfile5.setOnClickListener(clickButton);
				}
				else {
					//not thermal
					tvVRQVGA_CIF.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvVRQVGA_CIF.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
				}
			}
			else
			{
				String VRS = o.VideoResolution;
				if (VRS.indexOf("HD1080P") != -1)
				{
					// md_def records that a button is already shown to the left, so the next one
					// uses the middle shape instead of the left. For example, "HD720P,VGA,QVGA"
					// gives 720P left, VGA middle and QVGA right.
					md_def = true;
					tvVR1080P.setVisibility(View.VISIBLE);
					tvVR1080P.setBackgroundResource(HighResolution.equals("HD1080P") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					tvVR1080P.setTextColor(HighResolution.equals("HD1080P") ? textColorBtnOn : textColorBtnOff);
					tvVR1080P.setOnClickListener(clickButton);
				}
				
				if (VRS.indexOf("HD720P") != -1)
				{
					tvVR720P.setVisibility(View.VISIBLE);
					if (md_def){
						tvVR720P.setBackgroundResource(HighResolution.equals("HD720P") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					}
					else{
						tvVR720P.setBackgroundResource(HighResolution.equals("HD720P") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					}
					tvVR720P.setTextColor(HighResolution.equals("HD720P") ? textColorBtnOn : textColorBtnOff);
					tvVR720P.setOnClickListener(clickButton);
					md_def = true;
				}
				
				if (VRS.indexOf("VGA,") != -1 || VRS.indexOf(",VGA") != -1 || VRS.indexOf("D1,") != -1 || VRS.indexOf(",D1") != -1)
				{
					tvVRVGA.setVisibility(View.VISIBLE);
					if (md_def){
						tvVRVGA.setBackgroundResource(HighResolution.equals("VGA") || HighResolution.equals("D1") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					}
					else{
						tvVRVGA.setBackgroundResource(HighResolution.equals("VGA") || HighResolution.equals("D1") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					}
					tvVRVGA.setTextColor(HighResolution.equals("VGA") || HighResolution.equals("D1") ? textColorBtnOn : textColorBtnOff);
					tvVRVGA.setOnClickListener(clickButton);
					
					if (VRS.indexOf("D1,") != -1 || VRS.indexOf(",D1") != -1){
						tvVRVGA.setText("D1");
					}
				}
				
				if (VRS.indexOf("QVGA") != -1 || VRS.indexOf("CIF") != -1) 
				{
					tvVRQVGA_CIF.setVisibility(View.VISIBLE);
					// "false" counts as the low resolution being selected.
					tvVRQVGA_CIF.setBackgroundResource(HighResolution.equals("QVGA") || HighResolution.equals("CIF") || HighResolution.equals("false") ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvVRQVGA_CIF.setTextColor(HighResolution.equals("QVGA") || HighResolution.equals("CIF") || HighResolution.equals("false") ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
					
					if (VRS.indexOf("CIF") != -1){
						tvVRQVGA_CIF.setText("CIF");
					}
				}
			}
		}
		else
		{
			// if is NVR
			if (o.IsNVR && o.IsSupportLiveStream|| o.IsSupportNvrStream)
			{
				tvStreamCh2.setVisibility(View.VISIBLE);				
				tvStreamCh2.setBackgroundResource(HighResolution.equals("Live") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvStreamCh2.setTextColor(HighResolution.equals("Live") ? textColorBtnOn : textColorBtnOff);
				tvStreamCh2.setOnClickListener(clickButton);
			}
			else
			{
				tvStreamCh2.setVisibility(View.GONE);
			}
			
			// Sub is highlighted whenever the value is neither Record nor Live.
			tvStreamCh1.setBackgroundResource(HighResolution.equals("Record") || HighResolution.equals("Live") ? R.drawable.btn_ptz_left_off : R.drawable.btn_ptz_left_on);
			tvStreamCh1.setTextColor(HighResolution.equals("Record") || HighResolution.equals("Live") ? textColorBtnOff : textColorBtnOn);
			tvStreamCh1.setOnClickListener(clickButton);
			
			tvStreamCh3.setBackgroundResource(HighResolution.equals("Record") ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
			tvStreamCh3.setTextColor(HighResolution.equals("Record") ? textColorBtnOn : textColorBtnOff);
			tvStreamCh3.setOnClickListener(clickButton);
		}
	}
	
	private void updateUoiStreamTypeBtn()
	{
		ImageButton btn = (ImageButton) findViewById(R.id.ibUoiAdvStreamBtn);
		if (btn == null) {
			return;
		}
		
		String HighResolution = o.HighResolution;
		boolean bMainStream = false;
		// Record and Live are main streams and anything else is the sub stream. swipeUoiStreamBtn
		// toggles between Sub and Record on the same rule.
		bMainStream = HighResolution.equals("Record") || HighResolution.equals("Live");
		btn.setImageResource(bMainStream ? (R.drawable.uoi_stream_hq) : (R.drawable.uoi_stream_lq));
	}
	
	private void swipeUoiStreamBtn()
	{
		String HighResolution = o.HighResolution;
		boolean bMainStream = false;
		bMainStream = HighResolution.equals("Record") || HighResolution.equals("Live");
		clickStreamTypeBtn(bMainStream ? ("Sub") : ("Record"));
		updateUoiStreamTypeBtn();
	}

	private void clickStreamTypeBtn(String res)
	{
		if (o.IsIPCam  &&  o.IsIpcamProfile)
		{
			// In profile mode res is a 0-based profile index as text, so "2" selects profile 3.
			// Text that is not a number makes parseInt throw. Nothing is sent when the value is
			// unchanged.
			if (!o.Quality.equals(res))
			{
				o.Quality = res;
				o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
				cb.clickNewStreamType(res);
				if (IsGestureZoomFlag) {showGestureZoomView(false);}
				//modify for Thermal  
				if (o.IsIpcamThermal) {
					llThermalBar.setVisibility(o.IpcamProfileUse == 5 ? View.VISIBLE : View.GONE);
				}					
				updateStreamTypeBtn();
			}
		}
		else
		{
			// Maps the requested label to the one the device lists: VGA becomes D1 when no VGA
			// entry exists, and QVGA becomes CIF when no QVGA is listed.
			if (res.equals("VGA") && o.VideoResolution.indexOf("VGA,") == -1 && o.VideoResolution.indexOf(",VGA") == -1)
				res = "D1";
			else if(res.equals("QVGA") && o.VideoResolution.indexOf("QVGA") == -1)
				res = "CIF";
			
			if (!o.HighResolution.equals(res))
			{
				o.HighResolution = res;
				cb.clickNewStreamType(res);
				if (IsGestureZoomFlag) {showGestureZoomView(false);}
					updateStreamTypeBtn();
			}
		}
	}
	
	public void setBackStreamTypePrev(String res)
	{
		clickStreamTypeBtn(res);
	}
	
	//======[EZum]===========================================================================
	private void showEZumSetupPanel(int ezumBtnIndex)
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(ezumBtnIndex);
			
			int ch = cb.getNewCurrentCH();
			mUILib.GenEZumControlItems(ch, ezumBtnIndex);
			
			tuneEZumSetupPanel(ezumBtnIndex, false);
		}
		else
		{
			checkPtzSetupPanel(0);
		}	
	}
	
	public void tuneEZumSetupPanel(final int ezumBtnIndex, boolean needSetMargin)
	{
		// Only landscape repositions the panel. It stays hidden until it has been measured after
		// layout.
		if (!bPortrait)
		{
			if (needSetMargin) {
				setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			}
			
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
			
			// place the panel next to its landscape button, kept inside the screen
			new Handler().postDelayed(new Runnable(){
				public void run() {
					try{
						ImageButton targetBtn = (ImageButton)findViewById(2000000 + ezumBtnIndex);
						int[] local=new int[2];
						targetBtn.getLocationOnScreen(local);
						int PanelHeight = rlPtzSetupBar.getHeight();
						
						// Clamps the panel to the bottom of the screen. For example, with a 1280
						// screen, a 400 panel and the button at y 1000, the top is 880.
						if ((local[1] + PanelHeight) > ScreenHeight)
						{
							int displayY = ScreenHeight - PanelHeight;
							setViewMargins(rlPtzSetupBar, sc(150), displayY, sc(60), 0);
						}
						else{
							setViewMargins(rlPtzSetupBar, sc(150), local[1], sc(60), 0);
						}					
					}catch(Exception e){
						Log.e("GGG","e="+e.toString());
						e.printStackTrace();				
					}
					
					// Shown even if positioning failed.
					rlPtzSetupBar.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}
	
	public void ShowEZumPtzBtns()
	{
		final int EZumChNo = cb.getNewCurrentCH();
		// EZumShowOn and EZumRecover are indexed by the channel number itself, while myEZum uses
		// ch-1.
		EZumShowOn[EZumChNo] = !EZumShowOn[EZumChNo];

		int currentPage = 0;
		// Saves the portrait page or the landscape scroll offset, because initPtzControlPanel
		// rebuilds the controls.
		final int scrollY = bPortrait ? (currentPage = vpPtzControl.getCurrentItem()) : svPtzControl_h.getScrollY(); 
		if (!bPortrait){
			// Dimmed during the rebuild; the scroll is restored in a post so it runs after the new
			// layout. Alpha returns to 1 at the same time.
			svPtzControl_h.setAlpha(0.2f);
		}
		initPtzControlPanel();
		
		if (bPortrait){
			vpPtzControl.setCurrentItem(currentPage);
		}
		else
		{
			svPtzControl_h.post(new Runnable() 
			{ 
		        @Override 
		        public void run() { 
		        	svPtzControl_h.scrollTo(0, scrollY); 
	        	
	        		svPtzControl_h.setAlpha(1.0f);
		        }
		    }); 
		}
		
		//if Turn disable->enable, checkEZum
		if (EZumShowOn[EZumChNo])
		{
			// Delayed so the recover button of the rebuilt panel exists before it is updated.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					updateEZumRecoverEn(EZumChNo);
				}
			}, 100);
		}
	}
	
	//==========================================================================
	private void dialogRecoverEZum()
	{
		PelmetraLib.NewAlertDialogBuilder(this)
		.setIcon(R.drawable.ic_dialog_alert_holo_light)
		.setTitle(R.string.alert).setMessage(R.string.ezumRecover)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){}
		})
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){RecoverEZumModify();}
		})
		.show();
	}
	
	private void RecoverEZumModify()
	{
		int ch = cb.getNewCurrentCH();	
		// The flag and the ezum value are reset even when no saved originals exist for this
		// channel.
		EZumRecover[ch] = false;		
		updateEZumRecoverEn(ch);

		o.myEZum[ch-1] = o.myEZumOrg[ch-1];	
	
		String chstr = "" + ch;
		HashMap<String, String> recoverMap = recoverEZum.get(chstr);
		if (recoverMap == null) {return;}
		boolean IsFirst = true;
		
		// Builds for example "command=reset&channel=3&data=k1:v1,k2:v2". HashMap order is not
		// defined, so the pairs may appear in any order.
		String ezumSetCGI = "command=reset&channel="+ch+"&data=";
		Iterator it = recoverMap.entrySet().iterator();
		while (it.hasNext())
		{
			if (IsFirst) {
				IsFirst = false;
			}
			else {
				ezumSetCGI += ",";
			}
			
			Map.Entry pairs = (Map.Entry)it.next();
			ezumSetCGI += ((String)pairs.getKey() + ":" + (String)pairs.getValue());
		}
		
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(ezumSetCGI);
		// Cleared after sending, so the next change records fresh originals.
		recoverEZum.put(chstr, null);
	}
	
	private void updateEZumRecover(String cgi, String DefValue) 
	{
		try{
			int ch = cb.getNewCurrentCH();	

			// Setting the flag happens before parsing, so it stays set even if the CGI cannot be
			// parsed.
			if (!EZumRecover[ch]){
				EZumRecover[ch] = true;
				updateEZumRecoverEn(ch);
			}

			String[] CgiSp = cgi.split("&");
			// Expects code= as the third &-separated field. For example, "a=1&b=2&code=7" gives
			// "7". Fewer fields throw and are only logged.
			String code = CgiSp[2].replace("code=", "");
			
			String chstr = "" + ch;
			HashMap<String, String> recoverMap = recoverEZum.get(chstr);
			if (recoverMap == null) {recoverMap = new HashMap<String, String>();}

			// keep only the first (original) value of each code
			String def = recoverMap.get(code);
			if (def == null) {
				recoverMap.put(code, DefValue);
				recoverEZum.put(chstr, recoverMap);
			}
      
		}catch(Exception e){e.printStackTrace();}
	}
	
	private void updateEZumRecoverEn(int ch)
	{
		try{
			boolean EnFlag = EZumRecover[ch];

			ImageButton ibEZumRecover;	
			if (bPortrait)
			{
				ibEZumRecover = (ImageButton) findViewById(2032);
				ibEZumRecover.setEnabled(EnFlag);
				ibEZumRecover.setImageResource(EnFlag ? R.drawable.ptz_ezum_recover : R.drawable.ptz_ezum_recover_d);
			}
			else
			{
				ibEZumRecover = (ImageButton) findViewById(2002032);
				ibEZumRecover.setEnabled(EnFlag);
				ibEZumRecover.setImageResource(EnFlag ? R.drawable.ptz_ezum_recover_w : R.drawable.ptz_ezum_recover_d);
			}	
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void SetEZumBarValue(String cgi, String RecoverValue, String DefValue)
	{
		// A null RecoverValue sends the CGI without recording anything to recover.
		if (RecoverValue != null)
		{
			int ch = cb.getNewCurrentCH();	
			o.myEZum[ch-1] = RecoverValue;
			updateEZumRecover(cgi, DefValue);
		}
		LOG(TypeDefine.LL.V,"SetEZumBarValue CGI save: " + cgi);		

		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cgi);
	}	
}
