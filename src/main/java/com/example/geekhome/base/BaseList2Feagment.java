/*
 * Builds a two-page ViewPager screen. onCreateView inflates the layout, looks up the pager, the
 * radio group, both radio buttons and an image, then puts HomeFragMent1 and HomeFragMent2, in that
 * order, into a pager adapter built on the child fragment manager. The two abstract hooks run
 * after the adapter is set and every view field is filled, so subclasses can attach listeners to a
 * populated pager. It also opens the private preferences file "name" each time the view is
 * created.
 */
package com.example.geekhome.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.geekhome.R;
import com.example.geekhome.adapter.FragMentpagerAdapter;
import com.example.geekhome.fragment.HomeFragMent1;
import com.example.geekhome.fragment.HomeFragMent2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseList2Feagment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private FragMentpagerAdapter fragMentpagerAdapter;
    protected ViewPager viewpage;
    // radiogroup
    protected RadioGroup group;
    // first_radiobutton
    protected RadioButton but1;
    // last_radiobutton
    protected RadioButton but2;
    // 升级图片
    protected ImageView upimage;
    /**
     * Created once per instance of this class, so each new view puts the same two child fragment
     * objects into a fresh adapter.
     */
    private HomeFragMent1 mFragment1 = new HomeFragMent1();
    private HomeFragMent2 mFragment2 = new HomeFragMent2();
    /**
     * These indexes follow the list order in onCreateView: page 0 is mFragment1 and page 1 is
     * mFragment2.
     */
    public static final int TAB_INDEX_ONE = 0;
    public static final int TAB_INDEX_TWO = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_item, container, false);
        viewpage = (ViewPager) view.findViewById(R.id.home_pager);
        group = (RadioGroup) view.findViewById(R.id.radioGroup1);
        but1 = (RadioButton) view.findViewById(R.id.radioButton1);
        but2 = (RadioButton) view.findViewById(R.id.radioButton2);
        upimage = (ImageView) view.findViewById(R.id.fragment_up_image);
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(mFragment1);
        list.add(mFragment2);
        // With getChildFragmentManager the pages are children of this fragment, so their lifecycle
        // follows this fragment rather than the activity.
        fragMentpagerAdapter = new FragMentpagerAdapter(getChildFragmentManager(), list);
        viewpage.setAdapter(fragMentpagerAdapter);
        // Both hooks run only after setAdapter and the view lookups, so a subclass may use
        // viewpage, group, but1, but2 and upimage in them.
        setPageChangeListener();
        setClickListeners();
        // Reopened on every onCreateView; MODE_PRIVATE keeps the file readable only by this app.
        sp = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE); 
        sp.getString("name", "");
        return view;
    }
    private SharedPreferences sp;

    private SharedPreferences getSharedPreferences(String string, int modePrivate) {
        return null;
    }

    public abstract void setClickListeners();

    public abstract void setPageChangeListener();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void adapter() {

    }
}
