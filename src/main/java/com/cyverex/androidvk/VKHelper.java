/*
 * Connects game requests to the VK SDK by posting Messages to a Handler that init installs on the
 * activity. When no user id is stored, the handler starts VK login and parks follow-up messages in
 * _afterLogin and _afterInfo instead of running the request. onActivityResult sends _afterLogin
 * once login succeeds, and getOwnerInfo sets vk_currtid and then sends _afterInfo, so a wall post
 * runs after login and then the profile fetch. Results return through GameAPI with codes 26
 * (friends), 29 (profile) and 23 (wall post). init must be called before any request method, since
 * each of them uses _loginActivity.handler.
 */
package com.cyverex.androidvk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous Handler subclass built in initHandler.
 */
@SuppressLint("HandlerLeak")
public class VKHelper implements RActivityDelegate {

	private static VKHelper _instance;
	private static VKAccessToken _accessToken = null;
	//VK application ID
	private static String vk_appid = "";
	//Store logined User id
	private static String vk_currtid = "";
	//Store callback handler of game
	private static int _callbackHandler = -1;
	//handler for influence loginActivity's thread
	private final static int HANDLER_VK_WALL_POST = 100;
	/**
	 * Message codes read by the handler; each _AND_ code starts login first and queues the plain
	 * request to follow it.
	 */
	private final static int HANDLER_VK_USER_LOGIN = 101;
	private final static int HANDLER_VK_FRIENDS_GET = 102;
	private final static int HANDLER_VK_USER_GET = 103;
	private final static int HANDLER_VK_USER_LOGIN_AND_GET = 104;
	private final static int HANDLER_VK_USER_LOGIN_AND_WALLPOST = 105;
	private final static int HANDLER_VK_USER_LOGIN_AND_FRIENDSGET = 106;

	/**
	 * Set by init; its handler field is replaced by initHandler and every request is posted
	 * through it.
	 */
	private RCocos2dxActivity _loginActivity = null;
	//Requests waiting for VK's login to end, and a wall post waiting for the profile's user id
	private Message _afterLogin = null;
	/**
	 * Each slot holds one message, so a new _AND_ request overwrites any earlier pending one.
	 */
	private Message _afterInfo = null;
	//Time of the last accepted login, to drop repeated login requests
	private long lastLoginMillis; 
	
	/**
	 * Creates the shared instance on first call; later calls return the same object.
	 */
	public static VKHelper getInstance(){
		if(_instance == null)
			_instance = new VKHelper();
		return _instance;
	}
	/**
	 * Replaces the id normally taken from getOwnerInfo; a null or empty id makes later requests
	 * log in first.
	 */
	public void setCurrtId(String currtid){
		vk_currtid = currtid;
	}
	
	/**
	 * Registering this as the activity's delegate is what routes VK's login result into
	 * onActivityResult; savedInstanceState is not read.
	 */
	public void init(Bundle savedInstanceState, RCocos2dxActivity loginActivity){
		_loginActivity = loginActivity;
		_loginActivity.rActivityDelegate = this;
		initHandler();
	}
	
	//share info
	public void postFeed(String name, String caption, String description,
			String link, String picture, int callbackHandler) {
		// Both branches send the same Bundle and differ only in the message code; name, caption
		// and picture are not sent.
		if (vk_currtid == null || vk_currtid.equals("")) {
			// initiate feed request message
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_WALLPOST;
			// compose post content
			Bundle param = new Bundle();
			param.putString("description", description);
			param.putString("link", link);
			param.putInt("callbackHandler", callbackHandler);
			msg.setData(param);
			_loginActivity.handler.sendMessage(msg);
		} else {
			// initiate feed request message
			Message msg = new Message();
			msg.what = HANDLER_VK_WALL_POST;
			// compose post content
			Bundle param = new Bundle();
			param.putString("description", description);
			param.putString("link", link);
			param.putInt("callbackHandler", callbackHandler);
			msg.setData(param);
			_loginActivity.handler.sendMessage(msg);
		}
	}

	//login vkontakte
	public void loginUser(){
		// Repeated taps are filtered in the handler, which drops a login within 3000 ms of the
		// last accepted one.
		Message msg = new Message();
		msg.what = HANDLER_VK_USER_LOGIN;
		_loginActivity.handler.sendMessage(msg);
	}

