/*
 * Holds one reader type: a name, type number and device-name filter fixed at construction, plus an
 * address that stays null until setAddress is called.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

/**
 * 阅读器类型: 名称, 类型编号, 设备名前缀(以|分隔)及已连接的地址
 */
public class BlueDeviceInfo {
	private String name;
	private int flag;
	private String nameFilter;
	private String address;

	public BlueDeviceInfo(String name, int flag, String nameFilter) {
		this.name = name;
		this.flag = flag;
		this.nameFilter = nameFilter;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public String getNameFilter() {
		return nameFilter;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
