/*
 * Extends ScrollView so that every scroll change, once the base class has handled it, is also
 * passed to one optional listener along with this view.
 */
package com.pelmetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener where it has scrolled to.
 */
public class KScrollView extends ScrollView
{
	public interface ScrollViewListener
	{
		void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener listener;

	public KScrollView(Context context)
	{
		super(context);
	}

	public KScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener l)
	{
		listener = l;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);
		// Without a listener, scrolling works as in a plain ScrollView; setting a new listener
		// replaces the previous one.
		if (listener != null)
			listener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
