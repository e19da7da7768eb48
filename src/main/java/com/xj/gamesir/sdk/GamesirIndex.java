package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

import com.xj.gamesir.sdk.model.GamePadIndex;

/**
 * 设备 id 与手柄序号(1..4)的对应: 新设备取最小的空闲序号并一直保留, 直到被移除
 */
public class GamesirIndex {

	private static final SparseIntArray indexes = new SparseIntArray();

	public static synchronized int getGamapadIndex(int deviceId) {
		int index = indexes.get(deviceId);
		if (index != 0) {
			return index;
		}
		for (GamePadIndex pad : GamePadIndex.values()) {
			if (indexes.indexOfValue(pad.value()) < 0) {
				indexes.put(deviceId, pad.value());
				return pad.value();
			}
		}
		// 四个序号都已占用: 不记录, 与最后一个手柄共用序号
		return GamePadIndex.GAMEPAD_4.value();
	}

	public static synchronized void removeGamapadIndex(int deviceId) {
		indexes.delete(deviceId);
	}
}
