/*
 * An image entry for a release list that can be sent through an Android Parcel. It holds ids, a
 * local path, a cover flag, position, title, state, a thumbnail path, an in-memory thumbnail
 * Bitmap and a selection flag. writeToParcel writes nine fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order. The
 * Bitmap is not written, so it comes back null. Equality and hash code use only image_local_path,
 * so two entries with the same path count as one image in sets and maps.
 */
package com.caldenex.qye.activity.photos;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ReleaseTableImage implements Parcelable {
	private int id;
	 private long image_id;
	public String getImage_local_path() {
		return image_local_path;
	}

	public void setImage_local_path(String image_local_path) {
		this.image_local_path = image_local_path;
	}

	public long getImage_id() {
		return image_id;
	}

	public void setImage_id(long image_id) {
		this.image_id = image_id;
	}

	private String image_local_path;
	private boolean image_is_cover;
	private int image_position;
	private String image_title;
	/**
	 * Starts at 0 for objects built with the no-argument constructor; the Parcel constructor
	 * overwrites it with the parcelled value.
	 */
	private int image_state = 0 ;
	private String image_thumb_path;
	/**
	 * Not written to the parcel, so an instance rebuilt by createFromParcel has a null bitmap
	 * until setThumbBitmap is called again; toString still prints it.
	 */
	private Bitmap thumbBitmap ;
	private boolean image_item_isSel ;
	
	public Bitmap getThumbBitmap() {
		return thumbBitmap;
	}
	public void setThumbBitmap(Bitmap thumbBitmap) {
		this.thumbBitmap = thumbBitmap;
	}
	
	public boolean isImage_item_isSel() {
		return image_item_isSel;
	}
	public void setImage_item_isSel(boolean image_item_isSel) {
		this.image_item_isSel = image_item_isSel;
	}
	
	
	public boolean isImage_isCover() {
		return image_is_cover;
	}
	public void setImage_isCover(boolean image_isCover) {
		this.image_is_cover = image_isCover;
	}
	public int getImage_position() {
		return image_position;
	}
	public void setImage_position(int image_position) {
		this.image_position = image_position;
	}
	public String getImage_title() {
		return image_title;
	}
	public void setImage_title(String image_title) {
		this.image_title = image_title;
	}
	public int getImage_state() {
		return image_state;
	}
	public void setImage_state(int image_state) {
		this.image_state = image_state;
	}
	public String getImage_thumb_path() {
		return image_thumb_path;
	}
	public void setImage_thumb_path(String image_thumb_path) {
		this.image_thumb_path = image_thumb_path;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public int hashCode() {
		// Hashes only image_local_path, the same field equals compares, so equal objects get equal
		// hashes; a null path gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((image_local_path == null) ? 0 : image_local_path.hashCode());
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
		// The exact-class check means a subclass instance never equals a plain ReleaseTableImage,
		// even with the same path.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ReleaseTableImage other = (ReleaseTableImage) obj;
		// Two entries whose paths are both null are treated as equal.
		if (image_local_path == null) {
			if (other.image_local_path != null) {
				return false;
			}
		} else if (!image_local_path.equals(other.image_local_path)) {
			return false;
		}
		return true;
	}
	@Override
	public String toString() {
		return "ReleaseTableImage [id=" + id + ", image_id=" + image_id
				+ ", image_local_path=" + image_local_path + ", image_is_cover="
				+ image_is_cover + ", image_position=" + image_position
				+ ", image_title=" + image_title + ", image_state="
				+ image_state + ", image_thumb_path=" + image_thumb_path
				+ ", thumbBitmap=" + thumbBitmap + ", image_item_isSel="
				+ image_item_isSel + "]";
	}
	
	public ReleaseTableImage() {
		super();
	}
	public ReleaseTableImage(Parcel source){ 	//读出数据
        // Must read in exactly the order writeToParcel writes (int, long, String, byte, int,
        // String, int, String, byte); adding or moving a field on one side only makes every later
        // read come from the wrong offset.
        id = source.readInt();
		image_id = source.readLong();
		image_local_path = source.readString();
		// Any nonzero byte reads as true, matching the 1/0 byte that writeToParcel writes for this
		// flag.
		image_is_cover = source.readByte()!=0;
		image_position = source.readInt();
		image_title = source.readString();
		image_state = source.readInt();
		image_thumb_path = source.readString();
		image_item_isSel =  source.readByte() != 0 ; 
	}
	
	
    @Override
	public int describeContents() {
		// Returns 0, declaring no special contents such as file descriptors in the parcel.
		return 0;
	}
	
	/**
     * 指定如何封装数据的
     * @param dest
     *            封装数据的包裹
     * @param flags
     *            写入标记
     */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id); 
		dest.writeLong(image_id); 
		dest.writeString(image_local_path); 
		// Booleans travel as one byte: true becomes 1 and false becomes 0.
		dest.writeByte((byte) (image_is_cover ? 1 : 0)); 
		dest.writeInt(image_position); 
		dest.writeString(image_title); 
		dest.writeInt(image_state); 
		dest.writeString(image_thumb_path); 
		// Same mapping as the cover flag, written with the test inverted: false gives 0 and true
		// gives 1.
		dest.writeByte((byte) (!image_item_isSel ? 0 : 1));  
	}
	
     /**
     * 创建Parcelable.Creator接口对象，该对象是静态的.
     * 该对象会将一个之前已经被序列化的Parcelable对象转换成原始数据类型
     */
	public static final Parcelable.Creator<ReleaseTableImage> CREATOR = new Parcelable.Creator<ReleaseTableImage>(){
		// 从一个已经序列化之后的Parcel当中将原始数据取出来，然后封装成ReleaseTableImage对象
		 @Override
	        public ReleaseTableImage createFromParcel(Parcel parcel) {
	            // Android finds this through the public static CREATOR field, so the field name
	            // and modifiers must stay as they are for unparcelling to work.
	            return new ReleaseTableImage(parcel);
	        }

	        @Override
	        public ReleaseTableImage[] newArray(int size) {
	            // Returns an array of the requested size whose slots are all null.
	            return new ReleaseTableImage[size];
	        }
	};
	  
	
}
