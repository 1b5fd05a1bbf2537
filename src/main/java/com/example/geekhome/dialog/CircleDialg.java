/*
 * Shows an untitled two-button dialog from the circlemode layout and forwards each button tap to
 * an OnCircleback callback. The constructor runs requestWindowFeature before setView, then sizes
 * the window and binds the buttons. The first button calls back and then dismisses; the second
 * only calls back and leaves the dialog open, so closing it is up to the callback.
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

public class CircleDialg extends Dialog {

    private Activity activity;
    private OnCircleback listener;

    /**
     * The methods are called on the main thread from clicks, and but1listen runs before the dialog
     * closes.
     */
    public interface OnCircleback {
        public void but1listen();

        public void but2listen();
    }

    public CircleDialg(Activity activity, OnCircleback onDialoger) {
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
        // On a 1920 by 1080 screen the window becomes 960 by 864 pixels.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.5);    //设置对话框的高度=屏幕高度的百分比
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);       //设置对话框的宽度=屏幕宽度的百分比
        getWindow().setAttributes(p);
    }


    //设置提示框的view
    private void setView() {
        setContentView(R.layout.circlemode);
    }

    //设置提示框按钮的点击事件
    private void setDialogListener() {
        findViewById(R.id.circle_dialg_but1).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.but1listen();
                CircleDialg.this.dismiss();
            }
        });

        findViewById(R.id.circle_dialg_but2).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no dismiss here, so the dialog stays on screen after but2listen
                // returns.
                listener.but2listen();
            }
        });

    }

}
