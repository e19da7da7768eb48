package com.xj.gamesir.sdk.bluetooth;

/**
 * Name checks for the pads the SDK connects.
 */
public class GamesirUtil {

	/**
	 * The names HidConncetUtil keeps in its connected list: a trimmed name containing "Gamesir" or
	 * "Mojing", or exactly "SKY-001". A null name is not a pad.
	 */
	public static boolean checkHidDeviceName(String name) {
		if (name == null) {
			return false;
		}
		return name.trim().contains("Gamesir") || "SKY-001".equals(name) || name.contains("Mojing");
	}
}