	//get friends
	public void getFriend(JSONObject params){
		// params is not read; only whether a user id is stored decides between login-first and a
		// direct fetch.
		if (vk_currtid == null || vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_FRIENDSGET;
			_loginActivity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HANDLER_VK_FRIENDS_GET;
			_loginActivity.handler.sendMessage(msg);
		}		
	}

	//get my info
	public void getMyInfo(JSONObject params){
		if (vk_currtid == null || vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_GET;
			_loginActivity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_GET;
			_loginActivity.handler.sendMessage(msg);
		}
	}
	/**
	 * Lifecycle hooks required by RActivityDelegate; all but onActivityResult are empty here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		
	}

	@Override
	public void onStart() {		
		
	}

	@Override
	public void onStop() {		
		
	}

	/**
	 * On success only _afterLogin is sent, while _afterInfo keeps waiting for getOwnerInfo; on
	 * error both are cleared so a later login sends nothing left over.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// VK's login ends here; the request that waited for it is sent on.
		VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken res) {
				if (_afterLogin != null) _loginActivity.handler.sendMessage(_afterLogin);
				_afterLogin = null;
			}
			@Override
			public void onError(VKError error) {
				_afterLogin = _afterInfo = null;
				System.out.println("---------------error---------------");
			}
		});
	}
	//not necessary functions
	@Override
	public void onSaveInstanceState(Bundle outState) {
				
	}

	@Override
	public void onResume() {
				
	}

	@Override
	public void onDestroy() {
			
	}
	//return friend information to game
	private void returnFriendDataToGame(String response)
	{
		// Code 26 carries the friend list built in getOwnerFriends.
		GameAPI.outputResponse(26, response);
	}
	//return Myinfo information to game
	private void returnMyInfoDataToGame(String response)
	{
		// Code 29 carries the first user object from getOwnerInfo.
		GameAPI.outputResponse(29, response);
	}
	
	//initialize vkontakte internal handler
	private void initHandler(){
		// A no-argument Handler binds to the Looper of the thread calling init, so every request
		// runs on that thread.
		_loginActivity.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_VK_USER_LOGIN_AND_WALLPOST: {
					//login
					loginOwner();
					// After login the profile is fetched, and the post waits for it to set vk_currtid.
					_afterLogin = Message.obtain(this, HANDLER_VK_USER_GET);
					// The copy keeps the post's data Bundle after the Looper recycles msg once
					// handleMessage returns.
					_afterInfo = Message.obtain(msg);
					_afterInfo.what = HANDLER_VK_WALL_POST;
					break;
				}
				case HANDLER_VK_USER_LOGIN: {
					// lastLoginMillis starts at 0, so the first login always passes; e.g. last
					// accepted at 10000 ms, a request at 12500 is dropped and one at 13001 runs.
					// The _AND_ cases call loginOwner without this check.
					if (System.currentTimeMillis() - lastLoginMillis > 3000) {
						lastLoginMillis = System.currentTimeMillis();
						loginOwner();
					}
					break;
				}
				case HANDLER_VK_WALL_POST: {
					Bundle param = msg.getData();
					String description = param.getString("description");
					String link = param.getString("link");
					int callbackHandler = param.getInt("callbackHandler");
					// Kept in a field because the asynchronous result in doPublishFeed reports it
					// back to the game.
					_callbackHandler = callbackHandler;
					doPublishFeed(description, link);
					break;
				}
				
				case HANDLER_VK_USER_LOGIN_AND_FRIENDSGET: {
					loginOwner();
					_afterLogin = Message.obtain(this, HANDLER_VK_FRIENDS_GET);
					break;
				}
				
				case HANDLER_VK_FRIENDS_GET: {
					getOwnerFriends();					
					break;
				}
				
				case HANDLER_VK_USER_GET: {
					getOwnerInfo();
					break;
				}
				
				case HANDLER_VK_USER_LOGIN_AND_GET: {
					loginOwner();
					_afterLogin = Message.obtain(this, HANDLER_VK_USER_GET);
					break;
				}
				default:
					break;
				}
			};
		};
	}
	
	private void loginOwner() {
		// Asks for friends, photos and wall access, the last two needed by the wall post.
		String[] scope = { "friends", "photos", "wall" };
     	VKSdk.login(_loginActivity, scope);
	}
	
	private void getOwnerInfo(){
		VKRequest request = VKApi.users().get(VKParameters.from("owner_id"));
	     request.executeWithListener(new VKRequest.VKRequestListener() {
	            @Override
	             public void onComplete(VKResponse response) {
	                 JSONObject json = response.json;
				try {
					// The response is a JSON array and only its first user is used; on a
					// JSONException the id is not set and _afterInfo stays pending.
					String usersJson = json.getString("response");
					 System.out.println(usersJson);
					 JSONArray users =  new JSONArray(usersJson);
					 JSONObject user = users.getJSONObject(0);
					 vk_currtid = user.optString("id");
					 returnMyInfoDataToGame(user.toString());
					 if (_afterInfo != null) _loginActivity.handler.sendMessage(_afterInfo);
					 _afterInfo = null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
	             }
	           @Override
	             public void onError(VKError error) {
	        	 System.out.println("---------------error---------------");
	             }
	     });
	}
	
	private void getOwnerFriends(){
		// Requests the stored user's friends with the 50-pixel photo field added to each item.
		VKRequest request = VKApi.friends().get(VKParameters.from("user_id",vk_currtid,"fields","photo_50"));	
		request.executeWithListener(new VKRequest.VKRequestListener() {
		@Override
		public void onComplete(VKResponse response) {
		try{
			// Any exception here is swallowed, so the game receives no friend data at all.
			JSONObject friends = response.json.getJSONObject("response");
			JSONArray items = friends.getJSONArray("items");
			String ret = "";
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String picurl = item.getString("photo_50");
				// An empty photo URL falls back to a fixed default image.
				if(picurl == null || picurl.equals("")){
					picurl = "http://vk.com/images/camera_c.gif";
				}
				String friendname = item.getString("first_name") + " " + item.getString("last_name");
				// Adds a comma before every item but the first, e.g. two friends give
				// [{"name":"Ann Lee","id":"5","picture":"…"},{…}].
				ret +=  ret == "" ? "" : ",";
				ret += "{\"name\":\"" + friendname + "\",\"id\":\""+item.getString("id")+"\""+",\"picture\":\""+ picurl +"\"}";
			}
			ret = "[" + ret + "]";
		
			returnFriendDataToGame(ret);
		}
		catch(Exception e){
			
		}
		}
		@Override
		public void onError(VKError error) {
			System.out.println("---------------error---------------");
		}
		});
	}
	
	private void doPublishFeed(String description, String link) {
		// Posts to the stored user's wall with the link both appended to the message text and
		// attached.
		VKRequest request = VKApi.wall().post(
	            VKParameters.from("owner_id",vk_currtid,"friends_only", "0", "message", description + ",click here:" + link,"attachments", link)
	    );
	request.executeWithListener(new VKRequest.VKRequestListener() {
	            @Override
	             public void onComplete(VKResponse response) {
   JSONObject js = response.json;
   String resp;
   try {
	resp = js.getString("response");
	   String postId = new JSONObject(resp).optString("post_id");

		   if(postId != null)
		   {
			   // Sends success 1 with the stored callbackHandler 100 ms later, through a Handler
			   // bound to this callback's thread.
			   Handler handler = new Handler(); 
			   handler.postDelayed(new Runnable() {
			        public void run() {
			        	GameAPI.apiResponse(
										23,
										"{" + "\"success\":1,"
												+ "\"callbackHandler\":"
												+ _callbackHandler + "}");
			        }
			    }, 100); 
			
		   }
		
	   
} catch (JSONException e) {
	// A parse failure is only logged, so the game gets no code 23 reply for this post.
	e.printStackTrace();
}
	             }
	            @Override
	             public void onError(VKError error) {
	        	 System.out.println("---------------error---------------");
	        	 // A VK error is reported to the game as success 0 with the same callbackHandler.
	        	 GameAPI.apiResponse(23, "{" + "\"success\":0," + "\"callbackHandler\":" + _callbackHandler + "}");
	             }
	       
	     });
		
	}
	
}
