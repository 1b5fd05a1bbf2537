/*
 * Shows an untitled dialog with three text rows that sits at the bottom of the screen and forwards
 * taps to an OnDialogClickListener. The constructor inflates alert_dialog_menu_list_layout,
 * stretches the window across the full screen width at three tenths of its height and anchors it
 * to the bottom edge. It then binds the rows and wires them once the callback is stored. Every row
 * dismisses the dialog before calling back, so the callback runs after the dialog has started
 * closing.
 */
package com.example.geekhome.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.geekhome.R;

public class WriteCommentDialog extends Dialog {

    ImageView upload_img;
    int Windowwidth;
    private TextView camera_tv;
    private TextView choose_photo_tv;
    private TextView cancel_tv;
    private Activity activity;
    private OnDialogClickListener listener;

    public WriteCommentDialog(Activity activity, OnDialogClickListener listener) {
        super(activity, R.style.writedialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_menu_list_layout);
        initDialog();
        initView();
        this.listener = listener;
        setDialogListener();
    }

    /**
     * This method is public and can be called again, but it only replaces the three handlers with
     * equivalent ones, and it needs initView to have run first.
     */
    public void setDialogListener() {

        camera_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.doOK();
            }
        });
        choose_photo_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.choosePic();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.doCancle();
            }
        });

    }

    private void initView() {
        camera_tv = (TextView) findViewById(R.id.camera_tv);
        choose_photo_tv = (TextView) findViewById(R.id.choose_photo_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
    }

    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.density;
        // On a 1920 by 1080 screen this gives a strip 1080 pixels wide and 576 pixels tall along
        // the bottom.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.3); //设置对话框的高度=屏幕高度的百分比
        p.width = wm.getDefaultDisplay().getWidth(); //设置对话框的宽度=屏幕宽度
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * camera_tv maps to doOK, choose_photo_tv to choosePic, and cancel_tv to doCancle.
     */
    public interface OnDialogClickListener {
        public void doOK();

        public void doCancle();

        public void choosePic();
    }
}
