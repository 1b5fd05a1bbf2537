/*
 * Shows an untitled three-button dialog from the circletimedialg layout and routes each button to
 * its own method on an OnCircletimeback callback. The constructor requests the no-title feature
 * before inflating, then sizes the window to half the screen height and four fifths of its width,
 * then binds the buttons. Every button calls its callback first and then dismisses, so the
 * callback runs while the dialog is still showing.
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

import com.example.geekhome.R;

public class CircleDialgTime extends Dialog {

    private Activity activity;
    private OnCircletimeback listener;

    /**
     * The callback passed to the constructor must not be null, since every handler calls it
     * without a check.
     */
    public interface OnCircletimeback {
        public void but1listen();

        public void but2listen();

        public void but3listen();
    }

    public CircleDialgTime(Activity activity, OnCircletimeback onDialoger) {
        super(activity, R.style.writedialog);
        this.activity = activity;
        listener = onDialoger;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView();
        initDialog();
        setDialogListener();
    }

    //设置提示框的参数
    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.density;
        // On a 2340 by 1080 screen this gives a window of 1170 by 864 pixels.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.5);    //设置对话框的高度=屏幕高度的百分比
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);       //设置对话框的宽度=屏幕宽度的百分比
        getWindow().setAttributes(p);
    }


    //设置提示框的view
    private void setView() {
        setContentView(R.layout.circletimedialg);
    }

    //设置提示框按钮的点击事件
    private void setDialogListener() {
        findViewById(R.id.circle_dialg_time_but1).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, dismiss is never reached and
                // the dialog stays open.
                listener.but1listen();
                CircleDialgTime.this.dismiss();
            }
        });

        findViewById(R.id.circle_dialg_time_but2).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.but2listen();
                CircleDialgTime.this.dismiss();
            }
        });
        findViewById(R.id.circle_dialg_time_but3).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.but3listen();
                CircleDialgTime.this.dismiss();
            }
        });

    }

}
