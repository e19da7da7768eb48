package com.xj.gamesir.sdk.floatwindow;

/**
 * Settings of the floating connect window, set by the game through InputInterceptor.
 */
public class FloatWindowConfig {

	/** Whether the small connect icon shows while the big window is closed. */
	public static boolean displayConnectIcon = true;

	/** An IconLocation value: where the small connect icon sits. */
	public static int ICON_LOCATION = IconLocation.LEFT_CENTER.value();

	/** Whether the vendor's server recommends HID mode on this phone. */
	private static boolean recommendHID = false;

	public static void setDisplayConnectIcon(boolean display) {
		displayConnectIcon = display;
	}

	public static void setRecommendHID(boolean recommend) {
		recommendHID = recommend;
	}

	public static boolean getRecommendHID() {
		return recommendHID;
	}
}
