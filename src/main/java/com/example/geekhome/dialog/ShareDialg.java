/*
 * Shows an untitled two-button dialog that inflates the same preview layout and button ids as
 * PreviewDialg, but uses its own OnDialoger callback type. The constructor requests the no-title
 * feature, inflates the layout, sizes the window to half the screen height and four fifths of its
 * width, then wires the buttons. The first button calls back and dismisses; the second only calls
 * back, which leaves the dialog open.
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

public class ShareDialg extends Dialog {
    private Activity activity;
    private OnDialoger listener;

    /**
     * This is a separate type from PreviewDialg.OnDialoger, so one object can serve both dialogs
     * only if it implements both interfaces.
     */
    public interface OnDialoger {
        public void but1listener();

        public void but2listener();
    }

    public ShareDialg(Activity activity, OnDialoger onDialoger) {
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
                ShareDialg.this.dismiss();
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
        // For example, a 2000 by 1200 pixel screen gives a window of 1000 by 960 pixels.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.5);
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(p);
    }
}
