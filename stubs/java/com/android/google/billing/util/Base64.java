/*
 * Stand-in for the in-app billing helper library's Base64: standard Base64 with padding, handed
 * on to java.util.Base64.
 */
package com.android.google.billing.util;

public class Base64 {

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
