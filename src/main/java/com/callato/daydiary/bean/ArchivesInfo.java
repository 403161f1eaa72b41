/*
 * Maps one row of the ARCHIVES_INFO table through xUtils annotations. Each field is stored in the
 * column its annotation names, and the type holds no logic beyond its getters and setters.
 */
package com.callato.daydiary.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.sql.Date;

/**
 * One archive entry. TYPE is 6..13, or 19 private; IMGS is a JSON list of ImageFile.
 */
@Table(name = "ARCHIVES_INFO")
public class ArchivesInfo {

	@Id(column = "ID")
	private long id;
	@Column(column = "TITLE")
	private String title;
	@Column(column = "CONTENT")
	private String content;
	@Column(column = "CREATE_DATE")
	private Date createDate;
	@Column(column = "MODIFY_DATE")
	private Date modifyDate;
	/**
	 * IMGS is read and written as a raw string, and turning it into ImageFile objects and back is
	 * left to the caller.
	 */
	@Column(column = "IMGS")
	private String imgs;
	@Column(column = "STATUS")
	private int status;
	/**
	 * Unlike DiaryInfo there is no LOCKED column, so privacy here rests on the TYPE value alone.
	 */
	@Column(column = "TYPE")
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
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
}
