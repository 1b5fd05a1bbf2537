/*
 * Drives the account tab: onResume switches between a logged-out panel that opens the login screen
 * and a logged-in panel showing the stored user name and a round avatar. The avatar lives in one
 * file at UtilPhon.HeadImg_Path; if that file is missing, downloadHead fetches the image on a
 * background thread and saves it there. A new avatar follows a chain of activity results: a
 * gallery pick (request 1) or a camera shot (request 2) goes to the crop screen (request 3), and
 * setPicToView writes the crop to the same file before uploadHead sends it. Results from threads
 * and callbacks reach the UI through the handler's message codes.
 */
package com.example.geekhome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.act.BasicInformation;
import com.example.geekhome.act.LoginAct;
import com.example.geekhome.act.SetUpAct;
import com.example.geekhome.act.UnBindingDeviceAct;
import com.example.geekhome.act.yuyin;
import com.example.geekhome.dialog.WriteCommentDialog;
import com.example.geekhome.dialog.WriteCommentDialog.OnDialogClickListener;
import com.example.geekhome.interfaces.ITabFragment;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.MutipartEntityHttpUtils;
import com.example.geekhome.util.MutipartEntityHttpUtils.OnMutipartFinishListener;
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
 * 账号信息
 */

@SuppressLint("HandlerLeak")
public class Fragment4 extends Fragment implements ITabFragment {
	private TableRow bangdingxinxi, fenxiang, guanfangdianhua,
	yuyin;
	private ImageView head;
	private View view;
	private FrameLayout islogin_true;
	private RelativeLayout islogin_false;
	private TextView userName;// 用户名
	/**
	 * Assigned only in onResume, each time a user name is available.
	 */
	private SharedPreferences sp;// 记录用户名
	private Bitmap bitmap;
	private ImageView setup;
	private TableRow guanfangyouxiang;// 官方邮箱
	private TableRow guanfangwangzhi;// 官方网址
	// 显示登录的view
	private View viewtrue;
	private WriteCommentDialog dialog;

