package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.InputDevice;

import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the wired pad state from the input devices.
 */
public class InputDeviceUtil {

	/**
	 * A gamepad or joystick input device whose name is none of the bonded Bluetooth devices' is a
	 * USB or other wired pad: it sets isUSBConnnected and conn_dev_name. With none, isUSBConnnected
	 * is cleared.
	 */
	public static void updateInputDeviceList(Context context) {
		Set<String> bluetoothNames = new HashSet<String>();
		if (BluetoothInstance.getInstance().isOn()) {
			for (BluetoothDevice device : BluetoothInstance.getInstance().getBondedDevices()) {
				bluetoothNames.add(device.getName());
			}
		}
		boolean wired = false;
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device == null || device.isVirtual()) {
				continue;
			}
			int sources = device.getSources();
			boolean pad = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
					|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
			if (pad && !bluetoothNames.contains(device.getName())) {
				LogUtil.d("GamesirListener", "InputDeviceUtil wired pad " + device.getName());
				wired = true;
				MyWindowManager.conn_dev_name = device.getName();
			}
		}
		MyWindowManager.isUSBConnnected = wired;
		MyWindowManager.updateConnIcon();
	}
}
