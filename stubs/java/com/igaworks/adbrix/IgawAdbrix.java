/*
 * Stand-in for the ad-tracking SDK's tracking entry point. No tracking service is reached: each
 * event it is told is logged and kept, in order, for the tests to read.
 */
package com.igaworks.adbrix;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

	private static final String TAG = "IgawAdbrix";

	private static final List<String> sEvents = new ArrayList<String>();

	public static void firstTimeExperience(String name) {
		track("firstTimeExperience " + name);
	}

	public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod method) {
		track("purchase " + orderId + " " + product + " " + method);
	}

	/** The events told so far, oldest first. */
	public static List<String> getEvents() {
		return sEvents;
	}

	private static void track(String event) {
		Log.d(TAG, event);
		sEvents.add(event);
	}
}
