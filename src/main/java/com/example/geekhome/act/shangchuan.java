/*
 * Previews the picture stored at UtilPhon.UpImg_Path and uploads it with a title the user types. A
 * click with a non-blank title disables the upload button and calls uploadImage, which passes
 * file, title and stored cookie to MutipartEntityHttpUtils.postFile2. Its callbacks post to
 * handle: what 1 shows success and closes the screen, and what 3 re-enables the button and shows
 * failure. Cancel and back both just finish.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.MutipartEntityHttpUtils;
import com.example.geekhome.util.UtilPhon;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/*
* 类名称：shangchuan
* 类描述：本地上传活动
*/
public class shangchuan extends Activity {
	private Button shangchuananniu;
	private Button quxiao;
	private Button fanhui;
	private String name;
	private EditText title;
	private ImageView tupian;
	private String titl;

	/**
	 * Upload callbacks touch the UI only through this Handler, which was created on the main
	 * thread, so view changes run there.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(shangchuan.this.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
				shangchuan.this.finish();
				break;
			case 3:
				shangchuananniu.setEnabled(true);
				Toast.makeText(shangchuan.this.getApplicationContext(), "上传失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangchuan);
		// decodeFile returns null when the file cannot be decoded, and the preview is then left
		// empty.
		Bitmap bitMap = BitmapFactory.decodeFile(UtilPhon.UpImg_Path);
		tupian = (ImageView) findViewById(R.id.imageView1);
		title = (EditText) findViewById(R.id.editText1);
		
		tupian.setImageBitmap(bitMap);
		shangchuananniu = (Button) findViewById(R.id.shangchuan);
		quxiao = (Button) findViewById(R.id.quxiao);
		fanhui = (Button) findViewById(R.id.fanhui);
		name = getIntent().getStringExtra("name");
		shangchuananniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!title.getText().toString().trim().equals("")) {
					// Disabled so a second upload cannot start; only a what 3 message enables it
					// again.
					shangchuananniu.setEnabled(false);
					uploadImage(new File(UtilPhon.UpImg_Path));
				}else {
					Toast.makeText(shangchuan.this.getApplicationContext(), "请填写标题", Toast.LENGTH_SHORT).show();
				}
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shangchuan.this.finish();
			}
		});
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shangchuan.this.finish();
			}
		});
	}

	// 上传图片
	public void uploadImage(File file) {
		String urlPut = "https://app.example/geekhome/geekhImgUpServlet";
		// Sent empty; the title travels as its own argument to postFile2.
		Map<String, String> map = new HashMap<String, String>();
		String cookie = ConstServerMethod.getCookie(shangchuan.this);
		titl = title.getText().toString();
		try {
			MutipartEntityHttpUtils.postFile2(urlPut, cookie, titl, file, map,
					new MutipartEntityHttpUtils.OnMutipartFinishListener() {
						@Override
						public void onSuccess(String content) {
							System.out.println(content + "---------upisimage-----------");
							// The body "1" means stored and "0" means rejected; any other body
							// sends no message, so the button stays disabled.
							if (content.equals("1")) {
								// The success flag is saved before what 1 closes the screen.
								ConstServerMethod.setSuccessfully(shangchuan.this, "successfully");
								Message msg = new Message();
								msg.what = 1;
								handle.sendMessage(msg);
							} else if (content.equals("0")) {
								Message msg = new Message();
								msg.what = 3;
								handle.sendMessage(msg);
							}
						}

						@Override
						public void onFaileException(Exception e) {
							e.printStackTrace();
							System.out.println(e + "==e");
							handle.sendEmptyMessage(3);
						}

						@Override
						public void onFaile(int errorCode) {
							System.out.println(errorCode + "==errorCode");
							handle.sendEmptyMessage(3);
						}
					});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
