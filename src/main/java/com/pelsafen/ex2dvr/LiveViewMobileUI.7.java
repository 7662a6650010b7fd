package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.pelmetra.widget.AudioRecordPermission;
import com.pelmetra.widget.KScrollView;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	public static int MAX_CH = 36;
		
	// ===========================================================
	// Defines
	// ===========================================================
	public LiveOO o = new LiveOO();	
	public LiveViewMobileUI_Lib mUILib;
	public Callback cb;
	  
	public boolean IsHomeKey = true;	
	public boolean bPortrait = true;	

	public boolean NvrPtzSwipeForDPTZ = false;
	public boolean[] EZumShowOn;
	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;
	public boolean SpeakerOpen = false;
	public boolean SpeakerPermission = false; //request permission result
	public boolean IPCamAudioOpen = false;
	public int AudioOnChannel = 1;
	public int NvrSpeakerCh =0;
	public int SingleChNo = 0;
	private int[] PtzBtnArr;
	private ScrollView svSingleCh_h, svNvrMicrophone_h, svAudioCh_h;
	private KScrollView svPtzControl_h;
	String arrNvrMic[];
	private boolean[] AudioChEnable;
	boolean[] SingleChEnable;
	public boolean[] bVLoss16Ch;
	public boolean[] bVCover16Ch;

	private LinearLayout llLeftBar, llUoiLeftBar, llMultiCut, llIPCamAudio, llIPCamAudio_h, llMultiCut_h;
	public TextView tvTitleBar;
	private ImageButton ibMultiCut, ibSingleCh, ibNvrMic, ibAudioCh, ibPtzControl;
	private ImageButton ibMultiCut_h, ibSingleCh_h, ibNvrMic_h, ibAudioCh_h, ibPtzControl_h;
	private ImageView ivMultiCutArrow, ivSingleChArrow, ivMicrophone, ivAudioChArrow, ivPtzControlArrow, ivLeftBarExpand, ivQuickPTZ;
	private RelativeLayout rlPtzSetupBar;
	private ViewPager vpPtzControl, vpSingleCh, vpNvrMicrophone, vpAudioCh; 	
	
	private boolean LeftBarShowFlag = false;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;

	private void showLeftBar() {
		// The bar slides between sc(-72) and 0. Which way it goes depends on LeftBarShowFlag,
		// which flips only when the animation ends, so a second call before that reuses the old
		// direction.
		float FromXVal = LeftBarShowFlag ? 0.0f : sc(-72);
		float ToXVal   = LeftBarShowFlag ? sc(-72) : 0.0f;
		if( EagleEyes.IsOemUoi )	llUoiLeftBar.setVisibility(View.VISIBLE);
		else 						llLeftBar.setVisibility(View.VISIBLE);
		ivLeftBarExpand.setVisibility(View.GONE);

		TranslateAnimation a = new TranslateAnimation(FromXVal, ToXVal, 0, 0);//設定動畫起始的位置
		a.setDuration(300);//設定動畫執行多久時間(1000為一秒)
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				LeftBarShowFlag = !LeftBarShowFlag;
        		if( EagleEyes.IsOemUoi )	llUoiLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);
        		else 						llLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);
				ivLeftBarExpand.setVisibility(!LeftBarShowFlag ? View.VISIBLE : View.GONE);
				
				// Hiding the bar also runs checkPanels(0).
				if(!LeftBarShowFlag)
					checkPanels(0);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationStart(Animation arg0) {}
		});
		if( EagleEyes.IsOemUoi )	llUoiLeftBar.startAnimation(a);
		else 						llLeftBar.startAnimation(a);
	}
	
	private void showSingleChAnim() {
		int id = !SingleChShowFlag ? R.anim.fadein : R.anim.fadeout;
		LOG(LL.V, "showSingleChAnim()");	
		if( bPortrait )	startAnimationBC(3, id, vpSingleCh, ivSingleChArrow, 0);
		else			startAnimationBC(3, id, svSingleCh_h, null, 0);
	}
	
	private void showSingleChPanel() {
		vpSingleCh.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.INVISIBLE);
		ivSingleChArrow.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);	
		ibSingleCh.setImageResource(bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);			

		svSingleCh_h.setVisibility(!bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);	
		ibSingleCh_h.setImageResource(!bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);
		
		if(SingleChShowFlag)
			checkSingleChButtons();		
	}

	private void checkSingleChButtons() {
		if(o.IsIndep)
			updateSingleChEnable(); 			
		mUILib.displaySingleChButtons();
		displaySingleChButtonsEnable();		
	}

	private void updateSingleChEnable() { 
		cb.getNvrVLossCover();
		// Index ch in the loss and cover arrays is channel ch+1, while SingleChEnable is indexed
		// by channel number. This only clears entries and never sets one back to true.
		for(int ch=0;ch<bVLoss16Ch.length;ch++) {// 0 1 2 3 4 5 6 7... is channel 1 2 3 4 5 6 7 8...
			if(bVLoss16Ch[ch]==true || bVCover16Ch[ch]==true)
				SingleChEnable[ch+1]=false;
		}
	}

	public void displaySingleChButtonsEnable() {
		// Channels run from 1 to MAX_CH, so SingleChEnable needs at least MAX_CH+1 entries.
		// Channels without a button in the current layout are skipped.
		for( int ch=1 ; ch<=MAX_CH ; ch++ ) {
			ImageButton ib = (ImageButton) findViewById( mUILib.getChannelResId(true, ch, true) );
			if( null != ib ) {
				// For the selected channel, the button looked up with true gets its pressed state
				// 200 ms later through a Handler on this thread. The button looked up with false
				// gets it at once.
				if( ch == SingleChNo) {
					// delay 200ms before setting the pressed state
					final ImageButton myib = ib;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try{ myib.setPressed(true); }
							catch(Exception ex){ ex.printStackTrace();}
						} }, 200);
				} else {
					ib.setPressed(false);
				}
				
				ib.setEnabled(SingleChEnable[ch]);
			}
			
			ImageButton ib_p = (ImageButton) findViewById( mUILib.getChannelResId(true, ch, false) );
			if( null != ib_p ) {
				ib_p.setPressed(ch == SingleChNo);
				ib_p.setEnabled(SingleChEnable[ch]);
			}
		}	
	}
	    
	private void showNvrMicrophoneAnim() {
		int id = !NvrMicrophoneShowFlag ? R.anim.fadein : R.anim.fadeout;		
		LOG(LL.V, "showNvrMicrophoneAnim()");			
		if( bPortrait )	startAnimationBC(31, id, vpNvrMicrophone, ivSingleChArrow, 0);
		else			startAnimationBC(31, id, svNvrMicrophone_h, null, 0);
	}
				  
	private void showNvrMicrophonePanel() {
		if( EagleEyes.IsOemUoi ) {
			showUoiNvrMicrophonePanel();
			return;
		}
		
		// vpNvrMicrophone may be null here
		if( null == vpNvrMicrophone )
			return;		
		
		vpNvrMicrophone.setVisibility(bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);
		ivSingleChArrow.setVisibility(bPortrait && NvrMicrophoneShowFlag && !SpeakerEnable ? View.VISIBLE : View.GONE);
		svNvrMicrophone_h.setVisibility(!bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);

		if(SpeakerEnable) {							
			ivMicrophone.setVisibility(View.VISIBLE);
			ibNvrMic.setImageResource(R.drawable.live_speaker_b);
			ibNvrMic_h.setImageResource(R.drawable.live_speaker_b);
				String  title="";
				try{
					// The title comes from arrNvrMic[0] for channel 0. Otherwise it is the channel
					// title, unless that is null, the text "null" or empty, in which case it is
					// "CH" plus the number, e.g. "CH5". Any exception leaves the title empty.
					if(NvrSpeakerCh==0){
						title= arrNvrMic[0];
					}else{
						if(o.ChannelTitle[NvrSpeakerCh]!=null && !o.ChannelTitle[NvrSpeakerCh].equals("null") && !o.ChannelTitle[NvrSpeakerCh].equals("")){
							title=o.ChannelTitle[NvrSpeakerCh];
						}else
							title="CH"+NvrSpeakerCh;	
					}	
				}catch(Exception e){
				}
			tvTitleBar.setText( getString(R.string.speaker)+": "+ title );
		} else {
			ivMicrophone.setVisibility(View.GONE);
			tvTitleBar.setText("");
			ibNvrMic.setImageResource(bPortrait && NvrMicrophoneShowFlag ? R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);			
			ibNvrMic_h.setImageResource(!bPortrait && NvrMicrophoneShowFlag ? R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);					
			// Turning the speaker panel off while the speaker is open closes it once and clears
			// SpeakerOpen.
			if(SpeakerOpen){
				cb.clickSpeaker(false); // close the speaker
				SpeakerOpen = false;
			}
		}
		
		if( NvrMicrophoneShowFlag )
			mUILib.displayNvrMicrophoneButtons();
	}
	
	public void setNvrMicrophoneChOn(int ch) {
		// Entry 0 maps to speaker channel 0. Any other entry must parse as an integer, or a
		// NumberFormatException leaves the flags below unchanged.
		NvrSpeakerCh = 0==ch ? 0 : Integer.parseInt(arrNvrMic[ch]);
		SpeakerEnable = true;
		SpeakerOpen = true;		
		showNvrMicrophoneAnim();
		// On API 23 and up, the speaker is started only after AudioRecordPermission returns
		// RESULT_OK under request code 1008. IsHomeKey is cleared before that activity is
		// launched.
		if( PelmetraLib.SDK_API_23 ) { // request dangerous permission for API 23 up
			IsHomeKey = false;
			SpeakerPermission = true;
			Intent intent = new Intent(LiveViewMobileUI.this, AudioRecordPermission.class);
			startActivityForResult(intent, 1008);			
		} else
			cb.clickSpeaker(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( 1008 == requestCode ) {
			SpeakerPermission = false;
			if( RESULT_OK == resultCode )
				cb.clickSpeaker(true);
			else if( RESULT_FIRST_USER == resultCode )
				PelmetraLib.showAlarmDialog(LiveViewMobileUI.this, R.string.request_permission, R.string.msg_microphone_permission_deny);					
		}		
    }	
	
	private void showAudioChAnim() {
		int id = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;		
		if( bPortrait )	startAnimationBC(4, id, vpAudioCh, ivAudioChArrow, 0);
		else			startAnimationBC(4, id, svAudioCh_h, null, 0);
	}
				   
	private void showAudioChPanel() {
		vpAudioCh.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ibAudioCh.setImageResource(bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);
		
		svAudioCh_h.setVisibility(!bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);			
		ibAudioCh_h.setImageResource(!bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);		
		
		mUILib.displayAudioChButtons();
		displayAudioChButtonsEnable();
	}
	
	private void displayAudioChButtonsEnable() {
		if(o.IsIndep)		
			updateSingleChEnable(); 
		
		ImageButton ib_land, ib_port;
		ib_land = (ImageButton) findViewById(R.id.ibAudioOn);
		// The two audio-on buttons map the same state to different images: one uses
		// live_audio_on_b when enabled, the other uses live_audio_on_w when disabled.
		if( null != ib_land )
			ib_land.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on);

		ib_port = (ImageButton)  findViewById(R.id.ibAudioOn_h);
		if( null != ib_port )
			ib_port.setImageResource(!AudioOnEnable ? R.drawable.live_audio_on_w : R.drawable.live_audio_on_b);
		
		for( int ch=1 ; ch<=o.AudioChNum ; ch++ ) {
			ib_land = (ImageButton) findViewById( mUILib.getChannelResId(false, ch, true) );
			if( null != ib_land ) {
				if( ch == AudioOnChannel ) {
					// delay 200ms before setting the pressed state
					final ImageButton myib = ib_land;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try{ myib.setPressed(true); }
							catch(Exception ex){ ex.printStackTrace();}
						} }, 200);
				} else {
					ib_land.setPressed(false);
				}
				// AudioChEnable is bounds-checked here but SingleChEnable is not, so
				// SingleChEnable must hold at least o.AudioChNum+1 entries.
				ib_land.setEnabled(AudioOnEnable && ch<AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch]);
			}

			ib_port = (ImageButton) findViewById( mUILib.getChannelResId(false, ch, false) );
			if( null != ib_port ) {		
				ib_port.setPressed(ch == AudioOnChannel);
				ib_port.setEnabled(AudioOnEnable && ch<AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch]);
			}
		}
	}

	private void showIPCamAudioAnim() {

		// With no audio channels there is no panel to show, so a tap toggles IP camera audio
		// directly and refreshes the buttons.
		if (o.AudioChNum > 0) {
			int id = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;
			if( bPortrait )	startAnimationBC(4, id, llIPCamAudio, ivAudioChArrow, 0);
			else			startAnimationBC(4, id, llIPCamAudio_h, null, 0);
		} else {
			IPCamAudioOpen = !IPCamAudioOpen;
			cb.setIPCamAudio(IPCamAudioOpen);
			showIPCamAudioPanel();
		}
	}
	private void showIPCamAudioPanel() {
		boolean IPCamAudioEnable = o.AudioChNum>0 ? true : false; 
		llIPCamAudio.setVisibility(bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);
		// The button image follows IPCamAudioOpen, not whether the panel is shown.
		ibAudioCh.setImageResource(bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);

		llIPCamAudio_h.setVisibility(!bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);			
		ibAudioCh_h.setImageResource(!bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);		

		if(IPCamAudioEnable )
			displayIPCamAudioButtons();

	}

	private void showMultiCutAnim() {
		int id = !MultiCutShowFlag ? R.anim.fadein : R.anim.fadeout;		
		if( bPortrait )	startAnimationBC(2, id, llMultiCut, ivMultiCutArrow, 0);
		else			startAnimationBC(2, id, llMultiCut_h, null, 0);
	}
		
	private void showMultiCutPanel() {
		llMultiCut.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ivMultiCutArrow.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ibMultiCut.setImageResource(bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);
		
		llMultiCut_h.setVisibility(!bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);			
		ibMultiCut_h.setImageResource(!bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);			
	}
		
	private void showPtzControlAnim() {
		int id = !PtzControlShowFlag ? R.anim.fadein : R.anim.fadeout;
		// The flag is flipped before the animation starts. In landscape no animation runs and the
		// panel is redrawn right away.
		PtzControlShowFlag = !PtzControlShowFlag;
		if( bPortrait )	startAnimationBC(5, id, vpPtzControl, ivPtzControlArrow, 0);
		else			showPtzControlPanel();
	}
	
	public void showPtzControlPanel() {
		LOG( LL.V, "showPtzControlPanel() bPortrait="+bPortrait);		
		vpPtzControl.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);
		ivPtzControlArrow.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);	
		ibPtzControl.setImageResource(bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);			
		ibPtzControl_h.setImageResource(!bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);			
		svPtzControl_h.setVisibility(!bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);	
		
		// Closing PTZ control also hides the setup bar. Quick PTZ is switched off on every call,
		// whether the panel opens or closes.
		if(!PtzControlShowFlag && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}		
		if(o.myQuickPtzOn){
			o.myQuickPtzOn=false;
			ivQuickPTZ.setVisibility(View.GONE);
		}
		initPtzControlPanel();
		updatePtzButtons();
		if(PtzControlShowFlag ) {
			// The setup panel opens automatically only when a view with id 2028 exists in the
			// current layout.
			if( null != (ImageButton) findViewById(2028) ) {
				PtzSetupShowFlag = true;
				showPtzSetupPanel(2028);
			}
		}
	}
	
	private void updatePtzButtons() {  
		showDPTZ_Btns();
		if(NvrPtzSwipeForDPTZ)
			SetPtzSwipe(o.myPtzDPTZOn);
		if(o.IsSupportFrameRateControl)
			showFrameRateBtn();
	}
	
	private void initPtzControlPanel() {
		// Old pages are removed first, so an early return leaves the pager empty.
		vpPtzControl.removeAllViews();
		LOG( LL.V, "initPtzControlPanel() bPortrait="+bPortrait);
		if( !PtzControlShowFlag || null==PtzBtnArr || PtzBtnArr.length<1 ) {
			LOG( LL.W, "PtzBtnArr null return!!!");
			return;
		}			
		
		int[] myPtzBtnArr = null;
		mUILib.EZumChNo = cb.getNewCurrentCH();//ptz
		// A channel above MAX_CH, or one with EZumShowOn set, gets the full button list.
		// EZumShowOn is read only for channels up to MAX_CH, so it needs MAX_CH+1 entries.
		if( cb.getNewCurrentCH()>MAX_CH || EZumShowOn[cb.getNewCurrentCH()] ) {//ptz display all
			myPtzBtnArr = new int[PtzBtnArr.length+0];
			System.arraycopy(PtzBtnArr, 0, myPtzBtnArr, 0, PtzBtnArr.length);		
		}
		else {//ptz display part			
			// exclude buttons 2032~2038
			int[] pk = new int[PtzBtnArr.length+0];
			int index = 0;
			for( int i=0 ; i<PtzBtnArr.length ; i++ ) {
				// Ids 2032 through 2038 inclusive are dropped, e.g. [2001, 2032, 2038, 2039]
				// becomes [2001, 2039].
				if( PtzBtnArr[i]>=2032 && PtzBtnArr[i]<=2038 )
					continue;
				
				pk[index++] = PtzBtnArr[i];
			}
			
			// copy the kept buttons
			myPtzBtnArr = new int[index];
			System.arraycopy(pk, 0, myPtzBtnArr, 0, index);
				
		}
		if( !bPortrait ){
			svPtzControl_h.removeAllViews();
			// Landscape shows every button in one view inside the scroll view, reset to the top,
			// and skips the pager setup.
			svPtzControl_h.addView(mUILib.GetPtzControlBtnView_h(myPtzBtnArr));
			svPtzControl_h.scrollTo(0, 0);
			return;
		}
		
		final List<View> ptzViews = mUILib.GetPtzControlBtnListView(myPtzBtnArr);
		PagerAdapter ptzAdapter = new PagerAdapter() {
			@Override public int getCount() { return ptzViews.size(); }
			@Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView(ptzViews.get(position)); }
			// Each page object is the page view itself, so isViewFromObject can compare by
			// identity.
			@Override public Object instantiateItem(ViewGroup container, int position) { container.addView(ptzViews.get(position)); return ptzViews.get(position); }
			@Override public boolean isViewFromObject(View arg0, Object arg1) { return arg0 == arg1; }
		};

		vpPtzControl.setAdapter(ptzAdapter);	
		vpPtzControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageScrollStateChanged(int arg0) { checkPtzControlButtons(); }
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int arg0) {}
		});
		
		vpPtzControl.setCurrentItem(0);
	}

}
