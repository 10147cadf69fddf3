/*
 * A Serializable record describing an image folder or grouping: an id, folder name and path,
 * thumbnail and data names, a child count and a modification time. Equality and hash code cover
 * childCount, data_name, image_id, modifiedTime, folder_name and thumbs_name but leave out
 * folder_path, so two entries that differ only in folder path compare equal. compareTo orders
 * entries by modifiedTime through plain subtraction.
 */
package com.caldenex.qye.activity.photos;

import java.io.Serializable;

/**
 * 图片分类实体
 * 
 * 
 */
public class ThumbsImage implements Serializable, Comparable<ThumbsImage> {

	/**
	 * Java serialization checks this value when reading, so changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int image_id;
	/** 图片文件夹 */
	private String folder_name;
	/** 图片路径 */
	private String thumbs_name;
	private String data_name;
	/** 目录下有多少图片 */
	private int childCount;
	
	
	/** 图片路径 */
	private String folder_path;
	/** 图片日期 */
	private long modifiedTime;

	public ThumbsImage() {
		super();
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public String getThumbs_name() {
		return thumbs_name;
	}

	public void setThumbs_name(String thumbs_name) {
		this.thumbs_name = thumbs_name;
	}

	public String getData_name() {
		return data_name;
	}

	public void setData_name(String data_name) {
		this.data_name = data_name;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getFolder_path() {
		return folder_path;
	}

	public void setFolder_path(String folder_path) {
		this.folder_path = folder_path;
	}

	

	@Override
	public String toString() {
		return "ThumbsImage [image_id=" + image_id + ", folder_name="
				+ folder_name + ", thumbs_name=" + thumbs_name + ", data_name="
				+ data_name + ", childCount=" + childCount + ", folder_path="
				+ folder_path + ", modifiedTime=" + modifiedTime + "]";
	}

	@Override
	public int hashCode() {
		// Mixes the same six fields equals compares, multiplying by 31 at each step; folder_path
		// is left out on both sides, so the equals and hashCode contract holds.
		final int prime = 31;
		int result = 1;
		result = prime * result + childCount;
		result = prime * result
				+ ((data_name == null) ? 0 : data_name.hashCode());
		result = prime * result + image_id;
		result = prime * result
				+ (int) (modifiedTime ^ (modifiedTime >>> 32));
		result = prime * result
				+ ((folder_name == null) ? 0 : folder_name.hashCode());
		result = prime * result
				+ ((thumbs_name == null) ? 0 : thumbs_name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ThumbsImage other = (ThumbsImage) obj;
		// Fields are checked one at a time and the first mismatch returns false; strings use
		// null-safe comparison where two nulls match.
		if (childCount != other.childCount) {
			return false;
		}
		if (data_name == null) {
			if (other.data_name != null) {
				return false;
			}
		} else if (!data_name.equals(other.data_name)) {
			return false;
		}
		if (image_id != other.image_id) {
			return false;
		}
		if (modifiedTime != other.modifiedTime) {
			return false;
		}
		if (folder_name == null) {
			if (other.folder_name != null) {
				return false;
			}
		} else if (!folder_name.equals(other.folder_name)) {
			return false;
		}
		if (thumbs_name == null) {
			if (other.thumbs_name != null) {
				return false;
			}
		} else if (!thumbs_name.equals(other.thumbs_name)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(ThumbsImage another) {
		// Subtracts the times and narrows the result to int; for example 1000 against 3000 gives
		// -2000, so the earlier entry sorts first.
		return (int) (this.modifiedTime - another.modifiedTime);
	}
	
}
