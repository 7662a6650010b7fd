package com.pelsafen.ex2dvr;
import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	/**
	 * These maps are static, so every instance shares them. They are read only when both are
	 * non-null, and then only for code 0x1A.
	 */
	public static HashMap<String, String> HddPhysicalInfoMap;
	public static HashMap<String, String> HddPhysicalIndexMap;
	public static HashMap<String, String> HddExtraInfoMap;

	private String parseSysLogInfo(String[] str)
	{
		// default text, kept by the cases that do not set their own
		String type = getString(R.string.log_clear_hdd);
		String value = "";
		String command = "";
		int i1,i2,i3;
		try {
			// str needs at least five fields: code in str[0], sub type in str[1] and event value
			// in str[4]. A short or non-numeric record returns an empty string.
			i1 = Integer.parseInt(str[0]);
			i2 = Integer.parseInt(str[1]);
			i3 = Integer.parseInt(str[4]);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			switch (i1)
			{
			case 0:
			case 0x1C:
				switch (i3)
				{
				case 1: type = getString(R.string.log_wan_port_disconnected); break;
				case 2: type = getString(R.string.log_wan_port_plugged_in); break;
				case 3: type = getString(R.string.log_internet_connected); break;
				case 4: type = getString(R.string.log_lan_port_disconnected); break;
				case 5: type = getString(R.string.log_lan_port_plugged_in); break;
				case 6: type = getString(R.string.log_internet_disconnected); break;
				default: type = ""; break;
				}
				break;
			case 1:
				switch (i3)
				{
				case 0x0:
					type = getString(R.string.log_power_off);
					break;
				case 0x1:
					type = getString(R.string.log_power_on);
					break;
				default: type = ""; break;
				}
				break;
			case 2:
				if (i3 != 0)
					type = getString(R.string.log_video_loss);
				else
					type = getString(R.string.log_video_connected);
				// The channel comes from the sub type text, str[1].
				command = str[1];
				break;
			case 3:
				type = getString(R.string.log_hdd_full); break;
			case 4:
				if (i3 != 1)
					type = getString(R.string.log_mail_fail);
				else
					type = getString(R.string.log_mail_ok);
				break;
			case 5:
				if (i3 != 1)
					type = getString(R.string.log_ftp_fail);
				else
					type = getString(R.string.log_ftp_ok);
				break;
			case 6:
				type = getString(R.string.log_key_lock);
				// The user name in str[5] is read only for sub type 0.
				if (i2 == 0)
					command = str[5];
				break;
			case 7:
				type = getString(R.string.log_key_unlock);
				if (i2 == 0)
					command = str[5];
				break;
			case 8:
				type = getString(R.string.log_reset_default); break;
			case 9:
				type = getString(R.string.log_net_login);
				command = str[5];
				break;
			case 0xA:
				type = getString(R.string.log_hdd_error); break;
			case 0xB:
				type = getString(R.string.log_dma_error); break;
			case 0xC:
				type = getString(R.string.log_usb_init_failed); break;
			case 0xD:
				type = getString(R.string.log_hdd_door_open); break;
			case 0xE:
				type = getString(R.string.log_hdd_door_close); break;
			case 0xF:
				if (i3 != 1)
					type = getString(R.string.log_ddns_fail);
				else
					type = getString(R.string.log_ddns_ok);
				break;
			case 0x10:
				type = getString(R.string.log_pppoe); break;
			case 0x11:
				type = getString(R.string.log_dhcp); break;
			case 0x12:
				if (i2 == 0xf)
					type = getString(R.string.log_lock_ip_address);
				else if (i3 == 5)
					type = getString(R.string.log_auto_reboot);
				else
					type = getString(R.string.log_system_error);
				// Only an auto-reboot entry with sub type 0x11 keeps its text; every other sub
				// type goes through the switch below.
				if ((i2 != 0x11) || (i3 != 5)) {
					// the sub type may replace the text chosen above
					if (i2 == 15)
						command = str[5];
					else switch (i2)
					{
					case 1: type = getString(R.string.log_av087_error); break;
					case 2: type = getString(R.string.log_av087_buffer_full); break;
					case 3: type = getString(R.string.log_av087_buffer_empty); break;
					case 4: type = getString(R.string.log_ide_error); break;
					case 5: type = getString(R.string.log_scan_disk); break;
					case 6: type = getString(R.string.log_top_fat_error); break;
					case 7: type = getString(R.string.log_hdd_error_skip); break;
					case 9: type = getString(R.string.log_hdd_error_status1); break;
					case 0xA: type = getString(R.string.log_hdd_error_status2); break;
					case 0xB: type = getString(R.string.log_hdd_error_status3); break;
					case 0xC: type = getString(R.string.log_mcu_error_message); break;
					case 0xD: type = getString(R.string.log_mcu_error_crash); break;
					case 0xE: type = getString(R.string.log_security_error); break;
					case 0xF: type = getString(R.string.log_lock_ip_address); break;
					case 0x10: type = getString(R.string.log_device_init_fail); break;
					case 0x11: type = getString(R.string.log_error_to_reboot); break;
					case 0x12: type = getString(R.string.log_the_system_is_busy); break;
					// An unknown sub type keeps the text chosen above and shows the raw "i2-i3"
					// pair.
					default: command = str[1] + "-" + (str[4]); break;
					}
				}
				break;
			case 0x13:
				type = getString(R.string.log_sntp); break;
			case 0x14:
				// type keeps its default text
				command = "HDD-" + str[4];
				break;
			case 0x15:
				switch (i3)
				{
				case 1: type = getString(R.string.log_guard_on); break;
				case 2: type = getString(R.string.log_guard_off); break;
				case 3: type = getString(R.string.log_ambush); break;
				case 7:
					type = getString(R.string.log_3g_phone_lost);
					break;
				default: type = getString(R.string.log_internal_alarm); break;
				}
				break;
			case 0x16:
				if (i2 == 1)
					value = "OK";
				else
					value = "Fail";
				if (i3 == 1)
					value = "Video Call " + value;
				else
					value = "SMS " + value;
				type = "";
				break;
			case 0x18:
				switch (i3)
				{
				case 1: type = getString(R.string.log_ez_networking_online); break;
				case 2: type = getString(R.string.log_ez_networking_offline); break;
				default: type = getString(R.string.log_network_information); break;
				}
				switch (i3)
				{
				case 1: command = getString(R.string.log_nat_ok); break;
				case 2: command = getString(R.string.log_nat_fail); break;
				case 3: command = getString(R.string.log_nat_wrong_mac_address); break;
				case 4: command = getString(R.string.log_nat_wrong_password); break;
				case 5: command = getString(R.string.log_wireless_authenticate_failed); break;
				case 6: command = getString(R.string.log_wireless_connection_failed); break;
				case 7: command = getString(R.string.log_sms_error); break;
				case 8: command = getString(R.string.log_sms_no_credits); break;
				}
				break;
			case 0x19:
				type = getString(R.string.log_backup_data);
				switch (i3)
				{
				case 0: command = getString(R.string.log_end_fail); break;
				case 1: command = getString(R.string.log_end_ok); break;
				case 0xFF: command = getString(R.string.log_start); break;
				}
				break;
			case 0x1A:
				if ((i2 & 0xf) != 0) {
					if ((i2 & 0xf) == 1)
						type = getString(R.string.log_hdd_temperature_alert);
					else if ((i2 & 0xf) == 0x2)
						type = getString(R.string.log_no_hdd);
					else
						type = "";
				}
				if(HddPhysicalInfoMap != null && HddExtraInfoMap != null){
					// high nibble holds the disk index
					int RealHddIndex = (i2 & 0xf0)>>4;
					// The disk's entry in HddPhysicalInfoMap, keyed "hdd<n>", is matched by value
					// against HddExtraInfoMap, and the matching key becomes the detail text.
					for(Map.Entry<String, String> entry : HddPhysicalInfoMap.entrySet()){
						String hddStrTemp = "hdd" + (RealHddIndex);
						if(hddStrTemp.equals(entry.getKey())){
							for(Map.Entry<String, String> entry1 : HddExtraInfoMap.entrySet()){
								if(entry.getValue().equals(entry1.getValue())){
									command = entry1.getKey();
									break;
								}
							}
							break;
						}
					}

					// Low nibble 0 means i3 is a physical index. The loop does not stop at a
					// match, so the last matching disk wins.
					if ((i2 & 0xf) == 0) {
						for(Map.Entry<String, String> entry2 : HddPhysicalIndexMap.entrySet()){
							// A non-numeric value, a missing HddPhysicalInfoMap key or a null
							// HddPhysicalIndexMap throws here, and the outer catch keeps whatever
							// text is already set.
							if(Integer.parseInt(entry2.getValue())== i3){
								String[] splitstr = HddPhysicalInfoMap.get(entry2.getKey()).split("-");
								// Only values with at least three dash-separated parts are used,
								// and the first two parts are matched against HddExtraInfoMap
								// values.
								if(splitstr.length < 3)
									continue;
								String key = splitstr[0] + "-" + splitstr[1];
								for(Map.Entry<String, String> entry3 : HddExtraInfoMap.entrySet()){
									if(key.equals(entry3.getValue())){
										command = entry3.getKey();
										break;
									}
								}
							}
						}
					}
					// A temperature alert always shows the raw i3 text, replacing any name found
					// above.
					if ((i2 & 0xf) == 1)
						command = str[4];
				}
				break;
			case 0x1B:
				switch (i3)
				{
				case 1: type = getString(R.string.log_ups_power_lost); break;
				case 2: type = getString(R.string.log_ups_power_recovered); break;
				case 3: type = getString(R.string.log_iem_battery_low); break;
				case 4: type = getString(R.string.log_iem_channel_link); break;
				case 5: type = getString(R.string.log_iem_channel_lost); break;
				case 6: type = getString(R.string.log_iem_channel_fault); break;
				case 7: type = getString(R.string.log_iem_channel_status); break;
				case 8: type = getString(R.string.log_ups_battery_disconnected); break;
				case 9: type = getString(R.string.log_ups_battery_full); break;
				case 0x10: type = getString(R.string.log_iem_connected); break;
				case 0x11: type = getString(R.string.log_iem_disconnected); break;
				case 0x12: type = getString(R.string.log_iem_current_alert); break;
				case 0x20: type = getString(R.string.log_iem_upgrade_fw_success); break;
				case 0x21: type = getString(R.string.log_iem_upgrade_fw_fail); break;
				case 0x30: type = getString(R.string.log_iem_ups_connected); break;
				case 0x31: type = getString(R.string.log_iem_ups_disconnected); break;
				default: type = ""; break;
				}
				break;
			case 0x1D:
				switch (i2)
				{
				case 0: type = getString(R.string.log_system_time_adjusted); break;
				case 1: type = getString(R.string.log_manual_record); break;
				case 2: type = getString(R.string.log_event_record); break;
				case 3: type = getString(R.string.log_timer_record); break;
				case 4: type = getString(R.string.log_switch_failover); break;
				case 5: type = getString(R.string.log_hdd_health_status); break;
				case 6: type = getString(R.string.log_power_health_status); break;
				case 7: type = getString(R.string.log_fan_health_status); break;
				case 8: type = getString(R.string.log_cancel_ipcam_restoring); break;
				case 9: type = getString(R.string.log_ipcam_restoring_failed); break;
				case 0xA: type = getString(R.string.log_skip_ipcam_restoring); break;
				case 0xB: type = getString(R.string.log_ipcam_audio_disconnected); break;
				case 0xC: type = getString(R.string.log_ipcam_video_disconnected); break;
				case 0xD: type = getString(R.string.log_ipcam_media_disconnected); break;
				case 0xE: type = getString(R.string.log_ipcam_status_disconnected); break;
				case 0xF: type = getString(R.string.log_ipcam_mobile_disconnected); break;
				case 0x10: type = getString(R.string.log_fail_to_update_ipcam_parameter); break;
				case 0x11: type = getString(R.string.log_update_ipcam_parameter_timeout); break;
				case 0x12: type = getString(R.string.log_restore_to_old_database_version); break;
				default: type = ""; break;
				}
				{
					// set default disk health message
					String health = "";
					String name = "";
					// extract disk number and health code
					int hd = (i3 & 0xFC) >> 6;
					int state = i3 & 0x03;
					// check log type
					switch (i2)
					{
					case 5: // hdd health
						name = getString(R.string.log_hard_disk);
						health = getHealthyStr1(state);
						break;
					case 6:  // power health
						name = getString(R.string.log_power);
						health = getHealthyStr2(state);
						break;
					case 7:  // fan health
						name = getString(R.string.log_fan);
						health = getHealthyStr2(state);
						break;
					default: break;
					} //switch (i2)

					// Only sub types 5 to 7 name a device; any other sub type shows the raw i3
					// number.
					if (name.equals("")) {
						command = "" + i3;
					} else {
						command = name + "-" + hd + " " + health;
					}
				}
				break;
			// An unknown code returns the marker at once, with no detail appended.
			default: return ("[" + i1 + "] [" +i2 + "] ???");
			}
			// An empty type always ends with the "???" marker, even when value or command was set.
			if (type.equals(""))
				return ("[" + i1 + "] [" +i2 + "] ???");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// value overrides type only where a case set it.
		if (value.equals(""))
			value = type;
		// The detail is appended in brackets only when it is non-empty and differs from the main
		// text.
		if (!value.equals(command) && !command.equals(""))
			return value + " (" + command + ")";
		return value;
	}

	/**
	 * Maps the 2-bit disk state, 0 to 3, to text. Any other value comes back as its decimal
	 * number.
	 */
	private String getHealthyStr1(int type)
	{
		if (type == 0)
			return getString(R.string.log_ok);
		else if (type == 1)
			return getString(R.string.log_rebuild);
		else if (type == 2)
			return getString(R.string.log_fail);
		else if (type == 3)
			return getString(R.string.log_no_hdd);
		else
			return ("" + type);
	}

	/**
	 * Only states 0 and 1 have text. States 2 and 3 come back as digits.
	 */
	private String getHealthyStr2(int type)
	{
		if (type == 0)
			return getString(R.string.log_ok);
		else if (type == 1)
			return getString(R.string.log_fail);
		else
			return ("" + type);
	}

}
