/*
 * Lets the user type six voice command phrases and saves them, trimmed, under keys mingling1 to
 * mingling6 in the private SharedPreferences file "zhiling", then closes. The back button closes
 * without saving.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.geekhome.R;

/*
* 类名称：yuyin
* 类描述：保存语音指令的界面
*/
public class yuyin extends Activity {
	private EditText mingling1;
	private EditText mingling2;
	private EditText mingling3;
	private EditText mingling4;
	private EditText mingling5;
	private EditText mingling6;
	private String zhiling1;
	private String zhiling2;
	private String zhiling3;
	private String zhiling4;
	private String zhiling5;
	private String zhiling6;
	private Button baocun;
	private Button back;
	private Context context;
	private SharedPreferences sp;
	/**
	 * Used only for a null text; it is never written to the preferences.
	 */
	private String moren = "kong";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyin);
		mingling1 = (EditText) findViewById(R.id.mingling1);
		mingling2 = (EditText) findViewById(R.id.mingling2);
		mingling3 = (EditText) findViewById(R.id.mingling3);
		mingling4 = (EditText) findViewById(R.id.mingling4);
		mingling5 = (EditText) findViewById(R.id.mingling5);
		mingling6 = (EditText) findViewById(R.id.mingling6);
		baocun = (Button) findViewById(R.id.baocun);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yuyin.this.finish();
			}
		});
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field gives an empty string, which is trimmed and stored, replacing the
				// earlier command under that key.
				zhiling1 = mingling1.getText().toString();
				zhiling2 = mingling2.getText().toString();
				zhiling3 = mingling3.getText().toString();
				zhiling4 = mingling4.getText().toString();
				zhiling5 = mingling5.getText().toString();
				zhiling6 = mingling6.getText().toString();
				// MODE_PRIVATE makes the file readable only by this app.
				sp = getSharedPreferences("zhiling", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if (zhiling1 == null) {
					zhiling1 = moren;
				} else {
					editor.putString("mingling1", zhiling1.trim());
				}
				if (zhiling2 == null) {
					zhiling2 = moren;
				} else {
					editor.putString("mingling2", zhiling2.trim());
				}
				if (zhiling3 == null) {
					zhiling3 = moren;
				} else {
					editor.putString("mingling3", zhiling3.trim());
				}
				if (zhiling4 == null) {
					zhiling4 = moren;
				} else {
					editor.putString("mingling4", zhiling4.trim());
				}
				if (zhiling5 == null) {
					zhiling5 = moren;
				} else {
					editor.putString("mingling5", zhiling5.trim());
				}
				if (zhiling6 == null) {
					zhiling6 = moren;
				} else {
					editor.putString("mingling6", zhiling6.trim());
				}
				// commit writes synchronously before the screen closes; its boolean result is not
				// checked.
				editor.commit();
				yuyin.this.finish();
				// The application context lets the toast show after the activity has finished.
				Toast.makeText(yuyin.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
