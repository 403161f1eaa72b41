// Stand-in for xUtils 2's database exception (com.lidroid.xutils.exception.DbException), not served here.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils when a database operation fails; wraps the cause.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
