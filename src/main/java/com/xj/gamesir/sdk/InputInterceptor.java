/*
 * Intercepts an app's key and generic motion events, decides per input device whether it is a
 * supported gamepad, and turns that input into button, composite-button and axis callbacks on the
 * listener passed to the constructor. The constructor reads package info and the stored support
 * mode, refreshing that mode in the background when it is missing or over an hour old, and builds
 * two intent filters. onResume registers the broadcast receivers once and binds the
 * floating-window service; OnDestory undoes both and drops the Bluetooth links. The dispatch
 * methods branch on packageNameSupprotMode, and composite buttons are per-pad bitmasks kept in
 * allCompositeButton and compared against the held-button masks in tmpComb. As the Bluetooth
 * listener, the class pairs and connects devices it finds and copies their connection state into
 * static flags and the window manager.
 */
package com.xj.gamesir.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputInfoUtils;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.HttpUtil;
import com.xj.gamesir.sdk.floatwindow.IconLocation;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK核心对外接口
 */
@SuppressLint("NewApi")
public class InputInterceptor implements OnBluetoothListener {

	/**
	 * Bitmask of the buttons currently held on each of four pads, in slot (gamepadIndex - 1) % 4.
	 * It is static, so every instance shares it.
	 */
	private static int[] tmpComb = new int[] { 0, 0, 0, 0 };
	/**
	 * Highest pad index that the all-pads registerCompositeButtons overload walks, counting from
	 * 1.
	 */
	public static int maxSupportGamepadNumber = 4;
	/**
	 * Set by initialise, which the constructor always calls. It is static, so one construction
	 * marks it for every instance.
	 */
	private static boolean inited = false;

	/**
	 * Dispatch mode 0, 1 or 2, starting at 2. initialise replaces it with the stored preference,
	 * and a successful checkSupport replaces it with the server's forbidden value. With any other
	 * value, both dispatch methods return true for the events that reach the mode check.
	 */
	private static int packageNameSupprotMode = 2;

	/**
	 * Set and cleared by the HID and SPP callbacks below, and only for devices whose names pass
	 * checkHidDeviceName.
	 */
	public static boolean gamesirHidConnected = false;
	public static boolean gamesirSppConnected = false;
	public static boolean gamesirBLEConnected = false;

	/**
	 * Static and written by each constructor, so report_usage sends the values from the latest
	 * instance.
	 */
	public static String packageName = "";
	public static String versionName = "";
	public static String appName = "";

	/**
	 * While true, a motion event with a moved left stick and a centered hat returns false from
	 * handleMotionEvent. After disableRockerWithDpad, the same event returns true.
	 */
	public boolean axis_key_event = true;

	public void disableRockerWithDpad() {
		axis_key_event = false;
	}

	private Context mContext;
	/** 监听者 **/
	private IGameSirEventListener gameSirEventListener;
	/** 蓝牙广播 **/
	private BluetoothBroadcastReceiver bluetoothBroadcastReceiver;
	/**
	 * Built with the mode that initialise has just loaded, and passed the whole of
	 * allCompositeButton after every change to it.
	 */
	private CodeReceiverHelper codeReceiverHelper;

	/**
	 * Used for bluetoothBroadcastReceiver. It covers USB attach and detach, ACL connect and
	 * disconnect, bonding, discovery and adapter state, plus the custom SPP actions and one
	 * permission-editor action.
	 */
	private IntentFilter intentFilter;
	/**
	 * Used for codeReceiverHelper. It covers the custom key-code action and the BLE connect and
	 * scan actions.
	 */
	private IntentFilter mCodeIntentFilter;

	private HidConncetUtil hidConncetUtil;

	/**
	 * Set only in conn.onServiceConnected and null until then, so the dialog methods do nothing
	 * before the binding completes.
	 */
	private FloatWindowService bindService;

	/**
	 * Connection labels sent to report_usage; the HID and SPP callbacks each pass their matching
	 * label.
	 */
	public static final String BLE_CONNECT_MODEL = "ble_model";
	public static final String HID_CONNECT_MODEL = "hid_model";
	public static final String SPP_CONNECT_MODEL = "spp_model1";

	/** 位标识声明 */
	private int FLAG_HAT_XY = 0x0001; // 位标识
	private int FLAG_DPAD = 0x0002; // 位标识
	/**
	 * Both bits set. Since mFlag starts with this value and nothing in this class changes it,
	 * handleMotionEvent takes its first off-center hat branch.
	 */
	private int FLAG_DPAD_COMPAT = FLAG_HAT_XY | FLAG_DPAD; // 位标识(全功能)
	private int mFlag = FLAG_DPAD_COMPAT;

