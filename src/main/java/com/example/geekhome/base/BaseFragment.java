/*
 * Common Fragment base for the app's screens; onCreate only defers to the support-library
 * Fragment.
 */
package com.example.geekhome.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
