/*
 * Declares the app's custom permission name as a string constant.
 */
package com.torletix.news;

public final class Manifest {
	public static final class permission {
		public static final String bridge = "com.torletix.news.andpermission.bridge";
	}
}
