// Stand-in for umeng social's QZone handler (com.umeng.socialize.sso.QZoneSsoHandler), not served here.
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * QZone registration; the local sign-in needs none of it, so it keeps nothing.
 */
public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
