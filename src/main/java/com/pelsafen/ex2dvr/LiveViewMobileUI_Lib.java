package com.pelsafen.ex2dvr;

import android.view.View;
import android.widget.ImageButton;

/**
 * The single-device live view's UI builder: the multi-device view's, plus the NVR microphone
 * channel buttons, the relay buttons and the 12-cut tiles that only this screen has.
 */
public class LiveViewMobileUI_Lib extends LiveViewMultiDevUI_Lib
{
	private final LiveViewMobileUI parent;

	public LiveViewMobileUI_Lib(LiveViewMobileUI parent, LiveOO o)
	{
		super(parent);
		this.parent = parent;
	}

	private ImageButton button(String name)
	{
		return (ImageButton) parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getPackageName()));
	}

	/** The channel of a 12-cut tile or its cut id (8021); other tiles as in the multi-device view. */
	@Override
	public int getMultiCutModeCh(View v, boolean isGetId)
	{
		int ch = cut12Ch(v);
		return ch == 0 ? super.getMultiCutModeCh(v, isGetId) : isGetId ? 8021 : ch;
	}

	@Override
	public int getLiveRecordMask(View v, boolean isMask)
	{
		if (cut12Ch(v) == 0)
			return super.getLiveRecordMask(v, isMask);
		return parent.getResources().getIdentifier(parent.getResources().getResourceEntryName(v.getId()) + (isMask ? "Mask" : "Check"), "id", parent.getPackageName());
	}

	/** 1 to 12 for a tile of the 12-cut layouts, else 0. */
	private int cut12Ch(View v)
	{
		for (int i = 1; v != null && i <= 12; i++)
			for (String s : new String[] { "Port", "Land" })
				if (v.getId() == parent.getResources().getIdentifier("ivNvr12Cut" + s + "Ch" + i, "id", parent.getPackageName()))
					return i;
		return 0;
	}

	/** One button per entry of the device's speaker list, in the pager and the landscape list. */
	public void displayNvrMicrophoneButtons()
	{
		int count = parent.arrNvrMic == null ? 0 : parent.arrNvrMic.length;
		for (int i = 0; i < 18; i++)
			for (String suffix : new String[] { "", "_h" })
			{
				ImageButton ib = button(String.format("ibNvrMicCh%02d%s", i + 1, suffix));
				if (ib == null)
					continue;
				final int ch = i;
				ib.setVisibility(i < count ? View.VISIBLE : View.GONE);
				ib.setOnClickListener(i < count ? new View.OnClickListener() {
					public void onClick(View v) { parent.setNvrMicrophoneChOn(ch); }
				} : null);
			}
	}

	/** One button per relay output, marked by whether that output is on. */
	public void displayUoiRelayButtons()
	{
		int count = parent.listAlarmOutBtns == null ? 0 : parent.listAlarmOutBtns.size();
		for (int i = 0; i < 36; i++)
		{
			ImageButton ib = button("ibUoiRelayBtn" + (i + 1));
			if (ib == null)
				continue;
			ib.setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
			if (i < count)
				ib.setBackgroundResource(parent.listAlarmOutBtns.get(i).Enable ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
		}
	}
}