	// 上传成功或失败的提示信息
	Handler handler = new Handler(){
		// Runs on the looper of the thread that built the fragment, so work posted from
		// downloadHead's thread can touch views here; each case redisplays the avatar file or
		// reports an outcome.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by uploadHead when the server answers "1": the file on disk is already the new
			// avatar, so it is redrawn after the toast.
			case 1:
				ToastUtil.showToast(getActivity(), "上传成功",Toast.LENGTH_SHORT);
				getDiskBitmap();
				break;
			// Sent by downloadHead after it has written the fetched image to the avatar file; it
			// only redraws, with no toast.
			case 2:
				getDiskBitmap();
				
				break;
			case 3:
				ToastUtil.showToast(getActivity(), "上传失败！！！",Toast.LENGTH_SHORT);
				break;
			// msg.obj carries the crop activity's result Intent. Any exception from setPicToView,
			// including a missing "data" bitmap, stops here and is only printed.
			case 5:
				Intent data = (Intent) msg.obj ;
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent by setPicToView once the cropped image is on disk, so the upload always reads
			// the finished file.
			case 4100:
				uploadHead(new File(UtilPhon.HeadImg_Path));
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the layout file alone.
		view = inflater.inflate(R.layout.fragment4_item, null);
		// 没有登录
		islogin_false = (RelativeLayout) view
				.findViewById(R.id.ispersonal_false);
		// 登录了
		islogin_true = (FrameLayout) view.findViewById(R.id.ispersonal_true);
		// 绑定信息
		bangdingxinxi = (TableRow) view.findViewById(R.id.bangdingxinxi);
		// 分享app
		fenxiang = (TableRow) view.findViewById(R.id.fenxiang);
		// 官方电话
		guanfangdianhua = (TableRow) view.findViewById(R.id.guanfangdianhua);
		// 语音播报
		yuyin = (TableRow) view.findViewById(R.id.yuyin);
		head = (ImageView) view.findViewById(R.id.userimage);
		// 官方邮箱
		guanfangyouxiang = (TableRow) view.findViewById(R.id.guanfangyouxiang);
		// 官方网址
		guanfangwangzhi = (TableRow) view.findViewById(R.id.guanfangwangzhi);
		viewtrue = view.findViewById(R.id.view_true);
		userName = (TextView) view.findViewById(R.id.username);
		setup = (ImageView) view.findViewById(R.id.setup_person);
		// 如果没有登录，进入登录界面，即登录界面
		islogin_false.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginAct.class);
				startActivity(intent);
			}
		});
		// 跳转语音播报界面
		yuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), yuyin.class));
			}
		});
		// 跳转基本信息界面
		viewtrue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						BasicInformation.class));
			}
		});
		// 跳转绑定信息界面
		bangdingxinxi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), UnBindingDeviceAct.class));
			}
		});
		// 分享界面
		fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			}
		});
		// 弹窗 确定打电话或取消
		guanfangdianhua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 弹窗
				new AlertDialog.Builder(getActivity())
						.setMessage("是否拨打电话").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 结束弹窗
								dialog.dismiss();
								// 确定拨打电话
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:010-55501234"));
								// ACTION_CALL dials at once rather than opening the dialer, which
								// Android allows only with the CALL_PHONE permission.
								getActivity().startActivity(intent);
								
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 结束弹窗
								dialog.dismiss();
							}
						}).create().show();

			}
		});
		// 设置
		setup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetUpAct.class));
			}
		});
		return view;
	}

	@Override
	public void onMenuItemClick() {

	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The two panels are toggled only for a null flag or the exact value "islogin"; any other
		// value leaves both visibilities as they were.
		if (ConstServerMethod.getIslogin(getActivity()) == null) {
			islogin_false.setVisibility(View.VISIBLE);
			islogin_true.setVisibility(View.GONE);

		} else if (ConstServerMethod.getIslogin(getActivity()).equals(
				"islogin")) {
			islogin_false.setVisibility(View.GONE);
			islogin_true.setVisibility(View.VISIBLE);
			if (ConstServerMethod.getuserName(getActivity()) != null) {
				// 获取登录的用户名
				userName.setText(ConstServerMethod.getuserName(getActivity()));
				// Mirrors the shown user name, trimmed, into the "name" preferences file under key
				// "name"; commit writes synchronously.
				sp = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
				Editor e = sp.edit();
				e.putString("name", userName.getText().toString().trim());
				e.commit();

			}
			
			
			// 有图片显示图片
			if (headFileExists()) {
				// A saved avatar file is shown without any network call; only a missing file
				// starts a download, so a stale file is never refreshed here.
				getDiskBitmap();
			} else {
				// 没有图片调用线程
				downloadHead();
			}
		}
	}

	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}

	/* 判断头像是否存在 */
	public boolean headFileExists() {
		// Checks only that the path exists, so an empty or half-written file still counts as
		// present.
		File file = new File(UtilPhon.HeadImg_Path);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/* 调用设置头像 */
	private void setDialog() {
		dialog = new WriteCommentDialog(getActivity(),
				new OnDialogClickListener() {

					@SuppressLint("SdCardPath")
					@Override
					public void doOK() {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight into the avatar file through EXTRA_OUTPUT,
						// and onActivityResult request 2 crops from that same path.
						if (UtilPhon.hasSdcard()) {
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											UtilPhon.HeadImg_Path)));
							startActivityForResult(intent, 2);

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
						// The picked image comes back as a content Uri in the result Intent's
						// data, read under request 1.
						startActivityForResult(intent, 1);
					}
				});
		dialog.show();
	}

	/* 从本地获取头像 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes tie the steps together: 1 gallery pick, 2 camera capture, 3 crop result.
		// resultCode is not consulted, so each branch relies on its own null or existence check.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}

			break;
		case 2:
			// new File never returns null, so existence is the check that matters here.
			File temp = new File(UtilPhon.HeadImg_Path);
			if (temp != null) {
				if (temp.exists()) {
					Uri uri = Uri.fromFile(temp);
					startPhotoZoom(uri);
				}
			}
			break;
		case 3:
			File f = new File(UtilPhon.HeadImg_Path);
			if (data != null) {

				try {
					// The crop result is handed to the handler as message 5 and not processed
					// inline, so file writing and the upload start from the handler's own message.
					Message me = Message.obtain();
					me.what = 5;
					me.obj=data;
					handler.sendMessage(me);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 320 by 320; "return-data" makes the crop screen
		// return the bitmap in the extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		// Its result returns to onActivityResult as request 3.
		startActivityForResult(intent, 3);
	}

	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) throws Exception {

		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Images wider than 417 are scaled down keeping their aspect ratio: for 834 by 600,
			// 417 * 600 / 834 = 300 in integer division. A 320-wide crop is passed on unchanged.
			if (photo.getWidth() > 417) {
				photo = UtilPhon
						.compressBitmap(photo, 417 * photo.getHeight()
								/ photo.getWidth(), 417.0F);
			}

			// Overwrites the one shared avatar file, so the display code and the download check
			// both see the new image.
			File myCaptureFile = new File(UtilPhon.HeadImg_Path);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// JPEG at quality 100; flush then close before the upload is signalled, so the file is
			// complete when it is read.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			handler.sendEmptyMessage(4100);
		}
	}

	/* 显示本地保存的头像 */
	private Bitmap getDiskBitmap() {
		// This local variable shadows the field that downloadHead writes; the decoded, unrounded
		// bitmap is returned while the round copy is displayed.
		Bitmap bitmap = null;
		try {
			File file = new File(UtilPhon.HeadImg_Path);
			if (file.exists()) {
				// decodeFile can yield null for an unreadable file; any exception that follows is
				// swallowed and the old image stays on screen.
				bitmap = BitmapFactory.decodeFile(UtilPhon.HeadImg_Path);
				Bitmap roundHead = UtilPhon.toRoundBitmap(bitmap);
				head.setImageBitmap(roundHead);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 调用上传头像servlet
	 **/
	public void uploadHead(File file) {
		String urlPut = "https://www.app-server.example/app/headImgUpServlet";
		Map<String, String> map = new HashMap<String, String>();
		// The session cookie from ConstServerMethod goes with the multipart post so the server can
		// tie the file to the logged-in user.
		String cookie = ConstServerMethod.getCookie(getActivity());
		map.put("method", "UI");
		try {
			MutipartEntityHttpUtils.postFile(urlPut, cookie, file, map,
					new OnMutipartFinishListener() {

						@Override
						public void onSuccess(final String content) {
							System.out.println(content + "---------upisimage-----------");
							
							// Only "1" and "0" are acted on; any other body, an error code or an
							// exception is just printed, with no message to the user.
							if (content.equals("1")) {
								// Records a success flag through ConstServerMethod before the UI
								// is told.
								ConstServerMethod.setSuccessfully(getActivity(), "successfully") ;
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (content.equals("0")) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFaileException(Exception e) {
							e.printStackTrace();
							System.out.println(e + "==e");

						}

						@Override
						public void onFaile(int errorCode) {
							System.out.println(errorCode + "==errorCode");
						}
					});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/* 下载获取头像 */
	public void downloadHead() {
		// Network access runs on a new thread; the result reaches the UI only as handler message
		// 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					URL url = new URL("https://www.app-server.example/app/HeadImgDownServlet");
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// A timeout of zero means connect never times out.
					con.setConnectTimeout(0);
					con.setUseCaches(false);
					con.setDefaultUseCaches(false);
					con.setRequestProperty("Cookie", ConstServerMethod.getCookie(getActivity()));
					con.connect();
					// Any status other than 200 ends the thread with nothing saved, so the next
					// onResume tries again.
					int code = con.getResponseCode();
					System.err.println("code::::::" + code);
					System.out.println(code + "================code========================");
					if (code == 200) {
						InputStream is = con.getInputStream();
						// Reads the whole body in 1024-byte chunks until read returns -1, then
						// decodes it as a single array.
						ByteArrayOutputStream buf = new ByteArrayOutputStream(8192);
						byte[] b = new byte[1024];
						while (true) {
							int len = is.read(b);
							if (len == -1)
								break;
							buf.write(b, 0, len);
						}

						byte[] bt = buf.toByteArray();// 至此全部数据就只在1个数组中了
						// Stores into the field, so the last downloaded image stays referenced by
						// the fragment.
						bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
						if (bitmap == null) {// 不是图片: 不存文件, 下次再下载
							return;
						}

						UtilPhon.isFile();
						FileOutputStream fos = new FileOutputStream(UtilPhon.HeadImg_Path);// 注意，一开始没有这个文件
						// Saved as PNG, which is lossless, so the quality value 10 is ignored by
						// Bitmap.compress.
						bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
						fos.flush();
						fos.close();

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				} catch (Exception e1) {
					e1.printStackTrace();

				}

			}

		}).start();
	}

}
