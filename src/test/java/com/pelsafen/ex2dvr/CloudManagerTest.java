/*
 * Feeds CloudManager.SetCloudInfo three cloud replies in turn, sharing one preferences file, and
 * checks the sorted device list and what is kept in preferences. The second reply relies on the
 * data stored by the first, and the third starts from cleared preferences.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest
{
	private static final String ORDER = "order.aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa=";

	private static String item(String uuid, String own, String name, String devId)
	{
		// Builds one ampersand-separated item line; the test expects "b" in the second field to
		// mark a buddy and, with the last field, devId 3 to give an NVR and devId 1 a DVR.
		return "item." + uuid + "=" + own + "&" + name + "&admin&pw&host&80&00:11&ws&1&0&0&dvr&natt&1&0&0&1&SUPERVISOR&" + devId + "\n";
	}

	@Test
	public void buildsSortsAndUpdatesTheCloudList()
	{
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences p = c.getSharedPreferences("EAGLEEYES_LITE_PREF", 0);

		CloudManager cm = new CloudManager(c);
		// Ordered by the number after each dot: U2.1, then U1.2, then U3.5. Only U1 and U3 are
		// listed as online.
		assertTrue(cm.SetCloudInfo("info=1700&x\n" + ORDER + "n&U1.2&U2.1&U3.5\n"
				+ item("U1", "o", "Shop", "1") + item("U2", "b", "Home", "3") + item("U3", "o", "Gate", "0")
				+ "status.on=U1,U3\n"));
		assertEquals(3, cm.Count);
		assertEquals("U2", cm.co[0].uuid);
		assertEquals("U1", cm.co[1].uuid);
		assertEquals("U3", cm.co[2].uuid);
		assertTrue(cm.co[0].IsBuddy && cm.co[0].IsNVR && cm.co[0].device_type.equals("NVR"));
		assertFalse(cm.co[0].OnLine);
		assertTrue(cm.co[1].IsDVR && cm.co[1].OnLine && cm.co[1].device_name.equals("Shop"));
		assertEquals("1700", p.getString("CLOUD_SYNC_TIME", ""));
		assertEquals("n&U1.2&U2.1&U3.5", p.getString("CLOUD_ORDER_AAA", ""));
		// Three stored entries split into four parts.
		assertEquals(3, p.getString("PELMETRA_CLOUD_DEV_BY_MORGAN", "").split("###MORGAN###").length - 1);

		// info=0 keeps the stored order: U2 is deleted, U1 moves behind U3, U4 is new; U3 comes
		// from the item data kept last time, and the online list is the one saved last time.
		cm = new CloudManager(c);
		// Merged order: U4.0, then U3.5 kept from the stored order, then U1.7; U2 is dropped by
		// its "d" item.
		assertTrue(cm.SetCloudInfo("info=0\n" + ORDER + "n&U1.7&U4.0\nitem.U2=d\n"
				+ item("U1", "o", "Shop2", "1") + item("U4", "o", "Yard", "0") + "status.on=Failed\n"));
		assertEquals(3, cm.Count);
		assertEquals("U4", cm.co[0].uuid);
		assertEquals("U3", cm.co[1].uuid);
		assertEquals("U1", cm.co[2].uuid);
		assertEquals("Gate", cm.co[1].device_name);
		assertTrue(cm.co[1].OnLine);
		assertEquals(7, cm.co[2].orderid);
		assertEquals("n&U1.7&U3.5&U4.0", p.getString("CLOUD_ORDER_AAA", ""));
		assertFalse(p.getString("CLOUD_CLOUD_ITEM_DATA", "").contains("item.U2="));

		// A result with no order, and none stored for it, leaves no device.
		p.edit().clear().commit();
		cm = new CloudManager(c);
		// No order line in the reply and none stored, so SetCloudInfo returns false and an empty
		// device list is stored.
		assertFalse(cm.SetCloudInfo("info=5\n"));
		assertEquals(0, cm.Count);
		assertEquals("", p.getString("PELMETRA_CLOUD_DEV_BY_MORGAN", "x"));
	}
}
