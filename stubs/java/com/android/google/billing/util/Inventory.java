/*
 * Stand-in for the in-app billing helper library's Inventory: the purchases the store still
 * holds for the device. Only the billing helper fills it.
 */
package com.android.google.billing.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase p) {
		mPurchases.add(p);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
