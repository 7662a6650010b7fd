/*
 * Turns the cloud's query-string reply into a sorted array of CloudOO device records. It keeps
 * three SharedPreferences values in step with that reply: the device order list, the cached
 * per-device item data and the local per-device settings list. SetCloudInfo is the entry point: it
 * merges and prunes the order, fills co and Count, and calls CheckCloudPref for each device so
 * stored settings such as push and resolution carry over. It then calls ClearCloudPref to drop
 * stored entries for devices no longer listed. GetEzDeviceTypeImage is a separate static helper
 * that maps a parsed record to an icon resource.
 */
package com.pelsafen.ex2dvr;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Locale;

public final class CloudManager implements TypeDefine
{
	// Separates the device entries in the stored cloud device list
	private static final String PREF_SEPARATOR = "###MORGAN###";
	// Separates the fields of one device entry
	private static final String PREF_ITEM_SEPARATOR = "@@@MORGAN@@@";

	private final Context context;
	/**
	 * Devices from the last SetCloudInfo, sorted by ascending orderid; read together with Count,
	 * which can be reset to 0 after co is allocated.
	 */
	public CloudOO[] co;
	/**
	 * Number of parsed devices; set to 0 whenever the order is empty or an entry is malformed.
	 */
	public int Count = 0;
	/**
	 * In-memory copy of the stored settings list. Each entry begins with PREF_SEPARATOR, so split
	 * element 0 is the empty text before the first entry and real entries start at index 1.
	 */
	private String pref_cloud_dev_list = "";
	/**
	 * Split of pref_cloud_dev_list; SetCloudInfo refreshes it just before ClearCloudPref reads it.
	 */
	private String[] arrDevice;
	private SharedPreferences settings;
	
    private static void LOG(LL kk, String msg)
    {
    	PelmetraLib.LOG(kk, "CloudManager", msg);
    }

    private static void LOG(String msg)
    {
    	PelmetraLib.LOG(LL.D, "CloudManager", msg);
    }

