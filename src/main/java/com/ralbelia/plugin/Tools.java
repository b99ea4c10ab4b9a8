/*
 * Reads two hardware figures from Linux pseudo-files: total memory from /proc/meminfo and the
 * count of cpuN entries under /sys/devices/system/cpu. Both methods log failures and return 0
 * instead of throwing.
 */
package com.ralbelia.plugin;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Tools {

	/** 调试用的log名字 */
	public static final String TAG = "Tools";

	/**
	 * 获取设备的总内存，读取 /proc/meminfo 的 MemTotal 行
	 * 
	 * @return 总内存，单位kB；读取失败返回0
	 */
	public static long getmem_TOTAL() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						// Stripping every non-digit leaves the number, so "MemTotal:  3891232 kB"
						// parses as 3891232.
						return Long.parseLong(line.replaceAll("\\D+", ""));
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getmem_TOTAL is invoked error. " + e.toString());
		}
		// Also reached when no MemTotal line exists.
		return 0;
	}

	/**
	 * 获取CPU的核心数，即 /sys/devices/system/cpu 下 cpuN 目录的个数
	 * 
	 * @return 核心数；读取失败返回0
	 */
	public static int getCPUCoresNum() {
		File[] files = new File("/sys/devices/system/cpu").listFiles();
		if (files == null) {
			Log.e(TAG, "getCPUCoresNum is invoked error. cpu folder can not be read");
			return 0;
		}
		int num = 0;
		for (File file : files) {
			// The pattern skips siblings such as cpufreq or cpuidle, so cpu0 through cpu7 count as
			// 8.
			if (file.getName().matches("cpu[0-9]+")) {
				num++;
			}
		}
		return num;
	}
}
