/*
 * Shows an untitled two-button dialog from the preview layout and passes each tap to an OnDialoger
 * callback. The constructor requests the no-title feature before inflating, then sizes the window
 * and wires preview_but1 and preview_but2. The first button calls back and then dismisses; the
 * second calls back and leaves the dialog showing for the caller to close.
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

public class PreviewDialg extends Dialog {
    private Activity activity;
    private OnDialoger listener;

    /**
     * Each method is called on the main thread from a click, and the callback must be non-null.
     */
    public interface OnDialoger {
        public void but1listener();

        public void but2listener();
    }

    public PreviewDialg(Activity activity, OnDialoger onDialoger) {
        super(activity, R.style.writedialog);
        this.activity = activity;
        listener = onDialoger;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView();
        initDialog();
        setDialogListener();
    }

    private void setView() {
        setContentView(R.layout.preview);
    }

    private void setDialogListener() {
        findViewById(R.id.preview_but1).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.but1listener();
                PreviewDialg.this.dismiss();
            }
        });

        findViewById(R.id.preview_but2).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.but2listener();
            }
        });
    }

    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.density;
        // A 1280 by 720 screen gives a window of 640 by 576 pixels; no gravity is set here, so
        // placement comes from the window defaults.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.5);    //设置对话框的高度=屏幕高度的百分比
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);       //设置对话框的宽度=屏幕宽度的百分比
        getWindow().setAttributes(p);
    }
}
