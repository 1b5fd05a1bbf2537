/*
 * Shows the "activity" layout with a drawable background set on its container, and closes the
 * screen when the "fanhui" button is pressed.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.geekhome.R;

public class SuActivity extends Activity {
	private CircleView view;
	private LinearLayout re;
	private Button biaoti;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		view=(CircleView) findViewById(R.id.hua);
		re=(LinearLayout) findViewById(R.id.aa);
		re.setBackgroundResource(R.drawable.beijing);
		biaoti=(Button) findViewById(R.id.fanhui);
		biaoti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only finishes this activity; nothing is saved.
				finish();
			}
		});
		
	}
}
