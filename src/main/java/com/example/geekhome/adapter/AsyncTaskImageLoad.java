/*
 * Opens an HTTP connection to the first url given to execute, decodes the response into a bitmap
 * on the worker thread and, back on the main thread, sets it on the image view given at
 * construction.
 */
package com.example.geekhome.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the bitmap at the given url off the main thread and sets it on the image view.
 */
public class AsyncTaskImageLoad extends AsyncTask<String, Void, Bitmap> {
	private ImageView image;

	public AsyncTaskImageLoad(ImageView image) {
		this.image = image;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream yields null for a body that is not an image, and onPostExecute then
				// leaves the view unchanged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A network failure also ends as null, so the view keeps its current image.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			image.setImageBitmap(result);
		}
	}
}
