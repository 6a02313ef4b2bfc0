/*
 * Gathers device facts for a Unity layer through one shared instance. Init must come first: it
 * stores the context used by getUDID and GetMacAddress, and it registers a battery receiver that
 * keeps updating power. GetDevicesInfo combines the brand, model, CPU name, core count, OS
 * version, MAC address and a persisted random id into one JSON string. The CPU helpers read /proc
 * and /sys directly and do not need the context.
 */
package com.zalmetec.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidDevicesInfo {
	private Context mContext;
	private static AndroidDevicesInfo _instance;
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level usually arrives right
	 * after registering. "level" defaults to 0 if the extra is missing.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			power = intent.getIntExtra("level", 0);
		}
	};
	/**
	 * Stays 100 until the first battery broadcast arrives.
	 */
	float power = 100f;
	String goName;

	private AndroidDevicesInfo() {

	}

	public static AndroidDevicesInfo instance() {
		if (_instance == null)
			_instance = new AndroidDevicesInfo();
		return _instance;
	}

	public void Init(Context context) {
		mContext = context;

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(batteryReceiver, filter);
	}

	/**
	 * For example, device_model becomes "brand#model#cpuName#8#0#". The speed field is always 0
	 * because GetCpuRate returns a constant. group_id is stored as the number 2.
	 */
	public String GetDevicesInfo() {
		Log.d("GetDevicesInfo","GetDevicesInfo");

		Map map = new HashMap();

		String device_brand = Build.BRAND;
		String device_model = Build.MODEL;
		String udid = getUDID();

		int device_cpu_num_of_cores = GetCpuCoresNum();
		String device_cpu_name = GetCpuName();
		int device_cpu_clock_speed = GetCpuRate();

		StringBuilder device_cpu = new StringBuilder();
		device_cpu.append(device_cpu_name).append("#").append(device_cpu_num_of_cores).append("#")
				.append(device_cpu_clock_speed).append("#");


		map.put("device_model", device_brand + "#" + device_model + "#" + device_cpu.toString());

		String os_version = Build.VERSION.RELEASE;

		map.put("os_ver", os_version);

		map.put("mac_addr",GetMacAddress());

		map.put("udid", udid);
		map.put("group_id",2);
		map.put("os_name", "android");

		return new JSONObject(map).toString();
	}

	protected String uuid;

	/**
	 * Cached after the first call, so the preferences are read at most once per instance.
	 */
	public String getUDID() {
		if (uuid == null) {
			uuid = getUDID(mContext);
		}
		return uuid;
	}

	protected static final String PREFS_FILE = "gank_device_id.xml";
	protected static final String PREFS_DEVICE_ID = "gank_device_id";

	/**
	 * A random id made on first use and kept in the PREFS_FILE preferences, so it stays the same
	 * across calls and restarts.
	 */
	public synchronized String getUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}

	public float GetBatteryLevel() {
		return power;
	}

	/**
	 * Takes the value after the first colon on the first line. For example, "Processor\t: X"
	 * yields "X". A first line with no colon throws an index error that is not caught.
	 */
	public static String GetCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			String[] array = text.split(":\\s+", 2);
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String GetCpuInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(Build.BOARD);
		return sb.toString();
	}

	public static int GetCpuRate() {
		return 0;
	}

	/**
	 * Counts entries named cpu followed by digits, so cpu0 to cpu7 gives 8, and cpufreq and
	 * cpuidle are skipped. If the listing fails, the exception is caught and 1 is returned.
	 */
	public static int GetCpuCoresNum() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// 检查目录是否为 “cpu”，后面紧跟 0-9 的数字
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Returns "" when the Wi-Fi service, the connection info or the MAC address is missing, never
	 * null.
	 */
	public String GetMacAddress()
	{
		String result = "";
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null)
		{
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			result = wifiInfo != null ? wifiInfo.getMacAddress() : "";
		}
		if (result != null)
			return result;
		else
			return "";
	}

	/**
	 * Maps the RSSI to a level from 0 to 4. It returns -1 when there is no BSSID, meaning no
	 * connected access point.
	 */
	private float GetSignalStrength()
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		if (wifiinfo.getBSSID() != null)
		{
			int strength = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
			return strength;
		}
		else
		{
			return -1;
		}

	}

}
