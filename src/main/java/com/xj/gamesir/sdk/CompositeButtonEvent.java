/*
 * A mutable holder for the press or release of a named button combination; the setters store
 * values unchecked, and compositeName stays null until set.
 */
package com.xj.gamesir.sdk;

/**
 * 组合键事件: action 0 为按下, 1 为松开
 */
public class CompositeButtonEvent {

	private String compositeName;
	private long eventTime;
	private int action;
	private int gamepadIndex;

	public String getCompositeName() {
		return compositeName;
	}

	public void setCompositeName(String compositeName) {
		this.compositeName = compositeName;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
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
		// eventTime is left out of the text, so events that differ only in time print identically.
		return "CompositeButtonEvent [compositeName=" + compositeName + ", action=" + action + ", gamepadIndex=" + gamepadIndex + "]";
	}
}