    public CloudManager(Context c)
    {
		context = c;

    	// The device list is read once here and then kept in step by CheckCloudPref.
    	settings = c.getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE);
    	pref_cloud_dev_list = settings.getString("PELMETRA_CLOUD_DEV_BY_MORGAN", "");
    }

    /**
     * Returns true only when at least one device was parsed and co is fully built; every failure
     * path, including any caught exception, returns false. The order value has the form
     * header&uuid.orderid&uuid.orderid..., where element 0 is never a device.
     */
    public boolean SetCloudInfo(String CloudResult)
    {
        LOG(LL.V, "CloudResult = " + CloudResult);

        try
        {
            // 同步時間，成功後存起來
    		String sync_time = PelmetraLib.getCgiVal(CloudResult, "info=");
        	LOG("info = " + sync_time);
        	// Keeps only the text before the first '&', e.g. "0&x" gives "0".
        	sync_time = sync_time.split("&")[0];
        	
        	// 同步時間為0時，才沿用前次的order
    		String prefOrder = "";
            // A non-zero sync time starts from an empty order, so the cloud's order replaces the
            // stored one outright.
            if (sync_time.equals("0"))
    			prefOrder = settings.getString("CLOUD_ORDER_AAA", "");
            LOG(LL.V, "prefOrder = " + prefOrder);
            
            // 檢查要刪除的項目，並且從prefOrder將刪除的項目去掉
            if (!prefOrder.equals("") && CloudResult.indexOf("=d") != -1)
            {
            	LOG(LL.W, "start check remove item....");
    			// Rebuilds the order with header "n", keeping each entry whose item value is not
    			// "d" and deleting the folder of each removed one. E.g. "h&U1.3&U2.1" with
    			// item.U1=d becomes "n&U2.1".
    			String[] ssw = prefOrder.split("&");
    			final int icw = ssw.length - 1;
    			prefOrder = "n";
    			for (int iw = 0; iw < icw; iw++)
    			{
    				String vvd = ssw[iw + 1].split("\\.")[0];
    				if (PelmetraLib.getCgiVal(CloudResult, "item." + vvd + "=").equals("d"))
    				{
    					LOG(LL.E, "remove -> " + vvd);
    					
    					// del folder
    					String folder = PelmetraLib.getRootDir(context) + "/EX2DVR/" + vvd;
    					LOG(LL.E, "remove path = " + folder);
    					File fF = new File(folder);
            			if (fF.isDirectory())
            			{
            				boolean deleteStatus = PelmetraLib.deleteDirectory(fF);
    	    	        	LOG(LL.I, "delete folder[" + vvd + "] => " + deleteStatus);
            			}
    				}
    				else
    					prefOrder = prefOrder + "&" + ssw[iw + 1];
    			}
    			LOG(LL.I, "remove new pref = " + prefOrder);
    			settings.edit().putString("CLOUD_ORDER_AAA", prefOrder).commit();
            }
            
            // 將Cloud傳回的order併入prefOrder
            String CloudOrder = PelmetraLib.getCgiVal(CloudResult, "order.aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa=");
            if (!CloudOrder.equals(""))
            {
            	// With no stored order, the cloud order is taken as is.
            	if (prefOrder.equals(""))
            	{
	    	        prefOrder = CloudOrder;
	    	    	settings.edit().putString("CLOUD_ORDER_AAA", prefOrder).commit();
            	}
            	else
            	{
	    	        // Merges by uuid: a known uuid has its orderid replaced in place, and a new
	    	        // one is appended. E.g. stored "n&U1.3&U2.1" plus cloud "x&U2.5&U3.2" gives
	    	        // "n&U1.3&U2.5&U3.2".
	    	        String[] ss = CloudOrder.split("&");
	    	        Count = ss.length - 1;

	    	        for (int i = 0; i < Count; i++)
	    	        {
	    	        	String uuid = ss[i + 1].split("\\.")[0];
	    	        	String orderid = ss[i + 1].split("\\.")[1];
	    	        	if (prefOrder.indexOf(uuid) != -1)
	    	        	{
	    	        		int iS = prefOrder.indexOf(uuid);
	    	        		int iE = prefOrder.indexOf("&", iS + uuid.length());
	    	        		if (iE == -1)
	    	        			iE = prefOrder.length();
	    	        		prefOrder = prefOrder.substring(0, iS) + uuid + "." + orderid + prefOrder.substring(iE, prefOrder.length());
	    	    	        LOG(LL.W, "update s = " + prefOrder);
	    	        	}
	    	        	else
	    	        	{
	    	    	        LOG(LL.W, "new => " + ss[i + 1]);
	    	        		prefOrder = prefOrder + "&" + ss[i + 1];
	    	        	}
	    	        }
	    	        LOG(LL.I, "prefOrder = " + prefOrder);
	    	        settings.edit().putString("CLOUD_ORDER_AAA", prefOrder).commit();
            	}
            }
            
    		LOG("order = " + prefOrder);
            String[] s = prefOrder.split("&");
    		// A list holding only the header, or nothing, means no devices, so the local settings
    		// list is wiped too.
    		if (prefOrder.equals("") || s.length < 2)
    		{
        		LOG(LL.E, "orderArr.length = " + s.length);
    			Count = 0;
    		
    			// 清除使用者設定
    			pref_cloud_dev_list = "";
    			settings.edit().putString("PELMETRA_CLOUD_DEV_BY_MORGAN", "").commit();
    			LOG(LL.E, "clear PREF_CLOUD_DEV_LIST !");
    			return false;
    		}
    		
            Count = s.length - 1;
            LOG(LL.I, "Count = " + Count);

		    // The online string lists online uuids. "Failed" falls back to the last stored string,
		    // and any other non-empty value is saved for next time.
		    String szOnline = PelmetraLib.getCgiVal(CloudResult, "status.on=");
            if (szOnline != null && !szOnline.equals(""))
            {
    			if (szOnline.equals("Failed"))
    				szOnline = settings.getString("CLOUD_CLOUD_STATUS_ON", "");
    			else
    				settings.edit().putString("CLOUD_CLOUD_STATUS_ON", szOnline).commit();
            }

    		// 取前一次所有的item data
			String old_cloud_items = settings.getString("CLOUD_CLOUD_ITEM_DATA", "");
			// ssT collects the header and, in order, each entry that has item data, so devices
			// lacking data are compacted out.
			String[] ssT = new String[Count + 1];
			ssT[0] = s[0];
			
			// 先取出所有item到allItems存起來
			int iCount = 0;
			String allItems = "";
    		for (int i = 0; i < Count; i++)
    		{
    	        // An item missing from this reply is taken from the cached data of the previous
    	        // reply, so a partial reply still yields full records.
    	        String sT1 = "item." + s[i + 1].split("\\.")[0] + "=";
    			String dd = PelmetraLib.getCgiVal(CloudResult, sT1);
    			
    			// 在此次更新清單中找不到，去從上次的更新清單查找
        		if (dd.equals(""))
        			dd = PelmetraLib.getCgiVal(old_cloud_items, sT1);

        		if (dd.equals(""))
        		{
        			LOG(LL.E, "Error!! " + sT1);
        		}
        		else
        		{
    		        allItems += sT1 + dd + "\n";
    		        iCount++;
    		        ssT[iCount] = s[i + 1];
        		}
    		}
    		
    		// 如果有變動，把變動同步記錄
    		if (Count != iCount)
    		{
    			LOG(LL.E, "iCount = " + iCount);
            	Count = iCount;
    			if (Count < 1)
    			{
    	    		pref_cloud_dev_list = "";
    	    		settings.edit().putString("PELMETRA_CLOUD_DEV_BY_MORGAN", "").commit();
        			return false;
    			}
    			s = new String[Count + 1];
    			for (int i = 0; i < s.length; i++)
    				s[i] = ssT[i];
    		}
    		
    		// 記錄
	        settings.edit().putString("CLOUD_CLOUD_ITEM_DATA", allItems).commit();
    		
    		// 依orderid由小到大排序
    		String[] oo = new String[s.length];
    		// Selection sort on orderid: each pass picks the smallest unpicked entry from index 1
    		// up. Ties keep the earlier index, since only a strictly smaller value replaces it.
    		// E.g. [h, U1.3, U2.1] becomes [h, U2.1, U1.3]. A non-numeric orderid throws and ends
    		// in the catch.
    		boolean[] bo = new boolean[s.length];
    		oo[0] = s[0];
    		int idx = 0;
    		int min = 0;
    		for (int i = 1; i < oo.length; i++)
    		{
    			boolean bFirst = true;
    			for (int j = 1; j < s.length; j++)
    			{
    				if (!bo[j])
    				{
    		    		int nT = Integer.parseInt(s[j].split("\\.")[1]);
    					if (bFirst)
    					{
    						bFirst = false;
    						min = nT;
    						idx = j;
    					}
    					else
    					{
    						if (nT < min)
    						{
    			        		min = nT;
    			        		idx = j;
    						}
    					}
    				}
    			}
    			bo[idx] = true;
            	oo[i] = s[idx];
    	        LOG(LL.I, "### " + s[idx]);
    		}

            co = new CloudOO[Count];
            for (int i = 0; i < Count; i++)
            {
            	// Each entry must be exactly uuid.orderid; otherwise Count becomes 0 and parsing
            	// stops.
            	String[] ss = oo[i + 1].split("\\.");
            	if (ss.length != 2)
            	{
            		LOG(LL.E, "ss.length = " + ss.length);
            		Count = 0;
            		return false;
            	}

            	co[i] = new CloudOO();
        		co[i].uuid = ss[0];
        		co[i].orderid = Integer.parseInt(ss[1]);
        		// A device is online when its uuid appears anywhere in the online string.
        		co[i].OnLine = szOnline.indexOf(co[i].uuid) != -1 ? true : false;
            	LOG(LL.V, ">>> " + ss[0] + " - " + ss[1]);
        		
    			String sT1 = "item." + co[i].uuid + "=";
    			String dd = PelmetraLib.getCgiVal(allItems, sT1);
    			
            	LOG(LL.V, "dd = " + dd);
            	// The item value is '&'-separated: field 0 "b" marks a buddy device and fields 1
            	// to 17 are read by position. Field 18, device_id, is optional and defaults to
            	// "0". Fewer than 18 fields throws and is caught below.
            	String[] ss0 = dd.split("&");
            	int iTest = ss0.length;
            	co[i].IsBuddy = ss0[0].equals("b");
            	co[i].device_name = ss0[1];
            	co[i].username = ss0[2];
            	co[i].password = ss0[3];
            	co[i].URL = ss0[4];
            	co[i].Port = ss0[5];
            	co[i].mac_address = ss0[6];
            	co[i].web_server_id = ss0[7];
            	co[i].audio_channel = ss0[8];
            	co[i].quality = ss0[9];
            	co[i].resolution = ss0[10];
            	co[i].device_type = ss0[11].toUpperCase(Locale.getDefault());
            	
        		// 取出對應的natt_server
            	co[i].natt_server = PelmetraLib.GetCloudExtraDataPref(context, 1, co[i], ss0[12]);
            	
            	co[i].buddy_can_conn = ss0[13];
            	co[i].buddy_count = ss0[14];
            	co[i].connct_time_each = ss0[15];
            	co[i].buddy_can_connect_single = ss0[16];
            	co[i].user_level = ss0[17];
            	co[i].device_id = iTest > 18 ? ss0[18] : "0";
            	
    			// 尋找前次資訊
    			CheckCloudPref(i);
    			
            	// A device_id of "1" or "3" counts as DVR; "3" also marks NVR and overrides
            	// device_type.
            	co[i].IsDVR = co[i].device_id.equals("1") || co[i].device_id.equals("3") ? true : false;
            	co[i].IsNVR = co[i].device_id.equals("3") ? true : false;
            	if (co[i].IsNVR)
            		co[i].device_type = "NVR";
            }

			// More stored entries than devices means some stored settings are stale, so
			// ClearCloudPref prunes them.
			arrDevice = pref_cloud_dev_list.split(PREF_SEPARATOR);
            if (arrDevice != null && arrDevice.length > (Count + 1))
            	ClearCloudPref();
        	LOG("Save SyncTime... " + sync_time);
	        // The sync time is stored only after a full successful parse.
	        settings.edit().putString("CLOUD_SYNC_TIME", sync_time).commit();

            return true;
        }
        catch (RuntimeException e)
        {
        	PelmetraLib.ELog(context, "CloudManager SetCloudInfo()", e);
            LOG(LL.E, "ERROR=" + e.toString());
        }
        catch (Exception e)
        {
        	PelmetraLib.ELog(context, "CloudManager SetCloudInfo()", e);
            LOG(LL.E, "ERROR=" + e.toString());
        }
        
        return false;
    }

	/**
	 * Reconciles co[icc] with its stored settings entry, matched on field 12, the uuid. On a
	 * match, the locally kept fields (push, resolutions, dvr_net_indep, folder_path, history_time)
	 * are copied into the record. The stored list is rewritten only when username or password
	 * changed, keeping the stored URL, port and other local fields. Without a match, a new entry
	 * with default local settings is appended. Must run after the cloud fields of co[icc] are
	 * filled, since it reads username, password and user_level.
	 */
	private void CheckCloudPref(int icc)
	{
    	byte ff = 0;
		arrDevice = pref_cloud_dev_list.split(PREF_SEPARATOR);
		String szPrefList = "";
        if (arrDevice.length >= 2)
        {
	        for (int j = 1; j < arrDevice.length; j++)
	        {
	    		String[] item = arrDevice[j].split(PREF_ITEM_SEPARATOR);
	    		if (co[icc].uuid.equals(item[12]))
	    		{
	    			// 先記一下這次更新清單有對應的PUSH訊息
	    			co[icc].push_on = item[6];
	            	LOG(LL.I, "MATCH! so write push(" + item[6] + ") uuid=" + co[icc].uuid);
	            	LOG(LL.V, "user=" + co[icc].username + ", pref_user=" + item[1]);
	            	LOG("new userLevel=" + co[icc].user_level);
	            	LOG("old userLevel=" + item[13]);
	            	LOG("push_on=" + co[icc].push_on);
	            	// Push that is on combined with a changed user level flags the record so push
	            	// can be turned off.
	            	if (co[icc].push_on.equals("true")  && !co[icc].user_level.equals(item[13]))
	            	{
	            		LOG(LL.E, "MUST CLOSE Push!!!");
	            		co[icc].needClosePush = true;
	            	}
	            	
	    			co[icc].push_status = item[11];
	    			co[icc].high_resolution = item[8];
	    			co[icc].SubStreamResolution = item[10];
	    			co[icc].dvr_net_indep = item.length > 15 ? item[15] : "true";
	    			co[icc].folder_path = item.length > 16 ? item[16] : "";
	    			co[icc].history_time = item.length > 17 ? item[17] : "";

	            	// 帳號密碼沒變，不用更新
	            	if (co[icc].username.equals(item[1]) && co[icc].password.equals(item[2]))
	            		return;

	            	LOG(LL.W, "user=" + co[icc].username + ", pref_user=" + item[1]);
	            	szPrefList += PREF_SEPARATOR;
	            	szPrefList += item[0] + PREF_ITEM_SEPARATOR; // device_name
	            	szPrefList += co[icc].username + PREF_ITEM_SEPARATOR;
	            	szPrefList += co[icc].password + PREF_ITEM_SEPARATOR;
	            	szPrefList += item[3] + PREF_ITEM_SEPARATOR; // [URL] 必須以Pref為主
	            	szPrefList += item[4] + PREF_ITEM_SEPARATOR; // [PORT] 必須以Pref為主
	            	szPrefList += item[5] + PREF_ITEM_SEPARATOR; // [MAC] 必須以Pref為主
	            	szPrefList += item[6] + PREF_ITEM_SEPARATOR; // [PUSH] 必須以Pref為主
	            	szPrefList += item[7] + PREF_ITEM_SEPARATOR;
	            	szPrefList += item[8] + PREF_ITEM_SEPARATOR; // [High Resolution] 必須以Pref為主
	            	szPrefList += item[9] + PREF_ITEM_SEPARATOR;
	    			szPrefList += item[10] + PREF_ITEM_SEPARATOR; // [SUB Stream Resolution] 必須以Pref為主
	            	szPrefList += item[11] + PREF_ITEM_SEPARATOR; // [PUSH Service] 必須以Pref為主
	            	szPrefList += item[12] + PREF_ITEM_SEPARATOR; // [UUID] 必須以Pref為主
	            	szPrefList += item[13] + PREF_ITEM_SEPARATOR; // [userLevel] 必須以Pref為主
	            	szPrefList += item[14] + PREF_ITEM_SEPARATOR; // [DEV_ID] 必須以Pref為主
	            	szPrefList += co[icc].dvr_net_indep + PREF_ITEM_SEPARATOR; // [dvr_net_indep] 必須以Pref為主
	            	if (item.length > 16)
		            	szPrefList += item[16] + PREF_ITEM_SEPARATOR; // folder_path
	            	if (item.length > 17)
		            	szPrefList += item[17]; // history_time
	            	ff = 1;
	    		}
	    		else
	    		{
	            	// Non-matching entries are copied unchanged, keeping their order.
	            	szPrefList += PREF_SEPARATOR + arrDevice[j];
	    		}
            }
	        if (ff == 1)
	        {
	            pref_cloud_dev_list = szPrefList;
    	    	settings.edit().putString("PELMETRA_CLOUD_DEV_BY_MORGAN", pref_cloud_dev_list).commit();
	            return;
	        }
        }

    	// Writes the new entry's fields in the order the match branch reads them: 6 push, 8 high
    	// resolution, 10 sub stream, 11 push service, 12 uuid, 13 user level, 14 device id, 15
    	// dvr_net_indep.
    	szPrefList = PREF_SEPARATOR;
    	szPrefList += co[icc].device_name + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].username + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].password + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].URL + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].Port + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].mac_address + PREF_ITEM_SEPARATOR;
    	szPrefList += "false" + PREF_ITEM_SEPARATOR; // [PUSH]
    	szPrefList += "false" + PREF_ITEM_SEPARATOR;
    	szPrefList += "false" + PREF_ITEM_SEPARATOR; // [High Resolution]
    	szPrefList += co[icc].quality + PREF_ITEM_SEPARATOR;
    	szPrefList += "false" + PREF_ITEM_SEPARATOR; // [SUB Stream Resolution]
    	szPrefList += "false" + PREF_ITEM_SEPARATOR; // [PUSH Service]
    	szPrefList += co[icc].uuid + PREF_ITEM_SEPARATOR;
    	szPrefList += co[icc].user_level + PREF_ITEM_SEPARATOR; // [userLevel]
    	szPrefList += co[icc].device_id + PREF_ITEM_SEPARATOR; // [DEV_ID]
    	szPrefList += "true" + PREF_ITEM_SEPARATOR; // [dvr_net_indep]
    	// String.split drops trailing empty fields, which is why readers guard indices 15 to 17
    	// with length checks.
    	szPrefList += PREF_ITEM_SEPARATOR;
    	pref_cloud_dev_list += szPrefList;
    	settings.edit().putString("PELMETRA_CLOUD_DEV_BY_MORGAN", pref_cloud_dev_list).commit();
	}

	// 釐清該筆紀錄是否依然存在，如不存在，進行清除
    private void ClearCloudPref()
    {
    	String szPrefList = "";
    	int iMatchCount = 0;
    	
		try
		{
            // Keeps, in stored order, each entry whose uuid is among co[0..Count), and commits
            // only if every device matched; otherwise the stored list stays as is.
            for (int i = 1; i < arrDevice.length; i++)
            {
	    		String[] item = arrDevice[i].split(PREF_ITEM_SEPARATOR);
            	for (int j = 0; j < Count; j++)
            	{
            		if (co[j].uuid.equals(item[12]))
            		{
            			// 找到了，這是正確的
			        	LOG("MATCH! so keep this. uuid=" + co[j].uuid);
					    iMatchCount++;
		            	szPrefList += PREF_SEPARATOR + arrDevice[i];
		            	break;
            		}
            	}
            }
            if (iMatchCount == Count)
            {
        		pref_cloud_dev_list = szPrefList;
        		settings.edit().putString("PELMETRA_CLOUD_DEV_BY_MORGAN", szPrefList).commit();
            	LOG(LL.I, "PREF_CLOUD_DEV_LIST re-new...");
            }
            else
            	LOG(LL.E, "not match so cannot clear pref. matchCount=" + iMatchCount + ", Count=" + Count);
		}
		catch (Exception e)
		{
			PelmetraLib.ELog(context, "CloudManager ClearCloudPref()", e);
		}
	}
	
	/**
	 * Picks the icon by role first: owner without buddies, buddy device, or owner sharing with
	 * buddies. It then picks by online and DVR state. Non-DVR devices get the plain variant when
	 * device_type contains "FIX" after position 0, and the variant ending in 3 otherwise. E.g. an
	 * online owner with "IPFIX" gets type_owner_on.
	 */
	public static int GetEzDeviceTypeImage(CloudOO CO)
	{
		byte b5 = (byte) (CO.device_type.indexOf("FIX") > 0 ? 1 : 0);

		if (!CO.IsBuddy && CO.buddy_count.equals("0"))
        {
			
			if (CO.OnLine)
			{
				if (CO.IsDVR)
					return R.drawable.type_owner_on2;
				else
					return b5 != 0 ? R.drawable.type_owner_on : R.drawable.type_owner_on3;
			}
			else
			{
				if (CO.IsDVR)
					return R.drawable.type_owner_off2;
				else
					return b5 != 0 ? R.drawable.type_owner_off : R.drawable.type_owner_off3;
			}
        }
		else if (CO.IsBuddy)
        {
            // A buddy gets share-on icons only when both buddy_can_conn and
            // buddy_can_connect_single are "1".
            if (CO.buddy_can_conn.equals("1") && CO.buddy_can_connect_single.equals("1"))
            {
				if (CO.OnLine)
				{
					if (CO.IsDVR)
						return R.drawable.type_buddy_on_shareon2;
					else
						return b5 != 0 ? R.drawable.type_buddy_on_shareon : R.drawable.type_buddy_on_shareon3;
				}
				else
				{
					if (CO.IsDVR)
						return R.drawable.type_buddy_off_shareon2;
					else
						return b5 != 0 ? R.drawable.type_buddy_off_shareon : R.drawable.type_buddy_off_shareon3;
				}
            }
        	else
        	{
				if (CO.OnLine)
				{
					if (CO.IsDVR)
						return R.drawable.type_buddy_on_shareoff2;
					else
						return b5 != 0 ? R.drawable.type_buddy_on_shareoff : R.drawable.type_buddy_on_shareoff3;
				}
				else
				{
					if (CO.IsDVR)
						return R.drawable.type_buddy_off_shareoff2;
					else
						return b5 != 0 ? R.drawable.type_buddy_off_shareoff : R.drawable.type_buddy_off_shareoff3;
				}
        	}
        }
        else
        {
        	// Reached for an owner whose buddy_count is not "0"; the sharing state comes from
        	// buddy_can_conn alone.
        	if (CO.buddy_can_conn.equals("1"))
            {
				if (CO.OnLine)
				{
					if (CO.IsDVR)
						return R.drawable.type_owner_on_shareon2;
					else
						return b5 != 0 ? R.drawable.type_owner_on_shareon : R.drawable.type_owner_on_shareon3;
				}
				else
				{
					if (CO.IsDVR)
						return R.drawable.type_owner_off_shareon2;
					else
						return b5 != 0 ? R.drawable.type_owner_off_shareon : R.drawable.type_owner_off_shareon3;
				}
            }
            else
            {
				if (CO.OnLine)
				{
					if (CO.IsDVR)
						return R.drawable.type_owner_on_shareoff2;
					else
						return b5 != 0 ? R.drawable.type_owner_on_shareoff : R.drawable.type_owner_on_shareoff3;
				}
				else
				{
					if (CO.IsDVR)
						return R.drawable.type_owner_off_shareoff2;
					else
						return b5 != 0 ? R.drawable.type_owner_off_shareoff : R.drawable.type_owner_off_shareoff3;
				}
            }
        }
	}

}
