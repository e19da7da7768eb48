/*
 * Pairs a display name with its BluetoothDevice and makes the pair Parcelable, so it can travel in
 * an Intent extra.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pad found or bonded, as handed to the SPP service in the SPP_DEVICE extra.
 */
public class FoundDevice implements Parcelable {

	private String name;
	private BluetoothDevice bluetoothDevice;

	public FoundDevice(String name, BluetoothDevice bluetoothDevice) {
		this.name = name;
		this.bluetoothDevice = bluetoothDevice;
	}

	public String getName() {
		return name;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, name then device, must match the read order in createFromParcel, or the
		// fields come back swapped or unreadable.
		dest.writeString(name);
		dest.writeParcelable(bluetoothDevice, flags);
	}

	public static final Parcelable.Creator<FoundDevice> CREATOR = new Parcelable.Creator<FoundDevice>() {

		@Override
		public FoundDevice createFromParcel(Parcel source) {
			String name = source.readString();
			// BluetoothDevice's own class loader is used to rebuild the nested parcelable.
			BluetoothDevice device = source.readParcelable(BluetoothDevice.class.getClassLoader());
			return new FoundDevice(name, device);
		}

		@Override
		public FoundDevice[] newArray(int size) {
			return new FoundDevice[size];
		}
	};
}
