/*
 * Stand-in for the phone's camera (Robolectric has none): a back camera, and a preview frame
 * holding a QR code (zxing's QRCodeWriter drawn into NV21 luminance at the camera's preview size)
 * handed to the preview callback of the camera a screen holds.
 */
package com.example.geekhome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.robolectric.shadows.ShadowCamera;

public class QrCamera {
	static void install() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
	}

	/** Shows the code to the camera the screen holds open: its preview callback gets one frame. */
	public static void showQrCode(Activity screen, String text) {
		Camera camera = openCamera(screen);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
	}

	/** An NV21 frame: the code centred, dark on light, in the Y plane; neutral chroma. */
	static byte[] frame(String text, int width, int height) {
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, 0, width * height, (byte) 235);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix code;
		try {
			code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					nv21[(top + y) * width + left + x] = 16;
				}
			}
		}
		return nv21;
	}

	private static Camera openCamera(Activity screen) {
		for (Class<?> type = screen.getClass(); type != Activity.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == Camera.class) {
					field.setAccessible(true);
					try {
						Camera camera = (Camera) field.get(screen);
						if (camera != null && !shadowOf(camera).isReleased()) {
							return camera;
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalStateException(screen + " holds no open camera");
	}
}
