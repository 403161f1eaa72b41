// Stand-in for umeng update checks (com.umeng.update.UmengUpdateAgent), not served here: does nothing.
package com.umeng.update;

import android.content.Context;

/**
 * No update service; the check the app asks for does nothing.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
