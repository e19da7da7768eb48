/*
 * Stand-in for the ad-tracking SDK's product attributes: the key/value pairs given.
 */
package com.igaworks.commerce;

import java.util.HashMap;

public class IgawCommerceProductAttrModel {

	private final HashMap<String, String> mAttrs;

	public IgawCommerceProductAttrModel(HashMap<String, String> attrs) {
		mAttrs = new HashMap<String, String>(attrs);
	}

	@Override
	public String toString() {
		return mAttrs.toString();
	}
}
