package com.callato.daydiary.bean;

/**
 * A picture of an entry: imgUrl is its path on the server (empty for a local picture),
 * cropUrl the local file. Lists of these are kept as JSON (Gson) in IMGS.
 */
public class ImageFile {

	private String imgUrl;
	private String cropUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCropUrl() {
		return cropUrl;
	}

	public void setCropUrl(String cropUrl) {
		this.cropUrl = cropUrl;
	}
}
