/*
 * Stand-in for the umeng social SDK's WeChat callback activity
 * (com.umeng.socialize.weixin.view.WXCallbackActivity), which no package registry serves.
 * It handles nothing.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
