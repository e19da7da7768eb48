/*
 * Routes each received broadcast by its action to one OnBluetoothListener callback or, for USB
 * attach and detach, to the floating window's USB flag and connection icon. Bond-state changes are
 * split by their new and previous state into bonded, bond failed and unbonded. ACL connect and
 * disconnect are reported as HID events only while BluetoothInstance reports no SPP link. Actions
 * matching no branch are logged and otherwise ignored.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

/**
 * Turns the system's Bluetooth and USB broadcasts, and the SPP service's, into OnBluetoothListener
 * calls.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set once by the constructor; onReceive calls it directly for every Bluetooth and SPP action
	 * it matches.
	 */
	private OnBluetoothListener listener;

	public BluetoothBroadcastReceiver(OnBluetoothListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.d("GamesirListener", "BluetoothBroadcastReceiver action = " + action);
		// Read before the action is known; the discovery and USB branches do not use it.
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			listener.onSearchStart();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			listener.onSearchOver();
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			listener.onDeviceFound(device);
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// ERROR is the default when the extra is missing, and it matches none of the branches
			// below, so nothing is reported.
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
			int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
			// BONDED reports success whatever the previous state. A drop to NONE counts as a
			// failure only from BONDING and as unbonding only from BONDED, so a pair such as NONE
			// to BONDING reports nothing.
			if (state == BluetoothDevice.BOND_BONDED) {
				listener.onBondedSuccess(device);
			} else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
				listener.onBondedFaild(device);
			} else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDED) {
				listener.onUnBonded(device);
			}
		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			// When isConnSPP() is true the ACL event is dropped, so the listener hears of that
			// link only through the SPP actions below.
			if (!BluetoothInstance.getInstance().isConnSPP()) {
				listener.onHidConnected(device);
			}
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			if (!BluetoothInstance.getInstance().isConnSPP()) {
				listener.onHidDisConnected(device);
			}
		} else if ("ACTION_SPP_CONNECTED".equals(action)) {
			listener.onSPPConnected(device);
		} else if ("ACTION_SPP_DISCONNECTED".equals(action)) {
			listener.onSPPDisConnected(device);
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			// Only the static flag and the icon change; the listener hears nothing of USB.
			MyWindowManager.isUSBConnnected = true;
			MyWindowManager.updateConnIcon();
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			MyWindowManager.isUSBConnnected = false;
			MyWindowManager.updateConnIcon();
		}
	}
}
