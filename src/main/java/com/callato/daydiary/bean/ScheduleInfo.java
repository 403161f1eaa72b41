/*
 * Maps one row of the SCHEDULE_INFO table through xUtils annotations. The type holds no logic
 * beyond its getters and setters.
 */
package com.callato.daydiary.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.sql.Date;

/**
 * One schedule entry. TYPE is 15, 16 or 17; REMIND_TYPE is 1 when the reminder is on, else -1.
 */
@Table(name = "SCHEDULE_INFO")
public class ScheduleInfo {

	/**
	 * ID is the row key; ScheduleAdapter passes it to ScheduleModify under the extra "id".
	 */
	@Id(column = "ID")
	private long id;
	@Column(column = "CONTENT")
	private String content;
	@Column(column = "CREATE_DATE")
	private Date createDate;
	@Column(column = "STATUS")
	private int status;
	@Column(column = "TYPE")
	private int type;
	@Column(column = "REMIND_TYPE")
	private int remindType;
	/**
	 * REMIND_DATE is the date ScheduleAdapter shows as each row's time, through sqlDate2hmString.
	 */
	@Column(column = "REMIND_DATE")
	private Date remindDate;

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

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRemindType() {
		return remindType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

	public Date getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(Date remindDate) {
		this.remindDate = remindDate;
	}
}
