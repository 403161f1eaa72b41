package com.callato.daydiary.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享回调Activity，Activity类名必须为包名.wxapi.WXEntryActivity
 *
 */
 public class WXEntryActivity extends WXCallbackActivity{
}
