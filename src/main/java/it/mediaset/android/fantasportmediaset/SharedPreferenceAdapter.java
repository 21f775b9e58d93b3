/*
 * Keeps the app's per-user session and sync state as key/value pairs: the API user token, a JSON
 * menu, social login credentials, a push registration id, version and refresh markers, and a
 * rolling notification id. Values are written and read through small per-key setter and getter
 * methods, and each getter passes its own default, which is what callers see on a fresh install or
 * after a logout. The two logout methods clear the session keys in one edit, and logout also calls
 * the database helper's truncateDb before committing. The zip version, the ceduto alert flag, the
 * first-run flag and anything stored through setConfigurationProperties survive both logouts.
 */
package it.mediaset.android.fantasportmediaset;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.mediaset.android.fantasportmediaset.custom_menu.MediasetMenu;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;

import twitter4j.auth.AccessToken;

/**
 * Static helpers over one SharedPreferences file. Every call reopens the file by name with
 * Context.MODE_PRIVATE, and every write uses commit(), which writes to storage synchronously
 * before returning.
 */
public class SharedPreferenceAdapter {

	/**
	 * The file name is built from the string form of android.R's Package object plus ".prefs", not
	 * from this class's package name. Changing this expression opens a different file and leaves
	 * every stored value behind.
	 */
	private static final String APP_ACCOUNT_PREFS_NAME = android.R.class.getPackage()+".prefs";
	
	/**
	 * Every fixed key below is prefixed with this class's package name. This keeps the keys apart
	 * from the free-form keys written by setConfigurationProperties. The literal text is the name
	 * stored on disk, so editing any suffix makes the existing value unreachable.
	 */
	private static final String USER_APPLICATION_TOKEN = SharedPreferenceAdapter.class.getPackage().getName()+".user.token";
	private static final String USER_APPLICATION_MENU = SharedPreferenceAdapter.class.getPackage().getName()+".user.menu";
	private static final String USER_INIT_OK = SharedPreferenceAdapter.class.getPackage().getName()+".user.init.ok";
	/**
	 * The suffix must stay exactly as written, or values saved by earlier runs can no longer be
	 * read.
	 */
	private static final String USER_WANT_PUBLISH = SharedPreferenceAdapter.class.getPackage().getName()+".user.want.publush.status";
	
	private static final String PREF_KEY_FACEBOOK_ACCESS_TOKEN	= SharedPreferenceAdapter.class.getPackage().getName()+".facebook.oauth_token";
	
	private static final String PREF_KEY_TWITTER_OAUTH_TOKEN 		= SharedPreferenceAdapter.class.getPackage().getName()+".twitter.oauth_token";
	private static final String PREF_KEY_TWITTER_OAUTH_SECRET 	= SharedPreferenceAdapter.class.getPackage().getName()+".twitter.oauth_token_secret";
	private static final String PREF_KEY_TWITTER_OAUTH_SNAME		= SharedPreferenceAdapter.class.getPackage().getName()+".twitter.screen.name";
	private static final String PREF_KEY_TWITTER_LOGIN		 	= SharedPreferenceAdapter.class.getPackage().getName()+".twitter.isTwitterLogedIn";
	
	private static final String APP_PROPERTY_TEAM_MODULE_OK = SharedPreferenceAdapter.class.getPackage().getName()+".app.team.module";
	private static final String APP_PROPERTY_VERSION = SharedPreferenceAdapter.class.getPackage().getName()+".app.version";
	private static final String APP_PROPERTY_ZIP_VERSION = SharedPreferenceAdapter.class.getPackage().getName()+".zip.version";
	private static final String APP_PROPERTY_MERCATO_STATE = SharedPreferenceAdapter.class.getPackage().getName()+".mercato.state"; 
	private static final String APP_PROPERTY_UPDATE_RANKING_STATE = SharedPreferenceAdapter.class.getPackage().getName()+".app.lastupdate";
	private static final String APP_PROPERTY_PLAYERUPDATE = SharedPreferenceAdapter.class.getPackage().getName()+".player.download";
	private static final String APP_PROPERTY_NOTIFICATION_ID = SharedPreferenceAdapter.class.getPackage().getName()+".notification.id";
	
