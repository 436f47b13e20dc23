package com.valvalio.hnsp.acitivty.bluebooth;

/**
 * 阅读器类型: 名称, 类型编号, 设备名前缀(以|分隔)及已连接的地址
 */
public class BlueDeviceInfo {
	private String name;
	private int flag;
	private String ab;
	private String address;

	public BlueDeviceInfo(String name, int flag, String ab) {
		this.name = name;
		this.flag = flag;
		this.ab = ab;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public String getAb() {
		return ab;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
