// Stand-in for umeng social's WeChat callback screen (com.umeng.socialize.weixin.view.WXCallbackActivity), not served here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Base of the app's wxapi.WXEntryActivity; WeChat is not used, so it is a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
