/*
 * Builds a share list from the saved records held by HomeActivity.dataSplit, turning each record
 * into a Mode whose code is its data values joined by commas, and shows them in a grid through
 * ShareAdapter2. The adapter reports taps back through click, which treats the tapped view's tag
 * as an index into modes. Click opens a two-button dialog whose first button hands the mode's name
 * and code to the system chooser as plain text. The modes list is filled once in onCreate, so its
 * indexes match the grid's positions.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.example.geekhome.R;
import com.example.geekhome.adapter.ShareAdapter2;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Mode;
import com.example.geekhome.dialog.ShareDialg;

import java.util.ArrayList;

/**
 * Lists the modes saved on this phone; tapping one offers to send its name and code through the
 * system share sheet.
 */
public class ShareAct extends Activity implements ShareAdapter2.Callback {
	private ArrayList<Mode> modes = new ArrayList<Mode>();
	private ShareDialg shareDialg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareact);
		// Each saved record becomes one Mode; for example data ["1","2","3","4"] gives the code
		// "1,2,3,4".
		for (HistoryPojo pojo : HomeActivity.dataSplit.historydata()) {
			Mode mode = new Mode();
			mode.setModelName(pojo.getName());
			mode.setCode(TextUtils.join(",", pojo.getData()));
			modes.add(mode);
		}
		GridView grid = (GridView) findViewById(R.id.gridView1);
		grid.setAdapter(new ShareAdapter2(this, modes, this));
	}

	@Override
	public void click(View v) {
		// The tag must be an Integer within the bounds of modes, or the cast or the get throws.
		final Mode mode = modes.get((Integer) v.getTag());
		// Each tap builds a new dialog into the field, so but2listener dismisses whichever dialog
		// the field holds when its button is pressed.
		shareDialg = new ShareDialg(this, new ShareDialg.OnDialoger() {
			@Override
			public void but1listener() {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, mode.getModelName());
				send.putExtra(Intent.EXTRA_TEXT, mode.getModelName() + "\n" + mode.getCode());
				// Wrapping the intent in a chooser shows the share sheet each time instead of
				// going straight to a remembered default app.
				startActivity(Intent.createChooser(send, "分享"));
			}

			@Override
			public void but2listener() {
				shareDialg.dismiss();
			}
		});
		// The dialog shares its layout with the preview dialog: name its buttons for sharing.
		((Button) shareDialg.findViewById(R.id.preview_but1)).setText("分享");
		((Button) shareDialg.findViewById(R.id.preview_but2)).setText("取消");
		shareDialg.show();
	}
}
