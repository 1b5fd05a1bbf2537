/*
 * Subclasses WXCallbackActivity without overrides, so all callback behavior is inherited
 * unchanged.
 */
package com.example.geekhome.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
