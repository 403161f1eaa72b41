package com.callato.daydiary.bean;

/**
 * One entry of a pick menu: a record type and its label.
 */
public class VarietyBean {

	private int type;
	private String typeName;

	public VarietyBean(int type, String typeName) {
		this.type = type;
		this.typeName = typeName;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}
}
