/*
 * Inflates the personal page and looks up its views: a logged-in FrameLayout and a logged-out
 * RelativeLayout, the user name and avatar, a settings image, and five table rows plus their
 * table. Subclasses get the login-state, name, avatar and settings views through protected fields.
 * setOnclister runs last, so a subclass can attach listeners to any of them.
 */
package com.example.geekhome.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.view.Presonal;

public abstract class BaseList4Fragment extends BaseFragment {
    /**
     * Declared for subclasses; onCreateView does not assign it.
     */
    protected Presonal fragment_personal;
    // 头像
    protected ImageView head;
    // 用户名
    protected TextView usernae;
    private TableRow guanfangdianhua, guanfangyouxiang, guanfangwangzhi, fenxiang, bangdingxinxi;
    // 显示登录没登陆
    protected FrameLayout islogin_true;
    protected RelativeLayout islogin_false;
    // 显示登录的用户名 需要实现点击事件
    protected View view_true;
    // 这个是设置图片
    protected ImageView setup_person;
    // 这个是table
    private TableLayout table;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment4_item, container, false);
        bangdingxinxi = (TableRow) view.findViewById(R.id.bangdingxinxi);
        fenxiang = (TableRow) view.findViewById(R.id.fenxiang);
        guanfangdianhua = (TableRow) view.findViewById(R.id.guanfangdianhua);
        guanfangyouxiang = (TableRow) view.findViewById(R.id.guanfangyouxiang);
        guanfangwangzhi = (TableRow) view.findViewById(R.id.guanfangwangzhi);
        islogin_false = (RelativeLayout) view.findViewById(R.id.ispersonal_false);
        table = (TableLayout) view.findViewById(R.id.table);
        islogin_true = (FrameLayout) view.findViewById(R.id.ispersonal_true);
        usernae = (TextView) view.findViewById(R.id.username);
        view_true = view.findViewById(R.id.view_true);
        head = (ImageView) view.findViewById(R.id.userimage);
        setup_person = (ImageView) view.findViewById(R.id.setup_person);
        setOnclister();
        return view;
    }

    /**
     * Called once per onCreateView, after every lookup and before the view goes back to the
     * framework.
     */
    protected abstract void setOnclister();

}
