package com.pelsafen.ex2dvr;

/**
 * Temperature of a pixel of a thermal picture, whose brightness runs from min to max.
 */
public class LiveThermal
{
	public static float RGB2Thermal(int red, int green, int blue, float max, float min)
	{
		float lum = (0.299f * red + 0.587f * green + 0.114f * blue) / 255f;
		return min + (max - min) * lum;
	}
}
