package com.pelsafen.ex2dvr;

/**
 * What the live view tells the device list: reload it, update an item's status, log in again.
 */
public class DeviceList
{
	public static boolean hasArmDevice = false;
	public static boolean ItemIsAutoUpgrading = false;
	public static boolean ListReloadFlag = false;
	public static boolean LiveReloginFlag = false;
	public static boolean LiveUpdateItemStatus = false;
	public static String LiveReloginMac = "";
}
