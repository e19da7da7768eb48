package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Connects one pad's RFCOMM socket on a worker thread, retrying every RETRY_INTERVAL ms until it
 * connects or stopRetryConnect() is called. Once connected it records the pad, broadcasts
 * ACTION_SPP_CONNECTED and turns each report frame (see CodeReceiverHelper) into a
 * KEY_CODE_FROM_SERVICE_SDK broadcast. When the link is lost or cancel() is called, the pad is
 * removed and ACTION_SPP_DISCONNECTED is broadcast.
 */
public class GamesirBTConnector {

	private static final long RETRY_INTERVAL = 1000;

	private final FoundDevice device;
	private final String uuid;
	private final Context context;

	private volatile boolean retry = true;
	private volatile boolean connected = false;
	private volatile BluetoothSocket socket;

	public GamesirBTConnector(FoundDevice device, String uuid, Context context) {
		this.device = device;
		this.uuid = uuid;
		this.context = context.getApplicationContext();
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (connect()) {
					read();
				}
			}
		}, "GamesirBTConnector").start();
	}

	/** Stops further connection attempts; a connected pad stays connected. */
	public void stopRetryConnect() {
		retry = false;
	}

	/** Stops the attempts and closes the link. */
	public void cancel() {
		retry = false;
		closeSocket();
		disconnected();
	}

	private boolean connect() {
		BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
		while (retry) {
			try {
				LogUtil.d("GamesirListener", "3--> GamesirBTConnector connect " + bluetoothDevice.getAddress());
				socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
				socket.connect();
				synchronized (this) {
					if (!retry) {
						closeSocket();
						return false;
					}
					connected = true;
				}
				BluetoothInstance.getInstance().putDeviceToConnectedDevice(bluetoothDevice.getAddress());
				broadcast("ACTION_SPP_CONNECTED");
				return true;
			} catch (IOException e) {
				LogUtil.e("GamesirListener", "GamesirBTConnector connect failed: " + e);
				closeSocket();
			}
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] frame = new byte[CodeReceiverHelper.FRAME_LENGTH];
			while (connected) {
				in.readFully(frame);
				Intent intent = new Intent(CodeReceiverHelper.ACTION_KEY_CODE);
				intent.setPackage(context.getPackageName());
				intent.putExtra(CodeReceiverHelper.EXTRA_DATA, frame.clone());
				intent.putExtra(CodeReceiverHelper.EXTRA_HASH_CODE, padKey());
				context.sendBroadcast(intent);
			}
		} catch (IOException e) {
			LogUtil.e("GamesirListener", "dis--> GamesirBTConnector read: " + e);
		}
		closeSocket();
		disconnected();
	}

	/** The pad's key for GamesirIndex. */
	private int padKey() {
		return device.getBluetoothDevice().getAddress().hashCode();
	}

	private void disconnected() {
		synchronized (this) {
			if (!connected) {
				return;
			}
			connected = false;
		}
		BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(device.getBluetoothDevice().getAddress(), padKey());
		broadcast("ACTION_SPP_DISCONNECTED");
	}

	private void closeSocket() {
		BluetoothSocket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void broadcast(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getBluetoothDevice());
		context.sendBroadcast(intent);
	}
}
