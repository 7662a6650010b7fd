package com.pelsafen.ex2dvr;

import android.view.MotionEvent;
import android.view.View;

/**
 * Quick PTZ by touching the picture: a double tap zooms to the maximum at that point, a drag
 * shows the direction of the move, a pinch zooms in or out more, and lifting the finger hides
 * the icons.
 */
public class LiveTouchQuickPTZ
{
	public interface QPtzCallback
	{
		void _SetQuickPtzZoomMaxAnim(int X, int Y);
		void _SetQuickPtzZoomInMore();
		void _SetQuickPtzZoomOutMore();
		void _SetQuickPtzTouchDownAnim(int X, int Y);
		void _ShowPtzMoveIcon(int ptzDirection);
		void _HidePtzIconAll();
	}

	private static final int DRAG = 40, DOUBLE_TAP_MS = 300;
	// the move directions of 8 sectors of 45 degrees, from right counter-clockwise
	private static final int[] DIRS = { PelmetraLib.PTZ_MOVE_RIGHT, PelmetraLib.PTZ_MOVE_RIGHT_UP, PelmetraLib.PTZ_MOVE_UP,
			PelmetraLib.PTZ_MOVE_LEFT_UP, PelmetraLib.PTZ_MOVE_LEFT, PelmetraLib.PTZ_MOVE_LEFT_DOWN, PelmetraLib.PTZ_MOVE_DOWN,
			PelmetraLib.PTZ_MOVE_RIGHT_DOWN };
	private final QPtzCallback cb;
	private float downX, downY, pinch0;
	private long lastTap;
	private int dir;
	private boolean zoomed;

	public LiveTouchQuickPTZ(LiveOO o, QPtzCallback cb)
	{
		this.cb = cb;
	}

	/** Handles a touch on the picture while quick PTZ is on. */
	public boolean onTouch(View v, MotionEvent e)
	{
		switch (e.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				dir = 0;
				zoomed = false;
				if (e.getEventTime() - lastTap < DOUBLE_TAP_MS)
				{
					cb._SetQuickPtzZoomMaxAnim((int) downX, (int) downY);
					lastTap = 0;
				}
				else
				{
					cb._SetQuickPtzTouchDownAnim((int) downX, (int) downY);
					lastTap = e.getEventTime();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinch0 = spread(e);
				lastTap = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() > 1)
				{
					float r = spread(e) / Math.max(1f, pinch0);
					if (!zoomed && (r > 1.3f || r < 0.7f))
					{
						zoomed = true;
						if (r > 1)
							cb._SetQuickPtzZoomInMore();
						else
							cb._SetQuickPtzZoomOutMore();
					}
					break;
				}
				float dx = e.getX() - downX, dy = downY - e.getY();
				if (!zoomed && Math.hypot(dx, dy) > DRAG)
				{
					int d = DIRS[(int) Math.round(Math.atan2(dy, dx) / (Math.PI / 4) + 8) % 8];
					if (d != dir)
						cb._ShowPtzMoveIcon(dir = d);
					lastTap = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cb._HidePtzIconAll();
				break;
		}
		return true;
	}

	private static float spread(MotionEvent e)
	{
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}
}
