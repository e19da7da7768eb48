package com.xj.gamesir.sdk;

/**
 * A connection step for a pad: the state reached and the pad it concerns.
 */
public class StateEvent {

	private int state;
	private FoundDevice foundDevice;

	public void setState(int state) {
		this.state = state;
	}

	public void setFoundDevice(FoundDevice foundDevice) {
		this.foundDevice = foundDevice;
	}

	public FoundDevice getFoundDevice() {
		return foundDevice;
	}
}
