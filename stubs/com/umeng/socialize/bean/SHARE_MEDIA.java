// Stand-in for umeng social's platform list (com.umeng.socialize.bean.SHARE_MEDIA), not served here.
package com.umeng.socialize.bean;

/**
 * The sign-in platforms the app names.
 */
public enum SHARE_MEDIA {
	QQ, SINA
}
