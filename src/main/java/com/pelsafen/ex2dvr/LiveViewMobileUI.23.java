package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the mobile live view. It keeps one container per screen position for up to 36
 * channels, plus the paged panels for split layouts, big buttons, NVR microphone channels and
 * control buttons.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine
{
	public LiveViewMobileUI_Lib mUILib;
	private Context mContext;
    public LiveOO o = new LiveOO();
    public boolean bPortrait = true;
    public boolean Nvr_Mic_Support = false;
    public boolean SpeakerEnable = false;
    public boolean SpeakerOpen = false;
    public int NvrSpeakerCh = 0;
    public SurfaceView mSurfaceView[];
    public boolean NvrMicrophoneShowFlag = false;
    
    public int PanelWidth = 0;
    public int PanelHeight = 0;

    public Callback cb;

    /**
     * One control-button entry parsed in initUoiControlBtnPanel. Every field stays text as
     * received, and VideoChannel is "1" until a reply line sets it.
     */
    public class ControlOO {
        public String Item = "";
        public String Name = "";
        public String Vendor = "";
        public String ID = "";
        public String Baudrate = "";
        public String VideoChannel = "1";
    }
    
    String[] arrNvrMic;
    private ImageView ivMicrophone,ivMicAnim;
    public TextView tvUoiMicrophoneChTitle;
    private RelativeLayout rlUoiMicrophonePanel;
    private ViewPager vpUoiMultiCut,vpUoiBigBtn,vpUoiRelayBtn,vpUoiControlBtn,vpNvrMicrophone;
	private List<View> lvNvrMicrophoneCh;
	private List<View> lvUoiControlBtn;	
    public List<ControlOO> listControlBtns;
    boolean bUoiControlPanel[];    
	
    private LinearLayout llSurfaceViewCh1,llSurfaceViewCh2,llSurfaceViewCh3,llSurfaceViewCh4;
    private LinearLayout llSurfaceViewCh5,llSurfaceViewCh6,llSurfaceViewCh7,llSurfaceViewCh8;
    private LinearLayout llSurfaceViewCh9,llSurfaceViewCh10,llSurfaceViewCh11,llSurfaceViewCh12;
    private LinearLayout llSurfaceViewCh13,llSurfaceViewCh14,llSurfaceViewCh15,llSurfaceViewCh16;    
    private LinearLayout llSurfaceViewCh17,llSurfaceViewCh18,llSurfaceViewCh19,llSurfaceViewCh20;
    private LinearLayout llSurfaceViewCh21,llSurfaceViewCh22,llSurfaceViewCh23,llSurfaceViewCh24;
    private LinearLayout llSurfaceViewCh25,llSurfaceViewCh26,llSurfaceViewCh27,llSurfaceViewCh28;
    private LinearLayout llSurfaceViewCh29,llSurfaceViewCh30,llSurfaceViewCh31,llSurfaceViewCh32;
    private LinearLayout llSurfaceViewCh33,llSurfaceViewCh34,llSurfaceViewCh35,llSurfaceViewCh36;    
    private LinearLayout GetSurfaceViewBox(int ch) {
        // ch is zero-based, but GetScreenLiveChannel is given ch+1. Any result outside 1..36 falls
        // back to the first container.
        switch(o.GetScreenLiveChannel(ch+1)) {
        case 1: return llSurfaceViewCh1;
        case 2: return llSurfaceViewCh2;
        case 3: return llSurfaceViewCh3;
        case 4: return llSurfaceViewCh4;
        case 5: return llSurfaceViewCh5;
        case 6: return llSurfaceViewCh6;
        case 7: return llSurfaceViewCh7;
        case 8: return llSurfaceViewCh8;
        case 9: return llSurfaceViewCh9;
        case 10: return llSurfaceViewCh10;
        case 11: return llSurfaceViewCh11;
        case 12: return llSurfaceViewCh12;
        case 13: return llSurfaceViewCh13;
        case 14: return llSurfaceViewCh14;
        case 15: return llSurfaceViewCh15;
        case 16: return llSurfaceViewCh16;   
        case 17: return llSurfaceViewCh17;
        case 18: return llSurfaceViewCh18;
        case 19: return llSurfaceViewCh19;
        case 20: return llSurfaceViewCh20;
        case 21: return llSurfaceViewCh21;
        case 22: return llSurfaceViewCh22;
        case 23: return llSurfaceViewCh23;
        case 24: return llSurfaceViewCh24;
        case 25: return llSurfaceViewCh25;
        case 26: return llSurfaceViewCh26;
        case 27: return llSurfaceViewCh27;
        case 28: return llSurfaceViewCh28;
        case 29: return llSurfaceViewCh29;
        case 30: return llSurfaceViewCh30;
        case 31: return llSurfaceViewCh31;
        case 32: return llSurfaceViewCh32;
        case 33: return llSurfaceViewCh33;
        case 34: return llSurfaceViewCh34;
        case 35: return llSurfaceViewCh35;
        case 36: return llSurfaceViewCh36;
        default: return llSurfaceViewCh1;
        }    	
    }
    public SurfaceView getSurfaceView(int ch) {
    	return mSurfaceView[ch];
    }        
    private void setViewPanel(View view) {  
    	setViewPanel(view,PanelWidth,PanelHeight);
    }	      
    private void setViewPanel(View view,int width,int height) {
		// Sizes below 160x120 are ignored, so a panel size still 0 before measuring leaves the
		// current layout untouched.
		if(width < 160 || height < 120) 
			return;    	
   		// set view size
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
    }

    public void setViewMargins(View v, int left, int top, int right, int buttom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();		
		params.setMargins(left, top, right, buttom);
		v.setLayoutParams(params);
    }
    private void setSurfaceViewLayout(View view, int width,int height,
    		int topAnchor,int verb,int horb,int left,int top,int right,int buttom) {
    	
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();		
        // Both rules are added to the view's existing params, so rules set by an earlier call stay
        // in place unless overwritten.
        params.addRule(verb,topAnchor);
        params.addRule(horb,topAnchor);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, buttom);
        view.setLayoutParams(params);    	
    }
    
    public void UIDestroy() {
    	// Passing null drops every pending message and runnable, so nothing queued runs after the
    	// UI is destroyed.
    	if(fullSequenceHandler != null) {
    		fullSequenceHandler.removeCallbacksAndMessages(null);
    	}
    }
    
    // UOI Panels
    public void setUoiMainPanel() {
        vpUoiMultiCut = (ViewPager) findViewById(R.id.vpUoiMultiCut);
        vpUoiBigBtn = (ViewPager) findViewById(R.id.vpUoiBigBtn);
        vpUoiRelayBtn = (ViewPager) findViewById(R.id.vpUoiRelayBtn);
        vpUoiControlBtn = (ViewPager) findViewById(R.id.vpUoiControlBtn);
        initUoiMultiCutPanel();
        initUoiBigBtnPanel();
        setUoiAudioChPanel(o.AudioEnable.equals("true") || o.IsSupportAudioMute);
        setUoiNvrMicrophoneChPanel();
    }
    
    private void setUoiAudioChPanel(boolean enable) {
        ImageButton imgItem = (ImageButton)findViewById(R.id.ibUoiOtherAudioBtn);        
        imgItem.setEnabled(enable);
        if(enable)
        	imgItem.setImageResource(R.drawable.uoi_live_other_audio_ch);
    }
    
    private void setUoiNvrMicrophoneChPanel() {
    	Log.v("AAA", "Nvr_Mic_Support = "+Nvr_Mic_Support);           
        ImageButton imgItem = (ImageButton)findViewById(R.id.ibUoiOtherMicBtn);        
        // Without microphone support, everything below is skipped and the microphone fields stay
        // null. Code that shows the microphone panel relies on this setup having run.
        if(!Nvr_Mic_Support) {
        	imgItem.setEnabled(false);
        	return;
        }

    	imgItem.setImageResource(R.drawable.uoi_live_other_mic);
    	imgItem.setEnabled(true);

    	ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
    	ivMicrophone.setOnTouchListener(touchMicrophone);
    	ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
    	// Pages are added by entry count: up to 6 entries gives one page, 7..12 gives two, 13 or
    	// more gives three, and the count is capped at three. For example, 8 entries gives two
    	// pages.
    	arrNvrMic = o.AudioOutChannelList.split(",");
    	vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);

    	// from() is static, so this is LayoutInflater.from(this).
    	LayoutInflater lf = getLayoutInflater().from(this);
    	lvNvrMicrophoneCh = new ArrayList<View>();    	
    	lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
    	if(arrNvrMic.length > 6) {
    		lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page2, null));    
    	}
    	if(arrNvrMic.length > 12) {
    		lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page3, null));    
    	}
        // Each page View is its own key, so isViewFromObject compares identity and pages are
        // reused instead of re-inflated.
        PagerAdapter multiCutPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvNvrMicrophoneCh.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvNvrMicrophoneCh.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvNvrMicrophoneCh.get(position));
                return lvNvrMicrophoneCh.get(position);
            }
        };
        vpNvrMicrophone.setAdapter(multiCutPagerAdapter);
        vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {  
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {  
            	// Buttons are redrawn on every scroll state change, that is on drag, settle and
            	// idle.
            	mUILib.displayNvrMicrophoneButtons();
            }
        });
        vpNvrMicrophone.setCurrentItem(0);
    }  
    private void showUoiNvrMicrophonePanel() {
    	// The channel pager appears only in portrait with the show flag set. The speaker panel
    	// below is driven separately by SpeakerEnable.
    	int show_flag = (bPortrait==true && NvrMicrophoneShowFlag) ? View.VISIBLE:View.GONE;
        vpNvrMicrophone.setVisibility(show_flag);
        if(SpeakerEnable) {
        	rlUoiMicrophonePanel.setVisibility(View.VISIBLE);
            String ch_title = "";
            try {
                // Channel 0 takes the first microphone list entry. Any other channel uses its
                // title unless that is null, the text "null" or empty, and then falls back to
                // "CH"+number, e.g. "CH3". Any exception leaves the title empty.
                ch_title = NvrSpeakerCh==0?arrNvrMic[0]:(o.ChannelTitle[NvrSpeakerCh]!=null&&!o.ChannelTitle[NvrSpeakerCh].equals("null")&&!o.ChannelTitle[NvrSpeakerCh].equals(""))?o.ChannelTitle[NvrSpeakerCh]:"CH"+NvrSpeakerCh;
            }
            catch(Exception e) {
            }
            tvUoiMicrophoneChTitle.setText(ch_title);            
        }
        else {
        	rlUoiMicrophonePanel.setVisibility(View.GONE);
        	tvUoiMicrophoneChTitle.setText("");
        	// Closing the speaker here and clearing the flag means clickSpeaker(false) fires once
        	// per close.
        	if(SpeakerOpen) {
            	cb.clickSpeaker(false);
            	SpeakerOpen = false;
        	}
        }
        if(NvrMicrophoneShowFlag)
        	mUILib.displayNvrMicrophoneButtons();
    }
    private void initUoiMultiCutPanel() {
        // Pages from a previous build are removed before the new adapter is set.
        vpUoiMultiCut.removeAllViews();
		LOG(LL.V, "initUoiMultiCutPanel() bPortrait="+bPortrait);
        // set view pager
        final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();
        
        PagerAdapter multiCutPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiMultiCutPanel.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiMultiCutPanel.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiMultiCutPanel.get(position));
                return lvUoiMultiCutPanel.get(position);
            }
        };
        this.vpUoiMultiCut.setAdapter(multiCutPagerAdapter);
        vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        vpUoiMultiCut.setCurrentItem(0);
        
        // enable the split buttons the channel count allows
        ImageView ivUoiCut04_h = (ImageView) findViewById(R.id.ivUoiCut04_h);
        // Thresholds for the split buttons: 4-split needs more than 1 channel, 6-split more than
        // 4, 9-split more than 6, 16-split more than 12. For example, 8 channels enables 4, 6 and
        // 9 but not 16.
        if(o.VideoChNum > 1) {
        	ivUoiCut04_h.setImageResource(R.drawable.uoi_live_cut_04);
        	ivUoiCut04_h.setEnabled(true);
        }
        else {
        	ivUoiCut04_h.setImageResource(R.drawable.uoi_live_cut_04_d);
        	ivUoiCut04_h.setEnabled(false);
        }
        ImageView ivUoiCut06_h = (ImageView) findViewById(R.id.ivUoiCut06_h);
        if(o.VideoChNum > 4) {
        	ivUoiCut06_h.setImageResource(R.drawable.uoi_live_cut_06);
        	ivUoiCut06_h.setEnabled(true);
        }
        else {
        	ivUoiCut06_h.setImageResource(R.drawable.uoi_live_cut_06_d);
        	ivUoiCut06_h.setEnabled(false);
        }
        ImageView ivUoiCut09_h = (ImageView) findViewById(R.id.ivUoiCut09_h);
        if(o.VideoChNum > 6) {
        	ivUoiCut09_h.setImageResource(R.drawable.uoi_live_cut_09);
        	ivUoiCut09_h.setEnabled(true);
        }
        else {
        	ivUoiCut09_h.setImageResource(R.drawable.uoi_live_cut_09_d);
        	ivUoiCut09_h.setEnabled(false);
        }
        ImageView ivUoiCut16_h = (ImageView) findViewById(R.id.ivUoiCut16_h);
        if(o.VideoChNum > 12) {
        	ivUoiCut16_h.setImageResource(R.drawable.uoi_live_cut_16);
        	ivUoiCut16_h.setEnabled(true);
        }
        else {
        	ivUoiCut16_h.setImageResource(R.drawable.uoi_live_cut_16_d);
        	ivUoiCut16_h.setEnabled(false);
        }
    }  
    public void initUoiBigBtnPanel() {
        
    	LayoutInflater lf = getLayoutInflater().from(this);
        final List<View> lvUoiBigBtn = new ArrayList<View>();
        lvUoiBigBtn.add(lf.inflate(R.layout.uoi_live_view_big_btn_page1, null));
        lvUoiBigBtn.add(lf.inflate(R.layout.uoi_live_view_big_btn_page2, null));
        
        // set BigBtn view pager
        PagerAdapter bigBtnPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiBigBtn.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiBigBtn.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiBigBtn.get(position));
                return lvUoiBigBtn.get(position);
            }
        };
        this.vpUoiBigBtn.setAdapter(bigBtnPagerAdapter);
        
        vpUoiBigBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {       
            public void onPageSelected(int position) {
            }       
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	
            }
            public void onPageScrollStateChanged(int state) {
            	// Panels are rechecked on every scroll state change of the big-button pager.
            	checkUoiPanels(0);
            }
        });

        vpUoiBigBtn.setCurrentItem(0);
    }
    public void initUoiControlBtnPanel(String ret) {
        
    	// A null or error reply returns early and keeps the previous control list and pager.
    	if(ret == null || PelmetraLib.isErrNoToast(ret) ) 
    		return;
    		
    	String[] lines = ret.split("\n");

        listControlBtns = new ArrayList<ControlOO>();
    	// This local o hides the LiveOO field o for the rest of the method.
    	ControlOO o = null;
        
        // The first two reply lines are skipped, and only lines starting with "OverheadDoor.I"
        // count. A ".Name=" line opens a new entry, and the field lines that follow fill the entry
        // opened last.
        for(int id = 2; id < lines.length; id++) {

            String line = lines[id];
            if(line.indexOf("OverheadDoor.I") != 0)
            	continue;
            
            if(line.indexOf(".Name=") > 0) {
        		
            	if(o != null)
            		listControlBtns.add(o);            	
        		// "OverheadDoor.I3.Name=Gate" gives item "3" and name "Gate". Only the text
        		// between the first and second "=" is kept.
        		String item = line.replace("OverheadDoor.I","").split("\\.")[0];
            	o = new ControlOO();        		
        		o.Item = item;
        		o.Name = line.split("=")[1];
            }
            else if(line.indexOf(".Vendor=") > 0) {
	            o.Vendor = line.split("=")[1];
            }
            else if(line.indexOf(".ID=") > 0) {
	            o.ID = line.split("=")[1];
            }
            else if(line.indexOf(".Baudrate=") > 0) {
	            o.Baudrate = line.split("=")[1];
            }
            else if(line.indexOf(".VideoChannel=") > 0) {
	            o.VideoChannel = line.split("=")[1];
            }
        }
        // The last entry is never followed by another Name line, so it is added here.
        if(o != null)
        	listControlBtns.add(o);
        
		int len = listControlBtns.size();
		
        Log.v("BBB", "listControlBtns.size() len="+len);
        // With no entries, the pager keeps whatever adapter it had before.
        if(len < 1)
        	return;

        LayoutInflater lf = getLayoutInflater().from(this);
    	lvUoiControlBtn = new ArrayList<View>();
    	for(int i=0; i<len; i++) {
    		lvUoiControlBtn.add(lf.inflate(R.layout.uoi_live_view_control_btn_page, null));    		
    	}
    	// One flag per page, set once that page's fields and listeners are filled in.
    	bUoiControlPanel = new boolean[len];  //initial false
        // set control button view pager
        PagerAdapter uoiControlBtnPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiControlBtn.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiControlBtn.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiControlBtn.get(position));
                return lvUoiControlBtn.get(position);
            }
        };
        vpUoiControlBtn.setAdapter(uoiControlBtnPagerAdapter);
        
        vpUoiControlBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {       
            public void onPageSelected(int position) {
            	UpdateControlButtons(position);
            }       
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	
            }
            public void onPageScrollStateChanged(int state) {
            }
        });

        vpUoiControlBtn.setCurrentItem(0);
    }
    private void UpdateControlButtons(int sel) {
    	
            if(listControlBtns.size() <= sel)
            	return;
            final ControlOO o = listControlBtns.get(sel);
            final EditText etNameEdit;
            try {
            	// The DVR channel switches on every selection, before the once-only check. A
            	// non-numeric VideoChannel leaves the channel unchanged.
            	int ch = Integer.parseInt(o.VideoChannel);
            	BtnToSetDVRCH(ch);
            }
            catch(Exception e) {            	
            }
            // each page is filled in only once
            if(bUoiControlPanel[sel] == true)
            	return;           
        	bUoiControlPanel[sel] = true;
        	
        	// Only the name appended later is URL-encoded; the other fields go in as parsed.
        	final String action = "edit&vendor="+o.Vendor+"&id="+o.ID+"&baudrate="+o.Baudrate+"&item="+o.Item+"&name=";
        	final String strId = o.Item;
        	
            View page = lvUoiControlBtn.get(sel);
        	EditText etIdEdit = (EditText)page.findViewById(R.id.idControlIdEdit);
        	if(etIdEdit != null) {
        		etIdEdit.setText( o.ID );
        	}
        	etNameEdit = (EditText)page.findViewById(R.id.idControlNameEdit);
        	if(etNameEdit != null) {
        		etNameEdit.setText( o.Name );
        	}
        	// Comparisons use the name captured when the page was filled, not the last name sent,
        	// so typing it back sends nothing.
        	final String orgName = o.Name;
        	etNameEdit.addTextChangedListener(new TextWatcher() {  
                
                @Override  
                public void afterTextChanged(Editable s) {  
                }  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
                }  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before,  int count) {  
                	String inputName = s.toString();
                	if(!inputName.equals("") && PelmetraLib.isUserNameInvalid(inputName)) {
                		String errMsg = String.format(mContext.getString(R.string.ruleInputErr),
                				mContext.getString(R.string.uoi_live_ctrl_btn_name));
        				PelmetraLib.showToast(mContext, errMsg);
        				String org_name = etNameEdit.getText().toString();
        				// setText runs this listener again with the filtered text.
        				etNameEdit.setText(PelmetraLib.filterUserNameRule(org_name));
        			}
                }  
            }); 

        	// send the new name when the edit box loses focus
        	etNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus)  {
						String name = etNameEdit.getText().toString();
						// Empty names and names equal to the captured one are not sent.
						if(!name.equals("") && !orgName.equals(name)) {
							String encodedName = PelmetraLib.UrlEncode(name);
							String cmd = action+encodedName;
							cb.setControlButtonCmd(cmd);
							cb.genControlDoorName(name, strId);
						}
					}
				}
            });
        	final ImageView ivRight = (ImageView)page.findViewById(R.id.ivUoiControlArrowRight);
    		if(ivRight != null) {
    			// The right arrow shows only when a next page exists: with 3 entries, page 1 shows
    			// it and page 2 does not. Neither arrow is hidden here, so their starting
    			// visibility comes from the layout.
    			if(listControlBtns.size()>=sel+2)
    				ivRight.setVisibility(View.VISIBLE);
    		}
        	final ImageView ivLeft = (ImageView)page.findViewById(R.id.ivUoiControlArrowLeft);
    		if(ivLeft != null) {
    			if(sel > 0)
    				ivLeft.setVisibility(View.VISIBLE);
    		}
    }
}
