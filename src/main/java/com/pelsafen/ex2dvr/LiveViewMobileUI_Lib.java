package com.pelsafen.ex2dvr;

import android.view.View;
import android.widget.ImageButton;

/**
 * The single-device live view's UI builder: the multi-device view's, plus the NVR microphone
 * channel buttons and the relay buttons that only this screen has.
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
