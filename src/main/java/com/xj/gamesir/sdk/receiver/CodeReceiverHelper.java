package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.model.GamesirButton;

/**
 * Decodes the pads' reports that the SPP and BLE services broadcast as KEY_CODE_FROM_SERVICE_SDK
 * into the button, composite and axis events InputInterceptor gives for HID pads, and shows the
 * ACTION_BLE_* broadcasts in the floating window.
 *
 * The pad's own report format over SPP and BLE is not known here. The services and this decoder
 * use the plainest frame that carries what the events need, FRAME_LENGTH (10) bytes:
 * <pre>
 *   bytes 0-3  the pressed buttons: GamesirButton values OR-ed together, big-endian
 *   bytes 4-7  left stick X, left stick Y, right stick Z, right stick RZ: signed, -127..127
 *   bytes 8-9  L2 and R2: unsigned, 0..255
 * </pre>
 * The broadcast carries one frame in the extra "data" and the pad's key for GamesirIndex in
 * "hashCode".
 */
public class CodeReceiverHelper extends BroadcastReceiver {

	public static final String ACTION_KEY_CODE = "KEY_CODE_FROM_SERVICE_SDK";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_HASH_CODE = "hashCode";
	public static final int FRAME_LENGTH = 10;

	private int supportMode;
	private IGameSirEventListener gameSirEventListener;
	private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();

	/** The last frame of each pad, by gamepad index. */
	private SparseArray<byte[]> lastFrames = new SparseArray<byte[]>();
	/** The buttons held down on each pad, as InputInterceptor's tmpComb. */
	private SparseIntArray tmpComb = new SparseIntArray();

	public CodeReceiverHelper(int supportMode, IGameSirEventListener gameSirEventListener) {
		this.supportMode = supportMode;
		this.gameSirEventListener = gameSirEventListener;
	}

	public void setAllCompositeButton(SparseArray<SparseArray<String>> allCompositeButton) {
		this.allCompositeButton = allCompositeButton;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_KEY_CODE.equals(action)) {
			// Mode 1 is the SDK forbidden for this game: InputInterceptor gives no events then either.
			if (1 == supportMode) {
				return;
			}
			byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
			if (data == null || data.length < FRAME_LENGTH) {
				LogUtil.e("GamesirListener", "CodeReceiverHelper short frame");
				return;
			}
			onFrame(GamesirIndex.getGamapadIndex(intent.getIntExtra(EXTRA_HASH_CODE, 0)), data);
			return;
		}
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		String name = device != null ? device.getName() : "";
		if ("ACTION_BLE_CONNECTED".equals(action)) {
			MyWindowManager.isBLEConnnected = true;
			MyWindowManager.conn_dev_name = name;
			MyWindowManager.updateBleStatus("断开");
			MyWindowManager.updateConnLog(name + " GCM模式连接成功");
			MyWindowManager.updateConnIcon();
			InputInterceptor.gamesirBLEConnected = true;
			InputInterceptor.report_usage(name, Build.MODEL, InputInterceptor.BLE_CONNECT_MODEL);
		} else if ("ACTION_BLE_DISCONNECTED".equals(action)) {
			MyWindowManager.isBLEConnnected = false;
			MyWindowManager.conn_dev_name = name;
			MyWindowManager.updateBleStatus("连接");
			MyWindowManager.updateConnLog(name + " GCM模式断开连接");
			MyWindowManager.updateConnIcon();
			InputInterceptor.gamesirBLEConnected = false;
		} else if ("ACTION_BLE_SCAN_START".equals(action)) {
			MyWindowManager.updateConnLog("搜索GCM设备开始...");
		} else if ("ACTION_BLE_SCAN_STOP".equals(action)) {
			MyWindowManager.updateConnLog("搜索GCM设备结束...");
		}
	}

	private void onFrame(int index, byte[] data) {
		long eventTime = SystemClock.uptimeMillis();
		byte[] last = lastFrames.get(index);
		lastFrames.put(index, data.clone());

		int buttons = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
		int changed = buttons ^ tmpComb.get(index);
		for (GamesirButton button : GamesirButton.values()) {
			if ((changed & button.value()) == 0) {
				continue;
			}
			int action = (buttons & button.value()) != 0 ? 0 : 1;
			// As InputInterceptor.onKeyDown/onKeyUp: a press looks up the combination with it, a
			// release the combination it ends.
			int comb = tmpComb.get(index);
			if (action == 0) {
				comb |= button.value();
				tmpComb.put(index, comb);
			} else {
				tmpComb.put(index, comb ^ button.value());
			}
			String id = allCompositeButton.get(index) != null ? allCompositeButton.get(index).get(comb) : null;
			if (id != null) {
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(id);
				compositeButtonEvent.setEventTime(eventTime);
				compositeButtonEvent.setAction(action);
				compositeButtonEvent.setGamepadIndex(index);
				gameSirEventListener.onGamesirCompositeButtonEvent(compositeButtonEvent);
			}
			ButtonEvent buttonEvent = new ButtonEvent();
			buttonEvent.setAction(action);
			buttonEvent.setKeyCode(button.value());
			buttonEvent.setGamepadIndex(index);
			gameSirEventListener.onGamesirButtonEvent(buttonEvent);
		}

		boolean axesChanged = last == null;
		for (int i = 4; i < FRAME_LENGTH && !axesChanged; i++) {
			axesChanged = last[i] != data[i];
		}
		if (axesChanged) {
			AxisEvent axisEvent = new AxisEvent();
			axisEvent.setEventTime(eventTime);
			axisEvent.setGamepadIndex(index);
			axisEvent.setLeft3DX(data[4] / 127f);
			axisEvent.setLeft3DY(data[5] / 127f);
			axisEvent.setRight3DZ(data[6] / 127f);
			axisEvent.setRight3DRZ(data[7] / 127f);
			axisEvent.setL2((data[8] & 0xff) / 255f);
			axisEvent.setR2((data[9] & 0xff) / 255f);
			gameSirEventListener.onGamesirAxisEvent(axisEvent);
		}
	}
}
