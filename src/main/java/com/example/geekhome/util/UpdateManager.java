package com.example.geekhome.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.geekhome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package with a progress dialog, then hands it to the package installer.
 */
public class UpdateManager {
	private Context mContext;
	private String apkUrl;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	public void showDownloadDialog(int isUpda) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progres, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).create();
		downloadDialog.show();
		apkFile = new File(mContext.getExternalFilesDir(null), "geekhome.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					installApk();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
				}
			});
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
