/*
 * Lazily created singleton around the default Bluetooth adapter that starts three ways of reaching
 * a controller: SPP through GamesirService, HID through HidConncetUtil, and BLE through a scan
 * that binds BluetoothBLeService. The SPP and HID auto-connect methods walk the bonded devices and
 * hand each one accepted by GamesirUtil.checkHidDeviceName to its path. The SPP path falls back to
 * a forced discovery when nothing was handed off; the HID path always ends with one. The map of
 * connected MAC addresses is filled and emptied by the put and remove methods, and isConnected
 * reads it so SPP auto-connect skips linked devices. The current GamesirBTConnector is kept so
 * forceDiscovery can stop its retries before restarting discovery.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BluetoothInstance {

	/**
	 * Read once when the class loads and may be null on hardware without Bluetooth; isOn and
	 * startDiscovery check for null, and doesBluetoothExist repeats the lookup when it is null.
	 */
	private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	private static BluetoothInstance instance;

	/**
	 * Result codes of startDiscovery and forceDiscovery, one per branch taken in
	 * startDiscovery(boolean).
	 */
	public static final int DISCOVERY_STARTED = 2;
	public static final int DISCOVERY_ALREADY_ONGOING = 1;
	public static final int DISCOVERY_ADAPTER_NULL = 0;
	public static final int DISCOVERY_RESTARTED = 3;
    /**
     * Created with the no-argument constructor in the private constructor, so it binds to the
     * looper of the thread that first calls getInstance; that thread must have a looper, such as
     * the main thread. Used to post the BLE scan timeout.
     */
    private Handler mHandler;
    /**
     * True from a scan start until its timeout or a disable call.
     */
    private boolean mScanning;
    /**
     * Address of the last BLE device whose name matched; onServiceConnected reads it, because the
     * service connection only arrives after bindService returns.
     */
    private String mDeviceAddress;

	public boolean isConnSPP() {
		return isConnSPP;
	}

	public void setConnSPP(boolean isConnSPP) {
		this.isConnSPP = isConnSPP;
	}

	/**
	 * The constructor reads forceOpenBluetooth, so setting that flag only has an effect before the
	 * first call here.
	 */
	public static BluetoothInstance getInstance() {
		if (instance == null) {
			instance = new BluetoothInstance();
		}
		return instance;
	}

	public static boolean forceOpenBluetooth = false;

	/**
	 * When the adapter is off, this returns initBluetooth's result, which reports only that
	 * enabling was started, not that it has finished.
	 */
	private boolean ensureBluetoothIsOn() {
		if (!isOn())
			return initBluetooth();

		return true;
	}

	public String getDeviceName() {
		return bluetoothAdapter.getName();
	}

	public void setDeviceName(String broadcastName) {
		bluetoothAdapter.setName(broadcastName);
	}

	public String getDeviceAddress() {
		return bluetoothAdapter.getAddress();
	}

	public boolean isOn() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	public boolean isDiscovering() {
		return bluetoothAdapter.isDiscovering();
	}

	/**
	 * Besides answering, this refreshes the static adapter reference when it is still null, so
	 * later calls can use it.
	 */
	public boolean doesBluetoothExist() {
		if (bluetoothAdapter == null)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return bluetoothAdapter != null;
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return bluetoothAdapter.getBondedDevices();
	}

	public BluetoothDevice getDeviceByMAC(String MAC) {
		return bluetoothAdapter.getRemoteDevice(MAC);
	}

	/**
	 * Returns false without an adapter. BluetoothAdapter.enable works asynchronously, so a true
	 * result can come back while isOn is still false.
	 */
	public boolean initBluetooth() {
		if (!doesBluetoothExist())
			return false;
		if (!bluetoothAdapter.isEnabled())
			return bluetoothAdapter.enable();
		return true;
	}

	/**
	 * The connector is stored as the current one before execute, so a later forceDiscovery can
	 * call stopRetryConnect on it; a new call replaces the stored connector.
	 */
	public void connectToSpp(Context context, FoundDevice device) {
		LogUtil.d("GamesirListener", "BluetoothInstance -->connectToSpp() id = " + Thread.currentThread().getId());
		String uuidStr = "00001101-0000-1000-8000-00805f9b34fb";
		final GamesirBTConnector handshake = new GamesirBTConnector(device,
				uuidStr,context);
		BluetoothInstance.getInstance().setBTConnector(handshake);
		handshake.execute();
	}
	/**
	 * Asynchronous: the list arrives in the HID profile proxy callback, and each accepted device
	 * gets its own disconnect request through the same util.
	 */
	public void disConnectHID(Context context) {
		final HidConncetUtil hidConncetUtil=new HidConncetUtil(context.getApplicationContext());
		hidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
				@Override
				public void getSuccess(ArrayList<BluetoothDevice> hidConncetList) {
					for (BluetoothDevice device : hidConncetList) {
						if(GamesirUtil.checkHidDeviceName(device.getName())){
							hidConncetUtil.disconnect(device);
						}
					}
				}
			});
	}
	/**
	 * A fresh util per call; the device waits in its queue until the profile proxy callback
	 * connects it.
	 */
	public void connectToHid(Context context, FoundDevice device) {
		HidConncetUtil hidConncetUtil=new HidConncetUtil(context.getApplicationContext());
		hidConncetUtil.connect(device.getBluetoothDevice());
	}

    /**
     * hasGamesir becomes true only when a service start was sent. Example: two accepted bonded
     * devices, one already in the connected map, give one service start and no discovery. A single
     * accepted device that is already connected gives no start, so discovery runs.
     */
    public void autoConnectToSPP(Context context) {
        setConnSPP(true);
        LogUtil.d("GamesirListener", "1--> connectToSPPFromPairedDevices");
        final Set<BluetoothDevice> pairedDevices = BluetoothInstance
                .getInstance().getBondedDevices();
        if (pairedDevices.size() > 0) {
        	boolean hasGamesir = false;
            //针对已经配对设备 目前只支持SPP设备  
            LogUtil.d("GamesirListener", "pairedDevices.size() = " + pairedDevices.size());
            for (BluetoothDevice device : pairedDevices) {
                if (GamesirUtil.checkHidDeviceName(device.getName())){
                    FoundDevice sppdevice = new FoundDevice(device.getName(), device);
                    if (!BluetoothInstance.getInstance().isConnected(
                            device.getAddress())) {
                    	hasGamesir = true;
                        LogUtil.d("GamesirListener", "2--> connectToSPPFromPairedDevices--> startServiceConnectToSPP");
                        startServiceConnectToSPP(context, sppdevice);
                    } else {
                        LogUtil.e(
                                "GamesirListener",
                                device.getAddress() + "  has connected");
                    }
                }
            }
            if (!hasGamesir) {
            	BluetoothInstance.getInstance().forceDiscovery();
			}
        } else {
        	LogUtil.d("GamesirListener", "pairedDevices.size()< =0----forceDiscovery");
            //没有设备
            BluetoothInstance.getInstance().forceDiscovery();
        }
    }
    private BluetoothBLeService mBluetoothLeService;
    private boolean mBound =false;
    // The callback of the scan that the last enable call started, which a disable call stops.
    private BluetoothAdapter.LeScanCallback mRunningLeScan;
    
    /**
     * API 18 and above only; on older versions nothing happens. Each call builds a new callback,
     * and mRunningLeScan keeps the latest one so a disable call can stop it.
     */
    @SuppressLint("NewApi")
	public void scanLeDevice(Context context,final boolean enable) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    		final BluetoothAdapter.LeScanCallback mLeScanCallback =new BluetoothAdapter.LeScanCallback() {

			// Matching ignores case. The scan is stopped at the first match, so only that device
			// is used. Binding uses mContext, the context stored by autoConnectToBLE. Once bound,
			// later matches connect directly.
			@Override
			public void onLeScan(BluetoothDevice bluetoothDevice, int rssi,byte[] scanRecord) {
				//处理扫描结果
				if(!TextUtils.isEmpty(bluetoothDevice.getAddress())&&
					!TextUtils.isEmpty(bluetoothDevice.getName())){
					if(bluetoothDevice.getName().toLowerCase().contains("gamesir")){
						BluetoothInstance.bluetoothAdapter.stopLeScan(this);
			            mDeviceAddress =bluetoothDevice.getAddress();
			            if (mBluetoothLeService == null) {  
			                Intent gattServiceIntent = new Intent(mContext,BluetoothBLeService.class);  
			                mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
			            }else{
			            	if (mDeviceAddress != null) {
			                    mBluetoothLeService.connect(mDeviceAddress);
			                }
			            }
					}
				}
				}
    	    	};
    		// The timeout is posted before the scan starts. It stops this call's callback after
    		// SCAN_PERIOD and broadcasts ACTION_BLE_SCAN_STOP. A disable call does not remove it,
    		// so a second stop broadcast still follows.
    		if (enable) {  
                //10秒后停止扫描
    			mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScanning = false;
                        LogUtil.d("GamesirListener", "autoConnectToBLE --- stopLeScan");
						bluetoothAdapter.stopLeScan(mLeScanCallback);
						Intent intent =new Intent("ACTION_BLE_SCAN_STOP");
                        context.sendBroadcast(intent);
                    }
                }, SCAN_PERIOD);  
                mScanning = true;  
                LogUtil.d("GamesirListener", "autoConnectToBLE  --- startLeScan");
                mRunningLeScan = mLeScanCallback;
                bluetoothAdapter.startLeScan(mLeScanCallback);
                Intent intent =new Intent("ACTION_BLE_SCAN_START");
                context.sendBroadcast(intent);
            } else {  
                mScanning = false;  
                bluetoothAdapter.stopLeScan(mRunningLeScan);  
                Intent intent =new Intent("ACTION_BLE_SCAN_STOP");
                context.sendBroadcast(intent);
            } 
    	}

    }
    
    
   /**
    * When binding completes, this fetches the service through its LocalBinder and connects to
    * mDeviceAddress. On disconnection it clears the reference, so the next scan match binds again
    * instead of calling a stale service.
    */
   private final ServiceConnection mServiceConnection = new ServiceConnection() {

	@Override
	public void onServiceConnected(ComponentName componentName,IBinder service) {
		LogUtil.d("GamesirListener", "autoConnectToBLE  --- onServiceConnected");
		mBluetoothLeService = ((BluetoothBLeService.LocalBinder)service).getService();  
 		if(!mBluetoothLeService.initialize()){
 		}
 		
        mBluetoothLeService.connect(mDeviceAddress);  
        mBound = true; 

	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		mBluetoothLeService = null;
		mBound = false;
	}
	}; 
	  /**
	   * Reads two hex digits at every third character and stops after six bytes. Example:
	   * "01:23:45:67:89:AB" gives 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB; 0xAB is 171, which becomes
	   * -85 as a byte.
	   */
	  private byte[] BtaddrToHex(String btaddr) {  
	        byte[] local_bt_addr = new byte[6];  
	        int len = btaddr.length();  
	        int idx = 0;  
	        for (int i = 0; i < len && 6 > idx; i = i + 3) {  
	            local_bt_addr[idx++] = (byte) Integer.parseInt(  
	                    btaddr.substring(i, i + 1) + btaddr.substring(i + 1, i + 2),  
	                    16);  
	        }  
	        return local_bt_addr;  
	    }  

	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
    private Context mContext;

	/**
	 * Stores the context for the scan callback, which binds the BLE service with it, then starts a
	 * scan that ends after SCAN_PERIOD unless a match stops it first.
	 */
	public void autoConnectToBLE(Context context) {
        mContext =context;
        LogUtil.d("GamesirListener", "autoConnectToBLE  --- START");
        // 检查当前手机是否支持ble 蓝牙,如果不支持则提示
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
           Toast.makeText(context, "该设备不支持GCM", Toast.LENGTH_SHORT).show();
           return;
        }
        scanLeDevice(context,true);
    }

	/**
	 * mBluetoothLeService is set only in onServiceConnected, so this and Alert need a completed
	 * bind first.
	 */
	public void disConnectBLE (Context context){
		mContext =context;
		LogUtil.d("GamesirListener", "----disBleConnect  ");
		mBluetoothLeService.disconnect();
	}
	public void Alert() {
		mBluetoothLeService.Alert();
	}

	/**
	 * Each accepted bonded device gets a connect request whether or not it is in the connected
	 * map. Discovery is forced in both branches, which also stops any SPP connector retries.
	 */
	public void autoConnectToHID(Context context) {
		setConnSPP(false);
		LogUtil.d("GamesirListener", "connectToHIDFromPairedDevices  --- START");
		final Set<BluetoothDevice> pairedDevices = BluetoothInstance
                .getInstance().getBondedDevices();
        if (pairedDevices.size() > 0) {
            LogUtil.d("GamesirListener", "pairedDevices.size() = " + pairedDevices.size());
            for (BluetoothDevice device : pairedDevices) {
                if (GamesirUtil.checkHidDeviceName(device.getName())){
                    FoundDevice hiddevice = new FoundDevice(device.getName(), device);
                    LogUtil.d("GamesirListener", "connectToHIDFromPairedDevices-->connectToHID");
                    connectToHid(context, hiddevice);
                }
            }
            BluetoothInstance.getInstance().forceDiscovery();
        } else {    
        	LogUtil.d("GamesirListener", "pairedDevices.size()< =0----forceDiscovery");
            //没有已配对设备 
            BluetoothInstance.getInstance().forceDiscovery();
        }
	}
	

	private FoundDevice foundDevice;

	/**
	 * While GamesirService is already running, startService delivers another start command to that
	 * instance instead of creating a new one.
	 */
	public void startServiceConnectToSPP(Context context,
			FoundDevice foundDevide) {
		Intent mintent = new Intent(context, GamesirService.class);
		mintent.putExtra("SPP_DEVICE", foundDevide);
		context.startService(mintent);

	}

	/**
	 * stopService stops the service no matter how many start intents it has received.
	 */
	public void disConnectSPP(Context context) {
		LogUtil.d("GamesirListener", "dis--> 1 --> disConnectSPP");
		Intent mintent = new Intent(context, GamesirService.class);
		context.stopService(mintent);

	}

	/**
	 * Trace: null adapter gives 0. Discovering without force returns 1 and leaves the running
	 * discovery alone. Discovering with force cancels, restarts and returns 3. Otherwise discovery
	 * starts and 2 is returned. The adapter's own startDiscovery result is not part of the code.
	 */
	private int startDiscovery(boolean forceRestart) {
		if (bluetoothAdapter == null)
			return DISCOVERY_ADAPTER_NULL;

		int result = DISCOVERY_STARTED;
		if (bluetoothAdapter.isDiscovering()) {
			if (forceRestart) {
				bluetoothAdapter.cancelDiscovery();
				result = DISCOVERY_RESTARTED;
			} else
				return DISCOVERY_ALREADY_ONGOING;
		}

		bluetoothAdapter.startDiscovery();

		return result;
	}

	public int startDiscovery() {
		return startDiscovery(false);
	}

	/**
	 * doesBluetoothExist runs first only to refresh a null adapter reference.
	 */
	public boolean stopDiscovery() {
		doesBluetoothExist();
		return bluetoothAdapter.cancelDiscovery();
	}

	/**
	 * Retries of the current SPP connector are stopped before discovery is restarted, even if a
	 * discovery is already running.
	 */
	public int forceDiscovery() {
		if(getBTConnector()!=null){
			getBTConnector().stopRetryConnect();
		}
		return startDiscovery(true);
	}

	private boolean bluetoothPreviouslyOn = false;

	/**
	 * A null adapter counts as success. Graceful mode skips cancelling discovery; when
	 * bluetoothPreviouslyOn is set and the adapter is off, it calls enable and returns false.
	 * Otherwise it returns disable's result.
	 */
	private boolean turnOffBluetooth(boolean gracefully) {
		if (bluetoothAdapter == null)
			return true;

		if (gracefully) {
			if (bluetoothPreviouslyOn && !bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.enable();
				return false;
			}
		} else if (bluetoothAdapter.isDiscovering())
			bluetoothAdapter.cancelDiscovery();

		return bluetoothAdapter.disable();
	}

	public boolean turnOffBluetooth() {
		return turnOffBluetooth(false);
	}

	public boolean turnOffBluetoothGracefully() {
		return turnOffBluetooth(true);
	}

	public FoundDevice getFoundDevice() {
		return foundDevice;
	}

	public void setFoundDevice(FoundDevice foundDevice) {
		this.foundDevice = foundDevice;
	}
	private boolean isConnSPP =false;
	
	/**
	 * Keyed by MAC address; the value "1" only marks presence.
	 */
	private HashMap<String, String> connectedDevices;

	private BluetoothInstance() {
		connectedDevices = new HashMap<>();
		mHandler = new Handler();
		if (forceOpenBluetooth) {
			ensureBluetoothIsOn();
		}
	}

	// 4. connected
	public void putDeviceToConnectedDevice(String macAddress) {
		LogUtil.d("GamesirListener", "4--> putDeviceToConnectedDevice put macAddress " + macAddress);
			// A second put for the same address is ignored, so the map holds each address once.
			if (connectedDevices.get(macAddress) == null) {
				connectedDevices.put(macAddress, "1");
			   LogUtil.d("GamesirListener", "4--> putDeviceToConnectedDevice put macAddress " + macAddress + " ok");
			}
	}

	// dis
	public void removeDeviceFromConnectedDevice(String macAddress, int hashCode) {
		LogUtil.d("GamesirListener", "dis--> 4 --> removeDeviceFromConnectedDevice  mac = " + macAddress
				+ "  hashCode = " + hashCode);
		if (connectedDevices.get(macAddress) != null) {
			LogUtil.d("GamesirListener", "dis--> 4 --> removeDeviceFromConnectedDevice  mac = "
					+ macAddress + "  hashCode = " + hashCode + " OK");
			connectedDevices.remove(macAddress);
		}
		// The gamepad index for hashCode is released even when the address was not in the map.
		GamesirIndex.removeGamapadIndex(hashCode);

	}

	// 4.1 connect
	public boolean isConnected(String macAddress) {
		return connectedDevices.get(macAddress) != null;

	}

	/**
	 * Last connector set by connectToSpp; null until the first SPP connect.
	 */
	private GamesirBTConnector connector;

	public void setBTConnector(GamesirBTConnector connector) {
		this.connector = connector;
	}

	public GamesirBTConnector getBTConnector() {
		return connector;
	}
}
