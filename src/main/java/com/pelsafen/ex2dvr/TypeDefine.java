package com.pelsafen.ex2dvr;

/**
 * Names shared by the classes that implement it: the log level that every LOG wrapper passes on,
 * and the bottom-bar button ids (the numeric ids the live view switches on) shown before the
 * device's capability reply gives its own list.
 */
public interface TypeDefine
{
	enum LL { V, D, I, W, E }

	// Record, Preset, AutoPan, Z-, Z+, FocusNear, FocusFar
	int[] DefaultBBarBtnDispArr = { 2022, 2012, 2013, 2010, 2011, 2017, 2018 };
	// an old MPEG-4 stream can't be recorded live
	int[] BBarBtnDispArr_OldMpeg4 = { 2012, 2013, 2010, 2011, 2017, 2018 };
}
