/*
 * Plays the part of Android and the game around SDKInterface. It prints each step's heading, every
 * log line as it is written and every Toast shown since the previous step. It asserts nothing, so
 * its output is meant to be read.
 */
package com.obbenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.obbenix.callback.ChannelNames;
import com.obbenix.callback.dangle.Fetures;

import gameserver.SignServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import testing.MainLooper;

// README's start, left out of the test run: plays Unity's and Android's part and prints what comes back.
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	private static final String Name = ChannelNames.ChannelName;
	/**
	 * Robolectric's list of shown toasts; Step prints the entries past toastsShown_ and advances
	 * it, so each Toast is printed once.
	 */
	private final List<Toast> toasts_ = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
	private int toastsShown_;

	private void Step(String title) {
		for (; toastsShown_ < toasts_.size(); toastsShown_++) {
			// Reads the text that the Toast's shadow stored.
			System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts_.get(toastsShown_)), "text"));
		}
		System.out.println("\n== " + title);
	}

	@Test
	public void Run() throws Exception {
		// Sends every Log line to standard output as it is written.
		ShadowLog.stream = System.out;
		// Charges fetch their sign from the local SignServer.
		Fetures.PLACE_ORDER_URL = SignServer.start() + "/dangle/getrechargesign.php?";
		Step("Android starts SDKActivity");
		ActivityController<SDKActivity> controller = Robolectric.buildActivity(SDKActivity.class).setup();
		Step("InitGame");
		SDKInterface.Instance.InitGame("GameManager");
		Step("Login, signed in, then cancelled");
		Dorrevik.account = new LoginInfo("10086", "token-abc");
		SDKInterface.Instance.Login(Name);
		// The second Login finds no account and is reported as a cancel.
		Dorrevik.account = null;
		SDKInterface.Instance.Login(Name);
		Step("SendRole, enterServer and levelUp");
		SDKRole role = new SDKRole();
		role.type = "enterServer";
		role.rolename = "Hero";
		SDKInterface.Instance.SendRole(Name, role);
		role.type = "levelUp";
		role.rolelevel = 2;
		SDKInterface.Instance.SendRole(Name, role);
		Step("Charge, unpaid");
		SDKOrder order = new SDKOrder();
		order.rmbYuan = 6;
		order.gameOrderID = "order-1001";
		order.gameUserID = "42";
		order.sdkUserID = "10086";
		order.productName = "60 gems";
		final int shown = toasts_.size();
		SDKInterface.Instance.Charge(Name, order);
		// The sign is fetched off the main thread, so the main looper runs until two more toasts
		// have been shown.
		MainLooper.IdleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return toasts_.size() == shown + 2;
			}
		});
		Step("Switch");
		SDKInterface.Instance.Switch(Name);
		Step("LoginOut");
		SDKInterface.Instance.LoginOut(Name);
		Step("Exit, declined");
		// Dorrevik.exitConfirmed is false, so the exit is declined and the activity stays.
		SDKInterface.Instance.Exit(Name);
		Step("Activity finishing: " + controller.get().isFinishing() + "; Android pauses, stops, destroys");
		controller.pause().stop().destroy();
		Step("done");
	}
}
