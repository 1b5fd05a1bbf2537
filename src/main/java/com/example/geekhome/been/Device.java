/*
 * Stores a bound device's id, binding, name and user id; only id and name have getters, so binding
 * and userId are set but read by no method of this class.
 */
package com.example.geekhome.been;

/**
 * A device bound to the user's account.
 */
public class Device {
	private String deviceId;
	private String binding;
	private String deviceName;
	private int userId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
