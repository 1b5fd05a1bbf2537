/*
 * Shows the user's phone, name and email, and lets them replace their avatar. Tapping the avatar
 * row opens a dialog that offers the camera (request 2) or the gallery (request 1). Either result
 * goes to the system crop screen (request 3), whose bitmap is posted to the handler, shrunk if
 * wider than 417 pixels, saved as JPEG at UtilPhon.HeadImg_Path and then uploaded. Upload and
 * download callbacks report back through handler message codes, and both success paths end by
 * reading that same file and showing it as a round image.
 */
package com.example.geekhome.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.dialog.WriteCommentDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.MutipartEntityHttpUtils;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilPhon;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 基本信息
 * 
 */
public class BasicInformation extends Activity {
	private ImageView head;// 头像
	private WriteCommentDialog dialog;
	/**
	 * Written by the download thread with the image decoded from the server's reply.
	 */
	private Bitmap bitmap;
	private String phone;
	private String name;
	private String email;
	private TextView phonetext;
	private TextView Username;
	private TextView email_badic;
	/**
	 * Created on the thread that builds the activity, so messages sent from the upload callbacks
	 * and the download thread are handled where the views may be touched. The codes are 1 for
	 * upload accepted, 2 for download saved, 3 for upload rejected, 5 for a crop result and 4100
	 * for a cropped file saved.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(BasicInformation.this, "上传成功", Toast.LENGTH_SHORT);
				// Reloads the avatar from the file that was just uploaded; the returned bitmap is
				// not used here.
				getDiskBitmap();
				break;
			case 2:
				getDiskBitmap();
				break;
			case 3:
				ToastUtil.showToast(BasicInformation.this, "上传失败！！！", Toast.LENGTH_SHORT);
				break;

			case 5:
				// 裁剪结果返回，保存头像
				try {
					Intent imgdata = (Intent) msg.obj;
					// If the crop intent lacks the data extra, setPicToView throws; the catch only
					// logs it, so nothing is saved or uploaded.
					setPicToView(imgdata);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4100:
				// 头像已保存到本地，上传到服务器
				uploadHead(new File(UtilPhon.HeadImg_Path));
				break;
			}
		}
	};

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicinformation);
		initview();
	}

	private void initview() {
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText(R.string.presonal_Information);
		ImageView view = (ImageView) findViewById(R.id.title_view);
		view.setVisibility(View.GONE);
		phonetext = (TextView) findViewById(R.id.phonetext);
		Username = (TextView) findViewById(R.id.Username);
		email_badic = (TextView) findViewById(R.id.email_badic);
		head = (ImageView) findViewById(R.id.head);
	}

	/**
	 * The values are read on every resume, so edits made in IsPhoneAct show when the user comes
	 * back; a null value leaves the view's earlier text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ConstServerMethod.getPhone(this) != null) {
			phone = ConstServerMethod.getPhone(this);
			phonetext.setText(phone);
		}

		if (ConstServerMethod.getuserName(this) != null) {
			name = ConstServerMethod.getuserName(this);
			Username.setText(name);
		}
		if (ConstServerMethod.getEmail(this) != null) {
			email = ConstServerMethod.getEmail(this);
			email_badic.setText(email);
		}
	}

	/**
	 * One click handler for several views, chosen by view id; ids not listed are ignored.
	 */
	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.touxiang:
			UtilPhon.isFile();
			setDialog();
			break;
		case R.id.phone:
			startActivity(new Intent(this, IsPhoneAct.class));
			break;
		case R.id.address:
			startActivity(new Intent(this, AddressAct.class));
			break;

		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * doOK starts the camera and choosePic starts the gallery, while cancelling does nothing. The
	 * request codes 2 and 1 used here are the ones onActivityResult switches on.
	 */
	private void setDialog() {
		dialog = new WriteCommentDialog(this,
				new WriteCommentDialog.OnDialogClickListener() {
					@Override
					public void doOK() {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE); // 打开相机的Intent
						if (UtilPhon.hasSdcard()) { // 判断存储卡是否可以用，可用进行存储
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT, // 用户指定照片保存的路径
									Uri.fromFile(new File(UtilPhon.HeadImg_Path)));
							// The camera writes the full photo to HeadImg_Path, so the result for
							// request 2 reads that file instead of the returned intent.
							startActivityForResult(intent, 2);// 采用ForResult打开
						} else {
							Toast.makeText(BasicInformation.this,
									"sd卡不可用", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void doCancle() {

					}

					@Override
					public void choosePic() {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						/**
						 * 调用gallery，打开图片选择界面
						 */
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

		// Case 2 goes on to cropping whenever the file at HeadImg_Path exists.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			} else {
				Toast.makeText(BasicInformation.this, "头像设置失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			File temp = new File(UtilPhon.HeadImg_Path);
			if (temp != null && temp.exists()) {
				startPhotoZoom(Uri.fromFile(temp));
			} else {

				Toast.makeText(BasicInformation.this, "头像设置失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// The cropped bitmap travels inside the intent and is passed to the handler as message 5
		// instead of being saved here.
		case 3:
			new File(UtilPhon.HeadImg_Path);
			if (data != null) {
				try {
					Message msg = Message.obtain();
					msg.what = 5;
					msg.obj = data;
					this.handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the system crop activity for a square 320 by 320 crop. return-data true makes it return
	 * the bitmap as the data extra that setPicToView reads, and request code 3 routes the result
	 * back to onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320); // 输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) throws Exception {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Shrinks a bitmap wider than 417 pixels to that width and keeps the ratio: 834 by 600
			// gives h = 600 * 417 / 834 = 300. Multiplying first keeps integer division from
			// losing the ratio.
			if (photo.getWidth() > 417) {
				int h = photo.getHeight() * 417 / photo.getWidth();
				photo = UtilPhon.compressBitmap(photo, h, 417f);

			}

			// 要保存在哪里
			File myCaptureFile = new File(UtilPhon.HeadImg_Path);
			// Overwrites the avatar file as full-quality JPEG. The stream is closed before message
			// 4100 is sent, so the upload reads the complete file.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			handler.sendEmptyMessage(4100);

		}
	}

	/**
	 * 加载本地头像并以圆形显示
	 * 
	 * @return
	 */
	private Bitmap getDiskBitmap() {
		// Returns the decoded square bitmap, not the rounded one, or null when the file is absent.
		// Any decode or display failure is swallowed and leaves the current image in place.
		Bitmap bitmap = null;

		try {
			File file = new File(UtilPhon.HeadImg_Path);
			if (file.exists()) {

				bitmap = BitmapFactory.decodeFile(UtilPhon.HeadImg_Path);
				Bitmap roundBitmap = UtilPhon.toRoundBitmap(bitmap);

				head.setImageBitmap(roundBitmap);
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Posts the file as multipart data with the stored cookie and a method=UI field. A reply of
	 * "1" records the flag through setSuccessfully and posts message 1, and "0" posts message 3.
	 * Any other body, HTTP error code or exception is only logged, so the user sees no toast.
	 */
	public void uploadHead(File file) {
		String urlPut = "https://www.appserver.example/geekhome/headImgUpServlet";
		Map<String, String> map = new HashMap<String, String>();
		String cookie = ConstServerMethod.getCookie(this);
		map.put("method", "UI");
		try {
			MutipartEntityHttpUtils.postFile(urlPut, cookie, file, map,
					new MutipartEntityHttpUtils.OnMutipartFinishListener() {
						@Override
						public void onSuccess(String result) {
							System.out.println(result + "---------upisimage-----------");
							if (result.equals("1")) {
								ConstServerMethod.setSuccessfully(BasicInformation.this,"successfully");
							    Message msg = new Message();
							    msg.what = 1;
							    handler.sendMessage(msg);
							} else if (result.equals("0")) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);

							}
						}

						@Override
						public void onFaile(int faile) {
							System.out.println(faile+"==errorCode");
						}

						@Override
						public void onFaileException(Exception e) {
							e.printStackTrace();
							System.out.println(e  + "==e");
						}
					});
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}


	}

	/**
	 * Runs the fetch on a new thread because Android does not allow network calls on the main
	 * thread. Only a 200 response is read, and its body is written back to HeadImg_Path before
	 * message 2 tells the UI thread to show it.
	 */
	public void downloadHead() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL("https://www.appserver.example/geekhome/HeadImgDownServlet");
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setConnectTimeout(0);
					con.setUseCaches(false);
					con.setDefaultUseCaches(false);
					con.setRequestProperty("Cookie", ConstServerMethod.getCookie(BasicInformation.this));
					con.connect();

					int code = con.getResponseCode();
					System.err.println("code::::::" + code);
					System.out.println(code + "================code========================");
					if (code == 200) {
						InputStream is = con.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream(
								1024 * 8);

						byte[] b = new byte[1024];
						int len = -1;
						while ((len = is.read(b)) != -1) {
							buf.write(b, 0, len);
							
						}
						// The whole body is gathered in 1 KB reads first, because decodeByteArray
						// needs the complete bytes.
						byte[] bt = buf.toByteArray();
						bitmap = BitmapFactory.decodeByteArray(bt, 0,
								bt.length);
						FileOutputStream fos = new FileOutputStream(
								UtilPhon.HeadImg_Path);
						bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
						fos.flush();
						fos.close();
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
	}
}