	private static final String APP_PROPERTY_DATE_REFRESH = SharedPreferenceAdapter.class.getPackage().getName()+".date.refresh";
	private static final String APP_PROPERTY_DATE_REFRESH_REPORTS = SharedPreferenceAdapter.class.getPackage().getName()+".date.refresh.reports";
	private static final String APP_PROPERTY_DATE_REFRESH_PLAYER = SharedPreferenceAdapter.class.getPackage().getName()+".date.refresh.player";
	
	private static final String NOTIFICATION_AUTH_TOKEN = SharedPreferenceAdapter.class.getPackage().getName()+".notification.auth.token";
	
	private static final String APP_PROPERTY_SHOW_ALERT_CEDUTO = SharedPreferenceAdapter.class.getPackage().getName()+".show.alert.ceduto";
	
	/**
	 * Any change to this literal makes isFirstInstallation return true once more on every existing
	 * install.
	 */
	private static final String APP_FIRST_INSTALLATION_MODE = SharedPreferenceAdapter.class.getPackage().getName()+".app.force.exit.mode.2";
	
	public static int getAnotherNotificationId(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// With no stored counter, the first id handed out is 1.
		int notification_id = prefs.getInt(APP_PROPERTY_NOTIFICATION_ID, 1);
		// Wraps before the increment below, so the int never overflows. If MAX_VALUE is stored,
		// this call returns 1 and stores 2.
		if(notification_id == Integer.MAX_VALUE){
			notification_id = 1;
		}
		// The next value is persisted, but the value read is returned. For example, stored 5
		// returns 5 and leaves 6 for the next caller.
		int new_notification_id = notification_id +1;
		Editor edit = prefs.edit();
		edit.putInt(APP_PROPERTY_NOTIFICATION_ID, new_notification_id);
		edit.commit();
		return notification_id;
	}
	
	public static void setUserApplicationMenu(Context ctx, String json){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// The string is stored unchecked. getUserApplicationMenu parses it later, so malformed
		// JSON only fails at read time.
		edit.putString(USER_APPLICATION_MENU, json);
		edit.commit();
	}
	
	public static void updateShowAlertCeduto(Context ctx, boolean _cedutoIsShow){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putBoolean(APP_PROPERTY_SHOW_ALERT_CEDUTO, _cedutoIsShow);
		edit.commit();
	}
	
	public static boolean isShowAlertCeduto(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false until updateShowAlertCeduto writes a value. Neither logout removes
		// this key.
		return prefs.getBoolean(APP_PROPERTY_SHOW_ALERT_CEDUTO, false);
	}
	
	public static void removeUserApplicationMenu(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.remove(USER_APPLICATION_MENU);
		edit.commit();
	}
	
	public static MediasetMenu getUserApplicationMenu(Context ctx){
		MediasetMenu menu = null;
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// A null here means no menu was saved, or it was removed by removeUserApplicationMenu or a
		// logout. The method then returns null without touching Gson.
		String jsonMenu = prefs.getString(USER_APPLICATION_MENU,null); 
		if(jsonMenu != null){
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			// Uses a default Gson instance. JSON that does not parse makes fromJson throw a
			// JsonSyntaxException to the caller instead of returning null.
			menu = gson.fromJson(jsonMenu, MediasetMenu.class);
		}
		return menu;
	}
	
	public static void clearApplicationPreferenceKeys(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// Removes only the user token. The menu, the social credentials and the other session keys
		// are kept; logout clears those.
		edit.remove(USER_APPLICATION_TOKEN);
		edit.commit();
	}
	
	public static void setUserTokenInfo(Context ctx, String token){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(USER_APPLICATION_TOKEN, token);
		edit.commit();
	}
	
	public static String getUserToken(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null when no token has been saved or after a logout.
		return prefs.getString(USER_APPLICATION_TOKEN, null);
	}

	
	public static void setConfigurationProperties(Context ctx ,String key, String value){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// The key is used as given, in the same file as the fixed keys. A caller-chosen key that
		// matched a package-prefixed key would overwrite that value.
		edit.putString(key, value);
		edit.commit();
	}
	
