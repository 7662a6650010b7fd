package com.pelsafen.ex2dvr;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.pelmetra.HwDecode.DecoderMediaCodec;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.text.DecimalFormat;

import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine
{	
	private LiveViewMobile parent;
	public LiveJNILib mLiveLib;
	private DecoderJNILib mDecoder;
	private DecoderMediaCodec mHwDecoder;
	private IntBuffer intBuffer;
	private LiveOO o = new LiveOO();
	public int[] LibBmpWidth = new int[36];
	public int[] LibBmpHeight = new int[36];
	public int[] LibBmpFormat = new int[36];
	public String IPCamInfo = "";
	public boolean GotCacheLoginInfoFlag = false;
	private boolean checkedGotCacheLoginInfoFlag = false, DoOtherCgiTaskFlag=true, 
			TestDecodeSaveFile = false;
	private String SDCardDir;
	private boolean[] WaitForIFrame = new boolean[36];
	private int[] DecodeSkipCnt = new int[36];
	private int eessNVR = 0;
	public String eessStr = "";
	private boolean[] snapshot_nvr_flag = new boolean[36]; 
	private boolean snapshot_single_flag = false, 
			PlayAudioFlag = false;
	public Bitmap[] bitmapNVR = new Bitmap[36];
	public int cnt=0;
	public boolean NVR_SingleCHFlag = false;
	public int CurrentCH = 8020;
	private int iRelayLocal = 0, iRelayCamera = 0;
	private String sRelayLocal="", sRelayCamera="";
    public int NVR_CUT_BASE = 6, NVR_CUT_PANEL = 61;
    private boolean FirstDrawFlag = true;
    private DecimalFormat DecFormat;
    
    /**
     * Handles one decoded-stream callback from mLiveLib. Every early return drops the current
     * frame; the state updates at the end (relay, login cache, frame rate, IP-cam info, cnt) run
     * only for frames that get that far. The catch blocks keep one bad frame from ending the
     * caller's loop.
     */
    private void VideoStreamImage()
    {    	
    	try
    	{    		
    		if(o.IsDVR)
    			setParentMessage(1002);
    		int DecodeOutputBufidx = 0, LibBmpidx = 0;
    		boolean coverFlag=false, vlossFlag=false;
    		
    		if(o.IsIndep)
    		{
    			// LibBmpidx is the absolute channel index (subChannel 1..36 maps to 0..35) used by
    			// all the 36-entry arrays. DecodeOutputBufidx is the slot inside the current cut
    			// panel. For example, VideoChNum 16 with panel 63 maps subChannel 11 to slot 0 and
    			// 12 to slot 1. The default case with base 6 maps subChannel 8 to (8-1)%6 = 1.
    			LibBmpidx = mLiveLib.subChannel - 1;
    			if( (o.VideoChNum==6) && (NVR_CUT_PANEL==42) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 3;
    			else if( (o.VideoChNum==9) && (NVR_CUT_PANEL==43) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 6;
    			else if( (o.VideoChNum > 6) && (o.VideoChNum < 12) && (NVR_CUT_PANEL==62) )
    				DecodeOutputBufidx = mLiveLib.subChannel - (o.VideoChNum - 6 + 1);
    			else if( (o.VideoChNum==12) && (NVR_CUT_PANEL==92) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 4;
    			else if( (o.VideoChNum==16) && (NVR_CUT_PANEL==63) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 11;
    			else if( (o.VideoChNum==16) && (NVR_CUT_PANEL==92) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 8;
    			else if( (o.VideoChNum==36) && (NVR_CUT_PANEL==163) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 21;
    			else
    				DecodeOutputBufidx = (mLiveLib.subChannel - 1) % NVR_CUT_BASE;    
    			
    			// A negative slot means the channel comes before the first channel of the visible
    			// panel, so its frame is not drawn.
    			if(DecodeOutputBufidx < 0) 
    			{
    				LOG(LL.W, "LESS!! chId="+DecodeOutputBufidx+", o.VideoChNum="+o.VideoChNum+", mLiveLib.subChannel="+mLiveLib.subChannel);
    				return;
    			}
    			
    			// The bitmap is recreated here only when the recorded size already matches the
    			// stream. Otherwise the resize block below allocates it with the new size.
    			if(bitmapNVR[LibBmpidx] == null)
    			{
    				if( (LibBmpWidth[LibBmpidx] == mLiveLib.width) && (LibBmpHeight[LibBmpidx] == mLiveLib.height) )
    				{
    					LOG(LL.W, "what??? bitmapNVR["+LibBmpidx+"] == null !!!");
    					bitmapNVR[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    				}
    				else
    				{
    					Log.i("KKK", "bitmapNVR["+LibBmpidx+"] == null !!!  will re-new bitmapNVR");
    				}
    			}
    			else
    			{
    				// in single channel mode only the selected channel is drawn
    				if( NVR_SingleCHFlag && (o.NvrSingleCh!=mLiveLib.subChannel) )
    					return;
    			}
    		}
    		
    		if(FirstDrawFlag)
    		{
    			LOG(LL.I, "first!! Live._VideoStreamImage("+mLiveLib.subChannel+") => OK!!");
    			FirstDrawFlag = false;    			
    			
    			if(PlayAudioFlag)
    			{
    				if(o.AudioEnable.equals("true") || o.IsSupportAudioMute==false)
    				{
    					mLiveLib.SetParameter(1, "audio_ch="+parent.AudioOnChannel);
    				}
    				else
    				{
    					mLiveLib.SetParameter(1, "audio_ch=0");
    					setParentMessage(1007);
    				}
    			}
    			
        		if(o.IsDVR == true && o.IsIndep==false)
        		{
        			if(CurrentCH<=o.VideoChNum)
        				setParentMessage(1021);
        		}
            }
    		
    		mDecoder.nOutImageWidth = mLiveLib.width;
    		mDecoder.nOutImageHeight = mLiveLib.height;
    		// Worked values: imageMode 1 gives 0x55; imageMode 3 on a non-NVR,
    		// non-multistream-indep device gives 0x51; anything else gives 0x50. Bits 0x10 and
    		// 0x40 are always set.
    		byte bPostProcess = 0x10;
    		if(mLiveLib.imageMode==1)
    			bPostProcess = (byte) (bPostProcess | 0x01 | 0x04);
    		else if(mLiveLib.imageMode==3 && o.IsNVR==false && o.IsMultistreamIndep==false)
    			bPostProcess = (byte) (bPostProcess | 0x01);
    		bPostProcess = (byte) (bPostProcess | 0x40);
    		mDecoder.bPostProcess = bPostProcess;
    		
    		// Any change in width, height or stream format reallocates the bitmap. The stored size
    		// is updated first so createBitmap uses the new values.
    		if( (LibBmpWidth[LibBmpidx] != mLiveLib.width) || (LibBmpHeight[LibBmpidx] != mLiveLib.height) 
    				|| (LibBmpFormat[LibBmpidx] != mLiveLib.streamFormat) )
    		{
    			LOG(LL.V, "xxx resize image LibBmpWidth("+LibBmpidx+") size="+LibBmpWidth[LibBmpidx]+"x"+LibBmpHeight[LibBmpidx]);
    			LOG(LL.V, "xxx resize image LiveLib("+LibBmpidx+") size="+mLiveLib.width+"x"+mLiveLib.height);
    			
    			LibBmpWidth[LibBmpidx] = mLiveLib.width;
    			LibBmpHeight[LibBmpidx] = mLiveLib.height;
    			LibBmpFormat[LibBmpidx] = mLiveLib.streamFormat;
    			
    			LOG(LL.V, "VideoStreamImage() xxx resize new Bitmap["+DecodeOutputBufidx+"] Bitmap.createBitmap()");
    			bitmapNVR[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    			
    			if( parent.HW_DECODE && parent.HW_DECODE_ANIM )
    			{
    				parent.bmpHwDecodeSlotTmp[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    				// A zero counter makes the next I-frame refresh the temporary hardware-decode
    				// bitmap.
    				parent.HwDecodeSlotTmpCnt[LibBmpidx] = 0;
    			}
    		}
    		
    		if(o.IsIndep)
    		{
    			// test code for decode save bit-strem ////////////////////////////////////////////////////////////////////////////////////////
    			if(TestDecodeSaveFile)
    			{
            		File fff = new File(SDCardDir, "/EX2DVR/ff");
            		byte bi[] = new byte[mLiveLib.buflen];                        
                    for(int i2=0; i2<bi.length; i2++) 
                        bi[i2] = mLiveLib.bitstreamBuf.get();
                    mLiveLib.bitstreamBuf.position(0);                        
                    FileOutputStream out = new FileOutputStream(fff, true);
                    out.write(bi);
                    out.close();
                    // end test code /////////////////////////////////////////////////////////////////////////////////////////////////////////
    			}    			
    			
    			// Slot 0 and single-channel mode share WaitForIFrame[0]; other slots use their own
    			// entry. Frames are skipped until an I-frame arrives, and only then is the flag
    			// cleared.
    			if(WaitForIFrame[0] && (DecodeOutputBufidx==0 || NVR_SingleCHFlag) )
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<"+DecodeOutputBufidx+">>> wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> got a iFrame!!!"); 
    				WaitForIFrame[0] = false;
    			}
    			else if(DecodeOutputBufidx > 0 && WaitForIFrame[DecodeOutputBufidx])
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<"+DecodeOutputBufidx+">>> wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> got a iFrame!!!"); 
    				WaitForIFrame[DecodeOutputBufidx] = false;
    			}
    			
    			boolean needSoftDec = true;
    			int DecodeFrameCnt = 0;
    			coverFlag = IsCoverVLoss(true);
    			vlossFlag = IsCoverVLoss(false);
    			// HwDecodeSlotEn per channel: 0 means hardware not yet tried, 1 means hardware
    			// decoding works, 2 means fallen back to software. Only values below 2 try
    			// hardware. Covered, lost or gesture-zoomed channels always use software.
    			if( (parent.HW_DECODE && parent.HwDecodeSlotEn[LibBmpidx]<2 && !parent.IsGestureZoomFlag)
    					&& (!coverFlag && !vlossFlag) )
    			{
    				int HwDecFrameCnt = mHwDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen, 
    						(mLiveLib.isIFrame==1 ? true : false), mLiveLib.width, mLiveLib.height);    				
    				
    				// -444 means the hardware decoder was re-initialised on a frame that is not an
    				// I-frame. The slot waits for the next I-frame.
    				if(HwDecFrameCnt == -444)
        			{
        				Log.v("HW_MEDIACODEC", "resize image and init decoder and not i-frame, so return!");
        				WaitForIFrame[DecodeOutputBufidx] = true;
        				return;
        			}
    				else if(HwDecFrameCnt != 1)
    				{
    					LOG(LL.E, "HW decoderDecode("+LibBmpidx+") error! subChannel=" +mLiveLib.subChannel
        						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
    					// A slot that was decoding in hardware switches permanently to software
    					// and its surface view is hidden. The software decoder cannot start on a
    					// non-I-frame, so the slot waits.
    					if(parent.HwDecodeSlotEn[LibBmpidx] == 1)
    					{
    						parent.HwDecodeSlotEn[LibBmpidx] = 2;
    						parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    						LOG(LL.E, "switch to Software decode!!!");
    						if(mLiveLib.isIFrame != 1)
    						{
    							WaitForIFrame[DecodeOutputBufidx] = true; 
    							return;
    						}
    					}
    				}

    				// The first hardware attempt decides the slot's mode: success fixes it at 1,
    				// failure at 2.
    				if(parent.HwDecodeSlotEn[LibBmpidx] == 0)
    				{
        				parent.HwDecodeSlotEn[LibBmpidx] = (HwDecFrameCnt==1 ? 1 : 2);
        				if(HwDecFrameCnt == 1)
        					Log.v("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				else
        					Log.d("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				if(HwDecFrameCnt != 1)
        					parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    				}
        				
    				needSoftDec = (parent.HwDecodeSlotEn[LibBmpidx] == 1 ? false : true);
    				DecodeFrameCnt = HwDecFrameCnt;
    			}
    			
    			// software decoder /////////////////////////////////////////////////
    			if( needSoftDec || (parent.LIVE_RECORD_SUPPORT && mLiveLib.isIFrame==1 && parent.LiveRec[LibBmpidx]==1) )	
    				DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);    			
    			    			
    			// DecodeFrameCnt holds either the software result or, if software did not run, the
    			// hardware result. Anything but 1 drops the frame.
    			if(DecodeFrameCnt != 1)
    			{
    				LOG(LL.W, "~~~ DecoderDecode error -> "+DecodeFrameCnt+", subChannel="+mLiveLib.subChannel
    						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
    				return;
    			}
    			
    			// Skipped frames are still decoded above, so the decoder keeps its reference state
    			// while their output is discarded.
    			if( (DecodeSkipCnt[0] > 0) && (DecodeOutputBufidx==0 || NVR_SingleCHFlag) )
    			{
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[0]--;
    				return;
    			}
    			else if( (DecodeOutputBufidx > 0) && (DecodeSkipCnt[DecodeOutputBufidx] > 0) )
    			{
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> Drop DecodeSkipCnt["+DecodeOutputBufidx+"]="+DecodeSkipCnt[DecodeOutputBufidx]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[DecodeOutputBufidx]--;				
    				return;
    			}
    			
    			if( parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[LibBmpidx]==1 || parent.LiveRec[LibBmpidx]==2) )
                	SetLiveRecord(LibBmpidx,true);
                
    			// draw bitmap
    			if(needSoftDec)
    			{
    				// asIntBuffer starts at the current position, so the position is rewound to
    				// copy the frame from its first pixel.
    				mDecoder.bitstreamBuf.position(0);
        			intBuffer = mDecoder.bitstreamBuf.asIntBuffer();	
        			if(bitmapNVR[LibBmpidx]!=null)
        				bitmapNVR[LibBmpidx].copyPixelsFromBuffer(intBuffer);
    			}
    			else if(parent.HW_DECODE && parent.HW_DECODE_ANIM && parent.HwDecodeSlotEn[LibBmpidx]==1 && mLiveLib.isIFrame==1)
    			{
    				// This runs only on I-frames. The temporary bitmap is software-decoded on one
    				// I-frame, then the next 24 are skipped, so it is refreshed every 25th
    				// I-frame.
    				if(parent.HwDecodeSlotTmpCnt[LibBmpidx] == 0)
    				{
    					DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);    	
    					if(DecodeFrameCnt == 1)
    					{
    						mDecoder.bitstreamBuf.position(0);
        					intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
        					parent.bmpHwDecodeSlotTmp[LibBmpidx].copyPixelsFromBuffer(intBuffer);
        					Log.v("KKK", "save temp HW Decode bitmap!!! subChId="+LibBmpidx);
    					}
    					parent.HwDecodeSlotTmpCnt[LibBmpidx] = 24;
    				}
    				else
    					parent.HwDecodeSlotTmpCnt[LibBmpidx]--;
    			}
    			
    			if(NVR_SingleCHFlag)	
    			{
    				// pzt point
        			if(o.IsGoNvr)
        			{
        				if(mLiveLib.statusMask > 0)
                    	{
    	    				if( (CurrentCH<=o.VideoChNum) && ((mLiveLib.statusMask & 0x01) > 0))
    	    				{
    	    					boolean DPTZon = (((mLiveLib.statusValue & 0x01) == 0x01) ? true : false);
    	    					if(DPTZon != o.myPtzDPTZOn)
    	    					{
    	    						LOG(LL.D, "--> showDPTZ_Btns("+CurrentCH+") -> "+DPTZon);
    	    						o.myPtzDPTZOn=DPTZon;
    	    						setParentMessage(1012);
    	    					}
    	    				}
                    	}
    	    			
                        if((mLiveLib.eptzValue & 0x80) > 0)
    	    			{
                        	boolean ShowEptzFlag = false;
    	    				// ePTZ icons show only when both bits 0x80 and 0x01 are set and the
    	    				// current channel is a video channel. A message is posted only when
    	    				// the state changes.
    	    				if( CurrentCH<=o.VideoChNum && ((mLiveLib.eptzValue & 0x81) == 0x81))
    	    					ShowEptzFlag = true;
    	    				if(parent.ePTZ_On != ShowEptzFlag)
    	    				{
    	    					LOG(LL.D, "--> showEPtzBtnIcon("+CurrentCH+") -> "+parent.ePTZ_On);
    	    					parent.ePTZ_On=ShowEptzFlag;
    	    					setParentMessage(1009);
    	    				}
    	    			}	
        			}
        			
    				// m_bmp is assigned before the draw message is posted, so the handler reads
    				// this frame's bitmap.
    				parent.m_bmp = bitmapNVR[LibBmpidx];
    				parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(mLiveLib.subChannel-1);
    				if(snapshot_single_flag)
    				{
    					// In hardware mode the software output buffer does not hold this frame.
    					// The snapshot waits for an I-frame and software-decodes it. The flag
    					// stays set until that happens.
    					if(needSoftDec == false)
    					{
    						if(mLiveLib.isIFrame != 1)
    						{
    							return;
    						}
    						mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    						mDecoder.bitstreamBuf.position(0);
    					}
    					snapshot_single_flag = false;
    					
    					String pure_chid = "-CH" + (LibBmpidx+1);
        				String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + pure_chid + "-" + DecFormat.format(parent.eessn) + ".jpg";
    					LOG(LL.V, "111 setSnapshotBmp fileName="+singleCh_shanpShotfileName);
    					int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
    					LOG(LL.V, "111 mDecoder.DecoderSaveJpg() => "+jpgret);    					
    					if(jpgret > 0)
    					{
        					eessStr = " #" + parent.eessn;
    			    		parent.eessn++;
    						// The counter is persisted right after it is incremented, so later
    						// snapshot file names continue from it.
    						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
    						setParentMessage(2001);
    					}
    					else
    					{
    						setParentMessage(2002);
    					}    					
    				}
    			}
    			else// multi channel
    			{
    				// A draw message is posted only for software-decoded frames, or while cut
    				// progress or live-record display needs it.
    				if(needSoftDec || parent.bNvrCutProgress[DecodeOutputBufidx] || parent.CareLiveRecord)
    				{
    					Message msg = new Message();
    					msg.what = DecodeOutputBufidx;
    					msg.arg1 = LibBmpidx;
    					// NVR_CUT_PANEL ranges choose the layout handler: 161–163 use 16 channels,
    					// 121–123 use 12, 91–94 use 9, 41–49 use 4, and all others use 6.
    					if( (NVR_CUT_PANEL>=161) && (NVR_CUT_PANEL<=163) )
		    				parent.handlerDrawBitmapNvr16Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=121) && (NVR_CUT_PANEL<=123))
	    					parent.handlerDrawBitmapNvr12Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=91) && (NVR_CUT_PANEL<=94))
	    					parent.handlerDrawBitmapNvr9Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=41) && (NVR_CUT_PANEL<=49))
	    					parent.handlerDrawBitmapNvr4Ch.sendMessage(msg);
	    				else
	    					parent.handlerDrawBitmapNvr6Ch.sendMessage(msg);
    				}
    					
    				parent.bVCoverNVR[DecodeOutputBufidx] = coverFlag;
    				parent.bVLossNVR[DecodeOutputBufidx] = vlossFlag;
    				
    				// eessNVR counts channel snapshots still pending. Each channel clears its flag
    				// even when covered or lost. One 2001 message is posted after the last one,
    				// and only if some file was saved (eessStr accumulates " #n" per file). An
    				// early return while waiting for an I-frame leaves the flag and count
    				// untouched.
    				if(snapshot_nvr_flag[DecodeOutputBufidx])
    				{
    					if( !parent.bVCoverNVR[DecodeOutputBufidx] && !parent.bVLossNVR[DecodeOutputBufidx] )
    					{
                        	String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + "-CH" 
            		    			+ mLiveLib.subChannel + "-" + DecFormat.format(parent.eessn) + ".jpg";
                        
        					if(needSoftDec == false)
        					{
        						if(mLiveLib.isIFrame != 1)
        						{
        							return;
        						}
        						DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
        						mDecoder.bitstreamBuf.position(0);
        					}
        					
        					int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
        					// In hardware mode DecodeFrameCnt here is the result of the software
        					// re-decode just above.
        					if((DecodeFrameCnt==1) && jpgret>0 )
        					{
        						eessStr = eessStr + " #" + parent.eessn;
            		    		parent.eessn++;
        						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
        					}
        					else
        					{
    	    	    			setParentMessage(2002);
        					}
    					}
	    		    	snapshot_nvr_flag[DecodeOutputBufidx] = false;
	    		    	eessNVR--;
	    		    	if(eessNVR<1)
	    		    	{
	    		    		if(!eessStr.equals(""))
	    		    			setParentMessage(2001);
	    		    	}
    				}
    			}
    			
    			// Relay messages are sent only when the reported relay state differs from the last
    			// stored one. rtpCHMode 2 compares strings; other modes compare integers.
    			if(parent.RelayPanelShowFlag)
    			{
    				if(mLiveLib.rtpCHMode==2)
    				{
    					if( !sRelayLocal.equals(mLiveLib.alarmoutCHStr) ||
    							!sRelayCamera.equals(mLiveLib.alarmoutCameraCHStr) )
    						setParentMessage(2003);
    					
    					sRelayLocal = mLiveLib.alarmoutCHStr;
    					sRelayCamera = mLiveLib.alarmoutCameraCHStr;
    				}
    				else
    				{
    					if(   (iRelayLocal!=mLiveLib.alarmoutCH) || (iRelayCamera!=mLiveLib.alarmoutCameraCH) )
    						setParentMessage(2003);
    					
    					iRelayLocal = mLiveLib.alarmoutCH;
    					iRelayCamera = mLiveLib.alarmoutCameraCH;
    				}
    			}
    		}
    		else //normal ipcam
    		{
    			if(WaitForIFrame[0])
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<0>>> normal wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<0>>> normal got a iFrame!!!"); 
    				WaitForIFrame[0] = false;
    			}    			
    			
    			boolean needSoftDec = true;
    			int DecodeFrameCnt = 0;
    			if(parent.HW_DECODE && parent.HwDecodeSlotEn[LibBmpidx]<2 && !parent.IsGestureZoomFlag)
				{
    				int HwDecFrameCnt = mHwDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen, 
    						(mLiveLib.isIFrame==1 ? true : false), mLiveLib.width, mLiveLib.height);    				
    				if(HwDecFrameCnt != 1)
					{
						LOG(LL.E, "HW decoderDecode("+LibBmpidx+") error! subChannel=" +mLiveLib.subChannel
    						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
						if(parent.HwDecodeSlotEn[LibBmpidx] == 1)
						{
							parent.HwDecodeSlotEn[LibBmpidx] = 2;
							LOG(LL.E, "switch to Software decode!!!");
							if(mLiveLib.isIFrame != 1)
							{
								WaitForIFrame[0] = true; 
								return;
							}
						}
					}

    				if(parent.HwDecodeSlotEn[LibBmpidx] == 0)
    				{
        				parent.HwDecodeSlotEn[LibBmpidx] = (HwDecFrameCnt==1 ? 1 : 2);
        				if(HwDecFrameCnt == 1)
        					Log.v("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				else
        					Log.d("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				if(HwDecFrameCnt != 1)
        					parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    				}
        				
    				needSoftDec = (parent.HwDecodeSlotEn[LibBmpidx] == 1 ? false : true);
    				DecodeFrameCnt = HwDecFrameCnt;
				}
    			
    			if( needSoftDec || (parent.LIVE_RECORD_SUPPORT && mLiveLib.isIFrame==1 && parent.LiveRec[LibBmpidx]==1) )	
    				DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    			if(DecodeFrameCnt != 1)
    			{
    				LOG(LL.W, "000 DecoderDecode error -> "+DecodeFrameCnt+", subChannel="+mLiveLib.subChannel
    						+", iFrame="+mLiveLib.isIFrame+", len="+mLiveLib.buflen+" return!!!");
    				return;
    			}
    			
    			if(DecodeSkipCnt[0] > 0)
    			{
    				LOG(LL.V, "<<<0>>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[0]--;
    				return;
    			}    			
    			
    			if( parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[LibBmpidx]==1 || parent.LiveRec[LibBmpidx]==2) )
                	SetLiveRecord(LibBmpidx,true);
                
    			if(needSoftDec && bitmapNVR[0]!=null)
    			{
    				mDecoder.bitstreamBuf.position(0);
        			intBuffer = mDecoder.bitstreamBuf.asIntBuffer();	
    				bitmapNVR[0].copyPixelsFromBuffer(intBuffer);
    			}
    			
    			parent.m_bmp = bitmapNVR[0];
    			
                if(CurrentCH>o.VideoChNum && o.IsDVR_OSD==false)
                {
                	parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(CurrentCH);
                }
                else
    			{
    				// Bit (CurrentCH-1) of the mask selects the channel. For example, CurrentCH 3
    				// with coverCH 0x04 gives true, but only when videoDisplayCH is positive.
    				parent.bVCover = (mLiveLib.coverCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.coverCH >> (CurrentCH-1)) & 0x01) > 0) && (mLiveLib.videoDisplayCH > 0) : false;
    				parent.bVLoss = (mLiveLib.vlossCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.vlossCH >> (CurrentCH-1)) & 0x01) > 0) && (mLiveLib.videoDisplayCH > 0) : false;
    				
                	{
    					if(mLiveLib.statusMask > 0)
                    	{
    	    				if( (CurrentCH<=o.VideoChNum) && ((mLiveLib.statusMask & 0x01) > 0) )
    	    				{
    	    					boolean DPTZon = (((mLiveLib.statusValue & 0x01) == 0x01) ? true : false);
    	    					if(DPTZon != o.myPtzDPTZOn)
    	    					{
    	    						LOG(LL.V, "--> showDPTZ_Btns("+CurrentCH+") -> "+DPTZon);
    	    						o.myPtzDPTZOn=DPTZon;
    	    						setParentMessage(1012);
    	    					}
    	    				}
                    	}
                	}
                	
                	// Uses the same per-channel bit test on recordCH, and applies only when the
                	// device is not a DVR.
                	parent.bRecord = (!o.IsDVR && mLiveLib.recordCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.recordCH >> (CurrentCH-1)) & 0x01) > 0) : false;
                	if( (CurrentCH<=o.VideoChNum) && 
                			o.myRecord != null && 
                			o.myRecord.length>0 && 
                			o.myRecord[CurrentCH-1] )
                	{
                		setParentMessage(1008);
                	}
                	parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(0);
    			}
    			
                if(snapshot_single_flag)
                {
                	if(needSoftDec == false)
    				{
    					if(mLiveLib.isIFrame != 1)
    					{
    						return;
    					}
    					mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    					mDecoder.bitstreamBuf.position(0);
    				}
                	snapshot_single_flag = false;
                	
            		String strCH0 = (o.IsDVR  && (CurrentCH<=o.VideoChNum)) ? "-CH" + mLiveLib.subChannel : "";
                	String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + strCH0 + "-" + 
                	DecFormat.format(parent.eessn) + ".jpg";
    				LOG(LL.V, "000 setSnapshotBmp fileName="+ singleCh_shanpShotfileName);
    				int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
    				LOG(LL.V, "000 mDecoder.DecoderSaveJpg() => "+jpgret);    					
    				if(jpgret > 0)
    				{
    					eessStr = " #" + parent.eessn;
			    		parent.eessn++;
						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
						setParentMessage(2001);
    				}
    				else
    				{
    					setParentMessage(2002);
    				}
                }
    		}
    		
    		// Posted once, on the first frame after cached login info becomes available.
    		if(!checkedGotCacheLoginInfoFlag && GotCacheLoginInfoFlag)
    		{
    			checkedGotCacheLoginInfoFlag=true;
    			setParentMessage(1023);
    		}
    		
    		if(DoOtherCgiTaskFlag)
    		{
    			checkOtherCgiTask();    		
    		}
    		
			if(parent.DevInfoFlag)
			{
				setParentMessage(1000); 
			}
			if( EagleEyes.IsOemUoi && parent.bPortrait )
			{
				setParentMessage(3001);
			}
			
			// A changed frame rate is stored and written to the cache so later sessions start from
			// it.
			if( o.IsSupportFrameRateControl && (mLiveLib.frameratectrlFlag!=0) &&
					(mLiveLib.frameratectrlValue != o.FrameRateControlValue) )
	        {
				o.FrameRateControlValue = mLiveLib.frameratectrlValue;
				 setParentMessage(1024); 
				 LiveCacheInfo.SetCacheInfo(parent, o);
	        }	
			
			if(!o.IsDVR)
    		{
				String ipcam_info = mLiveLib.ipcamInfoFlag==0 ? " " : mLiveLib.ipcamInfo;
				
    			if(!ipcam_info.equals(IPCamInfo))
    			{
    				IPCamInfo = ipcam_info;    				
    				setParentMessage(1006);
    			}
    			
    			if( o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && 
    					(o.IpcamProfileUse==5) && (mLiveLib.thermalFlag==1) )
    			{
    				if( (mLiveLib.thermalMin!=parent.ThermalMin) || (mLiveLib.thermalMax!=parent.ThermalMax) )
    				{
    					parent.ThermalMin = mLiveLib.thermalMin;
    					parent.ThermalMax = mLiveLib.thermalMax;
    					setParentMessage(1025);
    				}
    			}
    		}			
    		
	    	cnt++;
    	}    	
    	catch (RuntimeException e) 
    	{
    		PelmetraLib.ELog(parent, "_VideoStreamImage()", e);
    	}
    	catch( OutOfMemoryError err ) 
    	{        		
    		LOG(LL.E, "Live._VideoStreamImage() => Out of memory error :(");
    		err.printStackTrace();
    		System.gc();
        }
    	catch (Exception e) 
    	{
    		PelmetraLib.ELog(parent, "_VideoStreamImage()", e);    		
    	}	
    }
}
