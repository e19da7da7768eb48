/*
 * Stand-in for the ad-tracking SDK's commerce constants: the currency and payment method a
 * reported purchase names.
 */
package com.igaworks.commerce;

public class IgawCommerce {

	public enum Currency {
		CN_CNY
	}

	public enum IgawPaymentMethod {
		MobilePayment
	}
}
