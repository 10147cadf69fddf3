/*
 * Holds camera details of one photo as strings ready for display: maker, model, lens, focal
 * length, aperture, ISO, shutter speed and time.
 */
package com.caldenex.qye.utils;

/**
 * 照片的 exif 信息（已格式化成显示用的文字）
 */
public class ExifInfoBean {
	/**
	 * A field that was never set reads as null.
	 */
	private String brand;// 品牌
	private String type;// 型号
	private String lensModel;// 镜头
	private String focalLength;// 焦距
	private String fNumber;// 光圈
	private String ISO;
	private String exposureTime;// 快门
	private String dateTime;// 时间

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLensModel(String lensModel) {
		this.lensModel = lensModel;
	}

	public void setFocalLength(String focalLength) {
		this.focalLength = focalLength;
	}

	public void setfNumber(String fNumber) {
		this.fNumber = fNumber;
	}

	public void setISO(String ISO) {
		this.ISO = ISO;
	}

	public void setExposureTime(String exposureTime) {
		this.exposureTime = exposureTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
