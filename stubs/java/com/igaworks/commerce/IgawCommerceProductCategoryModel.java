/*
 * Stand-in for the ad-tracking SDK's product category: the category name given.
 */
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {

	private final String mCategory;

	private IgawCommerceProductCategoryModel(String category) {
		mCategory = category;
	}

	public static IgawCommerceProductCategoryModel create(String category) {
		return new IgawCommerceProductCategoryModel(category);
	}

	@Override
	public String toString() {
		return mCategory;
	}
}
