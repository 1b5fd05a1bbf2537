/*
 * Shows a centered, untitled three-button dialog from the tankuang2 layout, taking any Context
 * rather than an Activity, and forwards taps to an OnDialogClickListener. The constructor inflates
 * the layout, sizes the window, binds the buttons through initView, stores the callback and only
 * then wires the buttons, since the handlers need both the bound views and the callback. The yulan
 * button calls back and keeps the dialog open, while baocun and guanbi dismiss first and then call
 * back.
 */
package com.example.geekhome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.example.geekhome.R;

public class DrawDialog extends Dialog {

    int Windowwidth;
    private Context context;
    private Button yulan;
    private Button baocun;
    private Button guanbi;

    private OnDialogClickListener listener;

    public DrawDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.writedialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tankuang2);
        initDialog();
        initView();
        this.listener = listener;
        setDialogListener();
    }

    /**
     * This method is public, but calling it again only replaces the existing click handlers with
     * equivalent ones.
     */
    public void setDialogListener() {

        yulan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.yulan();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.baocun();
            }
        });
        guanbi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.guanbi();
            }
        });

    }

    private void initView() {
        yulan = (Button) findViewById(R.id.yulan);
        baocun = (Button) findViewById(R.id.baocun);
        guanbi = (Button) findViewById(R.id.guanbi);
    }

    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // On a 1920 by 1080 screen the window becomes 1152 by 756 pixels, centered by the gravity
        // set below.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.6); //设置对话框的高度=屏幕高度的百分比
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.7); //设置对话框的宽度=屏幕宽度的百分比
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    public interface OnDialogClickListener {
        public void yulan();

        public void baocun();

        public void guanbi();
    }
}
