/*
 * Stand-in for the phone's Bluetooth LE radio and the device it drives (Robolectric has neither):
 * on Robolectric's Bluetooth shadows, the adapter is enabled, the phone reports BLE, and one
 * device answers every LE scan, connects, offers its four services in a fixed order, answers reads
 * with its id and status packets, checks each frame written to fff2 (0xFA head, CRC-8/MAXIM of
 * bytes 0..7 in byte 8), applies the valid ones, notifies its status and keeps them.
 */
package com.example.geekhome.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

public class BleDevice {
	public static final String ADDRESS = "C8:FD:19:4A:2B:01";
	public static final String NAME = "GEEK-01";
	/** The id packet (service 3 characteristic 0); ID is its hex form as the app stores it. */
	static final byte[] ID_PACKET = {0x5A, 0x1D, 0x47, 0x48, 0x00, 0x2A, 0x07, 0x31};
	public static final String ID = "5A1D4748002A0731";
	public static final UUID FRAMES = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final List<byte[]> accepted = new ArrayList<>();
	/** The device's settings: bytes 1..7 of the last frame it applied (1, 3: motor levels, 5: mode). */
	private static byte[] settings;
	private static int battery;
	private static boolean visible;
	private static BluetoothGattCharacteristic statusChar;

	static void install() {
		synchronized (accepted) {
			accepted.clear();
			settings = new byte[9];
			battery = 87;
			visible = true;
			statusChar = null;
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The device advertises: every scan started (a callback added) hears it twice, as the
		// radio delivers it, after startLeScan returned.
		ReflectionHelpers.setField(shadowOf(adapter), "leScanCallbacks", new LinkedHashSet<BluetoothAdapter.LeScanCallback>() {
			@Override
			public boolean add(BluetoothAdapter.LeScanCallback callback) {
				Handler main = new Handler(Looper.getMainLooper());
				main.post(() -> advertise(callback));
				main.postDelayed(() -> advertise(callback), 500);
				return super.add(callback);
			}

			private void advertise(BluetoothAdapter.LeScanCallback callback) {
				if (visible && contains(callback)) {
					callback.onLeScan(device(), -58, new byte[] {2, 1, 6, 8, 9, 'G', 'E', 'E', 'K', '-', '0', '1'});
				}
			}
		});
		BluetoothDevice device = device();
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(BleDevice::connected);
	}

	/** The device as the phone's adapter knows it. */
	public static BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
	}

	/** false: the device is out of reach and no scan finds it. */
	public static void setVisible(boolean inReach) {
		visible = inReach;
	}

	public static void setBattery(int percent) {
		synchronized (accepted) {
			battery = percent;
			if (statusChar != null) {
				statusChar.setValue(status());
			}
		}
	}

	/** The frames the device accepted, in order (copies). */
	public static List<byte[]> frames() {
		synchronized (accepted) {
			List<byte[]> copy = new ArrayList<>();
			for (byte[] frame : accepted) {
				copy.add(frame.clone());
			}
			return copy;
		}
	}

	public static byte[] lastFrame() {
		synchronized (accepted) {
			return accepted.isEmpty() ? null : accepted.get(accepted.size() - 1).clone();
		}
	}

	/** A motor runs (its level, byte 1 or 3 of the last applied frame, is not 0). */
	public static boolean isOn() {
		synchronized (accepted) {
			return settings[1] != 0 || settings[3] != 0;
		}
	}

	/** The status packet: byte 1 0xFA, bytes 2..5 the motor bytes, byte 6 battery, byte 7 mode, byte 8 CRC. */
	private static byte[] status() {
		byte[] p = {0x5B, (byte) 0xFA, settings[1], settings[2], settings[3], settings[4], (byte) battery, settings[5], 0};
		p[8] = crc(p);
		return p;
	}

	/** CRC-8/MAXIM (Dallas 1-Wire) over bytes 0..7. */
	static byte crc(byte[] frame) {
		int crc = 0;
		for (int i = 0; i < 8; i++) {
			int b = frame[i];
			for (int bit = 0; bit < 8; bit++) {
				boolean mix = ((crc ^ b) & 1) != 0;
				crc >>= 1;
				if (mix) {
					crc ^= 0x8C;
				}
				b >>= 1;
			}
		}
		return (byte) crc;
	}

	private static BluetoothGattService service(String uuid, Object... chars) {
		BluetoothGattService service = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 0; i < chars.length; i += 3) {
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid((String) chars[i]), (Integer) chars[i + 1],
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			c.setValue((byte[]) chars[i + 2]);
			if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
				c.addDescriptor(new BluetoothGattDescriptor(CCC,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			}
			service.addCharacteristic(c);
		}
		return service;
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** A new GATT connection to the device: it offers its services and hears the app's requests. */
	private static void connected(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattCallback app = shadow.getGattCallback();
		int read = BluetoothGattCharacteristic.PROPERTY_READ;
		int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		BluetoothGattService frames;
		BluetoothGattService info;
		synchronized (accepted) {
			frames = service("fff0", "fff2", write | notify | read, new byte[0], "fff1", read | notify, status());
			info = service("ffe0", "ffe1", read, ID_PACKET, "ffe2", read, status());
			statusChar = info.getCharacteristics().get(1);
		}
		// Services come out of discovery in the order they were added.
		ReflectionHelpers.setField(shadow, "discoverableServices", new LinkedHashSet<BluetoothGattService>());
		shadow.addDiscoverableService(service("1800", "2a00", read, NAME.getBytes(), "2a01", read, new byte[2]));
		shadow.addDiscoverableService(service("1801", "2a05", BluetoothGattCharacteristic.PROPERTY_INDICATE, new byte[0]));
		shadow.addDiscoverableService(frames);
		shadow.addDiscoverableService(info);
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
				app.onCharacteristicRead(g, c, value, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] frame = c.getValue() == null ? new byte[0] : c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				if (!FRAMES.equals(c.getUuid()) || frame.length != 9 || frame[0] != (byte) 0xFA || crc(frame) != frame[8]) {
					return;
				}
				byte[] reply;
				synchronized (accepted) {
					accepted.add(frame);
					settings = frame.clone();
					reply = status();
					statusChar.setValue(reply);
				}
				BluetoothGattDescriptor ccc = c.getDescriptor(CCC);
				if (ccc != null && Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
					// The notification carries its own copy, so the app's next frame in fff2 stays.
					BluetoothGattCharacteristic note = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
					note.setValue(reply);
					app.onCharacteristicChanged(g, note, reply);
				}
			}
		});
	}
}
