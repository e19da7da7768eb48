/*
 * Sets up the SDK as AppActivity does, on a plain activity after GameStart.resetSdk, and checks
 * the objects the factory builds and how each bridge relays calls. Void calls are only queued;
 * they run when idle() drains the main looper, which separates deferred calls from getters that
 * answer at once. recorder builds a dynamic proxy for any interface that logs each call into a
 * list and returns fixed answers, so order and arguments can be compared exactly.
 */
package com.calrevia.itf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.GameStart;
import org.cocos2dx.cpp.ShadowPlatformNotify;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import com.calrevia.common.korea.KoreaImpl;
import com.calrevia.stub.AdvertisementService;
import com.calrevia.stub.GameRecordService;

/** The SDK interface layer as the config joins it: loadCfg, then the initInstance4... calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformNotify.class)
public class SdkInterfaceTest {

	private Activity act;

	@Before
	public void setUp() {
		// The message list is static and is cleared so counts start at zero.
		ShadowPlatformNotify.messages.clear();
		GameStart.resetSdk();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		CalreviaInterfaceFactory.loadCfg(act);
		CalreviaInterfaceFactory.initInstance4BridgedCommonSDKPlatform(act);
		CalreviaInterfaceFactory.initInstance4Statistical(act);
		CalreviaInterfaceFactory.initInstance4DeviceInfomation(act);
		CalreviaInterfaceFactory.initInstance4GameRecord(act);
		CalreviaInterfaceFactory.initInstance4Advertisement(act);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			out.add(item.msg);
		return out;
	}

	/** A platform or ad target that records each call as "Name arg arg" into calls. */
	@SuppressWarnings("unchecked")
	private static <T> T recorder(Class<T> itf, final List<String> calls, final String prefix) {
		// The proxy answers by return type: true for boolean, 3 for int, the prefix plus answer
		// for String, null otherwise. Intent arguments are logged by their action, so new
		// Intent("done") appears as done.
		return (T) Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] { itf },
				(proxy, method, args) -> {
					StringBuilder sb = new StringBuilder(prefix + method.getName());
					if (args != null)
						for (Object a : args)
							sb.append(' ').append(a instanceof Intent ? ((Intent) a).getAction() : a);
					calls.add(sb.toString());
					Class<?> r = method.getReturnType();
					return r == boolean.class ? Boolean.TRUE : r == int.class ? 3 : r == String.class ? prefix + "answer" : null;
				});
	}

	@Test
	public void configBuildsTheNamedClassesAndTheFirstPlatformCallWins() {
		// The config names KoreaImpl as the platform and exactly one game record class.
		assertEquals(KoreaImpl.class.getName(), AssistMethod.getThirdPlatformImplClassName());
		assertArrayEquals(new String[] { GameRecordService.class.getName() },
				AssistMethod.getGameRecordImplClassName());
		ICommonSDKPlatform platform = CalreviaInterfaceFactory.getCommonSDKPlatformItf();
		assertTrue(platform instanceof AsyncBridge4CommonSDKPlatform);
		assertEquals(3, platform.getPlatformId());
		// A later non-bridged init leaves the bridge in place; assertSame checks it is the very
		// same object.
		CalreviaInterfaceFactory.initInstance4CommonSDKPlatform(act);
		assertSame(platform, CalreviaInterfaceFactory.getCommonSDKPlatformItf());

		MultipeStatisticalPlatformAdapter stats = (MultipeStatisticalPlatformAdapter) CalreviaInterfaceFactory
				.getStatisticalDataItf();
		// Exactly one statistics target is configured, and it is the logging one.
		assertEquals(1, stats.itf_collection.size());
		assertTrue(stats.itf_collection.get(0) instanceof LogStatisticalData);
		assertTrue(CalreviaInterfaceFactory.getGameRecordItf() instanceof AsyncBridge4GameRecord);
		assertTrue(CalreviaInterfaceFactory.getAdvertisementItf() instanceof AsyncBridge4Advertisement);
	}

	@Test
	public void platformCallsQueueToTheMainLooperInOrderWhileGettersAnswerAtOnce() {
		List<String> calls = new ArrayList<String>();
		ICommonSDKPlatform bridge = new AsyncBridge4CommonSDKPlatform(act,
				recorder(ICommonSDKPlatform.class, calls, ""));
		bridge.Init(7, "key", true, false, true, 6, "msg", "GameObj", true, false, true, false);
		bridge.Login("user", "pw", "ext");
		bridge.PayGoods(600, "bill", "gems", "role", 2, "pro.1", "gold", false, 10, "Gems");
		bridge.Pause();
		bridge.Resume();
		bridge.ActivityResult(4001, 0, new Intent("done"));
		bridge.Logout();
		bridge.Release();
		// None of the void calls has reached the target yet; they wait on the main looper.
		assertTrue(calls.isEmpty());
		assertTrue(bridge.IsUserLogin());
		assertEquals(3, bridge.getPlatformId());
		assertEquals("answer", bridge.GetData());
		Bundle state = new Bundle();
		bridge.SaveInstanceState(state);
		// The getters and SaveInstanceState ran at once, in call order, and the bridge passed on
		// the proxy's answers: true, 3 and answer.
		assertEquals(Arrays.asList("IsUserLogin", "getPlatformId", "GetData", "SaveInstanceState " + state), calls);
		calls.clear();

		// Draining the looper runs the queued calls in the order they were made, with every
		// argument intact.
		idle();
		assertEquals(Arrays.asList(
				"Init 7 key true false true 6 msg GameObj true false true false",
				"Login user pw ext",
				"PayGoods 600 bill gems role 2 pro.1 gold false 10 Gems",
				"Pause", "Resume", "ActivityResult 4001 0 done", "Logout", "Release"), calls);
	}

	@Test
	public void statisticsReachTheConfiguredTargetAndUnknownAccountTypesThrowAfterTheirLog() {
		IStatisticalData stats = CalreviaInterfaceFactory.getStatisticalDataItf();
		stats.initAppCPA("app-1", "chan-2");
		stats.setAccountTypeByString("QQ");
		LogStatisticalData target = (LogStatisticalData) ((MultipeStatisticalPlatformAdapter) stats).itf_collection.get(0);
		// The logging target keeps both ids that initAppCPA passed on.
		assertEquals("app-1", target.mCpaAppId);
		assertEquals("chan-2", target.mChannelId);
		try {
			// An unknown type throws IllegalArgumentException; the log below shows the call was
			// still logged first, while QQ added a second line for setAccountType.
			stats.setAccountTypeByString("WECHAT");
			fail("unknown account type accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(Arrays.asList("interface Call: initAppCPA | arg = app-1/chan-2",
				"interface Call: setAccountTypeByString | arg = QQ",
				"interface Call: setAccountType | arg = QQ",
				"interface Call: setAccountTypeByString | arg = WECHAT"),
				logs("CALREVIA SDK StatisticalData DEBGU"));
	}

	@Test
	public void deviceAnswersTheWifiMacAddress() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
		// Robolectric's Wi-Fi manager returns this connection info, so getMACAddress reads the
		// address set above.
		shadowOf((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("02:1a:2b:3c:4d:5e",
				CalreviaInterfaceFactory.getDeviceInfomationItf().getMACAddress());
	}

	@Test
	public void gameRecordCallsReachTheServiceOnTheMainLooper() {
		IGameRecord record = CalreviaInterfaceFactory.getGameRecordItf();
		record.Init("the-key", "the-params");
		record.StartRecording();
		record.PauseRecording();
		record.ResumeRecording();
		record.ShowControlBar(true);
		record.ShowControlBar(false);
		record.ShowVideoStore();
		record.StopRecording();
		// Nothing is logged before idle, so every record call is deferred; afterwards the log
		// shows the state each step moved to.
		assertTrue(logs("GameRecordService").isEmpty());
		idle();
		assertEquals(Arrays.asList("Init appKey=the-key params=the-params",
				"StartRecording state=recording", "PauseRecording state=paused",
				"ResumeRecording state=recording", "ShowControlBar true", "ShowControlBar false",
				"ShowVideoStore", "StopRecording state=stopped"), logs("GameRecordService"));
	}

	@Test
	public void adCallsReachTheServiceOnTheMainLooperAndIdsAnswerAtOnce() {
		// ANDROID_ID is set so GetIMEI has a known value; it answers at once, before idle, unlike
		// the void ad calls.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		IAdvertisement ads = CalreviaInterfaceFactory.getAdvertisementItf();
		ads.Init("ad-params");
		ads.CreateBanner(1, 2, 320, 50, IAdvertisement.ADV_SIZE._SIZE_320x50, "top");
		ads.BannerRefresh(30);
		ads.SetLogLevelByString("L_DEBUG");
		ads.RemoveBanner();
		assertEquals("a1b2c3", ads.GetIMEI());
		assertEquals("", ads.GetIDFA());
		assertTrue(logs("AdvertisementService").isEmpty());
		idle();
		assertEquals(Arrays.asList("Init ad-params", "CreateBanner top _SIZE_320x50 at 1,2 320x50",
				"BannerRefresh 30", "SetLogLevel L_DEBUG", "RemoveBanner top _SIZE_320x50 at 1,2 320x50"),
				logs("AdvertisementService"));
	}

	@Test
	public void adAdapterForwardsToEveryTargetInOrderAndAnswersTheFirstKnownId() {
		List<String> calls = new ArrayList<String>();
		// The adapter forwards each call to every added target, in the order they were added.
		MultipeAdvPlatformAdapter adapter = new MultipeAdvPlatformAdapter();
		adapter.AddItf(recorder(IAdvertisement.class, calls, "a:"));
		adapter.AddItf(recorder(IAdvertisement.class, calls, "b:"));
		adapter.SetLocationCustom("126.9", "37.5", "Seoul");
		adapter.BannerRefresh(15);
		assertEquals(Arrays.asList("a:SetLocationCustom 126.9 37.5 Seoul", "b:SetLocationCustom 126.9 37.5 Seoul",
				"a:BannerRefresh 15", "b:BannerRefresh 15"), calls);
		// For IDs it answers from the first target.
		assertEquals("a:answer", adapter.GetIMEI());

		MultipeAdvPlatformAdapter second = new MultipeAdvPlatformAdapter();
		// AdvertisementService comes first here, but its IDFA is empty, as the earlier test shows,
		// so the answer comes from the second target.
		second.AddItf(new AdvertisementService(act));
		second.AddItf(recorder(IAdvertisement.class, calls, "b:"));
		assertEquals("b:answer", second.GetIDFA());
	}

	@Test
	public void notificationsReachPlatformNotifyInUnityEnv() {
		// isUnityEnv is true in this setup, and triggerNotification then reaches PlatformNotify,
		// whose call the shadow records as target, method and message.
		assertTrue(AssistMethod.isUnityEnv());
		AssistMethod.triggerNotification("GameObj", "LoginCallBack", "id__JJSY__mail");
		assertEquals(1, ShadowPlatformNotify.messages.size());
		assertArrayEquals(new String[] { "GameObj", "LoginCallBack", "id__JJSY__mail" },
				ShadowPlatformNotify.messages.get(0));
	}
}
