package com.callato.daydiary.bean;

/**
 * One cell of the main grid: a label and its drawable.
 */
public class Function {

	private String name;
	private int icon;

	public Function(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
