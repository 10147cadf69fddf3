/*
 * Reads camera EXIF tags from an image file through android.media.ExifInterface and either turns
 * them into display text (one multi-line string or an ExifInfoBean) or copies them onto another
 * image. All three public methods read the same eight tags and apply the same clean-up: missing
 * values become empty, a missing lens becomes "-", focal length and shutter go through the two
 * private converters, aperture gets an F prefix and the time is reformatted. The two readers
 * return null when no exposure data is present.
 */
package com.caldenex.qye.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExifUtils {
	// 镜头型号的 exif 标签名（android.media.ExifInterface 没有这个常量）
	private static final String TAG_LENS_MODEL = "LensModel";
	
	/**
	 * Builds eight label-value lines joined by CRLF with no trailing line break; any exception
	 * while opening the file or converting a value is printed and yields null.
	 */
	public static String getExifStr(String filePath) {
		StringBuffer buffer  = new StringBuffer();
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
			String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
			String lensModel = exifInterface.getAttribute(TAG_LENS_MODEL);
			String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			String fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
			String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO);
			String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			
			if(TextUtils.isEmpty(model)) {
				model = "";
			}
			if(TextUtils.isEmpty(make)) {
				make = "";
			}
			// A missing lens model shows as "-" rather than blank; lens is not part of the final
			// empty check, so this placeholder does not stop the result from being null.
			if(TextUtils.isEmpty(lensModel)) {
				lensModel = "-";
			}
			if(TextUtils.isEmpty(focalLength)) {
				focalLength = "";
			}else{
				// The EXIF focal length is a rational such as "50/1", which becomes 50 and then
				// "50mm"; fractions are truncated, so "35/10" gives "3mm".
				focalLength = String.format("%dmm", convertRationalFocalLengthToInt(focalLength));
			}
			if(TextUtils.isEmpty(exposureTime)){
				exposureTime = "";
			}else{
				// A shutter value of "0.008" becomes "1/125秒", while "2" stays "2秒"; text that is
				// not a float throws NumberFormatException, caught below as a null result.
				exposureTime =  convertExposureTime(exposureTime) + "秒";
			}
			
			if(TextUtils.isEmpty(fNumber)) {
				fNumber = "";
			}else {
				fNumber =  "F" + fNumber;
			}
			if(TextUtils.isEmpty(iso)) {
				iso = "";
			}
			if(TextUtils.isEmpty(dateTime)) {
				dateTime = "";
			}
			// EXIF stores time as yyyy:MM:dd HH:mm:ss; it is printed again with slashes in the
			// date part, and text that does not parse is kept unchanged because the exception is
			// swallowed.
			if(!TextUtils.isEmpty(dateTime)) {
				 try {
					DateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
					Date date = df.parse(dateTime);
					DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					dateTime = df2.format(date);
				} catch (Exception e) {
				}
			}
			buffer.append("品牌   "+ make + "\r\n");
			buffer.append("型号   "+ model + "\r\n");
			buffer.append("镜头   "+ lensModel + "\r\n");
			buffer.append("焦距   "+ focalLength + "\r\n");
			buffer.append("光圈   "+ fNumber + "\r\n");
			buffer.append("快门   "+ exposureTime + "\r\n");
			buffer.append("ISO     "+ iso + "\r\n");
			buffer.append("时间   "+ dateTime) ;
			// Returns null only when brand, focal length, aperture, shutter and ISO are all empty;
			// model, lens and time alone do not produce text.
			return  TextUtils.isEmpty(make) && TextUtils.isEmpty(focalLength) && TextUtils.isEmpty(fNumber) 
					&& TextUtils.isEmpty(exposureTime) && TextUtils.isEmpty(iso) ? null : buffer.toString();
		}catch (Exception e){
			e.printStackTrace();
			
			return null;
		}
		
	}
	/**
	 * Copies the camera fields from org into targ's EXIF and saves targ. Focal length, aperture,
	 * shutter and time are written as the raw EXIF text read from org, not the display forms.
	 */
	public static void copyOrgImageToTarg(String org , String targ ) {
		try {
			ExifInterface orgExif = new ExifInterface(org);
			String model = orgExif.getAttribute(ExifInterface.TAG_MODEL);
			String make = orgExif.getAttribute(ExifInterface.TAG_MAKE);
			String lensModel = orgExif.getAttribute(TAG_LENS_MODEL);
			String focalLength = orgExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String exposureTime = orgExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			String fNumber = orgExif.getAttribute(ExifInterface.TAG_F_NUMBER);
			
			String iso = orgExif.getAttribute(ExifInterface.TAG_ISO);
			
			// 日期时间
			String dateTime = orgExif.getAttribute(ExifInterface.TAG_DATETIME);
			// These copies must be taken before the variables are reformatted below; a missing tag
			// becomes an empty string here.
			String rawFocalLength = TextUtils.isEmpty(focalLength) ? "" : focalLength;
			String rawExposureTime = TextUtils.isEmpty(exposureTime) ? "" : exposureTime;
			String rawFNumber = TextUtils.isEmpty(fNumber) ? "" : fNumber;
			String rawDateTime = TextUtils.isEmpty(dateTime) ? "" : dateTime;
			
			if(TextUtils.isEmpty(model)) {
				model = "";
			}
			if(TextUtils.isEmpty(make)) {
				make = "";
			}
			// Model, make, lens and ISO are written after this same clean-up, so a source without
			// a lens model gives the target the text "-".
			if(TextUtils.isEmpty(lensModel)) {
				lensModel = "-";
			}
			if(TextUtils.isEmpty(focalLength)) {
				focalLength = "";
			}else{
				focalLength = String.format("%dmm", convertRationalFocalLengthToInt(focalLength));
			}
			if(TextUtils.isEmpty(exposureTime)){
				exposureTime = "";
			}else{
				exposureTime =  convertExposureTime(exposureTime) + "秒";
			}
			
			if(TextUtils.isEmpty(fNumber)) {
				fNumber = "";
			}else {
				fNumber =  "F" + fNumber;
			}
			if(TextUtils.isEmpty(iso)) {
				iso = "";
			}
			if(TextUtils.isEmpty(dateTime)) {
				dateTime = "";
			}
			
			if(!TextUtils.isEmpty(dateTime)) {
				 try {
					DateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
					Date date = df.parse(dateTime);
					DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					dateTime = df2.format(date);
				} catch (Exception e) {
				}
			}
			// The target is opened only after all source reads finish; an IOException from opening
			// either file or from saving is printed and the method returns normally.
			ExifInterface targExif = new ExifInterface(targ);
			
			targExif.setAttribute(ExifInterface.TAG_MODEL,model);
			targExif.setAttribute(ExifInterface.TAG_MAKE,make);
			targExif.setAttribute(TAG_LENS_MODEL ,lensModel);
			targExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH,rawFocalLength);
			targExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,rawExposureTime);
			targExif.setAttribute(ExifInterface.TAG_F_NUMBER,rawFNumber);
			
			targExif.setAttribute(ExifInterface.TAG_ISO,iso);
			
			
			targExif.setAttribute(ExifInterface.TAG_DATETIME,rawDateTime);
			// saveAttributes writes the attributes set above into the target file; until this call
			// the setAttribute values live only in targExif.
			targExif.saveAttributes();
			
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the same clean-up as getExifStr but stores each value in its own ExifInfoBean field;
	 * a new bean is made on every call.
	 */
	public static ExifInfoBean getExifBean(String filePath) {
		ExifInfoBean exifInfoBean = new ExifInfoBean();
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
			String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
			String lensModel = exifInterface.getAttribute(TAG_LENS_MODEL);
			String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			String fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
			
			String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO);
			
			// 日期时间
			String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			
			if(TextUtils.isEmpty(model)) {
				model = "";
			}
			if(TextUtils.isEmpty(make)) {
				make = "";
			}
			if(TextUtils.isEmpty(lensModel)) {
				lensModel = "-";
			}
			if(TextUtils.isEmpty(focalLength)) {
				focalLength = "";
			}else{
				focalLength = String.format("%dmm", convertRationalFocalLengthToInt(focalLength));
			}
			if(TextUtils.isEmpty(exposureTime)){
				exposureTime = "";
			}else{
				exposureTime =  convertExposureTime(exposureTime) + "秒";
			}
			
			if(TextUtils.isEmpty(fNumber)) {
				fNumber = "";
			}else {
				fNumber =  "F" + fNumber;
			}
			if(TextUtils.isEmpty(iso)) {
				iso = "";
			}
			if(TextUtils.isEmpty(dateTime)) {
				dateTime = "";
			}
			
			if(!TextUtils.isEmpty(dateTime)) {
				 try {
					DateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
					Date date = df.parse(dateTime);
					DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					dateTime = df2.format(date);
				} catch (Exception e) {
				}
			}
			exifInfoBean.setBrand(make);//品牌
			exifInfoBean.setType(model);//型号
			exifInfoBean.setLensModel(lensModel);//镜头
			exifInfoBean.setFocalLength(focalLength);//焦距
			exifInfoBean.setfNumber(fNumber);//光圈
			exifInfoBean.setISO(iso);//iso
			exifInfoBean.setExposureTime(exposureTime);//快门
			exifInfoBean.setDateTime(dateTime);//时间
			
			// Same null rule as getExifStr: the bean is dropped when brand, focal length,
			// aperture, shutter and ISO are all empty, even if model, lens or time were set.
			return   TextUtils.isEmpty(make) && TextUtils.isEmpty(focalLength) && TextUtils.isEmpty(fNumber) 
					&& TextUtils.isEmpty(exposureTime) && TextUtils.isEmpty(iso) ? null : exifInfoBean;
		}catch (Exception e){
			e.printStackTrace();
			
			return null;
		}
		
	}
	/**
	 * Splits a rational string on "/" and divides numerator by denominator as floats, truncating
	 * to int; text without a slash or with non-numeric parts is caught and gives 0, which callers
	 * show as "0mm".
	 */
	private static  int convertRationalFocalLengthToInt(String rationalString){
		int result = 0 ;
		try{
		 String[] focals = rationalString.split("/");
		 result = (int) (Float.parseFloat(focals[0].trim())/Float.parseFloat(focals[1].trim()));
		}catch(RuntimeException e){
		}
		return result;
		}
		private static  String convertExposureTime(String exposureTime){
		float exposureTimeFloat = Float.parseFloat(exposureTime);
		// Values under one second become a reciprocal rounded to the nearest integer, e.g. 0.004
		// gives 1/250; one second or longer is returned as the original text.
		return exposureTimeFloat < 1 ? String.format("1/%d", Math.round(1/exposureTimeFloat)) : exposureTime; 
		}
}