	public static String getConfigurationProperties(Context ctx, String key){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null for any key never set. Neither logout clears these entries.
		return prefs.getString(key,null);
	}
	
	public static String getMediasetBaseUrl(Context ctx){
		// Looks up the free-form configuration key "base_mediaset_url" through the generic getter
		// above.
		String baseMediasetUrl = getConfigurationProperties(ctx,"base_mediaset_url");
		if(baseMediasetUrl == null){
			// Used only when no value has been stored under that key. A stored value, even an
			// empty one, is returned as is.
			baseMediasetUrl = "mob1.api.example";
		}
		return baseMediasetUrl; 
	}
	
	public static void setUserInitOk(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// Only ever stores true. The flag goes away only when logout or logoutWithoutTruncate
		// removes it.
		edit.putBoolean(USER_INIT_OK, true);
		edit.commit();
	}
	
	public static boolean isUserInit(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(USER_INIT_OK, false);
	}
	
	public static void setUserPublishPermission(Context ctx, boolean accept){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putBoolean(USER_WANT_PUBLISH, accept);
		edit.commit();
	}
	
	public static boolean isUserWantPublish(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// The default is true, so this returns true until setUserPublishPermission stores false.
		// logout removes the key, which resets it to true; logoutWithoutTruncate leaves it.
		return prefs.getBoolean(USER_WANT_PUBLISH, true);
	}
	
	public static void addOnTwitterSharedPreference(Context ctx, AccessToken tToken){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// The token, secret, screen name and login flag are written in one commit, so they are
		// saved together or not at all.
		edit.putString(PREF_KEY_TWITTER_OAUTH_TOKEN, tToken.getToken());
		edit.putString(PREF_KEY_TWITTER_OAUTH_SECRET,tToken.getTokenSecret());
		edit.putString(PREF_KEY_TWITTER_OAUTH_SNAME,tToken.getScreenName());
		edit.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
		edit.commit();
	}
	
	public static AccessToken getTwitterAccessToken(Context ctx){
		AccessToken mToken = null;
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString(PREF_KEY_TWITTER_OAUTH_TOKEN, null);
		String token_secret = prefs.getString(PREF_KEY_TWITTER_OAUTH_SECRET, null);
		// Both token and secret must be present, or the result is null. The screen name stored
		// with them is not put back into the rebuilt AccessToken.
		if(token != null && token_secret != null){
			mToken = new AccessToken(token,token_secret);	
		}
		return mToken;
	}
	
	public static void logoutFromTwitterSharedPreference(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.remove(PREF_KEY_TWITTER_OAUTH_TOKEN);
		edit.remove(PREF_KEY_TWITTER_OAUTH_SECRET);
		edit.remove(PREF_KEY_TWITTER_OAUTH_SNAME);
		// Removes the same four keys that addOnTwitterSharedPreference writes, so the login flag
		// and the credentials are cleared together.
		edit.remove(PREF_KEY_TWITTER_LOGIN);
		edit.commit();
	}
	
