package com.pelsafen.ex2dvr;

/**
 * The device's "HA" web page: its version, the local index.htm and where and how big it shows.
 */
public class HAOO
{
	public boolean HA_Enable = false;
	public String HA_Version = "";
	public String HA_Path = "";
	public String Alignment = "";
	public int HA_Width = 0;
	public int HA_Height = 0;
}
