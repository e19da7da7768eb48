/*
 * Keeps a synchronized static mapping from device id to pad slot. A known id gets its slot back. A
 * new id first frees the slots of input devices that are no longer present, then claims the first
 * free slot in GamePadIndex order.
 */
package com.xj.gamesir.sdk;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.InputDevice;

import com.xj.gamesir.sdk.model.GamePadIndex;

/**
 * 设备 id 与手柄序号(1..4)的对应: 新设备取最小的空闲序号并一直保留, 直到被移除;
 * 输入设备不在了, 其序号即空闲 (重连的手柄会拿到新的设备 id)
 */
public class GamesirIndex {

	private static final SparseIntArray indexes = new SparseIntArray();
	/** 取序号时是输入设备的 id; SPP/BLE 手柄的 id 不在此列, 只由 removeGamapadIndex 移除 */
	private static final SparseBooleanArray inputDevices = new SparseBooleanArray();

	public static synchronized int getGamapadIndex(int deviceId) {
		int index = indexes.get(deviceId);
		// Treating 0 as "no slot yet" relies on every slot value being non-zero.
		if (index != 0) {
			return index;
		}
		// The loop walks backwards so that deleting an entry never shifts the entries still to be
		// visited.
		for (int i = inputDevices.size() - 1; i >= 0; i--) {
			if (InputDevice.getDevice(inputDevices.keyAt(i)) == null) {
				removeGamapadIndex(inputDevices.keyAt(i));
			}
		}
		for (GamePadIndex pad : GamePadIndex.values()) {
			if (indexes.indexOfValue(pad.value()) < 0) {
				indexes.put(deviceId, pad.value());
				if (InputDevice.getDevice(deviceId) != null) {
					inputDevices.put(deviceId, true);
				}
				return pad.value();
			}
		}
		// 四个序号都已占用: 不记录, 与最后一个手柄共用序号
		return GamePadIndex.GAMEPAD_4.value();
	}

	public static synchronized void removeGamapadIndex(int deviceId) {
		indexes.delete(deviceId);
		inputDevices.delete(deviceId);
	}
}
