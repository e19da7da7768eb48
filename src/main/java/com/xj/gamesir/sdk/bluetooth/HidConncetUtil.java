/*
 * Drives the HID input-device Bluetooth profile by reflection. Each public profile call asks the
 * adapter for a profile proxy, and the work happens in the matching ServiceListener when the proxy
 * arrives. getHidConncetList rebuilds the list of connected controllers and hands it to a
 * listener. connect and disconnect queue a device, and the proxy's method of the same name is
 * invoked on it. pair, unPair and rename call BluetoothDevice methods looked up by name. The
 * profile id is found by looking up INPUT_DEVICE on BluetoothProfile by name, and failures are
 * caught instead of thrown.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HidConncetUtil {
	Context context;
	Method createBondMethod;
	GetHidConncetListListener getHidConncetListListener;
	/**
	 * Shared by getList, which clears and refills it, and connect, which only appends, so its
	 * contents depend on which callback ran last.
	 */
	ArrayList<BluetoothDevice> hidConncetList = new ArrayList<BluetoothDevice>();

	public HidConncetUtil(Context context) {
		this.context=context;
	}

	/**
	 * Rebuilds hidConncetList from connected devices whose trimmed name contains "Gamesir", whose
	 * name contains "Mojing", or whose name equals "SKY-001". A device whose name is not known yet
	 * (null) is left out.
	 */
	private BluetoothProfile.ServiceListener getList = new BluetoothProfile.ServiceListener() {
		// When the profile id does not match, the list is not rebuilt, but the listener still
		// receives its current contents. An exception thrown by the listener is swallowed.
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			try {
				Log.e("mybluetooth", "onServiceConnected getlist");
				if (profile == HidConncetUtil.getInputDeviceHiddenConstant()) {
					hidConncetList.clear();
					List<BluetoothDevice> connectedDevices = proxy
							.getConnectedDevices();
					for (BluetoothDevice connectedDevice : connectedDevices) {
						Log.e("mybluetooth", "getlist connectedDevices  name = "+ connectedDevice.getName());
						// Example: " Gamesir-X3 " passes because the name is trimmed before
						// contains, but "SKY-001 " with a trailing space fails the exact equals
						// test.
						if (connectedDevice.getName() != null && ((connectedDevice.getName().trim()).contains("Gamesir")
								||"SKY-001".equals(connectedDevice.getName())
								||(connectedDevice.getName()).contains("Mojing"))) {
							hidConncetList.add(connectedDevice);
							Log.e("mybluetooth","getlist connectedDevices add  "+ connectedDevice.getName());
						}
					}
				

				}
				getHidConncetListListener.getSuccess(hidConncetList);
			} catch (Exception e) {

			}
		}

		public void onServiceDisconnected(int profile) {

		}
	};

	// 连接
	private BluetoothDevice device;
	// The devices of connect and disconnect calls whose proxy has not arrived yet, oldest first.
	private final LinkedList<BluetoothDevice> connectQueue = new LinkedList<BluetoothDevice>();
	private final LinkedList<BluetoothDevice> disconnectQueue = new LinkedList<BluetoothDevice>();
	/**
	 * Unlike getList, this appends to hidConncetList without clearing it (a device already listed
	 * is not added again) and has no "Mojing" match.
	 */
	private BluetoothProfile.ServiceListener connect = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// The queue entry is taken before the try, so it is consumed even when the profile
			// does not match or reflection fails. Callbacks are paired with requests in FIFO
			// order.
			BluetoothDevice device = connectQueue.poll();
			try {
				if (profile == HidConncetUtil.getInputDeviceHiddenConstant()) {
					List<BluetoothDevice> connectedDevices = proxy
							.getConnectedDevices();
					for (BluetoothDevice connectedDevice : connectedDevices) {
						if (connectedDevice.getName() != null && ((connectedDevice.getName().trim()).contains("Gamesir")
								||"SKY-001".equals(connectedDevice.getName())) && !hidConncetList.contains(connectedDevice)) {
							hidConncetList.add(connectedDevice);
						}
					}
					// Each callback takes the device of its own connect call.
					if (device != null) {
						LogUtil.d("onServiceConnected", "proxy name = " + proxy.getClass().getName());
						// connect(BluetoothDevice) is looked up on the proxy's runtime class; a
						// failure is printed.
						Method method = proxy.getClass().getMethod("connect",
								new Class[] { BluetoothDevice.class });
						method.invoke(proxy, device);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(int profile) {
		    LogUtil.d("onServiceConnected", "------- onServiceDisconnected");
		}
	};
	private BluetoothProfile.ServiceListener disconnect = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// Same FIFO pairing as connect: one queued device is taken per proxy callback.
			BluetoothDevice device = disconnectQueue.poll();
			try {
				if (profile == HidConncetUtil.getInputDeviceHiddenConstant()) {
					if (device != null) {
						LogUtil.d("onServiceConnected", "disconnect proxy name = "
								+ proxy.getClass().getName());
						Method method = proxy.getClass().getMethod("disconnect",
								new Class[] { BluetoothDevice.class });
						method.invoke(proxy, device);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(int profile) {
			LogUtil.d("onServiceConnected", "disconnect ------- onServiceDisconnected");
		}
	};

	/**
	 * Scans the public static final fields of BluetoothProfile by name on every call and returns
	 * -1 when INPUT_DEVICE is absent or unreadable; -1 then never equals a callback's profile id.
	 */
	public static int getInputDeviceHiddenConstant() {
		Field[] fields = BluetoothProfile.class.getFields();
		for (Field field : fields) {
			int mods = field.getModifiers();
			if (Modifier.isStatic(mods) && Modifier.isPublic(mods)
					&& Modifier.isFinal(mods)) {
				try {
					if (field.getName().equals("INPUT_DEVICE")) {
						return field.getInt(null);
					}
				} catch (Exception e) {

				}
			}
		}
		return -1;
	}

	public void connect(BluetoothDevice device) {
		// Queued before the proxy request so the callback finds the device.
		connectQueue.add(device);
		try {
			BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
					connect, getInputDeviceHiddenConstant());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void disconnect(BluetoothDevice device) {
		disconnectQueue.add(device);
		try {
			BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
					disconnect, getInputDeviceHiddenConstant());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 配对
	public void pair(BluetoothDevice device) {
		// The device is kept in a field shared with unPair and rename, and createBond is looked up
		// and invoked on it.
		this.device = device;

		try {
			Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
			createBondMethod.invoke(this.device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unPair(BluetoothDevice device) {
		this.device = device;

		try {
			Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
			removeBondMethod.invoke(this.device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 改名
	public Boolean rename(BluetoothDevice device, String name) {
		// Returns false when the lookup or invocation fails, otherwise the value setAlias
		// returned.
		this.device = device;
		Boolean returnValue = false;
		try {
			Method setAliasMethod = BluetoothDevice.class.getMethod("setAlias",
					String.class);
			returnValue = (Boolean) setAliasMethod.invoke(this.device, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	public void getHidConncetList(GetHidConncetListListener getHidConncetListListener) {
		// The listener field is overwritten on every call, so if two calls happen before the
		// proxies arrive, both results go to the later listener.
		this.getHidConncetListListener=getHidConncetListListener;
		try {
			BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
					getList, getInputDeviceHiddenConstant());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface GetHidConncetListListener{
		public void getSuccess(ArrayList<BluetoothDevice> hidConncetList);
	}
}
