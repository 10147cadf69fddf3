package com.caldenex.qye.utils;

/**
 * 照片的 exif 信息（已格式化成显示用的文字）
 */
public class ExifInfoBean {
	private String brand;// 品牌
	private String type;// 型号
	private String lensModel;// 镜头
	private String focalLength;// 焦距
	private String fNumber;// 光圈
	private String ISO;
	private String exposureTime;// 快门
	private String dateTime;// 时间

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLensModel() {
		return lensModel;
	}

	public void setLensModel(String lensModel) {
		this.lensModel = lensModel;
	}

	public String getFocalLength() {
		return focalLength;
	}

	public void setFocalLength(String focalLength) {
		this.focalLength = focalLength;
	}

	public String getfNumber() {
		return fNumber;
	}

	public void setfNumber(String fNumber) {
		this.fNumber = fNumber;
	}

	public String getISO() {
		return ISO;
	}

	public void setISO(String ISO) {
		this.ISO = ISO;
	}

	public String getExposureTime() {
		return exposureTime;
	}

	public void setExposureTime(String exposureTime) {
		this.exposureTime = exposureTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
