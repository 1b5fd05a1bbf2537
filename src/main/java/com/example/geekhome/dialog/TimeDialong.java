/*
 * Shows an untitled two-button dialog from the setuptime layout and reports which button was
 * tapped to an OnDialongclick callback. The constructor requests the no-title feature and inflates
 * the layout before storing the activity, which initDialog then uses to reach the window manager,
 * so initDialog must stay after that assignment. Both buttons call the callback first and dismiss
 * afterwards.
 */
package com.example.geekhome.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.example.geekhome.R;

public class TimeDialong extends Dialog {
    private Activity activity;
    private Button but1;
    private Button but2;
    /**
     * This package-private callback field is called by the handlers without a null check.
     */
    OnDialongclick onDialong;

    public interface OnDialongclick {
        public void but1();

        public void but2();
    }

    public TimeDialong(Activity activity, OnDialongclick onDialong) {
        super(activity, R.style.writedialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setuptime);
        this.activity = activity;
        this.onDialong = onDialong;
        initDialog();
        initView();
        setDialogListener();
    }

    private void setDialogListener() {
        but1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the callback throws, dismiss is skipped and the dialog stays up.
                onDialong.but1();
                dismiss();
            }
        });
        but2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDialong.but2();
                dismiss();
            }
        });
    }

    private void initView() {
        but1 = (Button) findViewById(R.id.button1);
        but2 = (Button) findViewById(R.id.button2);
    }

    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.density;
        // The window is only a fifth of the screen height: on a 1920 by 1080 screen it is 384 by
        // 864 pixels.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.2);
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(p);
    }
}
