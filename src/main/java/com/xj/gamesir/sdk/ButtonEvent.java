/*
 * Holds one key change of a pad as three plain ints with unchecked setters; every field is 0 until
 * set, and toString prints all of them.
 */
package com.xj.gamesir.sdk;

/**
 * 单个按键事件: keyCode 为 GamesirButton 的值, action 为 KeyEvent 的动作
 */
public class ButtonEvent {

	private int keyCode;
	private int action;
	private int gamepadIndex;

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getGamepadIndex() {
		return gamepadIndex;
	}

	public void setGamepadIndex(int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}

	@Override
	public String toString() {
		return "ButtonEvent [keyCode=" + keyCode + ", action=" + action + ", gamepadIndex=" + gamepadIndex + "]";
	}
}
