/*
 * Base activity that runs three subclass hooks in fixed order during onCreate: set the layout,
 * bind views, then load data. It also wires the shared title bar to this activity.
 */
package com.example.geekhome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.geekhome.view.Titlerbar;

public abstract class BaseActivity extends FragmentActivity implements Titlerbar.onTitleBar {
	private Titlerbar title;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setUpContentView();
	    setUpView();
	    setUpData();
	}
	 @Override
	   public void setContentView(int layoutResID) {
	       super.setContentView(layoutResID);
	   }
	protected abstract void setUpContentView();
	protected abstract void setUpView();
	protected abstract void setUpData();
	/**
	 * Needs a layout containing R.id.titlebar, so call it after setUpContentView; the bar then
	 * reports clicks to this activity.
	 */
	protected void settitle(String titles, int i) {
		title = (Titlerbar) this.findViewById(R.id.titlebar);
		title.setTitleAndRightIcon(titles, i);
		title.setonTitlebar(this);
	}
}
