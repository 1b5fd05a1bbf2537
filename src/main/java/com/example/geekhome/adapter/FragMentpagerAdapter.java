package com.example.geekhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same pager of fragments as FragmentAdapter, under the name its caller uses.
 */
public class FragMentpagerAdapter extends FragmentAdapter {
	public FragMentpagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
