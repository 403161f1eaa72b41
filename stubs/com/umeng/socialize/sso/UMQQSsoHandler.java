// Stand-in for umeng social's QQ handler (com.umeng.socialize.sso.UMQQSsoHandler), not served here.
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * QQ registration; the local sign-in needs none of it, so it keeps nothing.
 */
public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}

	public void addToSocialSDK() {
	}
}
