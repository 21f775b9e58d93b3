/*
 * Holds the app's shared constants and one start-up routine. The constants are server endpoint
 * path segments, manifest metadata keys, the lineup bundle's zip file name, permission lists and
 * two enums. checkFooterVersion compares the configured version of the HTML5 lineup bundle with
 * the version stored locally. When the configured version is newer, it signals the drawer handler
 * with 1, clears the old zip, makes sure the html folder exists and starts UnzipService with the
 * zip path, target folder, version and download URL. Otherwise it signals 0 and marks the zip
 * download finished on the application object.
 */
package it.mediaset.android.fantasportmediaset;

import android.content.Context;
import android.content.Intent;

import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.fragment.NavigationDrawerFragment;
import it.mediaset.android.fantasportmediaset.service.UnzipService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Constant {
	
	public static final int REGISTRATION_LEAVE = 9001;
	public static final int WIZARD_LEAVE = 9002;
	
	public static final String HTTP_POST_LOGIN_USER = "utenti/autenticazione";
	public static final String HTTP_POST_LOGIN_FACEBOOK_TOKEN = "facebook/autenticazione";
	public static final String HTTP_POST_LOGIN_TWITTER_TOKEN = "twitter/autenticazione";
	public static final String HTTP_POST_LOGIN_PERMANENT_TOKEN = "permanentToken/autenticazione";
	public static final String HTTP_POST_LOGIN_OSTOKEN_TOKEN = "ostoken/autenticazione";
	public static final String HTTP_POST_PROFILE_USER = "utenti/profilo";
	public static final String HTTP_REGISTRAZIONE_ASYNK_CALL = "registrazione";
	public static final String HTTP_GET_CALCIATORI = "calciatorinuovo";
	public static final String HTTP_GET_SQUADRE = "squadreseriea";
	public static final String HTTP_GET_HAZARD = "hazard/";
	public static final String HTTP_POST_FORMAZIONE_MODIFICA = "formazionimodifica";
	public static final String HTTP_POST_HAZARD_MODIFICA = "hazardModifica";
	public static final String HTTP_POST_TIMER_CALL = "timer";
	public static final String HTTP_GET_CHECK_MERCATO = "checkmercato";
	public static final String HTTP_GET_DEVICES_CALL = "devices";
	public static final String HTTP_GET_BANNER_CALL = "banner";
	public static final String HTTP_POST_TOKEN = "token";
	public static final String HTTP_GET_AVATAR = "avatar";
	public static final String HTTP_GET_MERCATO = "mercato";
	public static final String HTTP_POST_MERCATO_MODIFICA = "MercatoModifica";
	public static final String HTTP_POST_MODIFICAROSE = "rosemodifica";
	public static final String HTTP_POST_ELIMINAROSE = "roseelimina";
	public static final String HTTP_GET_ROSE = "rose";
	public static final String HTTP_POST_NOME_SQUADRE = "nomesquadre";
	
	public static final String TAG_PAGE_MENU_TEXTUAL = "tag.page.menu.textual";
	public static final String TAG_MARKET_ACTIVITY = "tag.market.activity";
	public static final String MANIFEST_CHECK_VERSION_URL = "it.mediaset.fantasportmediaset.checkversion.url";
	public static final String MANIFEST_APP_KEY_VALUE = "it.mediaset.fantasportmediaset.app_key";
	
	public static final String ZIP_FILE_NAME = "inserimento_formazione_html5_1.zip";
	
	public static final List<String> READ_PERMISSIONS = Arrays.asList("email");
	public static final List<String> WRITE_PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Built from the package that the generated R class belongs to, so the key reads "<app
	 * package>:PendingAction" and stays unique to this package.
	 */
	public static final String PENDING_ACTION_BUNDLE_KEY = R.class.getPackage().getName() + ":PendingAction";
    
    public enum ERROR_CODE {A001, A002, A003, A0MD, A004, A005, A006, R001, R002, R003, R004, R005, R006, R007, R008, R020,
    						T001, T002, T003, T004, X666,
    						S001, S002, S003, S004, S005
    					   }
    public enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    
    
    
    /**
     * The Context must have FantaPremiumApplication as its application context, and it must be an
     * Activity for the crouton shown on failure.
     */
    public static void checkFooterVersion(Context ctx) {
    	try {
    		final String inserimento_formazione_html5_version = SharedPreferenceAdapter.getConfigurationProperties(ctx, "inserimento_formazione_html5_version");
    		final String url = SharedPreferenceAdapter.getConfigurationProperties(ctx, "inserimento_formazione_html5");
    		// Integer.parseInt throws NumberFormatException on a null or non-numeric property,
    		// which sends control to the catch block. For example, a configured "3" against a
    		// stored 2 takes the download path, while a stored 3 takes the else branch.
    		if (Integer.parseInt(inserimento_formazione_html5_version) > SharedPreferenceAdapter.getZipVersion(ctx)) {
    			// Message 1 goes to the drawer before any file work or service start.
    			NavigationDrawerFragment.handler.sendEmptyMessage(1);
    			
	    		File zipFile = new File(ctx.getFilesDir(), ZIP_FILE_NAME);
	    		// Removes any zip left from an earlier download before the service is handed the
	    		// same path.
	    		if (zipFile.exists()) zipFile.delete();
				
				File mDir = new File(ctx.getFilesDir(), "html");
				// mkdir creates only this single level, which is enough because getFilesDir
				// already exists.
				if (!mDir.exists()) mDir.mkdir();
				
				Intent intent = new Intent(ctx, UnzipService.class);
				intent.putExtra("zipFile", zipFile.getAbsolutePath());
				intent.putExtra("destDir", mDir.getAbsolutePath());
				// The parsed int is sent rather than the string.
				intent.putExtra("version", Integer.parseInt(inserimento_formazione_html5_version));
				intent.putExtra("url", url);
				ctx.startService(intent);
    		}
    		else {
    			// Message 0 tells the drawer that no download is needed.
    			NavigationDrawerFragment.handler.sendEmptyMessage(0);
    			((FantaPremiumApplication) ctx.getApplicationContext()).setZipDownload(true);
    		}
		}
		catch (Exception e) {
			// A stored version of -1 is lower than any non-negative configured version, so the
			// next check takes the download path again.
			SharedPreferenceAdapter.saveZipVersion(ctx.getApplicationContext(), -1);
			((FantaPremiumApplication) ctx.getApplicationContext()).setZipDownload(true);
			CroutonMessageFactory.showCustomViewCrouton(ctx,"Attenzione! Non è stato possibile configurare la gestione della formazione. Ti preghiamo di chiudere l'applicazione e riaprirla. Grazie");
		}
    }
}
