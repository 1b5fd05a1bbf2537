package com.example.geekhome.interfaces;

import android.support.v4.app.Fragment;

/**
 * A page of HomeActivity's tab bar.
 */
public interface ITabFragment {
	Fragment getFragment();

	void onMenuItemClick();
}
