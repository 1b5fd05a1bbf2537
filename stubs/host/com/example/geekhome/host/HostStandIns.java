/*
 * Installs the stand-ins for the phone's own parts (Robolectric has no radio, media or camera, no
 * mounted storage, and binds no service by itself). Call first in every test (@Before) and in
 * StartApp: Robolectric resets its shadows per test.
 */
package com.example.geekhome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class HostStandIns {
	public static void install() {
		bindsServices();
		BleDevice.install();
		MusicLibrary.install();
		QrCamera.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The system's part of bindService: each service of the manifest is created and hands out its binder. */
	private static void bindsServices() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
				Intent intent = new Intent(app, type);
				Service service = Robolectric.buildService(type, intent).create().get();
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// As on a phone, unbinding does not call the client's onServiceDisconnected.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}
}
