/*
 * Holds one input device's name, product id and vendor id as InputInfoUtils parses them; a block
 * without a name line keeps the empty name, and a missing id stays zero.
 */
package com.xj.gamesir.sdk.bluetooth;

/**
 * 一个输入设备的名称、product id 和 vendor id (来自 /proc/bus/input/devices)
 */
public class DeviceInfo {

	private String name = "";
	private int product;
	private int vendor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProduct() {
		return product;
	}

	public void setProduct(int product) {
		this.product = product;
	}

	public int getVendor() {
		return vendor;
	}

	public void setVendor(int vendor) {
		this.vendor = vendor;
	}
}
