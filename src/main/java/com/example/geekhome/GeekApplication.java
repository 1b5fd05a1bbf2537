package com.example.geekhome;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader once per process, before any screen calls displayImage, and holds the
 * process's one Volley queue.
 */
public class GeekApplication extends Application {
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** The queue every request of the app joins, started once instead of a queue (and its threads) per request. */
	public static RequestQueue requestQueue(Context context) {
		GeekApplication application = (GeekApplication) context.getApplicationContext();
		if (application.requestQueue == null) {
			application.requestQueue = Volley.newRequestQueue(application);
		}
		return application.requestQueue;
	}
}
