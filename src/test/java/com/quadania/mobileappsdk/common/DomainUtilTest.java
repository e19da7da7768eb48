/*
 * Checks that switching the login and pay domains steps both config URLs through a fixed sequence
 * and wraps back to the first entry, with the static maxima setting how many domains a round may
 * cycle.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainUtilTest {

	@Test
	public void switchesRoundByRoundAndWraps() {
		DomainUtil util = DomainUtil.getInstance();
		// one round at most brings both back to the first
		DomainUtil.maxLoginDomain = 1;
		DomainUtil.maxPayDomain = 1;
		util.switchLogindomain();
		util.switchPayDomain();
		// With two domains allowed, the rounds expect primary, then backup, then primary again.
		DomainUtil.maxLoginDomain = 2;
		DomainUtil.maxPayDomain = 2;

		String[] login = { "https://passport.primary-mobile.example", "https://channel.sdk.backup.example",
				"https://passport.primary-mobile.example" };
		String[] pay = { "https://pay.primary.example", "https://pay.sdk.backup.example", "https://pay.primary.example" };
		for (int round = 0; round < 3; round++) {
			util.switchLogindomain();
			util.switchPayDomain();
			assertEquals(login[round], ZTConsts.Config.CONFIG_V4_LOGIN_URL);
			assertEquals(pay[round], ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL);
		}
		// The maxima are static and outlive this test, so they are set back to 1 here.
		DomainUtil.maxLoginDomain = 1;
		DomainUtil.maxPayDomain = 1;
	}
}
