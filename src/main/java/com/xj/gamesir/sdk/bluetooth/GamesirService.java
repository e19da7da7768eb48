/*
 * Starts one SPP connection for each start request whose intent carries an SPP_DEVICE pad, and
 * keeps the connector made for it. Destroying the service cancels every kept connector, which
 * stops its retries and closes its link.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xj.gamesir.sdk.FoundDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SPP pads connected: each start with an SPP_DEVICE extra connects that pad; stopping
 * the service disconnects them all.
 */
public class GamesirService extends Service {

	private final List<GamesirBTConnector> connectors = new ArrayList<GamesirBTConnector>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FoundDevice device = intent != null ? intent.getParcelableExtra("SPP_DEVICE") : null;
		if (device != null) {
			LogUtil.d("GamesirListener", "3--> GamesirService connect " + device.getName());
			BluetoothInstance.getInstance().connectToSpp(this, device);
			// Taken right after connectToSpp so the list holds this request's connector for
			// onDestroy to cancel.
			connectors.add(BluetoothInstance.getInstance().getBTConnector());
		}
		// If the process dies, the service is not restarted, so pads reconnect only on a new start
		// request.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtil.d("GamesirListener", "dis--> 2 --> GamesirService onDestroy");
		for (GamesirBTConnector connector : connectors) {
			connector.cancel();
		}
		connectors.clear();
		super.onDestroy();
	}
}
