// Stand-in for umeng social's service factory (com.umeng.socialize.controller.UMServiceFactory), not served here.
package com.umeng.socialize.controller;

/**
 * Hands out the local sign-in and share service.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
