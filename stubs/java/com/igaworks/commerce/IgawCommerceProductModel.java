/*
 * Stand-in for the ad-tracking SDK's product model: the product a reported purchase names, kept
 * as given.
 */
package com.igaworks.commerce;

public class IgawCommerceProductModel {

	private final String mProductId;
	private final String mProductName;
	private final Double mPrice;
	private final Double mDiscount;
	private final int mQuantity;
	private final IgawCommerce.Currency mCurrency;
	private final IgawCommerceProductCategoryModel mCategory;
	private final IgawCommerceProductAttrModel mAttrs;

	private IgawCommerceProductModel(String productId, String productName, Double price, Double discount, int quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, IgawCommerceProductAttrModel attrs) {
		mProductId = productId;
		mProductName = productName;
		mPrice = price;
		mDiscount = discount;
		mQuantity = quantity;
		mCurrency = currency;
		mCategory = category;
		mAttrs = attrs;
	}

	public static IgawCommerceProductModel create(String productId, String productName, Double price, Double discount, int quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, IgawCommerceProductAttrModel attrs) {
		return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency, category, attrs);
	}

	@Override
	public String toString() {
		return "{id=" + mProductId + ", name=" + mProductName + ", price=" + mPrice + ", discount=" + mDiscount
				+ ", quantity=" + mQuantity + ", currency=" + mCurrency + ", category=" + mCategory + ", attrs=" + mAttrs + "}";
	}
}
