package com.pelsafen.ex2dvr;
import android.util.Log;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine
{
	private LiveOO o = new LiveOO();
	// o : live Object
	public LiveJNILib mLiveLib;

	private LiveViewMobile parent;
	/**
	 * Indexed by display slot. The 36 entries bound both slot indexing and the cut-slot loop.
	 */
	private boolean[] WaitForIFrame = new boolean[36];
	// there should be not many than 36 channels in our product

	private int[] DecodeSkipCnt = new int[36];
	private boolean PlayAudioFlag = false;

	public boolean NVR_SingleCHFlag = false;
	public int CurrentCH = 8020;
	public int newCurrentCH = CurrentCH;
	public int tmpCurrentCH = CurrentCH;

	public int tmpCurrentCut = 8020;
	public boolean CutTouchToChFlag = false;

	public int NVR_CUT_BASE = 6;
	// cut panel id: cut base * 10 + page number
	public int NVR_CUT_PANEL = 61;

	private SetDvrChTask setdvrchtask;
	private NvrCapabilityTask nvrCapabilityTask;
	private DvrCapabilityTask dvrCapabilityTask;

	/**
	 * CmdId 1..VideoChNum selects one channel, and 8017 to 8021 select a cut layout (4, 9, 16, 6
	 * and 12 cut). Values below 1 are ignored.
	 */
	public void setDVRCH(int CmdId)
	{
		if (CmdId < 1) {
			LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
			return;
		}

		// In independent mode, ids between the last channel and 8017 name no channel. They fall
		// back to tmpCurrentCH, and if that is also a channel, to 6-cut when there are more than 4
		// channels, else 4-cut.
		if (o.IsIndep && CmdId > o.VideoChNum && CmdId < 8017) {
			LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
			CmdId = tmpCurrentCH;
			if (CmdId < 8017) {
				if (o.VideoChNum > 4) CmdId = 8020;
				else CmdId = 8017;
			}
			LOG(LL.W, "setDVRCH tune to :" + CmdId);
		}

		parent.setGesturePanel(CmdId <= o.VideoChNum);

		LOG(LL.V, "setDVRCH => " + CmdId);
		// CurrentCH is updated only on OSD or old MPEG-4 DVRs. Elsewhere it keeps its earlier
		// value.
		if (o.IsDVR_OSD || o.IsOldMpeg4Dvr) CurrentCH = CmdId;
		// IsNvrCh[CmdId - 1] is read only when CmdId <= VideoChNum, and CmdId >= 1 from the first
		// check, so the index stays in range.
		o.IsGoNvr = ((CmdId <= o.VideoChNum) &&
				(o.IsIndep && (o.IsNVR || (o.IsHybrid && o.IsNvrCh[CmdId - 1]))))?
				true : false;
		LOG(LL.V, "setDVRCH 000 CurrentCH=" + CurrentCH + ", newCurrentCH=" + newCurrentCH);

		if (CmdId <= o.VideoChNum) {
			// to single channel, and last state is multi cut
			if (newCurrentCH > o.VideoChNum) {
				CutTouchToChFlag = true;    // cut panel -> single channel, keep the current cut panel page

				// On old independent DVRs newCurrentCH may still hold the default 8020 while
				// CurrentCH holds the real cut, so the cut is taken from CurrentCH.
				if (o.IsOldDvrChIndep && newCurrentCH == 8020 && CurrentCH > o.VideoChNum)
					newCurrentCH = CurrentCH;

				tmpCurrentCut = newCurrentCH;
				if (!o.IsIndep) tmpCurrentCH = newCurrentCH;
			}
		}

		// This must come after the check above, which reads the previous layout to tell that a cut
		// is being left for a single channel.
		newCurrentCH = CmdId;
		LOG(LL.I, "newCurrentCH = " + CmdId + ", o.IsGoNvr=" + o.IsGoNvr + ", tmpCurrentCut=" + tmpCurrentCut + ", tmpCurrentCH=" + tmpCurrentCH);

		// Display slot 0 is made to wait for a key frame after every switch, so no frame decoded
		// against the old stream is shown.
		WaitForIFrame[0] = true;
		DecodeSkipCnt[0] = 2;

		if (CmdId <= o.VideoChNum) { // Go Single mode
			if (o.IsIndep || o.IsDVR_Solo || (o.IsOldDvrChIndep && o.DvrNetIndep.equals("true"))) {
				String PrmStr = "video_ch=" + CmdId;

				// Audio ON/OFF
				if ((PlayAudioFlag) && (o.IsIndep && CmdId <= o.AudioChNum)) {
					if (parent.AudioOnChannel != CmdId) {

						// change ch send cmd for audio on
						PrmStr += "&audio_ch=" + CmdId;
						LOG("setDVRCH(" + CmdId + ") -> delayDisplayAudioChButtonsEnable() -> AudioOnChannel=" + CmdId);
						parent.AudioOnChannel = CmdId;

						// move the audio mark to CmdId
						if (parent.AudioChShowFlag) parent.delayDisplayAudioChButtonsEnable();
					}
				}

				PrmStr += PelmetraLib.getVideoSource(o);
				LOG(LL.V, "Live.setDVRCH(" + CmdId + ") " + "SetParameter(1, " + PrmStr + ")");
				mLiveLib.SetParameter(1, PrmStr);

				mLiveLib.SetNvrSingleCh(0, CmdId);
				NVR_SingleCHFlag = true;
				o.NvrSingleCh = CmdId;
				if (o.IsGoNvr) {
					nvrCapabilityTask = new NvrCapabilityTask();
					PelmetraLib.executeAsyncTask(nvrCapabilityTask, 0);
				} else if (o.hasEZum != null && o.hasEZum.length > (CmdId - 1) && (o.hasEZum[CmdId - 1] == true) && (o.myEZum[CmdId - 1] == null)) {
					dvrCapabilityTask = new DvrCapabilityTask();
					PelmetraLib.executeAsyncTask(dvrCapabilityTask, CmdId);
				}
			} else {
				LOG("setDVRCH(" + CmdId + ") -> setdvrchtask()");
				mLiveLib.SetDvrNewCh(CmdId);
				setdvrchtask = new SetDvrChTask();
				PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
				tmpCurrentCH = CmdId;
				// This is the dependent path: the DVR changes the channel through the task, so
				// slot 0 is not made to skip frames.
				DecodeSkipCnt[0] = 0;
				mLiveLib.ClearTempImgSize(0);
			}
		} else { // Go Cut panel mode
			if (o.IsIndep) {
				String PrmStr = "video_ch=";
				String c;

				// Panel id is base * 10 + page. Each press of the same cut button moves to the
				// next page, wrapping to page 1. When CutTouchToChFlag is set, the return is from
				// a single channel, so the page is kept. Example: 4-cut with 16 channels on page 3
				// gives 43 and channels 9 10 11 12.
				if (CmdId == 8017) { // 4-cut
					NVR_CUT_BASE = 4;
					if (o.VideoChNum == 4) {
						NVR_CUT_PANEL = 41;
						PrmStr += "1 2 3 4";
					} else if (o.VideoChNum == 6) {
						// switch panel
						if (!CutTouchToChFlag) {
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else NVR_CUT_PANEL = 41;
						}

						// Any id not of this layout, such as 61 left from a 6-cut, lands here and
						// is reset to page 1. The last page always shows a full set, so it ends at
						// the last channel and overlaps the page before it (6 channels: 3 4 5 6).
						if (NVR_CUT_PANEL == 42)
							PrmStr += "3 4 5 6";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 8) {
						// switch panel
						if (!CutTouchToChFlag) {
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else NVR_CUT_PANEL = 41;
						}


						if (NVR_CUT_PANEL == 42)
							PrmStr += "5 6 7 8";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 9) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) PrmStr += "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) PrmStr += "6 7 8 9";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) PrmStr += "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) PrmStr += "9 10 11 12";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}

					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else if (NVR_CUT_PANEL == 43) NVR_CUT_PANEL = 44;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) c = "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) c = "9 10 11 12";
						else if (NVR_CUT_PANEL == 44) c = "13 14 15 16";
						else {
							c = "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}

						// Only the 16-channel 4-cut list is remapped through the screen live
						// channel setting.
						if (o.IsSupportScreenLiveChannels) {
							Log.v("AAA", "CUT_4-0   c=" + c);
							c = o.GetScreenLiveChannels(c);
							Log.v("AAA", "CUT_4-1   c=" + c);
						}
						PrmStr += c;
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else if (NVR_CUT_PANEL == 43) NVR_CUT_PANEL = 44;
							else if (NVR_CUT_PANEL == 44) NVR_CUT_PANEL = 45;
							else if (NVR_CUT_PANEL == 45) NVR_CUT_PANEL = 46;
							else if (NVR_CUT_PANEL == 46) NVR_CUT_PANEL = 47;
							else if (NVR_CUT_PANEL == 47) NVR_CUT_PANEL = 48;
							else if (NVR_CUT_PANEL == 48) NVR_CUT_PANEL = 49;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) {
							c = "5 6 7 8";
						} else if (NVR_CUT_PANEL == 43) {
							c = "9 10 11 12";
						} else if (NVR_CUT_PANEL == 44) {
							c = "13 14 15 16";
						} else if (NVR_CUT_PANEL == 45) {
							c = "17 18 19 20";
						} else if (NVR_CUT_PANEL == 46) {
							c = "21 22 23 24";
						} else if (NVR_CUT_PANEL == 47) {
							c = "25 26 27 28";
						} else if (NVR_CUT_PANEL == 48) {
							c = "29 30 31 32";
						} else if (NVR_CUT_PANEL == 49) {
							c = "33 34 35 36";
						} else {
							c = "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8018) { // 9-cut
					NVR_CUT_BASE = 9;
					if (o.VideoChNum == 8 || o.VideoChNum == 9) {
						NVR_CUT_PANEL = 91;
						PrmStr += (o.VideoChNum == 8) ?
								"1 2 3 4 5 6 7 8" : "1 2 3 4 5 6 7 8 9";
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							PrmStr += "4 5 6 7 8 9 10 11 12";
						} else {
							PrmStr += "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							PrmStr += "8 9 10 11 12 13 14 15 16";
						} else {
							PrmStr += "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else if (NVR_CUT_PANEL == 92) NVR_CUT_PANEL = 93;
							else if (NVR_CUT_PANEL == 93) NVR_CUT_PANEL = 94;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							c = "10 11 12 13 14 15 16 17 18";
						} else if (NVR_CUT_PANEL == 93) {
							c = "19 20 21 22 23 24 25 26 27";
						} else if (NVR_CUT_PANEL == 94) {
							c = "28 29 30 31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8021) { // 12-cut
					NVR_CUT_BASE = 12;
					if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 121) NVR_CUT_PANEL = 122;
							else if (NVR_CUT_PANEL == 122) NVR_CUT_PANEL = 123;
							else NVR_CUT_PANEL = 121;
						}

						if (NVR_CUT_PANEL == 122) {
							c = "13 14 15 16 17 18 19 20 21 22 23 24";
						} else if (NVR_CUT_PANEL == 123) {
							c = "25 26 27 28 29 30 31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6 7 8 9 10 11 12";
							NVR_CUT_PANEL = 121;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8019) { // 16-cut
					NVR_CUT_BASE = 16;
					if (o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// switch panel
							if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
								if (NVR_CUT_PANEL == 161) NVR_CUT_PANEL = 162;
								else if (NVR_CUT_PANEL == 162) NVR_CUT_PANEL = 163;
								else NVR_CUT_PANEL = 161;
							}

							if (NVR_CUT_PANEL == 162) {
								c = "17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
							} else if (NVR_CUT_PANEL == 163) {
								c = "21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36";
							} else {
								c = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
								NVR_CUT_PANEL = 161;
							}
							PrmStr += c;
						}
					} else {
						// Without IsSuperDvr, 16-cut always shows all 16 channels on one page.
						NVR_CUT_PANEL = 161;
						PrmStr += "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
					}
				} else if (CmdId == 8020) { // 6-cut
					NVR_CUT_BASE = 6;
					if (o.VideoChNum == 6) {
						NVR_CUT_PANEL = 61;
						PrmStr += "1 2 3 4 5 6";
					} else if (o.VideoChNum == 8 || o.VideoChNum == 9) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62)
							PrmStr += (o.VideoChNum == 8) ?
									"3 4 5 6 7 8" : "4 5 6 7 8 9";
						else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							PrmStr += "7 8 9 10 11 12";
						} else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							    else if (NVR_CUT_PANEL == 62) NVR_CUT_PANEL = 63;
							    else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							PrmStr += "7 8 9 10 11 12";
						} else if (NVR_CUT_PANEL == 63) {
							PrmStr += "11 12 13 14 15 16";
						} else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else if (NVR_CUT_PANEL == 62) NVR_CUT_PANEL = 63;
							else if (NVR_CUT_PANEL == 63) NVR_CUT_PANEL = 64;
							else if (NVR_CUT_PANEL == 64) NVR_CUT_PANEL = 65;
							else if (NVR_CUT_PANEL == 65) NVR_CUT_PANEL = 66;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							c = "7 8 9 10 11 12";
						} else if (NVR_CUT_PANEL == 63) {
							c = "13 14 15 16 17 18";
						} else if (NVR_CUT_PANEL == 64) {
							c = "19 20 21 22 23 24";
						} else if (NVR_CUT_PANEL == 65) {
							c = "25 26 27 28 29 30";
						} else if (NVR_CUT_PANEL == 66) {
							c = "31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
						PrmStr += c;
					}
				}

				LOG("new ch NVR_CUT_PANEL=" + NVR_CUT_PANEL + ", NVR_CUT_BASE=" + NVR_CUT_BASE);
				if (mLiveLib != null) mLiveLib.SetCutPanel(0, NVR_CUT_PANEL);
				if (mLiveLib != null) mLiveLib.SetCutBase(0, NVR_CUT_BASE);
				// Slot 0 was already armed above, so slots 1 up to NVR_CUT_BASE - 1 are armed
				// here, capped at the 36 array entries. Example: 9-cut arms slots 1 to 8.
				for (int i = 1; i < Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++) {
					WaitForIFrame[i] = true;
					DecodeSkipCnt[i] = 0;
				}
				// This overrides the skip count of 2 set for slot 0 earlier, so cut mode skips no
				// frames on any slot.
				DecodeSkipCnt[0] = 0;

				// video source
				PrmStr += PelmetraLib.getVideoSourceMultiCut(o);

				LOG(LL.V, "Live.setDVRCH(" + CmdId + ") " + "mLiveLib.SetParameter(1, " + PrmStr + ")");
				if (mLiveLib != null) mLiveLib.SetParameter(1, PrmStr);
				if (mLiveLib != null) mLiveLib.SetNvrSingleCh(0, 0); // Set to cut panel mode

				NVR_SingleCHFlag = false;
				// Cleared so the next press of a cut button moves to the next page again.
				CutTouchToChFlag = false;
			} else if (o.IsDVR_DepSetCh) {
				LOG(LL.V, "IsDVR_DepSetCh -> SetDvrChTask() => " + CmdId);
				mLiveLib.SetDvrNewCh(CmdId);
				setdvrchtask = new SetDvrChTask();
				PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
			} else {
				// in order to stop display
				LOG(LL.V, "aa SetParameter => 0");
				// Showing channel 0 blanks the display while the DVR switches. The switch task
				// runs only when the target differs from tmpCurrentCH.
				mLiveLib.SetParameter(1, "video_ch=0");
				if (CmdId != tmpCurrentCH) {
					LOG(LL.V, "sss SetDvrChTask() => " + CmdId);
					mLiveLib.SetDvrNewCh(CmdId);
					setdvrchtask = new SetDvrChTask();
					PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
				} else {
					LOG(LL.D, "aa tmpCurrentCH = " + tmpCurrentCH);
				}
				// Zeroing tmpCurrentCH makes the next request differ from it, so that request
				// always starts the switch task.
				tmpCurrentCH = 0;
				CutTouchToChFlag = false;
			}

		}

		// change the audio mark when LiveRecord running
		if (parent.CareLiveRecord) parent.updateLiveRecordBtn();
	}
}
