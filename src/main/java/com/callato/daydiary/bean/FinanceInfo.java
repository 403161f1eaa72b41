/*
 * Maps one row of the FINANCE_INFO table through xUtils annotations. The row keeps a float price
 * and an int count side by side, with no stored total, and a direction in TYPE. The type holds no
 * logic beyond its getters and setters.
 */
package com.callato.daydiary.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.sql.Date;

/**
 * One finance entry. CWLX is the list (21 or 22); TYPE is 1 for income, -1 for expense.
 */
@Table(name = "FINANCE_INFO")
public class FinanceInfo {

	@Id(column = "ID")
	private long id;
	@Column(column = "CONTENT")
	private String content;
	/**
	 * PRICE is a float, so amounts carry float rounding: 0.1f is held as the nearest float, not
	 * exactly 0.1.
	 */
	@Column(column = "PRICE")
	private float price;
	@Column(column = "NUM")
	private int num;
	@Column(column = "STATUS")
	private int status;
	/**
	 * The direction lives in TYPE, apart from PRICE, so income and expense are told apart by this
	 * column.
	 */
	@Column(column = "TYPE")
	private int type;
	@Column(column = "CWLX")
	private int cwlx;
	@Column(column = "CREATE_DATE")
	private Date createDate;
	@Column(column = "MODIFY_DATE")
	private Date modifyDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCwlx(int cwlx) {
		this.cwlx = cwlx;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
