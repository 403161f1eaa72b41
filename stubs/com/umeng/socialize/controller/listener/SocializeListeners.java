// Stand-in for umeng social's callback types (com.umeng.socialize.controller.listener.SocializeListeners), not served here.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Callbacks of UMSocialService.
 */
public class SocializeListeners {

	/**
	 * Result of doOauthVerify; onComplete gets a Bundle holding "uid".
	 */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/**
	 * Result of getPlatformInfo; onComplete gets status 200 and a map holding "uid" and "screen_name".
	 */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
