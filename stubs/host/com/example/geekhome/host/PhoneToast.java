/*
 * The phone's Toast.makeText with a null text: a phone makes the toast (blank), where Robolectric's
 * ShadowToast throws. Registered in robolectric.properties.
 */
package com.example.geekhome.host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class PhoneToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