	/**
	 * The order of steps matters. versionName and appName must be set before report_usage can send
	 * them, and initialise must run before CodeReceiverHelper is built so the helper receives the
	 * stored mode. The receivers are only created here; onResume registers them. If the package is
	 * not found, versionName keeps its earlier value and only the stack trace is printed.
	 */
	public InputInterceptor(Context context, IGameSirEventListener _gameSirEventListener) {
		this.mContext = context;
		this.packageName = context.getPackageName();
		try {
			this.versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.appName = getApplicationName();
		this.gameSirEventListener = _gameSirEventListener;

		initialise();
		BluetoothInstance.getInstance();
		// Given the application context rather than mContext.
		hidConncetUtil = new HidConncetUtil(mContext.getApplicationContext());

		// Receives this instance as its OnBluetoothListener, which links it to the Bluetooth
		// callbacks at the end of the class.
		bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver(this);

		codeReceiverHelper = new CodeReceiverHelper(packageNameSupprotMode, _gameSirEventListener);

		this.intentFilter = new IntentFilter();

		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED); // usb
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); // 蓝牙断开连接
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); // 蓝牙已连接
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND); // 查找设备
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 绑定过程中状态改变的广播
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		intentFilter.addAction("ACTION_SPP_CONNECTED");
		intentFilter.addAction("ACTION_SPP_DISCONNECTED");

		intentFilter.addAction("miui.intent.action.APP_PERM_EDITOR");

		this.mCodeIntentFilter = new IntentFilter();
		mCodeIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
		mCodeIntentFilter.addAction("ACTION_BLE_CONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_DISCONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_START");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_STOP");

	}

	/**
	 * Must follow an onResume, because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered. Clearing receiversRegistered lets a later onResume register
	 * the receivers again. BLE is disconnected only when the window manager reports it connected,
	 * while SPP is always disconnected.
	 */
	public void OnDestory() {
		mContext.unregisterReceiver(bluetoothBroadcastReceiver);
		mContext.unregisterReceiver(codeReceiverHelper);
		receiversRegistered = false;
		stopFolatWindow(mContext);
		if (MyWindowManager.isBLEConnnected) {
			BluetoothInstance.getInstance().disConnectBLE(mContext);
		}
		BluetoothInstance.getInstance().disConnectSPP(mContext);
	}

	/**
	 * registerReceiver returns early after the first call, but startFolatWindow calls bindService
	 * on every resume.
	 */
	public void onResume() {
		registerReceiver();
		startFolatWindow(mContext);
	}

	public void setHiddenConnectIcon() {
		FloatWindowConfig.setDisplayConnectIcon(false);
	}

	public void setDisplayConnectIcon() {
		FloatWindowConfig.setDisplayConnectIcon(true);
	}

	/**
	 * Writes a static config field, so the location applies to every instance.
	 */
	public void setIconLocation(IconLocation location) {
		FloatWindowConfig.ICON_LOCATION = location.value();
	}

	public void openConnectDialog() {
		if(bindService != null) {
			bindService.openDialog();
		}
	}

	public void closeConnectDialog() {
		if(bindService != null) {
			bindService.closeDialog();
		}
	}

	/**
	 * Binding is asynchronous, so bindService and isConnected are set only once
	 * conn.onServiceConnected runs. BIND_AUTO_CREATE creates the service if it is not already
	 * running.
	 */
	private void startFolatWindow(Context context) {
		LogUtil.d("GamesirListener", "FloatWindowService startFolatWindow");
		Intent intent = new Intent(context, FloatWindowService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Lets stopFolatWindow unbind only while bound; onServiceDisconnected also clears it.
	 */
	private boolean isConnected = false;

	private void stopFolatWindow(Context context) {
		if(isConnected) {
			context.unbindService(conn);
			isConnected = false;
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared here, and bindService keeps the last service reference.
			isConnected = false;
			LogUtil.e("GamesirListener", "FloatWindowService onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Expects the binder to be a FloatWindowService.MyBinder; any other binder type throws
			// ClassCastException.
			FloatWindowService.MyBinder binder = (FloatWindowService.MyBinder) service;
			bindService = binder.getService();
			isConnected = true;
			LogUtil.d("GamesirListener", "FloatWindowService onServiceConnected");
		}
	};

	// onResume runs on every resume; the receivers are registered once, until OnDestory
	private boolean receiversRegistered = false;

	/**
	 * The flag is set before registering, so a repeated call returns at once. codeReceiverHelper
	 * is registered before bluetoothBroadcastReceiver.
	 */
	private void registerReceiver() {
		if (receiversRegistered) {
			return;
		}
		receiversRegistered = true;
		// 注册广播监听
		mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter);
		mContext.registerReceiver(bluetoothBroadcastReceiver, intentFilter);
	}

	/**
	 * Loads the stored mode, which may start a background refresh, and marks the class as
	 * initialised.
	 */
	private void initialise() {
		packageNameSupprotMode = getPackageNameSupportMode();
		inited = true;
	}

	/**
	 * Builds the form fields on the caller's thread and posts them from a new thread, so the
	 * callers do not wait on the network. The response's status is only logged. A response that is
	 * null or not JSON ends in the thread's catch and is logged, and any exception while building
	 * the list is swallowed.
	 */
	public static void report_usage(final String joystick_model, final String phone_model, final String connect_model) {
		try {
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			data.add(new BasicNameValuePair("model", "appstore"));
			data.add(new BasicNameValuePair("action", "collect_joystick_active_sdk"));
			data.add(new BasicNameValuePair("joystick_model", joystick_model));
			data.add(new BasicNameValuePair("device_model", phone_model));
			data.add(new BasicNameValuePair("connect_model", connect_model));
			data.add(new BasicNameValuePair("version", android.os.Build.VERSION.RELEASE));
			// Joins package name, version name and app label with '|', for example "com.a.b|1.2|My
			// Game".
			data.add(new BasicNameValuePair("serial", packageName + "|" + versionName + "|" + appName));

			Log.d("GamesirListener", "report usage， joystick_model: " + joystick_model + " phone_model:" + phone_model + " connect_model:" + connect_model);

			new Thread(new Runnable() {

				@Override
				public void run() {
					String re = HttpUtil.Post("https://client.gamepad-vendor.example/clientapi/", data, 10, 10);
					try {
						JSONObject jsonObject = new JSONObject(re);
						int status = jsonObject.getInt("status");
						Log.d("GamesirListener", "report usage = " + status);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("GamesirListener", e.toString());
					}
				}
			}).start();

		} catch (Exception e) {
		}
	}

	/**
	 * Returns the app label, or an empty string on any exception. A missing package leaves
	 * applicationInfo null so the label lookup throws, and a label that is not a String fails the
	 * cast; both end in the outer catch.
	 */
	public String getApplicationName() {
		String applicationName = "";
		try {
			PackageManager packageManager = null;
			ApplicationInfo applicationInfo = null;
			try {
				packageManager = mContext.getApplicationContext().getPackageManager();
				applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				applicationInfo = null;
			}
			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (Exception e) {
		}
		return applicationName;
	}

	/**
	 * Changes only names that contain the brand string in any case; other names come back
	 * untouched. When the name also contains the second marker, the first whitespace-led token of
	 * the trimmed name is kept, so "aa bb cc" gives "bb". Otherwise the first token followed by
	 * whitespace is kept, so "aa bb" gives "aa". A single-token name matches neither pattern and
	 * is returned trimmed. A null name throws.
	 */
	private static String cutDeviceName(String _deviceName) {
		if (_deviceName.toLowerCase().contains("gamesir")) {
			_deviceName = _deviceName.trim();
			if (_deviceName.toLowerCase().contains("xiaoji")) {
				Pattern p = Pattern.compile("\\s+[^\\s]+");
				Matcher m = p.matcher(_deviceName);
				if (m.find()) {
					_deviceName = m.group(0).trim();
				} else {
					return _deviceName.trim();
				}
			} else {
				Pattern p = Pattern.compile("[^\\s]+\\s+");
				Matcher m = p.matcher(_deviceName);
				if (m.find()) {
					_deviceName = m.group(0).trim();
				} else {
					return _deviceName.trim();
				}
			}
		}
		return _deviceName;
	}

	/**
	 * Returns the stored mode (default 2) at once. Because checkSupport runs on its own thread, a
	 * refresh started here updates packageNameSupprotMode and the preferences only later, never
	 * this return value. Without a refresh, only the stored HID recommendation is applied again.
	 */
	private int getPackageNameSupportMode() {

		// MODE_MULTI_PROCESS is used above API 8 so that writes made to this file by other
		// processes are reloaded.
		SharedPreferences share = mContext.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		int value = share.getInt("gamesir_forbidden", 2);
		boolean isFirst = share.getBoolean("gamesir_isFirst", true);
		long lastTime = share.getLong("gamesir_lastTime", 0);

		if (isFirst) {// 第一次运行
			LogUtil.d("GamesirListener", "checkSupport > isFirst");
			checkSupport(share);
		} else if (System.currentTimeMillis() - lastTime > (1000 * 60 * 60)) {// 距上一次更新已经超过1小时
			LogUtil.d("GamesirListener", "checkSupport > (1000 * 60 & 60 )");
			checkSupport(share);
		} else {// 使用本地最近一次保存
			LogUtil.d("GamesirListener", "checkSupport > from local");
			boolean isRecommendHID = share.getBoolean("gamesir_supportHID", false);
			if (isRecommendHID) {
				FloatWindowConfig.setRecommendHID(true);
			}
		}
		return value;
	}

	/**
	 * Posts the brand, model, package and SDK version "4" from a new thread. On status 1 it takes
	 * the forbidden value as the new mode, in the preferences and in packageNameSupprotMode. It
	 * also marks HID as recommended when the connect array contains "hid", and saves the time and
	 * the gamesirList array that CheckIsGamesir reads. Any other status changes nothing.
	 */
	private void checkSupport(final SharedPreferences share) {

		final List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("model", "appstore"));
		data.add(new BasicNameValuePair("action", "connectmodel"));
		data.add(new BasicNameValuePair("brand", Build.BRAND));
		data.add(new BasicNameValuePair("device", Build.MODEL));
		data.add(new BasicNameValuePair("package", mContext.getPackageName()));
		data.add(new BasicNameValuePair("sdkversion", "4"));

		new Thread(new Runnable() {

			@Override
			public void run() {
				String re = HttpUtil.Post("https://client.gamepad-vendor.example/clientapi/", data, 10, 10);
				try {
					// status为1表示成功
					JSONObject jsonObject = new JSONObject(re);
					int status = jsonObject.getInt("status");
					if (1 == status) {
						int forbidden = jsonObject.getInt("forbidden");
						JSONArray connect = jsonObject.getJSONArray("connect");
						// Stops at the first "hid" entry. If the array has no such entry, a
						// recommendation stored earlier stays in place.
						for (int i = 0; i < connect.length(); i++) {
							if ("hid".equals(connect.getString(i))) {

								FloatWindowConfig.setRecommendHID(true);
								share.edit().putBoolean("gamesir_supportHID", true).commit();
								break;
							}
						}
						// Each put is committed on its own, so if a later key is missing and
						// throws, the writes already made stay.
						share.edit().putInt("gamesir_forbidden", forbidden).commit();
						// Affects the next dispatched event. codeReceiverHelper keeps the int it
						// was given at construction.
						packageNameSupprotMode = forbidden;
						share.edit().putBoolean("gamesir_isFirst", false).commit();
						share.edit().putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
						share.edit().putString("gamesir_gamesirlist", jsonObject.getJSONArray("gamesirList").toString()).commit();
					}
					LogUtil.d("GamesirListener", "response = " + re);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("GamesirListener", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Caches one verdict per input device id in deviceChecked: 1 means accepted, -1 rejected, and
	 * 0 (SparseIntArray's default for an absent key) not yet checked. The checks run in this
	 * order: a device name containing the brand string, then an exact case-insensitive match with
	 * a driveName in the stored or built-in list, then vendor and product ids compared with the
	 * list's vid and pid. An unexpected exception returns false without caching, so the device is
	 * checked again on its next event.
	 */
	@SuppressLint("NewApi")
	public boolean CheckIsGamesir(InputEvent event) {
		try {
			if (deviceChecked.get(event.getDeviceId()) != 0) {
				if (1 == deviceChecked.get(event.getDeviceId())) {
					LogUtil.d("GamesirListener", "deviceChecked  == 1 ");
					return true;
				} else if (-1 == deviceChecked.get(event.getDeviceId())) {
					LogUtil.d("GamesirListener", "deviceChecked  == -1 ");
					return false;
				}
				return false;
			}
			LogUtil.d("GamesirListener", "deviceChecked  == 0");

			// If the event has no device, the name stays empty, the later getDevice() calls throw,
			// and the outer catch returns an uncached false.
			String name = "";
			if (event.getDevice() != null) {
				name = event.getDevice().getName();
			}

			if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("gamesir")) {
				deviceChecked.put(event.getDeviceId(), 1);
				return true;
			}
			LogUtil.d("GamesirListener", "CheckIsGamesir  name = " + name);
			String devname = cutDeviceName(name);
			LogUtil.d("GamesirListener", "CheckIsGamesir  cutDeviceName = " + devname);

			/** product id */
			int pid = 0;
			/** vendor id */
			int vid = 0;
			// InputDevice has no getProductId or getVendorId below API 19, so the ids come from
			// InputInfoUtils' list, matched on the trimmed name. If no name matches, both ids stay
			// 0.
			if (android.os.Build.VERSION.SDK_INT < 19) {

				InputInfoUtils inputinfoutils = new InputInfoUtils();
				for (DeviceInfo info : inputinfoutils.getInputDeviceList()) {
					String localName = info.getName().trim();
					if (event.getDevice().getName().trim().equals(localName)) {
						pid = info.getProduct();
						vid = info.getVendor();
						LogUtil.d("GamesirListener", "CheckIsGamesir get pid = " + pid);
						break;
					}
				}

			} else {
				pid = event.getDevice().getProductId();
				vid = event.getDevice().getVendorId();
				LogUtil.d("GamesirListener", "pid:" + pid + " vid:" + vid);
			}
			SharedPreferences share = mContext.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
			// The built-in list is the default until checkSupport saves the server's array. Each
			// entry carries driveName, keyName, vid and pid, with the ids written as four hex
			// digits.
			String gamesirList = share.getString("gamesir_gamesirlist", "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
			LogUtil.d("GamesirListener", "CheckIsGamesir  gamesirList = " + gamesirList);

			try {
				JSONArray jsonArray = new JSONArray(gamesirList);
				for (int i = 0; i < jsonArray.length(); i++) {
					if (name.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("driveName"))) {
						LogUtil.d("GamesirListener", "CheckIsGamesir same driveName = " + name);
						deviceChecked.put(event.getDeviceId(), 1);
						return true;
					}
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					// "%04x" gives zero-padded lowercase hex, so pid 211 becomes "00d3", and
					// equalsIgnoreCase accepts list entries in either case.
					if (jsonArray.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", pid)) && jsonArray.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vid))) {
						LogUtil.d("GamesirListener", "CheckIsGamesir same pid = " + jsonArray.getJSONObject(i).getString("pid"));
						deviceChecked.put(event.getDeviceId(), 1);
						return true;
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				LogUtil.d("GamesirListener", "CheckIsGamesir  JSONException = " + e1.toString());
				deviceChecked.put(event.getDeviceId(), -1);
				return false;
			}
			deviceChecked.put(event.getDeviceId(), -1);
			return false;

		} catch (Exception e) {
			LogUtil.d("GamesirListener", "CheckIsGamesir:" + e.toString());
		}
		return false;
	}

	/**
	 * The result depends on the mode. Mode 0 returns handleKeyEvent's result for every key. Modes
	 * 1 and 2 return false for BACK, MENU and both volume keys. In mode 2, other keys from
	 * accepted devices go to handleKeyEvent and keys from rejected devices return true. Mode 1 and
	 * any unknown mode return true for the rest.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (!inited)
			initialise();

		LogUtil.d("GamesirListener", "dispatchKeyEvent packageNameSupprotMode = " + packageNameSupprotMode);
		if (packageNameSupprotMode == 0) {
			return handleKeyEvent(event);

		} else if (1 == packageNameSupprotMode) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
		} else if (2 == packageNameSupprotMode) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			} else {
				if (CheckIsGamesir(event)) {
					return handleKeyEvent(event);
				} else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Hover and scroll actions return false before the mode check, so pointer input never reaches
	 * handleMotionEvent. Mode 0 handles all other events, mode 1 returns true without a callback,
	 * and mode 2 handles accepted devices and returns true for the rest.
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {

		if (!inited)
			initialise();

		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_SCROLL) {
			return false;
		}

		LogUtil.d("GamesirListener", "dispatchKeyEvent packageNameSupprotMode = " + packageNameSupprotMode);
		if (packageNameSupprotMode == 0) {

			return handleMotionEvent(event);

		} else if (1 == packageNameSupprotMode) {

			return true;

		} else if (2 == packageNameSupprotMode) {

			if (CheckIsGamesir(event)) {
				return handleMotionEvent(event);
			} else {
				return true;
			}
		}

		return true;
	}

	// 设备检查结果缓存: 1 是Gamesir手柄, -1 不是, 0 未检查
	private SparseIntArray deviceChecked = new SparseIntArray();

	/**
	 * Masks mFlag down to the two bits. Returns true when the hat bit is set, on its own or
	 * together with the dpad bit.
	 */
	private boolean isHatXYEnable() {
		int f = mFlag & FLAG_DPAD_COMPAT;
		return f == FLAG_DPAD_COMPAT || f == FLAG_HAT_XY;
	}

	/**
	 * Returns true when the dpad bit is set, on its own or together with the hat bit.
	 */
	private boolean isDpadEnable() {
		int f = mFlag & FLAG_DPAD_COMPAT;
		return f == FLAG_DPAD_COMPAT || f == FLAG_DPAD;
	}

	/**
	 * Returns true only when both bits are set.
	 */
	private boolean isDpadHatXYEnable() {
		int f = mFlag & FLAG_DPAD_COMPAT;
		return f == FLAG_DPAD_COMPAT;
	}

	/**
	 * Maps a pad index to a map from button bitmask to composite name. Because the mask is the
	 * key, one combination holds one name per pad, and putting a second name with the same mask
	 * replaces the first.
	 */
	private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();

	/**
	 * ORs the button values into one mask (if two buttons had values 1 and 4, the mask would be 5)
	 * and stores the name under that mask for the pad. Returns false for a null name or for a name
	 * already on that pad. The pad's map is created first, so even a rejected call leaves an empty
	 * map behind.
	 */
	public boolean registerCompositeButtons(GamePadIndex _index, String _name, GamesirButton... _buttons) {

		if (allCompositeButton.get(_index.value()) == null) {

			SparseArray<String> combButton = new SparseArray<String>();
			allCompositeButton.put(_index.value(), combButton);

		}
		// 键名为空或已经存在
		if (_name == null || allCompositeButton.get(_index.value()) == null || allCompositeButton.get(_index.value()).indexOfValue(_name) >= 0) {
			return false;
		}

		int tmpBtnVal = 0;
		for (GamesirButton btn : _buttons) {
			tmpBtnVal |= btn.value();
		}

		allCompositeButton.get(_index.value()).put(tmpBtnVal, _name);

		codeReceiverHelper.setAllCompositeButton(allCompositeButton);

		return true;
	}

	/**
	 * Registers the name on pads 1 through maxSupportGamepadNumber, skipping any pad that already
	 * has it. Returns true only when the last pad is written, so a name already on pad 4 returns
	 * false even if earlier pads were updated. A null name returns false after empty maps have
	 * been created for every pad.
	 */
	public boolean registerCompositeButtons(String _name, GamesirButton... _buttons) {

		for (int i = 1; i <= maxSupportGamepadNumber; i++) {

			if (allCompositeButton.get(i) == null) {
				SparseArray<String> combButton = new SparseArray<String>();
				allCompositeButton.put(i, combButton);
			}

			// 键名为空或已经存在
			if (_name == null || allCompositeButton.get(i) == null || allCompositeButton.get(i).indexOfValue(_name) >= 0) {
				continue;
			}

			int tmpBtnVal = 0;
			for (GamesirButton btn : _buttons) {
				tmpBtnVal |= btn.value();
			}

			allCompositeButton.get(i).put(tmpBtnVal, _name);

			codeReceiverHelper.setAllCompositeButton(allCompositeButton);

			if (i == maxSupportGamepadNumber)
				return true;

		}

		return false;
	}

	/**
	 * Changes only a name that is already on that pad. Its old entry is removed by position and
	 * the name is stored under the new mask. If another name already held that mask, the other
	 * name is replaced.
	 */
	public boolean modifyCompositeButtons(GamePadIndex _index, String _name, GamesirButton... _buttons) {

		// 仅修改已存在的键名
		if (_name != null && allCompositeButton.get(_index.value()) != null && allCompositeButton.get(_index.value()).indexOfValue(_name) >= 0) {

			int tmpBtnVal = 0;
			for (GamesirButton btn : _buttons) {
				tmpBtnVal |= btn.value();
			}

			allCompositeButton.get(_index.value()).removeAt(allCompositeButton.get(_index.value()).indexOfValue(_name));
			allCompositeButton.get(_index.value()).put(tmpBtnVal, _name);

			codeReceiverHelper.setAllCompositeButton(allCompositeButton);

			return true;
		}
		return false;
	}

	/**
	 * Does nothing for a null name, an unknown pad or an unregistered name. The receiver is
	 * updated only when an entry is removed.
	 */
	public void unregisterCompositeButtons(GamePadIndex _index, String _name) {
		if (_name == null || allCompositeButton.get(_index.value()) == null)
			return;

		int index = allCompositeButton.get(_index.value()).indexOfValue(_name);

		if (index >= 0) {
			allCompositeButton.get(_index.value()).removeAt(index);
			codeReceiverHelper.setAllCompositeButton(allCompositeButton);
		}
	}

	/**
	 * Sends a ButtonEvent for every key. Before it, a composite event is sent when the held mask
	 * matches a registered combination: action 0 on key down, using the mask after adding the
	 * button, and action 1 on key up, using the mask before removing it. For example, with A+B
	 * registered, pressing A and then B fires the composite down on B's press, and releasing
	 * either button fires the composite up. Every action other than ACTION_DOWN takes the key-up
	 * path. Always returns true.
	 */
	private boolean handleKeyEventCallback(GamesirButton _buttont, KeyEvent _event) {

		ButtonEvent button = new ButtonEvent();
		button.setAction(_event.getAction());
		button.setKeyCode(_buttont.value());
		button.setGamepadIndex(GamesirIndex.getGamapadIndex(_event.getDeviceId()));

		if (_event.getAction() == KeyEvent.ACTION_DOWN) {

			String id = onKeyDown(GamesirIndex.getGamapadIndex(_event.getDeviceId()), _buttont);
			if (id != null) {
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(id);
				compositeButtonEvent.setEventTime(_event.getEventTime());
				compositeButtonEvent.setAction(0);
				compositeButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(_event.getDeviceId()));
				gameSirEventListener.onGamesirCompositeButtonEvent(compositeButtonEvent);
			}
		} else {
			String id = onKeyUp(GamesirIndex.getGamapadIndex(_event.getDeviceId()), _buttont);
			if (id != null) {
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(id);
				compositeButtonEvent.setEventTime(_event.getEventTime());
				compositeButtonEvent.setAction(1);
				compositeButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(_event.getDeviceId()));
				gameSirEventListener.onGamesirCompositeButtonEvent(compositeButtonEvent);
			}

		}
		// The plain button callback comes after any composite callback for the same key.
		gameSirEventListener.onGamesirButtonEvent(button);
		return true;
	}

	/**
	 * Maps the standard gamepad and D-pad key codes to their buttons. Any other key code returns
	 * false without a callback.
	 */
	private boolean handleKeyEvent(KeyEvent event) {
		boolean handled = false;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BUTTON_X: {  //99
				handled = handleKeyEventCallback(GamesirButton.BUTTON_X, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_Y: {  //100
				handled = handleKeyEventCallback(GamesirButton.BUTTON_Y, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_A: {  //96
				handled = handleKeyEventCallback(GamesirButton.BUTTON_A, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_B: { //97
				handled = handleKeyEventCallback(GamesirButton.BUTTON_B, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_C: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_C, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_Z: { //101
				handled = handleKeyEventCallback(GamesirButton.BUTTON_Z, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_L1: { //102
				handled = handleKeyEventCallback(GamesirButton.BUTTON_L1, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_R1: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_R1, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_START: {  //108
				handled = handleKeyEventCallback(GamesirButton.BUTTON_START, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_SELECT: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_SELECT, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_THUMBL: { //106
				handled = handleKeyEventCallback(GamesirButton.BUTTON_THUMBL, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_THUMBR: { //107
				handled = handleKeyEventCallback(GamesirButton.BUTTON_THUMBR, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_L2: { //104
				handled = handleKeyEventCallback(GamesirButton.BUTTON_L2, event);
				break;
			}
			case KeyEvent.KEYCODE_BUTTON_R2: { //105

				handled = handleKeyEventCallback(GamesirButton.BUTTON_R2, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_DOWN, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_UP, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_LEFT, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				handled = handleKeyEventCallback(GamesirButton.BUTTON_RIGHT, event);
				break;
			}
		}

		return handled;
	}

	/**
	 * Fills an AxisEvent from the sticks, triggers and hat, and calls onGamesirAxisEvent once on
	 * every path. Stick values whose magnitude is at or below 0.004 are sent as 0, so 0.003
	 * becomes 0 while -0.01 stays -0.01. Returns true only when the hat is centered, the left
	 * stick is moved and axis_key_event is false, or when the hat is off-center and only the hat
	 * bit is set.
	 */
	private boolean handleMotionEvent(MotionEvent event) {
		boolean handled = false;
		float l2 = 0;
		float r2 = 0;
		AxisEvent axisEvent = new AxisEvent();
		axisEvent.setEventTime(event.getEventTime());
		axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
		if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f) {

			axisEvent.setLeft3DX(event.getAxisValue(MotionEvent.AXIS_X));
		} else {
			axisEvent.setLeft3DX(0);
		}

		if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f) {

			axisEvent.setLeft3DY(event.getAxisValue(MotionEvent.AXIS_Y));
		} else {
			axisEvent.setLeft3DY(0);
		}

		if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Z)) > 0.004f) {

			axisEvent.setRight3DZ(event.getAxisValue(MotionEvent.AXIS_Z));
		} else {
			axisEvent.setRight3DZ(0);
		}

		if (Math.abs(event.getAxisValue(MotionEvent.AXIS_RZ)) > 0.004f) {

			axisEvent.setRight3DRZ(event.getAxisValue(MotionEvent.AXIS_RZ));
		} else {
			axisEvent.setRight3DRZ(0);
		}

		// L2 reads AXIS_BRAKE and falls back to AXIS_LTRIGGER only when BRAKE is exactly 0. R2
		// tries GAS, then THROTTLE, then RTRIGGER in the same way. Triggers get no dead zone.
		l2 = event.getAxisValue(MotionEvent.AXIS_BRAKE);
		if (l2 == 0) {
			l2 = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
		}
		r2 = event.getAxisValue(MotionEvent.AXIS_GAS);
		if (r2 == 0) {
			r2 = event.getAxisValue(MotionEvent.AXIS_THROTTLE);
		}
		if (r2 == 0) {
			r2 = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
		}

		axisEvent.setL2(l2);
		axisEvent.setR2(r2);

		// Attaches the raw event so listeners can read axes that are not copied into the
		// AxisEvent.
		axisEvent.setMontionEvent(event);

		// The hat fields are not set on this path.
		if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0 && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0) {
			if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f || Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f) {
				gameSirEventListener.onGamesirAxisEvent(axisEvent);
				handled = axis_key_event == false;
			} else {
				gameSirEventListener.onGamesirAxisEvent(axisEvent);
				handled = false;

			}
		} else {

			if (isDpadHatXYEnable()) {
				axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
				axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
				gameSirEventListener.onGamesirAxisEvent(axisEvent);
				handled = false;
			} else if (isHatXYEnable() && !isDpadHatXYEnable()) {

				axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
				axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
				gameSirEventListener.onGamesirAxisEvent(axisEvent);

				handled = true;
			} else if (isDpadEnable() && !isDpadHatXYEnable()) {
				// With only the dpad bit set, the listener sees a centered hat and the method
				// returns false.
				axisEvent.setHatX(0);
				axisEvent.setHatY(0);
				gameSirEventListener.onGamesirAxisEvent(axisEvent);
				handled = false;

			} else {
				axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
				axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
				gameSirEventListener.onGamesirAxisEvent(axisEvent);
				handled = false;

			}
		}


		return handled;
	}

	/**
	 * Adds the button to the pad's held mask and returns the name registered for the new mask, or
	 * null. The slot is (index - 1) % 4, so pad 1 and pad 5 both use slot 0. An index below 1
	 * gives a negative slot and throws.
	 */
	public String onKeyDown(int _gamepadIndex, GamesirButton _gamesirButton) {
		tmpComb[(_gamepadIndex - 1) % 4] |= _gamesirButton.value();
		if (allCompositeButton.get(_gamepadIndex) != null) {
			return allCompositeButton.get(_gamepadIndex).get(tmpComb[(_gamepadIndex - 1) % 4]);
		}
		return null;
	}

	/**
	 * Looks up the mask as it stood before the release, then toggles the button's bit with XOR.
	 * The mask stays correct only if each release follows a press of the same button; a release
	 * from mask 0 of a button with value 4 leaves 4.
	 */
	public String onKeyUp(int _gamepadIndex, GamesirButton _gamesirButton) {
		if (allCompositeButton.get(_gamepadIndex) != null) {
			// Snapshot taken so the lookup below uses the mask as it was before the release.
			int[] temp = tmpComb.clone();
			tmpComb[(_gamepadIndex - 1) % 4] ^= _gamesirButton.value();
			return allCompositeButton.get(_gamepadIndex).get(temp[(_gamepadIndex - 1) % 4]);
		}
		tmpComb[(_gamepadIndex - 1) % 4] ^= _gamesirButton.value();
		return null;
	}

	/**
	 * Only logs and writes a line to the floating window's connection log.
	 */
	@Override
	public void onSearchStart() {
		LogUtil.e("GamesirListener", "InputInterceptor-->onSearchStart");
		MyWindowManager.updateConnLog("搜索设备开始...");
	}

	@Override
	public void onSearchOver() {
		LogUtil.e("GamesirListener", "InputInterceptor-->onSearchOver ");
		MyWindowManager.updateConnLog("搜索设备结束...");
	}

	/**
	 * Ignores devices whose names fail checkHidDeviceName. An unbonded device is paired through
	 * hidConncetUtil and an already bonded one goes straight to onBondedSuccess; a device still
	 * bonding only gets the log line.
	 */
	@Override
	public void onDeviceFound(BluetoothDevice bluetoothdevice) {
		
		LogUtil.d("GamesirListener", "InputInterceptor onDeviceFound " + bluetoothdevice.getName() + "  bondState = " + bluetoothdevice.getBondState());
		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog("发现设备 " + bluetoothdevice.getName());
			if (BluetoothDevice.BOND_NONE == bluetoothdevice.getBondState()) {
				LogUtil.d("GamesirListener", "InputInterceptor onDeviceFound --> hidConncetUtil.pair");
				MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 正在绑定...");
				hidConncetUtil.pair(bluetoothdevice);
			} else if (BluetoothDevice.BOND_BONDED == bluetoothdevice.getBondState()) {
				LogUtil.d("GamesirListener", "InputInterceptor onDeviceFound --> onBonded(bluetoothdevice)");
				MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 绑定成功");
				onBondedSuccess(bluetoothdevice);
			}
		}
	}

	/**
	 * The StateEvent is used only to carry the FoundDevice and is not sent to the listener here.
	 * The device connects over SPP when the Bluetooth instance reports isConnSPP, and over HID
	 * otherwise.
	 */
	@Override
	public void onBondedSuccess(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener", "InputInterceptor-->onBondedSuccess  " + bluetoothdevice.getName());

		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			StateEvent stateEvent = new StateEvent();
			stateEvent.setState(4);
			stateEvent.setFoundDevice(new FoundDevice(bluetoothdevice.getName(), bluetoothdevice));
			if (BluetoothInstance.getInstance().isConnSPP()) {
				BluetoothInstance.getInstance().startServiceConnectToSPP(mContext, stateEvent.getFoundDevice());
			} else {
				BluetoothInstance.getInstance().connectToHid(mContext, stateEvent.getFoundDevice());
			}
		}
	}

	@Override
	public void onBondedFaild(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener", "InputInterceptor-->onBondedFaild  " + bluetoothdevice.getName());
		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 绑定失败");
		}
	}

	@Override
	public void onUnBonded(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener", "InputInterceptor-->onUnBonded   " + bluetoothdevice.getName());
		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 解绑成功");
		}
	}

	/**
	 * Updates the window manager's static HID state, button text and icon, sets
	 * gamesirHidConnected, and reports usage with the HID label; report_usage returns without
	 * waiting for the response.
	 */
	@Override
	public void onHidConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener", "InputInterceptor-->onHidConnected STATE_HID_CONNECTED ");

		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.isHIDConnnected = true;
			MyWindowManager.conn_dev_name = bluetoothdevice.getName();
			MyWindowManager.updateHidStatus("断开");
			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " HID模式连接成功");
			MyWindowManager.updateConnIcon();

			gamesirHidConnected = true;
			report_usage(bluetoothdevice.getName(), android.os.Build.MODEL, HID_CONNECT_MODEL);
		}
	}

	/**
	 * Reverses onHidConnected without reporting usage. conn_dev_name is still set to the name of
	 * the device that disconnected.
	 */
	@Override
	public void onHidDisConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener", "InputInterceptor-->onHidDisConnected STATE_HID_DISCONNECTED ");
		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {

			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " HID模式断开连接");

			MyWindowManager.isHIDConnnected = false;
			MyWindowManager.conn_dev_name = bluetoothdevice.getName();
			MyWindowManager.updateHidStatus("连接");
			MyWindowManager.updateConnIcon();

			gamesirHidConnected = false;
		}
	}

	/**
	 * Same sequence as onHidConnected, applied to the SPP state and label.
	 */
	@Override
	public void onSPPConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener", "6--> InputInterceptor-->onSPPConnected");
		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {

			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " SPP模式连接成功");

			MyWindowManager.isSPPConnnected = true;
			MyWindowManager.conn_dev_name = bluetoothdevice.getName();
			MyWindowManager.updateSppStatus("断开");
			MyWindowManager.updateConnIcon();
			
			gamesirSppConnected = true;
			report_usage(bluetoothdevice.getName(), android.os.Build.MODEL, SPP_CONNECT_MODEL);
		}
	}

	/**
	 * Reverses onSPPConnected without reporting usage.
	 */
	@Override
	public void onSPPDisConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener", "dis--> 7--> InputInterceptor-->onSPPDisConnected");

		if (GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {

			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " SPP模式断开连接");

			MyWindowManager.isSPPConnnected = false;
			MyWindowManager.conn_dev_name = bluetoothdevice.getName();
			MyWindowManager.updateSppStatus("连接");
			MyWindowManager.updateConnIcon();
			
			gamesirSppConnected = false;
		}
	}

}
