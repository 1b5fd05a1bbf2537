/*
 * Shows an untitled name-entry dialog from the setupname layout, with a text field and two
 * buttons, and reports to an OnDialogClickListener. The first button trims the typed text and, if
 * anything is left, passes it to doOK and closes; otherwise it shows a short toast and keeps the
 * dialog open so the user can try again. The second button closes first and then calls doCancle
 * without reading the field.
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
import android.widget.EditText;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.util.ToastUtil;

public class SudokuDialog extends Dialog {
    private Activity activity;
    private EditText text;
    private Button but1;
    private Button but2;
    private OnDialogClickListener listener;

    public SudokuDialog(Activity activity, OnDialogClickListener listener) {
        super(activity, R.style.writedialog);
        this.activity = activity;
        // The callback is stored before setDialogListener wires the buttons, and initView binds
        // the views before that.
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setupname);
        initDialog();
        initView();
        setDialogListener();
    }

    private void setDialogListener() {
        but1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because the text is trimmed first, input made only of spaces, such as three
                // blanks, counts as empty and is rejected.
                String str = text.getText().toString().trim();
                if (!str.equals("")) {
                    listener.doOK(str);
                    dismiss();
                } else {
                    ToastUtil.showToast(activity, "命名不能为空！！！", Toast.LENGTH_SHORT);
                }
            }
        });
        but2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.doCancle();
            }
        });
    }

    private void initView() {
        text = (EditText) findViewById(R.id.dailong_edit);
        but1 = (Button) findViewById(R.id.button1);
        but2 = (Button) findViewById(R.id.button2);
    }

    private void initDialog() {
        LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.density;
        // On a 1920 by 1080 screen the window is 576 by 864 pixels.
        p.height = (int) (wm.getDefaultDisplay().getHeight() * 0.3);
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(p);
    }

    public interface OnDialogClickListener {
        public void doOK(String str);

        public void doCancle();
    }
}
