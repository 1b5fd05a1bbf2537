/*
 * A tab fragment that adds to BaseListFrigment only the ITabFragment methods: it returns itself
 * and ignores menu-item clicks.
 */
package com.example.geekhome.fragment;

import android.support.v4.app.Fragment;

import com.example.geekhome.base.BaseListFrigment;
import com.example.geekhome.interfaces.ITabFragment;

public class Fragment1 extends BaseListFrigment implements ITabFragment {

	@Override
	public Fragment getFragment() {
		return Fragment1.this;
	}

	@Override
	public void onMenuItemClick() {
	}

}
