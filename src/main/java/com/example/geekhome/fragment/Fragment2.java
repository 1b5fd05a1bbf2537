/*
 * Provides a tab with two radio buttons that page a ViewPager, plus an image button that starts a
 * picture-upload flow. The image button opens the agreement screen XieYiAct while its preference
 * holder spv is null; otherwise it opens a dialog offering the camera (request 2) or the gallery
 * (request 1). Both results go to the system crop activity (request 3). The crop result is posted
 * to the handler as what 5, which saves a JPEG to UtilPhon.UpImg_Path and then sends 4100 to open
 * the shangchuan screen. UpImg_Path is shared by the camera output, the crop input and the saved
 * picture.
 */
package com.example.geekhome.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.act.XieYiAct;
import com.example.geekhome.act.shangchuan;
import com.example.geekhome.base.BaseList2Feagment;
import com.example.geekhome.dialog.WriteCommentDialog;
import com.example.geekhome.interfaces.ITabFragment;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilPhon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Fragment2 extends BaseList2Feagment implements ITabFragment {

	private Intent uploadIntent;
	private String name;
	private WriteCommentDialog dialog;
	private SharedPreferences sp;

	@Override
	public void onMenuItemClick() {
	}

	@Override
	public Fragment2 getFragment() {
		return Fragment2.this;
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * Keeps the radio buttons in step with swipes: resetImg clears both backgrounds before the
	 * selected one is highlighted.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			but1.setChecked(true);
			resetImg();
			but1.setBackgroundResource(R.drawable.shuiping);
			break;

		case 1:
			but2.setChecked(true);
			resetImg();
			but2.setBackgroundResource(R.drawable.shuiping);
			break;

		default:
			break;
		}
	}

	@Override
	public void setPageChangeListener() {
		viewpage.setOnPageChangeListener(getFragment());
	}

	/**
	 * All three views use this fragment as their listener, and onClick tells them apart by id.
	 */
	@Override
	public void setClickListeners() {
		but1.setOnClickListener(getFragment());
		but2.setOnClickListener(getFragment());
		upimage.setOnClickListener(getFragment());
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.radioButton1:
			viewpage.setCurrentItem(0);
			resetImg();
			but1.setBackgroundResource(R.drawable.shuiping);
			break;
		case R.id.radioButton2:
			viewpage.setCurrentItem(2);
			resetImg();
			but2.setBackgroundResource(R.drawable.shuiping);
			break;
		case R.id.fragment_up_image:
			UtilPhon.isFile();// 文件路径创建
			// When spv is null the call throws and the exception is caught, so control still
			// reaches the null check below.
			try {
				if (XieYiAct.spv.sharedGetBoolean("remind")) {
					setDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With remind stored the sheet is already open above; otherwise it opens here once
			// the agreement has been seen.
			if (XieYiAct.spv == null) {
				Intent intent = new Intent(getActivity(), XieYiAct.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			} else if (!XieYiAct.spv.sharedGetBoolean("remind")) {
				setDialog();
			}
			break;
		}
	}

	/**
	 * The dialog's camera choice captures into UpImg_Path with request 2, its gallery choice picks
	 * an image with request 1, and cancel does nothing.
	 */
	private void setDialog() {
		dialog = new WriteCommentDialog(getActivity(),
				new WriteCommentDialog.OnDialogClickListener() {
					@Override
					public void doOK() {
						Intent intents = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Capture starts only when UtilPhon.hasSdcard() is true; otherwise a toast
						// is shown and no request is made.
						if (UtilPhon.hasSdcard()) {// 是否存在SD卡
							intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(UtilPhon.UpImg_Path)));
							startActivityForResult(intents, 2);
						} else {
							Toast.makeText(getActivity(), "sd卡不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void doCancle() {
					}

					@Override
					public void choosePic() {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the gallery pick, 2 the camera capture and 3 the crop.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {// 如果有data 证明是通过相册设置得到的
					startPhotoZoom(data.getData());
				} else {
					Toast.makeText(getActivity(), "获取失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			// 判断图片文件是否存在
			File temp = new File(UtilPhon.UpImg_Path);
			if (temp != null && temp.exists()) {
				Uri imageUri = Uri.fromFile(temp);
				startPhotoZoom(imageUri);
			} else {
				Toast.makeText(getActivity(), "上传设置失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 3:
		    new File(UtilPhon.UpImg_Path);
			// The crop result is handed to the handler as what 5, and the saving happens while
			// that message is handled.
			if (data != null) {
				Message obtain = Message.obtain();
				obtain.what = 5;
				obtain.obj = data;
				handler.sendMessage(obtain);
			}
			break;
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 320 by 320, with return-data so that the bitmap comes
	 * back in the result extras under "data", where setPicToView reads it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) throws Exception {
		Bundle extras = picdata.getExtras();
		
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Bitmaps wider than 417 are rescaled to a width of 417, with the height computed in
			// integer arithmetic as 417 * height / width; for example, 800 by 600 gives 312.
			if (photo.getWidth()>417) {
				photo = UtilPhon.compressBitmap(photo, 417*photo.getHeight()/photo.getWidth(), 417.0f);
			}
				File myCaptureFile = new File(UtilPhon.UpImg_Path);
				final BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				// Writes the picture at JPEG quality 100 over UpImg_Path, then sends 4100 so the
				// upload screen opens once the file is closed.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();  
		        bos.close(); 
				handler.sendEmptyMessage(4100);
		}
	}
	
	/**
	 * what 1 and 3 show upload success or failure toasts, what 5 saves the cropped picture and
	 * what 4100 opens the upload screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 上传成功
				ToastUtil.showToast(getActivity(), "上传成功", Toast.LENGTH_SHORT);
				break;
			case 3: // 上传失败
				ToastUtil.showToast(getActivity(), "上传失败！！！", Toast.LENGTH_SHORT);
				break;
			case 5: // 裁剪后的图片保存
				Intent data;
				data = (Intent) msg.obj;
				try {
					Fragment2.this.setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4100: // 上传那个图片
				// The stored "name" preference, or an empty string if none is stored, is passed to
				// shangchuan under the extra "name".
				sp = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
				String savedName = sp.getString("name", "");
				uploadIntent = new Intent();
				uploadIntent.putExtra("name", savedName);
				uploadIntent.setClass(getActivity(), shangchuan.class);
				Fragment2.this.startActivity(uploadIntent);
				break;
			}
		};
	};
	/**
	 * Sets both radio buttons to the unselected background; callers then highlight the selected
	 * one.
	 */
	private void resetImg() {
		but1.setBackgroundResource(R.drawable.shuiping1);
		but2.setBackgroundResource(R.drawable.shuiping1);
	}
}
