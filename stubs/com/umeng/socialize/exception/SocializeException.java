// Stand-in for umeng social's error type (com.umeng.socialize.exception.SocializeException), not served here.
package com.umeng.socialize.exception;

/**
 * A failed sign-in; the local stand-in never reports one.
 */
public class SocializeException extends Exception {
}
