package com.xj.gamesir.sdk.floatwindow;

/**
 * Where the small connect icon sits on the screen.
 */
public enum IconLocation {
	LEFT_TOP(1), LEFT_CENTER(2), LEFT_BOTTOM(3), RIGHT_TOP(4), RIGHT_CENTER(5), RIGHT_BOTTOM(6);

	private final int value;

	IconLocation(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
