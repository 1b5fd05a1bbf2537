/*
 * Shows the text passed in the "result" intent extra, or a failure message when that extra is
 * missing or null. Its one button copies the extra to the clipboard as plain text, closes this
 * screen and opens ShareAct.
 */
package com.talladex.simplezxing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.act.ShareAct;

public class ShowResultActivity extends Activity {

    private Button fuzhi;
    private ClipboardManager myClipboard;
    private TextView show_result;
    /**
     * Holds the raw extra, not the displayed text, so it stays null when the failure message is
     * shown.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_result_activity);

        // The button is looked up under the id tiaozhuan, not fuzhi.
        fuzhi = (Button) findViewById(R.id.tiaozhuan);
        show_result = (TextView) findViewById(R.id.show_result);

        // Must run after show_result is bound, since initView writes into it.
        initView();

        data = getIntent().getStringExtra("result");
        fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy the scan result to the clipboard, then open the share screen
                myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                myClip = ClipData.newPlainText("text", data);
                myClipboard.setPrimaryClip(myClip);
                finish();
                // finish() only marks this screen to close, so the new screen still starts and
                // this one leaves the back stack.
                startActivity(new Intent(ShowResultActivity.this, ShareAct.class));
            }
        });


    }

    private void initView() {
        if (getIntent().hasExtra("result") && getIntent().getStringExtra("result") != null) {
            String result = getIntent().getStringExtra("result");
            show_result.setText(result);
        } else {
            show_result.setText(getString(R.string.result_fail));
        }
    }


}
