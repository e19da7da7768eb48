/*
 * Numbers up to four pads from 1 to 4; value() gives that number.
 */
package com.xj.gamesir.sdk.model;

/**
 * 手柄序号, 最多四个手柄
 */
public enum GamePadIndex {
	GAMEPAD_1(1),
	GAMEPAD_2(2),
	GAMEPAD_3(3),
	GAMEPAD_4(4);

	private final int value;

	GamePadIndex(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
