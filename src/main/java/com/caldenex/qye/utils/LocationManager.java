/*
 * Declares an empty class with no fields, methods or state.
 */
package com.caldenex.qye.utils;

public class LocationManager {
	
}
