/*
 * Builds SDKActivity with Robolectric and calls SDKInterface.Instance the way the game would. It
 * then checks the Log lines written under the tag Dorrevik, the messages to the game under the tag
 * Unity, the sign server's lines and the latest Toast. Because Instance is shared by all tests,
 * each SetUp resets Dorrevik's static answers, builds a new activity, which registers the channels
 * again, and calls InitGame with the target Game.
 */
package com.obbenix.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.SharedPreferences;

import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.obbenix.callback.ChannelNames;
import com.obbenix.callback.dangle.Fetures;

import gameserver.SignServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testing.MainLooper;

// SDKActivity started as by Android, SDKInterface called as by the game.
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	private static final String Name = ChannelNames.ChannelName;
	private ActivityController<SDKActivity> controller_;

	@Before
	public void SetUp() {
		Dorrevik.account = null;
		Dorrevik.setPaidForTest(false);
		controller_ = Robolectric.buildActivity(SDKActivity.class).setup();
		SDKInterface.Instance.InitGame("Game");
	}

	/**
	 * Returns the messages Robolectric captured for the tag, in logging order.
	 */
	private static List<String> Logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static String LastLog(String tag) {
		List<String> messages = Logs(tag);
		return messages.get(messages.size() - 1);
	}

	/**
	 * The tag's lines are counted first, so the wait ends only on a line written by this charge,
	 * which comes after a worker thread fetches the sign.
	 */
	private static void Charge(SDKOrder order, final String awaitedTag) throws InterruptedException {
		final int count = Logs(awaitedTag).size();
		SDKInterface.Instance.Charge(Name, order);
		MainLooper.IdleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return Logs(awaitedTag).size() > count;
			}
		});
	}

	@Test
	public void StartInitialisesTheChannelSdk() {
		// setup runs create, start and resume, so the SDK is initialised with merchantId and
		// APP_ID before its onCreate, onStart and resume.
		assertEquals(List.of("initDorrevik " + Fetures.merchantId + " " + Fetures.APP_ID, "onCreate", "onStart", "resume"), Logs("Dorrevik"));
	}

	@Test
	public void InitGameTellsTheGameItsChannels() {
		List<String> messages = Logs("Unity");
		// These expected strings rely on the keys keeping the order in which they were added.
		assertEquals("Game.OnAddLoginChannel {\"name\":\"" + Name + "\",\"title\":\"登录游戏\",\"icon\":\"\"}", messages.get(0));
		assertEquals("Game.OnAddChargeChannel {\"name\":\"" + Name + "\",\"title\":\"充值\"}", messages.get(1));
		assertTrue(messages.get(2).contains("\"canBindPhone\":0,\"autoLoginPlatform\":\"" + Name + "\""));
	}

	@Test
	public void LoginSignsInOrReportsTheCancel() {
		Dorrevik.account = new LoginInfo("umid-1", "token-1");
		SDKInterface.Instance.Login(Name);
		// accessToken comes from the token, openID from the umid, and pf is the channel name.
		assertEquals("Game.OnLoginSuccess {\"accessToken\":\"token-1\",\"openID\":\"umid-1\",\"pf\":\"" + Name
				+ "\",\"appID\":\"" + Fetures.APP_ID + "\"}", LastLog("Unity"));
		Dorrevik.account = null;
		SDKInterface.Instance.Login(Name);
		// A null account makes the login dialog answer as cancelled.
		assertEquals("Game.OnLoginUserErrorOrCancel {}", LastLog("Unity"));
		assertEquals("登录取消回调", getTextOfLatestToast());
	}

	@Test
	public void ChargeFetchesTheSignThenOpensThePayment() throws Exception {
		String server = SignServer.start();
		Fetures.PLACE_ORDER_URL = server + "/dangle/getrechargesign.php?";
		SDKOrder order = new SDKOrder();
		order.zoneID = 3;
		order.rmbYuan = 6;
		order.gameOrderID = "o-9";
		order.gameUserID = "r-7";
		order.sdkUserID = "u-1";
		Charge(order, "Dorrevik");
		// rmbYuan 6 becomes money=6.00, and ext joins the zone, role, user and order IDs with *.
		assertTrue(LastLog("SignServer").startsWith("/dangle/getrechargesign.php?cpOrder=o-9"
				+ "&ext=serverid-3*charid-r-7*uid-u-1*oid-o-9&money=6.00&roleId=r-7&umid=u-1 -> {\"sign\":\""));
		// Splitting on quotes turns {"sign":"X"} into parts where part 3 is X, so this checks that
		// the payment dialog got the sign the server returned.
		assertTrue(LastLog("Dorrevik").endsWith(" o-9 sign=" + LastLog("SignServer").split("\"")[3]));
		assertEquals("失败支付回调->error:unpaid", getTextOfLatestToast());

		// From here on payments succeed, so the same order now succeeds.
		Dorrevik.setPaidForTest(true);
		Charge(order, "Dorrevik");
		assertEquals("成功支付回调->订单号：o-9", getTextOfLatestToast());

		Fetures.PLACE_ORDER_URL = server + "/no-json?";
		int calls = Logs("Dorrevik").size();
		Charge(order, "SignServer");
		// Waits up to 5 s until the worker posts its answer, then runs it. No new Dorrevik line
		// means a reply that is not JSON never opens the payment.
		for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(10);
		shadowOf(getMainLooper()).idle();
		assertEquals(calls, Logs("Dorrevik").size());
	}

	@Test
	public void SendRoleReportsTheScene() {
		SDKRole role = new SDKRole();
		role.type = "createRole";
		SDKInterface.Instance.SendRole(Name, role);
		// createRole is reported as scene 2 and levelUp as scene 3.
		assertTrue(LastLog("submitResult-------->").endsWith(" scene=2"));
		role.type = "levelUp";
		SDKInterface.Instance.SendRole(Name, role);
		assertTrue(LastLog("submitResult-------->").endsWith(" scene=3"));
	}

	@Test
	public void LoginOutClearsTheSavedAccount() {
		SharedPreferences prefs = controller_.get().getSharedPreferences(SDKTool.PrefsName, 0);
		// commit writes synchronously, so the values exist before LoginOut runs.
		prefs.edit().putString("Token__", "t").putString("Umid__", "u").commit();
		SDKInterface.Instance.LoginOut(Name);
		// LoginOut removes both saved keys before telling the game.
		assertTrue(prefs.getAll().isEmpty());
		assertEquals("Game.OnNotifySwitch {}", LastLog("Unity"));
	}

	@Test
	public void SwitchTellsTheGame() {
		SDKInterface.Instance.Switch(Name);
		assertEquals("Game.OnNotifySwitch {}", LastLog("Unity"));
		assertEquals("注销账号成功回调", getTextOfLatestToast());
	}

	@Test
	public void ExitDeclinedLeavesTheGameRunning() {
		SDKInterface.Instance.Exit(Name);
		assertEquals("openExitDialog", LastLog("Dorrevik"));
		// exitConfirmed is never set to true here, so the exit dialog declines and the activity
		// keeps running.
		assertFalse(controller_.get().isFinishing());
	}

	@Test
	public void LifecycleReachesTheChannelSdk() {
		controller_.pause().resume().stop().destroy();
		List<String> calls = Logs("Dorrevik");
		// The first four lines come from setup, so subList(4) holds only these four calls.
		assertEquals(List.of("pause", "resume", "onStop", "destroy"), calls.subList(4, calls.size()));
	}
}
