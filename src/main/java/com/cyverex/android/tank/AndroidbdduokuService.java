/*
 * Connects the game's platform interface to the Baidu game SDK. setup reads app ids and keys from
 * manifest meta-data and starts SDK init, whose success callback sets initSuccess. login opens the
 * SDK login on the UI thread only once that flag is set, and reports back through
 * GameAPI.outputResponse code 13 with either a base64 token payload or a cancel. After the game
 * confirms the login, gameLoginCallback stores the player id, registers account-switch and session
 * listeners and shows the floating window. purchase stores callback info and, after a short delay,
 * pay builds an order from that info and the stored player id.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidbdduokuService extends PlatformService {
	/**
	 * Player id from the game's login callback; it goes on every pay order as the cooperator user
	 * id, so it is null until gameLoginCallback has run.
	 */
	private String _pid;
	/**
	 * Extra info for the next pay order; purchase sets it and pay reads it later from the
	 * instance, so pay sends whatever the latest purchase stored.
	 */
	private String callbackInfo;
	private ActivityAdPage mActivityAdPage;
	private ActivityAnalytics mActivityAnalytics;
	private ApplicationInfo appInfo;
	private String appid;
	private String appkey;
	private String dkappid;
	private String dkappkey;
	/**
	 * Set only in the SDK init success callback; while it is false, login reports a cancel at
	 * once.
	 */
	private boolean initSuccess = false;
	
	@Override
	public String getPlatformPrefix() {
		return "DK_";
	}
	
	@Override
	public double getTotalPrice( StoreItem item ) {
		// When GameAPI.tuType is set, the price is scaled by 100 before pay converts it, e.g. 6.0
		// becomes 600.0.
		if( GameAPI.tuType ){
			return item.getTotalPrice()*100;
		}
		return item.getTotalPrice();
	}
	@Override
	public void setup(Activity _parent , ActionListener listener)
	{
		parent = _parent ;
		initListener = listener ;
		currentAct = getCurrentActivity();
		// Order matters: initMetaData fills appid, appkey, dkappid and dkappkey, and initBDGameSDK
		// reads them.
		init() ;
		initMetaData();
		initBDGameSDK();
	}
	private void init(){
		mActivityAnalytics = new ActivityAnalytics(currentAct);
		mActivityAdPage = new ActivityAdPage(currentAct, new ActivityAdPage.Listener() {
			
			@Override
			public void onClose() {
				System.out.println("继续游戏");
			}
		});
	}
	private void initSessionInvalidListener(){
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			/**
			 * @param resultCode
			 *            返回码
			 * @param resultDesc
			 *            返回码对应的描述
			 * @param extraData
			 *            额外信息
			 */
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				if (resultCode == 0) {
					// 登录态失效，通知游戏切换用户
					switchUser();
				}
			}

		});

	}
	private void initChangeAccountListener(){
		BDGameSDK.setSuspendWindowChangeAccountListener(currentAct, new IResponse<Void>() {
			/**
			 * @param resultCode
			 *        返回码
			 * @param resultDesc
			 *       返回码的描述信息
			 * @param extraData
			 *        额外信息
			 */
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				System.out.println("resultDesc:"+resultDesc);
				// Only code 0 is acted on; any other result code is logged and otherwise ignored.
				switch (resultCode) {
				case 0:
					System.out.println("resultDesc:"+resultDesc+"   extra:"+extraData+"    getLoginUid:"+BDGameSDK.getLoginUid());
					//切换成功
					switchUser();
					break;
				}
			}
		});
	}
	private void initMetaData() {
		try {
			// Keys come from the app's manifest meta-data; any exception, including a missing key,
			// is swallowed and leaves the fields not yet reached null.
			appInfo = currentAct
					.getPackageManager()
					.getApplicationInfo(currentAct.getPackageName(),
							PackageManager.GET_META_DATA);
			// Underscores are removed, and the result must be all digits for Integer.valueOf in
			// initBDGameSDK to parse it.
			appid = appInfo.metaData.getString("APP_ID").replace("_", "");
			appkey = appInfo.metaData.getString("APP_KEY");
			System.out.println("appid:"+appid);
			dkappid = appInfo.metaData.getString("DKAPP_ID").replace("_", "");
			dkappkey = appInfo.metaData.getString("DKAPP_KEY");
		} catch (Exception e) {

		}
	}
	
	private void initBDGameSDK(){
		// Older-SDK credentials are registered before the main settings object is built and passed
		// to init.
		BDGameSDK.oldDKSdkSetting(dkappid, dkappkey);
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(Integer.valueOf(appid));
		mBDGameSDKSetting.setAppKey(appkey);
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		
		// Init is asynchronous; initSuccess becomes true only when the callback reports 0, and any
		// other code shows a long toast instead.
		BDGameSDK.init(currentAct,mBDGameSDKSetting, new IResponse<Void>() {

			/**
			 * callback
			 * @param resultCode : 错误代码
			 * @param resultDesc : 错误信息描述
			 * @param extraData
			 */
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				switch (resultCode) {
				case 0:
					/*初始化成功*/
					initSuccess = true;
					BDGameSDK.getAnnouncementInfo(currentAct);
					break;
				default:
					/*初始化失败*/
					Toast.makeText(currentAct, "初始化失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}
	@Override
	public String login(JSONObject data, ActionListener listener)
	{
		loginListener = listener ;
		// Without a finished init, the game gets an immediate cancel rather than a queued login.
		if(initSuccess){
			// The SDK login starts on the UI thread; its outcome reaches the game later through
			// loginToGame or loginCancel, not through this method's return value.
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BDGameSDK.login(currentAct, new IResponse<Void>() {
						/**
						 * callback
						 * 
						 * @param resultCode
						 *            错误代码
						 * @param resultDesc
						 *            错误信息描述
						 * @param extraData
						 */
						@Override
						public void onResponse(int resultCode,
								String resultDesc, Void extraData) {
							switch (resultCode) {
							// User cancel (-20) and every other failure code are reported the same
							// way.
							case -20:
								loginCancel();
								break;
							case 0:
								// On success the SDK's access token and uid are forwarded with a
								// fixed nickname, empty avatar and sex, and 1 as isSendToServer.
								loginToGame(BDGameSDK.getLoginAccessToken(),
										BDGameSDK.getLoginUid(), "new", "", "", 1);
								break;
							default:
								loginCancel();
								break;
							}
						}
			
					});
				}
			});
		}else{
			loginCancel();
		}

		return super.login(data, listener);
	}
	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:"+data);
		// optString yields an empty string when pid is absent, so _pid is never null after this
		// call.
		_pid = data.optString("pid");
		// These listeners are registered only after the game accepts a login, so switchUser cannot
		// be triggered by them before then.
		initChangeAccountListener();
		initSessionInvalidListener();
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BDGameSDK.showFloatView(currentAct);
				/**
				 * 查询本用户的实名认证状态
				 */
				BDGameSDK.queryLoginUserAuthenticateState(currentAct, new IResponse<Integer>() {

					@Override
					public void onResponse(int resultCode, String resultDesc,Integer extraData) {
						if (resultCode == 0) {
							// The auth state 0, 1 or 2 is only logged, not passed to the game.
							switch (extraData) {
							case 0:
								System.out.println("该用户未进行实名认证");
								break;
							case 1:
								System.out.println("该用户已认证:未成年");
								break;
							case 2:
								System.out.println("该用户已认证:成年");
								break;
							default:
								break;
							}
						} else {
							System.out.println("查询失败");
						}
					}
				});
			}
		});
		return "";
	}
	@Override
	public String logout(JSONObject data, ActionListener listener){
		System.out.println("logout------------");
		BDGameSDK.logout();
		return super.logout(data, listener);
	}
	@Override
	public String purchase(final StoreItem item, ActionListener listener){
		purchaseListener = listener;
		// Kept in a field because pay reads it from the instance rather than from this call.
		callbackInfo = formatDataCustomInfo(item);
		System.out.println("callbackInfo:"+callbackInfo);
		// A new Timer per purchase runs once after 100 ms and hands pay to the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentAct.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						pay(item);
					}
				});
			}
		}, 100);
		return "";
	}
	
	
	protected void pay(final StoreItem item) {
		double tprice = getTotalPrice(item);
		// Pattern 0 rounds to a whole number with DecimalFormat's default half-even mode, e.g. 6.5
		// gives 6 and 7.5 gives 8, so parseInt sees an integer string.
		DecimalFormat df = new DecimalFormat("0");
		int totalprice = Integer.parseInt(df.format(tprice));
		
		System.out.println("totalprice:"+totalprice*100);
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		// The order serial is the item's game id, an underscore and the current time in
		// milliseconds.
		payOrderInfo.setCooperatorOrderSerial(item.getGameID() + "_"+ System.currentTimeMillis());
		payOrderInfo.setProductName(item.getName());
		// The whole-unit price is multiplied by 100 for cents, e.g. totalprice 6 is sent as 600.
		payOrderInfo.setTotalPriceCent(totalprice*100);// 以分为单位
		payOrderInfo.setExtInfo(callbackInfo);
		payOrderInfo.setCpUid(_pid);
		BDGameSDK.pay(currentAct, payOrderInfo, item.getPayUrl(), new IResponse<PayOrderInfo>() {

			@Override
			public void onResponse(int resultCode, String resultDesc,PayOrderInfo payOrderInfo) {
				// Every result code falls to the empty default, so purchaseListener is not called
				// from here.
				switch (resultCode) {
				default:
					break;
				}
			
			}
			
		});
	
	}
	
	/*--------------------------------------------------------*/
	//用户升级回调处理方法
	@Override 
	public String getRayUserLvUp(JSONObject data){
		System.out.println("用户升级回调数据:"+data);
		return "";
	}
	
	@Override
	public void destroy(){
		BDGameSDK.closeFloatView(currentAct);
	}
	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener){
        String updateUrl = data.optString("updateUrl");
        // optString gives an empty string when updateUrl is missing, which falls back to a store
        // details link for this app's package.
        if(updateUrl.equals("")){
            String packageName = parent.getPackageName();
            updateUrl = "market://details?id="+packageName;
        }
        Uri uri = Uri.parse( updateUrl );
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity( intent );
        
		return "";
	}
	@Override
	public String onServerLoginReturn(JSONObject data){

		if(null != data){
			// optInt returns 0 when error is missing, so only an explicit 1 shows the toast and
			// logs out of the SDK.
			if( 1 == data.optInt( "error" )){
				currentAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText( currentAct , "您需要重新登录" , Toast.LENGTH_LONG).show() ;
					}
				});
				BDGameSDK.logout();
			}
		}
		return "";
	}
	private void loginToGame( final String token , final String uuid , final String nickname , final String avatar , final String sex , final int isSendToServer ){
		// Android Base64 without NO_WRAP adds newlines, so they are removed to keep the URL-safe
		// token on one line.
		System.out.println("base64 url_safe:"+Base64.encodeToString(token.getBytes(), Base64.URL_SAFE).replace("\n", ""));
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The encoded token is sent with "base64" and "4" as fixed arguments and the
				// prefix from getPlatformPrefix.
				JSONObject outputData = formatDataLoginData(Base64.encodeToString(token.getBytes(), Base64.URL_SAFE).replace("\n", "") , uuid , nickname  , avatar , "base64" , "4" , isSendToServer
						, getPlatformPrefix() , "" , "" , "" ) ;
				
				JSONObject resultlogin = formatCppData( 0 , outputData ) ;
				
				
				// Code 13 carries both this success payload and the cancel in loginCancel, told
				// apart by the 0 or 1 given to formatCppData.
				GameAPI.outputResponse( 13 , resultlogin , loginListener );
			}
		});
	}
	private void loginCancel(){
		JSONObject cancelLogin = formatCppData(1, null);
		GameAPI.outputResponse( 13, cancelLogin , loginListener );
	}
	private void switchUser(){
		// The 9013 event goes out 500 ms later on the Timer's own thread, with no listener.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				GameAPI.outputResponse( 9013 , null );
			}
		}, 500);
	}
	@Override
	public String onExit(JSONObject data,ActionListener listener){
		// The process ends only inside the SDK's exit callback; this method returns at once.
		BDGameSDK.gameExit(currentAct, new OnGameExitListener() {
			
			@Override
			public void onGameExit() {
				mActivityAdPage.onDestroy();
				currentAct.finish();               
				System.exit(0);
			}
		});
		return "";
	}
	
	@Override
	public String onGameResume() {
		// Resume and pause reach the ad page, analytics and SDK in the same order; onGameStop
		// reaches only the ad page.
		mActivityAdPage.onResume();
		mActivityAnalytics.onResume();
		BDGameSDK.onResume(currentAct);
		return super.onGameResume();
	}
	@Override
	public String onGamePause() {
		mActivityAdPage.onPause();
		mActivityAnalytics.onPause();
		BDGameSDK.onPause(currentAct);
		return super.onGamePause();
	}
	@Override
	public String onGameStop() {
		mActivityAdPage.onStop();
		return super.onGameStop();
	}
}
