package com.callato.daydiary.comm;

/**
 * Values shared between screens.
 */
public class Constant {

	/** File name (in UIApplication.cameraDir) of the last camera shot. */
	public static String TEMP_NAME = "";
}
