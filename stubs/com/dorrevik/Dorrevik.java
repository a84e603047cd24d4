// Stand-in for the channel's sign-in and payment SDK (not rebuilt): no dialog shows, each answers as the host
// set it; calls are logged under "Dorrevik". Payment answers unpaid unless a test calls setPaidForTest.
package com.dorrevik;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Dorrevik {
	public static LoginInfo account; // whom the login dialog signs in; null: the user cancels
	public static boolean exitConfirmed;
	private static boolean paid;
	private static Dorrevik instance;
	private LogoutListener logoutListener;

	public static void setPaidForTest(boolean paidForTest) { paid = paidForTest; }

	private static void log(String call) { Log.i("Dorrevik", call); }

	public static void initDorrevik(Activity activity, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener listener) {
		log("initDorrevik " + merchantId + " " + appId);
		instance = new Dorrevik();
		listener.onInitComplete();
	}

	public static Dorrevik getInstance() { return instance; }

	public void showDorrevikIconAfterLogined(boolean show) { }

	public void setInitLocation(int location) { }

	public void setLogoutListener(LogoutListener listener) { logoutListener = listener; }

	public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
		log("openLoginDialog");
		listener.callback(account != null ? 2000 : 2001, account);
	}

	public void openPaymentDialog(Activity activity, float money, String productId, String productName,
			String subject, String cpOrder, String callbackInfo, String serverId, String serverName,
			String roleId, String roleName, String sign, CallbackListener<String> listener) {
		log("openPaymentDialog " + money + " " + subject + " " + cpOrder + " sign=" + sign);
		listener.callback(paid ? 2000 : 2001, paid ? cpOrder : "unpaid");
	}

	public void openExitDialog(Activity activity, CallbackListener<String> listener) {
		log("openExitDialog");
		listener.callback(exitConfirmed ? 2000 : 2001, "");
	}

	public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName,
			long roleCTime, long roleLevelMTime, String roleLevel, int scene, ResultListener listener) {
		String data = "zone=" + zoneId + " role=" + roleId + " " + roleName + " level=" + roleLevel + " scene=" + scene;
		log("submitGameRoleData " + data);
		listener.onResult(data);
	}

	public void logout(Activity activity) {
		log("logout");
		logoutListener.onLogoutSuccess();
	}

	public void onCreate(Activity activity) { log("onCreate"); }

	public void onStart(Activity activity) { log("onStart"); }

	public void onRestart(Activity activity) { log("onRestart"); }

	public void resume(Activity activity) { log("resume"); }

	public void pause() { log("pause"); }

	public void onStop(Activity activity) { log("onStop"); }

	public void destroy() { log("destroy"); }

	public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent"); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { log("onActivityResult"); }
}
