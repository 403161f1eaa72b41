// Stand-in for umeng social's service (com.umeng.socialize.controller.UMSocialService), not served here:
// sign-in completes locally at once and sharing goes to Android's share sheet; no network.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Local sign-in and share. The signed-in user of a platform has uid "&lt;platform&gt;-local-user"
 * and screen_name "&lt;platform&gt; user" (platform in lower case, e.g. "qq-local-user", "qq user").
 */
public class UMSocialService {

	private String shareContent;

	/**
	 * Signs in at once: onStart, then onComplete with a Bundle holding "uid".
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", uid(platform));
		listener.onComplete(value, platform);
	}

	/**
	 * Answers at once: onStart, then onComplete(200, map with "uid" and "screen_name").
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid(platform));
		info.put("screen_name", name(platform) + " user");
		listener.onComplete(200, info);
	}

	/**
	 * The text openShare hands on.
	 */
	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Opens Android's share sheet with the share content as plain text.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}

	private static String uid(SHARE_MEDIA platform) {
		return name(platform) + "-local-user";
	}

	private static String name(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.ROOT);
	}
}