	public static boolean isTwitterAlreadyLoggedIn(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		// Reads only the flag and does not check that the token and secret are still stored;
		// getTwitterAccessToken does that check.
		return prefs.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}

	
public static void saveNotificationRegistrationId(Context context, String registrationId) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            // Overwrites any earlier registration id.
            edit.putString(NOTIFICATION_AUTH_TOKEN, registrationId);
            edit.commit();
    }
    
    public static void removeNotificationRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.remove(NOTIFICATION_AUTH_TOKEN);
        // Also removes the stored app version, so getAppVersion falls back to Integer.MIN_VALUE on
        // the next read.
        edit.remove(APP_PROPERTY_VERSION);
        edit.commit();
}

    public static String getNotificationRegistrationId(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            // Unlike the other string getters, the default is non-null, so callers test for an
            // empty result rather than for null.
            return prefs.getString(NOTIFICATION_AUTH_TOKEN, "");
    }
    
    
    public static int getAppVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // Integer.MIN_VALUE marks "never saved" and is lower than any version a caller would
        // store.
        return prefs.getInt(APP_PROPERTY_VERSION, Integer.MIN_VALUE);
    }   
    
    public static void saveAppVersion(Context context,int version) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putInt(APP_PROPERTY_VERSION,version);
            edit.commit();
    }
    
    public static int getZipVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // Same sentinel as getAppVersion. The zip version is kept through both logouts, unlike the
        // app version.
        return prefs.getInt(APP_PROPERTY_ZIP_VERSION, Integer.MIN_VALUE);
    }   
    
    public static void saveZipVersion(Context context,int version) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putInt(APP_PROPERTY_ZIP_VERSION,version);
            edit.commit();
    }
    
    public static int getStatoMercato(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is returned when no state has been saved, including after either logout.
        return prefs.getInt(APP_PROPERTY_MERCATO_STATE, -1);
    }   
    
    public static void saveStatoMercato(Context context, int mercatoState) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putInt(APP_PROPERTY_MERCATO_STATE,mercatoState);
            edit.commit();
    }
    
    public static void saveFacebookaccessToken(Context context,String facebook_token ){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(PREF_KEY_FACEBOOK_ACCESS_TOKEN,facebook_token );
        edit.commit();
    }
    
    public static String getFacebookToken(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when no token is stored. Both logouts remove this key.
        return prefs.getString(PREF_KEY_FACEBOOK_ACCESS_TOKEN,null );
    }
    
    public static int getPlayerDownloadDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 when nothing has been saved. Both logouts clear it.
        return prefs.getInt(APP_PROPERTY_PLAYERUPDATE, -1);
    }   
    
    public static void savePlayerDownloadDate(Context context, int playDate) {
            SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putInt(APP_PROPERTY_PLAYERUPDATE,playDate);
            edit.commit();
    }
    
    public static void setLastUpdateRanking(Context context, int day_play){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putInt(APP_PROPERTY_UPDATE_RANKING_STATE, day_play);
        edit.commit();
    }
    
    public static int getLastUpdateRanking(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 when unset. The parameter name in the setter suggests a day number, but the value is
        // stored as is.
        return prefs.getInt(APP_PROPERTY_UPDATE_RANKING_STATE, -1);
    }
    
    public static void setAppPropertyTeamModuleOk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(APP_PROPERTY_TEAM_MODULE_OK ,true);
        edit.commit();
    }
    
    public static boolean getAppPropertyTeamModuleOk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(APP_PROPERTY_TEAM_MODULE_OK, false);
    }
    
    public static void setDateRefreshRanking(Context context, Long date_refresh){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        // The boxed Long is unboxed by putLong, so a null argument throws a NullPointerException
        // before anything is written.
        edit.putLong(APP_PROPERTY_DATE_REFRESH, date_refresh);
        edit.commit();
    }
    
    public static long getAppDateRefreshRanking(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // 0 means no refresh time has been recorded, whether never set or cleared by a logout.
        return prefs.getLong(APP_PROPERTY_DATE_REFRESH, 0);
    }
    
    public static void setDateRefreshReports(Context context, Long date_refresh){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        // As with setDateRefreshRanking, a null Long fails on unboxing.
        edit.putLong(APP_PROPERTY_DATE_REFRESH_REPORTS, date_refresh);
        edit.commit();
    }
    
    public static long getAppDateRefreshReports(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(APP_PROPERTY_DATE_REFRESH_REPORTS, 0);
    }
    
    
    public static long getAppDateRefreshPlayer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 until setAppDateRefreshPlayer stores a value.
        return prefs.getLong(APP_PROPERTY_DATE_REFRESH_PLAYER, 0);
    }
    
    public static void setAppDateRefreshPlayer(Context context, Long date_refresh){
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        // As with setDateRefreshRanking, a null Long fails on unboxing.
        edit.putLong(APP_PROPERTY_DATE_REFRESH_PLAYER, date_refresh);
        edit.commit();
    }
    
    
    
    
    /**
     * Queues removal of every session, social, sync and notification key. Removing the
     * notification id restarts getAnotherNotificationId at 1.
     */
    public static void logout(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.remove(USER_APPLICATION_TOKEN);
        edit.remove(USER_APPLICATION_MENU);
        edit.remove(USER_INIT_OK);
        edit.remove(PREF_KEY_FACEBOOK_ACCESS_TOKEN);
        edit.remove(PREF_KEY_TWITTER_OAUTH_TOKEN);
        edit.remove(PREF_KEY_TWITTER_OAUTH_SECRET);
        edit.remove(PREF_KEY_TWITTER_OAUTH_SNAME);
        edit.remove(PREF_KEY_TWITTER_LOGIN);
        edit.remove(APP_PROPERTY_TEAM_MODULE_OK);
        edit.remove(APP_PROPERTY_VERSION);
        edit.remove(USER_WANT_PUBLISH);
        edit.remove(APP_PROPERTY_MERCATO_STATE);
        edit.remove(APP_PROPERTY_UPDATE_RANKING_STATE);
        edit.remove(APP_PROPERTY_NOTIFICATION_ID);
        edit.remove(APP_PROPERTY_PLAYERUPDATE);
        edit.remove(APP_PROPERTY_DATE_REFRESH);
        edit.remove(APP_PROPERTY_DATE_REFRESH_REPORTS);
        edit.remove(APP_PROPERTY_DATE_REFRESH_PLAYER);
        edit.remove(NOTIFICATION_AUTH_TOKEN);
        // Runs before commit. If truncateDb throws, the queued removals are never written and the
        // preferences stay as they were.
        MediasetGreenDaoHelper.truncateDb(context);
        edit.commit();
	}
    
    /**
     * Removes the same keys as logout except USER_WANT_PUBLISH, which is kept, and it does not
     * call the database helper.
     */
    public static void logoutWithoutTruncate(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.remove(USER_APPLICATION_TOKEN);
        edit.remove(USER_APPLICATION_MENU);
        edit.remove(USER_INIT_OK);
        edit.remove(PREF_KEY_FACEBOOK_ACCESS_TOKEN);
        edit.remove(PREF_KEY_TWITTER_OAUTH_TOKEN);
        edit.remove(PREF_KEY_TWITTER_OAUTH_SECRET);
        edit.remove(PREF_KEY_TWITTER_OAUTH_SNAME);
        edit.remove(PREF_KEY_TWITTER_LOGIN);
        edit.remove(APP_PROPERTY_TEAM_MODULE_OK);
        edit.remove(APP_PROPERTY_VERSION);
        edit.remove(APP_PROPERTY_MERCATO_STATE);
        edit.remove(APP_PROPERTY_UPDATE_RANKING_STATE);
        edit.remove(APP_PROPERTY_NOTIFICATION_ID);
        edit.remove(APP_PROPERTY_PLAYERUPDATE);
        edit.remove(APP_PROPERTY_DATE_REFRESH);
        edit.remove(APP_PROPERTY_DATE_REFRESH_REPORTS);
        edit.remove(APP_PROPERTY_DATE_REFRESH_PLAYER);
        edit.remove(NOTIFICATION_AUTH_TOKEN);
        edit.commit();
	}
    
    
    /**
     * THIS METHOD RETURN TRUE IF APPLICATION IS OPENED FIRST TIME<br>
     * AFTER THAT RETURN FALSE
     * @param context
     * @return TRUE IF APP IS OPEN FIRST TIME AFTER FALSE<br>
     */
    public static boolean isFirstInstallation(Context context){
    	// The flag defaults to true, so the first call on a fresh install, or after the app data
    	// is cleared, sees true.
    	SharedPreferences prefs = context.getSharedPreferences(APP_ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        boolean firstInstallMode = prefs.getBoolean(APP_FIRST_INSTALLATION_MODE, true);
        // Only a true read writes, flipping the flag to false so every later call returns false.
        // Neither logout removes this key, so a logout does not make the next call return true.
        if(firstInstallMode){
        	Editor edit = prefs.edit();
            edit.putBoolean(APP_FIRST_INSTALLATION_MODE, false);
            edit.commit();
        }
        return firstInstallMode;	
    }
    
    
}
