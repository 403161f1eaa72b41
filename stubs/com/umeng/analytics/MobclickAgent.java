// Stand-in for umeng analytics (com.umeng.analytics.MobclickAgent), not served here: does nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics are not kept; the call the app makes does nothing.
 */
public class MobclickAgent {

	public static void onKillProcess(Context context) {
	}
}
