/*
 * Connects SDKInterface's channel callbacks to the Dorrevik SDK. OnChannelStart initializes the
 * SDK, and only its completion callback sets sDorrevik. The lifecycle forwards therefore check for
 * null, while the login, charge, role, logout and exit calls assume init has finished. Login
 * reuses a token and umid stored through SDKTool, or else opens the SDK login dialog. A charge
 * runs in two steps that share currentOrder_: OnGameRequireCharge requests a sign over HTTP, and
 * OnHttpCallback uses that sign to open the payment dialog.
 */
package com.obbenix.callback.dangle;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.obbenix.callback.ChannelNames;
import com.obbenix.sdk.ChannelCallback;
import com.obbenix.sdk.SDKHttp;
import com.obbenix.sdk.SDKInterface;
import com.obbenix.sdk.SDKJson;
import com.obbenix.sdk.SDKOrder;
import com.obbenix.sdk.SDKRole;
import com.obbenix.sdk.SDKTool;
import com.obbenix.sdk.SDKURLBuilder;
import com.obbenix.sdk.SDKUser;
import com.unity3d.player.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class ChannelInstance extends ChannelCallback {
	/**
	 * Set by the constructor; the anonymous callbacks reach the activity through it.
	 */
	static public ChannelInstance Instance;	
	/**
	 * Storage keys for the cached token and umid, read at login and cleared on logout.
	 */
	final String TokenKey = "Token__";
	final String UmidKey = "Umid__";	
	static Dorrevik sDorrevik;

	@Override
	public String GetChannelName() {
		return ChannelNames.ChannelName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sDorrevik!=null)sDorrevik.onActivityResult(this.activity_,requestCode,resultCode,data);
	}

	@Override
	public void onAttachedToWindow() {
	
	}	
	@Override
	public void onDestroy() {
		if(sDorrevik!=null){
			sDorrevik.destroy();
			// Nulled so that later lifecycle forwards do nothing.
			sDorrevik=null;
		}		
	}
	
	@Override
	public void onResume() {
		if(sDorrevik!=null)sDorrevik.resume(this.activity_);
	}
	
	@Override
	public void onPause() {
		if(sDorrevik!=null)sDorrevik.pause();
	}
	@Override
	public void onStart() {
		if(sDorrevik!=null)sDorrevik.onStart(this.activity_);
	}
	@Override
	public void onStop() {
		if(sDorrevik!=null)sDorrevik.onStop(this.activity_);
		
	}
	@Override
	public void onRestart() {
		if(sDorrevik!=null)sDorrevik.onRestart(this.activity_);
		
	}
	@Override
	public void onNewIntent(Intent intent) {
		if(sDorrevik!=null)sDorrevik.onNewIntent(this.activity_, intent);
	}



	public void OnActive() {
	
	}
	public ChannelInstance(){
		Instance = this;		
	} 
	
	
	@Override
	public void OnChannelStart() {
		Dorrevik.initDorrevik(activity_, Fetures.merchantId, Fetures.APP_ID,
				Fetures.serverSeqNum, Fetures.appKey, new InitListener() {
					@Override
					public void onInitComplete() {
						// The only place where sDorrevik gets a value.
						sDorrevik = Dorrevik.getInstance();
						SDKInterface.Instance.ShowToastTips("sDorrevik:"+String.valueOf(sDorrevik==null));
						sDorrevik.showDorrevikIconAfterLogined(true);
						sDorrevik.setInitLocation(0);
						sDorrevik.setLogoutListener(new LogoutListener() {
							
							@Override
							public void onLogoutSuccess() {
								// Clearing both keys makes the next login request open the dialog
								// instead of reusing them.
								SDKTool.ClearValue(Instance.activity_, TokenKey);
								SDKTool.ClearValue(Instance.activity_, UmidKey);		
								SDKInterface.Instance.NotifyGameForSwitch();	
								SDKInterface.Instance.ShowToastTips("注销账号成功回调");
							}
							
							@Override
							public void onLogoutError(String errorMsg) {
								
							}
						});	
						
						
						SDKInterface.Instance.ShowToastTips("this.activity_:"+String.valueOf(Instance.activity_));
						SDKInterface.Instance.ShowToastTips("sDorrevik:"+String.valueOf(sDorrevik==null));
						// onCreate is called only after the logout listener and the options above
						// are set.
						sDorrevik.onCreate(Instance.activity_);
					}
		});

	}
	
	
	@Override
	public void OnGameRequireLogin() {
		String Token = SDKTool.GetValue(activity_,TokenKey);
		String Umid = SDKTool.GetValue(activity_,UmidKey);		
		// A missing or empty token opens the dialog; otherwise the stored pair is used without
		// contacting the SDK.
		if (Token == null || Token.equals("")) {				
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//启动登录窗口
					sDorrevik.openLoginDialog(Instance.activity_, new CallbackListener<LoginInfo>() {
						@Override
						public void callback(int status, LoginInfo info) {
							// Status 2000 needs non-null info to log in. Statuses 2001 and 2002
							// both report cancel or error to the game, and any other status is
							// ignored.
							if(status == 2000&&info != null) {
								String umid = info.getUmid();
								String token = info.getToken();
								Instance.Login_(token, umid);
							}else if(status == 2001) {
								SDKInterface.Instance.ShowToastTips("登录取消回调");
								SDKInterface.Instance.OnLoginUserErrorOrCancel();
							}else if(status == 2002) {
								SDKInterface.Instance.ShowToastTips("登录取消回调");
								SDKInterface.Instance.OnLoginUserErrorOrCancel();
							}
							
						}
						
					});				
				}
			});
		}else{
			Login_(Token,Umid);
		}		
	}
	
	/**
	 * The umid becomes the openID that the game receives along with the token.
	 */
	private void Login_(String accessToken,String openID){
		SDKUser user = new SDKUser();
		user.accessToken = accessToken;
		user.openID = openID;
		user.pf = "DangLe";
		user.appID = Fetures.APP_ID;
		SDKInterface.Instance.ShowToastTips("onDangLeAccountLogin:uid:"+openID+"token:"+accessToken);				
		SDKInterface.Instance.OnLoginSuccess_SG(user);		
	}
	
	private SDKOrder currentOrder_;
	private SDKHttp  getAccessTokenRequest_;
	private SDKHttp  getPaySignRequest_;
	/**
	 * Zone 3, game user 42, SDK user u9 and order o1 give serverid-3*charid-42*uid-u9*oid-o1.
	 * currentOrder_ must already be set.
	 */
	private String GetCurrentCallbackInfo(){
		return "serverid-"+currentOrder_.zoneID+"*charid-"+currentOrder_.gameUserID+"*uid-"+currentOrder_.sdkUserID+"*oid-"+currentOrder_.gameOrderID;
	}
	
	@Override
	public void OnGameRequireCharge(SDKOrder order) {	
		currentOrder_ = order;
		// Two fixed decimals: 6 becomes 6.00 and 0.5 becomes 0.50.
		DecimalFormat df = new DecimalFormat("0.00");
		
		String money = df.format(currentOrder_.rmbYuan);	
		//先获得sign
		SDKURLBuilder builder = new SDKURLBuilder();
		builder.Add("cpOrder", currentOrder_.gameOrderID);
		builder.Add("ext", GetCurrentCallbackInfo());
		builder.Add("money", money);
		builder.Add("roleId", currentOrder_.gameUserID);
		builder.Add("umid", currentOrder_.sdkUserID);
		String url = Fetures.PLACE_ORDER_URL+builder.GetContent();
		
		// The returned handle is kept so that OnHttpCallback can recognize this reply by identity.
		getPaySignRequest_ = SDKHttp.Require(url,this,this);			
	}
	
	public void RequireAccessToken(String token) {
	}
	
	@Override
	public void OnHttpCallback(SDKHttp sdkHttp,String contents,Object user) {	
		JSONObject json = SDKJson.ParseJson(contents);
		// Unparsable replies are dropped without notifying the game.
		if(json==null)return;
		if(sdkHttp==getAccessTokenRequest_){	
			// This branch only reads errcode; nothing further happens.
			int errCode = SDKJson.GetJsonInt(json,"errcode");

		}else if(sdkHttp==getPaySignRequest_){
			String sign = SDKJson.GetJsonString(json, "sign");
			// Uses whichever order OnGameRequireCharge stored last.
			final String subject = activity_.getString(R.string.app_name) + "-" + currentOrder_.productName;// 订单标题，这里使用应用名和产品名称
			SDKInterface.Instance.ShowToastTips("return_code:"+String.valueOf(currentOrder_.rmbYuan*100));
			final String callbackInfo = GetCurrentCallbackInfo();
			sDorrevik.openPaymentDialog(activity_,
					currentOrder_.rmbYuan, 
					currentOrder_.productID, 
					currentOrder_.productName, 
					subject,
					currentOrder_.gameOrderID,
					callbackInfo,
					String.valueOf(currentOrder_.zoneID),
					currentOrder_.serverName,
					currentOrder_.gameUserID,
					currentOrder_.gameUserName,
					sign,
					new CallbackListener<String>() {
						@Override
						public void callback(int status, String result) {
							// Each status only shows a toast; the game is not notified here.
							if(status == 2000){
								SDKInterface.Instance.ShowToastTips("成功支付回调->订单号："+result);
							}else if(status == 2001){
								SDKInterface.Instance.ShowToastTips("失败支付回调->error:"+result);
							}else if(status == 2002){
								SDKInterface.Instance.ShowToastTips("取消支付回调->"+result);
							}
						}
						
					}
					);
	
		}
	}

	@Override
	public void SendRole(SDKRole role) {
		SDKInterface.Instance.ShowToastTips("SendRole:"+role.rolename);
		// 场景: 1 进入服务器, 2 创建角色, 3 升级
		int scene = 1;
		if (role.type.equals("enterServer")) {
			scene = 1;
		}else if(role.type.equals("createRole")){
			scene = 2;
		}else if(role.type.equals("levelUp")){
			scene = 3;
		}
		sDorrevik.submitGameRoleData(
				String.valueOf(role.zoneid), role.zonename, 
				String.valueOf(role.roleid), role.rolename, 
				1480747870001l, 1480747870001l, String.valueOf(role.rolelevel), scene, new ResultListener() {
				
				@Override
				public void onResult(Object result) {
					// The result is only logged.
					Log.e("submitResult-------->", result.toString());
				}
			});

	}

	@Override
	public void OnGameRequireLoginOut() {
		sDorrevik.logout(activity_);
	}

	@Override
	public void OnGameRequireExit() {	
		sDorrevik.openExitDialog(activity_, new CallbackListener<String>() {

			@Override
			public void callback(int status, String result) {
				// Only status 2000 finishes the activity and ends the process; any other status
				// leaves the game running.
				if(2000==status){
					//处理游戏退出;
					Instance.activity_.finish();
					System.exit(0);
				}
			}		
		});		
	}

	@Override
	public void OnInitialize(Application application) {
		
		
	}

	@Override
	public void OnGameRequireSwitch() {
		// Notifies the game directly, without calling the SDK logout or clearing the stored token.
		SDKInterface.Instance.NotifyGameForSwitch();	
		SDKInterface.Instance.ShowToastTips("注销账号成功回调");
	}

}
