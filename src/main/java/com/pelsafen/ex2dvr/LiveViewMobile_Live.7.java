package com.pelsafen.ex2dvr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import java.nio.ByteBuffer;
import push.plus.avtech.com.LiveJNILib;

/**
 * Live-view frame setup: resizing the per-channel bitmaps and decoders, requesting an
 * I-frame, selecting the audio channel, and queuing incoming audio data.
 */
public class LiveViewMobile_Live implements TypeDefine {

	public LiveJNILib mLiveLib;
	private LiveOO o=new LiveOO();
	
    public int [] LibBmpWidth=new int [36];
    public int [] LibBmpHeight=new int [36];
    public int [] LibBmpFormat=new int [36];
    private boolean [] DecoderNvrNotFirstTime=new boolean [36];    
    private boolean[] WaitForIFrame = new boolean[36];
    
    public boolean AudioMuteOn=false;
    private boolean MicrophoneSending=false;

	private int audio_add_index=0;
	private ByteBuffer AudioByteBuf;
	private byte [][] AudioData=new byte [10][];
	private boolean PlayAudioFlag=false;
    
    public Bitmap [] bitmapNVR=new Bitmap [36];

	public int CurrentCH = 8020;
    public int NVR_CUT_BASE = 6;

    private LiveViewMobile parent;
    
	  public void WaitForIFrame()
	  {
	        try{	
		        WaitForIFrame [0]= true;
			        if (o.IsIndep){
				        // Channels 1 to NVR_CUT_BASE-1 are covered, but never more than the array
				        // holds.
				        for(int i= 1; i< Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++)
				        {
				        	WaitForIFrame [i] = true;
				        }
		          	}
		    }
		    catch (Exception e) {
		    	LOG(LL.E, "mLive WairForIFrame() E="+e.toString()); e.printStackTrace();
		    }
	  }

	  public void setAudioCH(int ch)
	  {
	      mLiveLib.SetParameter(1,"audio_ch="+ ch); 
	  }
	  
	  Handler updateMyLiveViewHandler = new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    	// The view updates only when CurrentCH is 36 or less, so the initial value
				    	// 8020 updates nothing.
				    	if (CurrentCH <= 36)
				    	{
				    		parent.updateMyLiveView();
				    	}
				        super.handleMessage(msg);
				    }
				};
	  
		private void __ResizeImage(int channel){
			try{
				LOG(LL.V, "Live._ResizeImage("+channel+") new size="+mLiveLib.width+"x"+mLiveLib.height+"["+mLiveLib.streamFormat+"], temp-size="+LibBmpWidth[channel]+"x"+LibBmpHeight[channel]+"["+LibBmpFormat[channel]+"]");

				LibBmpWidth[channel] = mLiveLib.width;
				LibBmpHeight[channel] = mLiveLib.height;
				LibBmpFormat[channel] = mLiveLib.streamFormat;
				
		        // The first resize of a channel has no decoder to release. Later resizes release
		        // the old one before creating a decoder at the new size.
		        if( !DecoderNvrNotFirstTime[channel] ){
		            DecoderNvrNotFirstTime[channel] = true;
		        }
		        else{
		      	    deinitDecoder(channel);
		        }					

				if (initDecoder(false, channel)!=1){
					   LOG(LL.E, "Live.__ResizeImage initDecoder("+channel+") Error!!!");
				}
				
				// Slots marked 2 after a failed hardware init are skipped on every later resize.
				if (parent.HW_DECODE && ( parent.HwDecodeSlotEn[channel] != 2))
				{
					if (initHwDecoder(channel, parent.getSurfaceView(channel))!=1)
					{
						LOG(LL.E, "Live.__ResizeImage initHwDecoder("+channel+") Error!!!");
						// mark the hardware decoder slot as failed
						parent.HwDecodeSlotEn[channel] = 2;
					}
				}

			    // The decoder was just recreated, so frames are held back until an I-frame
			    // arrives.
			    WaitForIFrame [channel] = true;
			    
			    bitmapNVR [channel] = Bitmap.createBitmap(LibBmpWidth[channel], LibBmpHeight[channel], Bitmap.Config.ARGB_8888);
			    
			    if (parent.HW_DECODE && parent.HW_DECODE_ANIM){
			    	
			    	parent.bmpHwDecodeSlotTmp[channel] = Bitmap.createBitmap(LibBmpWidth[channel], LibBmpHeight[channel], Bitmap.Config.ARGB_8888);
			    	parent.HwDecodeSlotTmpCnt[channel] = 0;
			    	
			    }
			    
			    if (CurrentCH <= 36)
			    	updateMyLiveViewHandler.sendEmptyMessage(0);
			    
		    }
		    catch (Exception e) {
		    	LOG(LL.E, "_ResizeImage("+channel+") Error!!! e="+e.toString()); e.printStackTrace();
		    }
		 }

		private void AudioStream(final int channel){
            try{                
            	
            	if( PlayAudioFlag &&  !MicrophoneSending && !AudioMuteOn && AudioData[audio_add_index]==null ){
                			
                			int ch;
                			// audioSubChannel is 1-based, so 3 maps to index 2. Zero or negative
                			// values fall back to channel 0.
                			if ( mLiveLib.audioSubChannel > 0 )
                				ch = mLiveLib.audioSubChannel - 1;
                			else
                				ch = 0;
                			
                			// turn off live recording of the audio channel when its state is 2
                			if (parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[ch] == 2 ))
                			{
                				SetLiveRecord(ch, false);
                			}

					       	// The duplicate shares the library's bytes but keeps its own position,
					       	// so reading here leaves audiostreamBuf's position unchanged.
					       	AudioByteBuf = mLiveLib.audiostreamBuf.duplicate();		   				       
					       	AudioData[audio_add_index]=new byte[mLiveLib.audioLen];
					       	AudioByteBuf.get(AudioData[audio_add_index], 0, mLiveLib.audioLen);
					       	// AudioData is a ring of 10 slots, so the index wraps from 9 back to
					       	// 0. A slot is filled only while it is null, so when the consumer has
					       	// not yet emptied the next slot, the incoming packet is dropped.
					       	audio_add_index = (audio_add_index+1)%10;
					       	handlerLiveAudio.sendEmptyMessage(0);
            	}

            }
            catch (Exception e) {
            	LOG(LL.E, "AudioStream("+channel+") e="+e.toString()); e.printStackTrace();
            }
        }

	  }
