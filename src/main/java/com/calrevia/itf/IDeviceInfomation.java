package com.calrevia.itf;

/**
 * Obtained from CalreviaInterfaceFactory.getDeviceInfomationItf, which returns null until
 * initInstance4DeviceInfomation has run.
 */
public interface IDeviceInfomation {
	/**
	 * 功能:<br/>
	 * 取得设备的MAC地址
	 */
	public String getMACAddress();
}
