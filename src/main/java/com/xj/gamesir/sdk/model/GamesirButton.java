/*
 * Each button's value is a distinct bit, so a set of held buttons fits in one int; for example, A
 * with START is 0x00001 | 0x00800 = 0x00801.
 */
package com.xj.gamesir.sdk.model;

/**
 * 手柄按键, 每个按键占一个位, 组合键为各按键值按位或
 */
public enum GamesirButton {
	BUTTON_A(0x00001),
	BUTTON_B(0x00002),
	BUTTON_C(0x00004),
	BUTTON_X(0x00008),
	BUTTON_Y(0x00010),
	BUTTON_Z(0x00020),
	BUTTON_L1(0x00040),
	BUTTON_R1(0x00080),
	BUTTON_L2(0x00100),
	BUTTON_R2(0x00200),
	BUTTON_SELECT(0x00400),
	BUTTON_START(0x00800),
	BUTTON_THUMBL(0x01000),
	BUTTON_THUMBR(0x02000),
	BUTTON_UP(0x04000),
	BUTTON_DOWN(0x08000),
	BUTTON_LEFT(0x10000),
	BUTTON_RIGHT(0x20000);

	private final int value;

	GamesirButton(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
