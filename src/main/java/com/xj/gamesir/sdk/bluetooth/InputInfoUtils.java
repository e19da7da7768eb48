/*
 * Parses the kernel's input device list into DeviceInfo records. An "I:" line starts a new record
 * with vendor and product read as hex, a later "N:" line sets its name with quotes stripped, and a
 * blank line closes the record. Lines before the first "I:" and all other line kinds are skipped.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 19 以下 InputDevice 没有 getProductId/getVendorId, 从 /proc/bus/input/devices 读取
 * 每个设备块的 "I: ... Vendor=xxxx Product=xxxx" 和 "N: Name=\"...\"" 行
 */
public class InputInfoUtils {

	private static final String INPUT_DEVICES = "/proc/bus/input/devices";

	public List<DeviceInfo> getInputDeviceList() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(INPUT_DEVICES));
			DeviceInfo info = null;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("I:")) {
					info = new DeviceInfo();
					info.setVendor(hexField(line, "Vendor="));
					info.setProduct(hexField(line, "Product="));
				} else if (line.startsWith("N:") && info != null) {
					int start = line.indexOf("Name=");
					if (start >= 0) {
						// Skips the five characters of "Name=" and drops the quotes around the
						// value.
						info.setName(line.substring(start + 5).replace("\"", "").trim());
					}
				} else if (line.trim().length() == 0 && info != null) {
					list.add(info);
					info = null;
				}
			}
			// The file may end without a blank line, so the last open record is kept here.
			if (info != null) {
				list.add(info);
			}
		} catch (IOException e) {
			// On a read error the records parsed so far are still returned.
			LogUtil.e("GamesirListener", "getInputDeviceList " + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

	private static int hexField(String line, String key) {
		int start = line.indexOf(key);
		if (start < 0) {
			return 0;
		}
		start += key.length();
		int end = start;
		// Stops at the first non-hex character, so "Vendor=1a2b Product" reads "1a2b", which is
		// 6699; an empty run makes parseInt throw and gives 0.
		while (end < line.length() && Character.digit(line.charAt(end), 16) >= 0) {
			end++;
		}
		try {
			return Integer.parseInt(line.substring(start, end), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
