/*
 * Declares one permission name constant, the full string for JPush message delivery.
 */
package com.lorlarix.xyxxz.yl;

public final class Manifest { 
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.lorlarix.xyxxz.yl.permission.JPUSH_MESSAGE";
	}
}
