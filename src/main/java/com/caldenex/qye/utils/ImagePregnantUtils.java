/*
 * Translates an integer from 1 to 40 into one of forty R.drawable constants whose names carry the
 * same two-digit number, so callers can pick an image from a counter value. The lookup is a single
 * static switch with no state, so it can be called from anywhere without setup.
 */
package com.caldenex.qye.utils;

import com.caldenex.qye.R;

public class ImagePregnantUtils {

	/**
	 * Returns the constant for id, or 0 when id has no case; for example 7 selects
	 * home_page_baby07_2x and 41 yields 0.
	 */
	public static int returnImageId(int id){
		int imageId = 0;
		// Cases run without gaps from 1 to 40 with a break after each, so exactly one assignment
		// happens for an in-range id and none otherwise.
		switch (id) {
		case 1:
			imageId = R.drawable.home_page_baby01_2x;
			break;
		case 2:
			imageId = R.drawable.home_page_baby02_2x;
			break;
		case 3:
			imageId = R.drawable.home_page_baby03_2x;
			break;
		case 4:
			imageId = R.drawable.home_page_baby04_2x;
			break;
		case 5:
			imageId = R.drawable.home_page_baby05_2x;
			break;
		case 6:
			imageId = R.drawable.home_page_baby06_2x;
			break;
		case 7:
			imageId = R.drawable.home_page_baby07_2x;
			break;
		case 8:
			imageId = R.drawable.home_page_baby08_2x;
			break;
		case 9:
			imageId = R.drawable.home_page_baby09_2x;
			break;
		case 10:
			imageId = R.drawable.home_page_baby10_2x;
			break;
		case 11:
			imageId = R.drawable.home_page_baby11_2x;
			break;
		case 12:
			imageId = R.drawable.home_page_baby12_2x;
			break;
		case 13:
			imageId = R.drawable.home_page_baby13_2x;
			break;
		case 14:
			imageId = R.drawable.home_page_baby14_2x;
			break;
		case 15:
			imageId = R.drawable.home_page_baby15_2x;
			break;
		case 16:
			imageId = R.drawable.home_page_baby16_2x;
			break;
		case 17:
			imageId = R.drawable.home_page_baby17_2x;
			break;
		case 18:
			imageId = R.drawable.home_page_baby18_2x;
			break;
		case 19:
			imageId = R.drawable.home_page_baby19_2x;
			break;
		case 20:
			imageId = R.drawable.home_page_baby20_2x;
			break;
		case 21:
			imageId = R.drawable.home_page_baby21_2x;
			break;
		case 22:
			imageId = R.drawable.home_page_baby22_2x;
			break;
		case 23:
			imageId = R.drawable.home_page_baby23_2x;
			break;
		case 24:
			imageId = R.drawable.home_page_baby24_2x;
			break;
		case 25:
			imageId = R.drawable.home_page_baby25_2x;
			break;
		case 26:
			imageId = R.drawable.home_page_baby26_2x;
			break;
		case 27:
			imageId = R.drawable.home_page_baby27_2x;
			break;
		case 28:
			imageId = R.drawable.home_page_baby28_2x;
			break;
		case 29:
			imageId = R.drawable.home_page_baby29_2x;
			break;
		case 30:
			imageId = R.drawable.home_page_baby30_2x;
			break;
		case 31:
			imageId = R.drawable.home_page_baby31_2x;
			break;
		case 32:
			imageId = R.drawable.home_page_baby32_2x;
			break;
		case 33:
			imageId = R.drawable.home_page_baby33_2x;
			break;
		case 34:
			imageId = R.drawable.home_page_baby34_2x;
			break;
		case 35:
			imageId = R.drawable.home_page_baby35_2x;
			break;
		case 36:
			imageId = R.drawable.home_page_baby36_2x;
			break;
		case 37:
			imageId = R.drawable.home_page_baby37_2x;
			break;
		case 38:
			imageId = R.drawable.home_page_baby38_2x;
			break;
		case 39:
			imageId = R.drawable.home_page_baby39_2x;
			break;
		case 40:
			imageId = R.drawable.home_page_baby40_2x;
			break;

		// Zero, negative values and values above 40 all land here and leave imageId at its initial
		// 0, so out-of-range input throws nothing and callers can test for 0 to detect a miss.
		default:
			break;
		}
		return imageId;
	}
}
