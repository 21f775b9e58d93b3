/*
 * Static helpers that move between activities with the app's window-in/window-out transition. They
 * also check a stored login at startup and log the user out. createActivityIntent and
 * startOriginalActivityAndFinish work as a pair: the first wraps the caller's launching intent
 * inside a precondition activity's intent, and the second, run from that precondition activity,
 * unwraps and starts it. startHomeUserActivity revalidates a stored token through updateProfile
 * and falls back to logoutSystem on failure; logoutSystem clears the Facebook session and saved
 * preferences, then calls startActivityAndClearStack. Each Context passed to these methods is cast
 * to Activity, so it must be one.
 */
package it.mediaset.android.fantasportmediaset.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.UserLoginResponse;
import it.mediaset.android.fantasportmediaset.model.User;

public class ActivityHelper {
	
	/**
	 * Extra key under which the pending intent travels inside the precondition activity's intent;
	 * the wrapping and unwrapping methods must both use it.
	 */
	private static final String EXTRA_WRAPPED_INTENT = "ActivityHelper_wrappedIntent";

    // Waiting interval before closing the app
    private static final long DOUBLE_PRESS_INTERVAL = 5000; // in millis
    /**
     * Time of the previous back press, shared by every activity because it is static; it starts at
     * 0, so the first press after launch never closes anything.
     */
    private static long lastPressTime;
    
	private static final String TAG = ActivityHelper.class.getName();  
	
    /**
     * Builds an intent for the precondition activity class and stores the current activity's own
     * launching intent inside it, so the original target can be resumed later.
     */
    public static Intent createActivityIntent(Activity activity, Class preconditionActivityClazz) {
        Intent newIntent = new Intent();
        
        newIntent.setClass(activity, preconditionActivityClazz);
        newIntent.putExtra(EXTRA_WRAPPED_INTENT, activity.getIntent()); // The intent that should be started after the precondition is confirmed

        return newIntent;
    }
    
    /**
     * Runs inside the precondition activity: it reads back the wrapped intent, starts it, finishes
     * itself, and only then overrides the transition so the custom animation applies to this
     * switch.
     */
    public static void startOriginalActivityAndFinish(Activity preconditionActivity) {
        preconditionActivity.startActivity((Intent) preconditionActivity.getIntent().getParcelableExtra(EXTRA_WRAPPED_INTENT));
        preconditionActivity.finish();
        preconditionActivity.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
    }
    
    /**
     * Avviso una nuova activity e faccio il finish dell'activity corrente
     * @param activity
     * @param intent
     */
    public static void startNewActivityAndFinish(Activity activity, Intent intent) {
		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        activity.finish();
	}
    
    /**
     * Avvio una nuova activity
     * @param activity
     * @param intent
     */
    public static void startNewActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
	}
    
    /**
     * Avvio un'activity e gestiscio la risposta
     * 
     * @param activity activity
     * @param intent intent da lanciare
     * @param request_code request code
     */
    public static void startNewActivityForResult(Activity activity, Intent intent, int request_code) {
		// The request code comes back to the caller's onActivityResult; the transition override
		// follows the start call so it applies to this launch.
		activity.startActivityForResult(intent, request_code);
        activity.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
	}    
    
    /**
     * Faccio partire la home dell'applicazione
     * 
     * @param ctx
     */
    @SuppressWarnings("unchecked")
	public static void startHomeUserActivity(final Context ctx) {
    	// Exceptions from the synchronous part, such as the cast, the DB read or setting up the
    	// request, land in the outer catch and force a logout. Exceptions inside the callback are
    	// handled there instead, since it runs later.
    	try {    
    		BugSenseHandler.sendEvent("startHomeUserActivity ------------------------------------------------>");
			
			// Cast up front because the callback later needs an Activity to start home and finish;
			// a non-Activity context fails here and goes to the outer catch.
			final Activity act = (Activity) ctx;						
					
			//Recupero l'utente 
			final User utente = MediasetGreenDaoHelper.getActualUser(ctx);
			
			// Revalidation is attempted only when both a stored user row and a saved token exist;
			// if either is missing, the code goes straight to the logged-out path.
			if(utente != null && UserHelper.userIsLogged(ctx)) {//Il token dell'utente è valorizzato		

	    		BugSenseHandler.sendEvent("updateProfile ------------------------------------------------>");
				
				//Faccio l'updateProfile per verificare se l'user token è ancora buona
				HttpClientRequest.updateProfile(ctx, new FutureCallback<JsonObject>() {		
					
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						
						// A request error is treated as an invalid session: it is logged and
						// reported, then the user is logged out.
						if(e != null) {	
		        			Log.e(TAG, e.getLocalizedMessage(), e);
				    		BugSenseHandler.sendExceptionMessage(TAG, "startHomeUserActivity KO",e);
		        				        					        			
		        			//Effettuo il logout
		        			logoutSystem(ctx);
		        				        			
		        		} else {
			        		try {
			        			GsonBuilder gsonBuilder = new GsonBuilder();
			                    Gson gson = gsonBuilder.create();
			        			// A reply that cannot be mapped, or that lacks data, throws during
			        			// parsing or in the getData() calls below, and the inner catch
			        			// handles it.
			        			UserLoginResponse response = gson.fromJson(jsonObject, UserLoginResponse.class);
			        						        		
			        			//Login corretto
			        			if(response.isSuccess()) {	
			        				
			        				// On success the fresh token is copied onto the user object
			        				// before saving, so the database row and the shared
			        				// preferences hold the same token.
			        				BugSenseHandler.sendEvent("Login OK ------------------------------------------------------>");
			        								        			
									//Setto l'user token come proprietà dell'utente
									response.getData().utente.setUser_token(response.getData().user_token);
			
									//Salvo le informazioni dell'utente_token
									SharedPreferenceAdapter.setUserTokenInfo(ctx,response.getData().user_token);
									
									//Registro l'utente all'interno di database
									MediasetGreenDaoHelper.insertUpdateUserData(ctx, response.getData().utente);
									
									BugSenseHandler.sendEvent("Utente inserito correttamente --------------------------------------------------->");
									
									// The home activity class name is read from a string resource
									// and loaded by reflection; a wrong name throws and ends in
									// the inner catch's retry-login message.
									Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(ctx.getResources().getString( R.string.home_user_activity));
									//Creo l'intent
									Intent _homeIntent = new Intent(ctx, home);
									// CLEAR_TOP with NEW_TASK drops activities above an existing
									// home instance; the current activity is then finished
									// explicitly.
									_homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									act.startActivity(_homeIntent);
							        act.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
							        act.finish();
			        			} else { //Login fallita
								
									// Logout is deferred to onRemoved, so the user reads the
									// message before being sent away.
									CroutonMessageFactory.showCustomViewCrouton( ctx, "Attenzione! ci risultano delle problematiche sulla sincronizzazione dei tuoi dati con i nostri server. Ti preghiamo di rieffettuare il Login",
				    								new LifecycleCallback() {				    					
				    							@Override
				    							public void onDisplayed() { }
				    							
				    							@Override
				    							public void onRemoved() {

				    	    						BugSenseHandler.sendEvent("Login KO ------------------------------------------------------>");	
				    	    					        				        					        			
				    	    				        			//Effettuo il logout
				    	    				        			logoutSystem(ctx);
				    							}
				    						});
			        				
		        				}
			        		} catch (Exception _ex) {
			        			Log.e(ActivityHelper.class.getName(), _ex.getLocalizedMessage(), _ex);						
					    		BugSenseHandler.sendExceptionMessage(ActivityHelper.class.getName(), _ex.getLocalizedMessage(),_ex);
								
			        			// Same message and deferred logout as the unsuccessful-login
			        			// branch, for any exception thrown while parsing, saving or
			        			// starting home.
			        			CroutonMessageFactory.showCustomViewCrouton( ctx, "Attenzione! ci risultano delle problematiche sulla sincronizzazione dei tuoi dati con i nostri server. Ti preghiamo di rieffettuare il Login",
			    								new LifecycleCallback() {				    					
			    							@Override
			    							public void onDisplayed() { }
			    							
			    							@Override
			    							public void onRemoved() {

			    	    						BugSenseHandler.sendEvent("Login KO ------------------------------------------------------>");	
			    	    					        				        					        			
			    	    				        			//Effettuo il logout
			    	    				        			logoutSystem(ctx);
			    							}
			    						});
			        			
			        		}
		        		}
					}
				});	
				
			} else {
					
				// Not logged in: the code clears any Facebook session and the stored preferences,
				// then startActivityAndClearStack picks home or login by whether a token is still
				// stored.
				if (Session.getActiveSession() != null)
					Session.getActiveSession().closeAndClearTokenInformation();
	            
				SharedPreferenceAdapter.logout(ctx);
				startActivityAndClearStack(ctx);
			}
		}  catch (Exception _ex) {
			// Only synchronous failures reach here; logoutSystem may itself throw a
			// RuntimeException, which then propagates to the caller.
			Log.e(ActivityHelper.class.getName(), _ex.getLocalizedMessage(), _ex);						
    		BugSenseHandler.sendExceptionMessage(ActivityHelper.class.getName(), _ex.getLocalizedMessage(),_ex);
			
    		//Faccio la logout per precauzione
    		logoutSystem(ctx);
		}
	}
    
    /**
     * Faccio la logout del sistema
     *  
     */
	public static void logoutSystem(Context ctx) {
		// Closes the Facebook session only if one is active, clears stored preferences, then
		// restarts the stack. Any failure is logged and reported, then rethrown wrapped in a
		// RuntimeException, so callers still see it.
		try {    					
			
			if (Session.getActiveSession() != null)
            	Session.getActiveSession().closeAndClearTokenInformation();
            
			SharedPreferenceAdapter.logout(ctx);
			startActivityAndClearStack(ctx);
		
		} catch (Exception e1) {							
			Log.e(TAG, e1.getLocalizedMessage(), e1);
			BugSenseHandler.sendEvent("Logout forzato dell'utente");	
			BugSenseHandler.sendExceptionMessage(ActivityHelper.class.getName(), e1.getLocalizedMessage(),e1);
			
			throw new RuntimeException(e1);
		}
	}
    
	/**
     * Avvio una nuova activity e resetto lo stack corrente
     * @param ctx
     */
    @SuppressWarnings("unchecked")
	public static void startActivityAndClearStack(Context ctx) {		
		// Declared outside the try so the catch can log under the activity's class name.
		Activity act = null;
		
		try { 			
			act = (Activity) ctx;		
						
			//Variabili di ritorno
			Class<? extends Activity> home = null;
			
			//Caso in cui l'utente è loggato
			if(UserHelper.userIsLogged(ctx))
				home = (Class<? extends Activity>) Class.forName(ctx.getResources().getString( R.string.home_user_activity));
			else 
				home = (Class<? extends Activity>) Class.forName(ctx.getResources().getString( R.string.login_user_activity));
									
			//Creo l'intent
			Intent _homeIntent = new Intent(ctx, home);
			
			// Either branch sets CLEAR_TASK plus NEW_TASK, so the chosen activity starts as the
			// only one in a fresh task and back cannot return to earlier screens.
			if (Build.VERSION.SDK_INT > 10) {
				_homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);	
			} else {  
				_homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);			
			} 
						
			act.startActivity(_homeIntent);
			act.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
	        act.finish();
			
		} catch (Exception e) {
			Log.e(act.getClass().getName(), e.getLocalizedMessage(), e);
			// Rethrown unchecked, so when called from logoutSystem its catch reports the failure
			// before rethrowing again.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Double-back-to-exit: every press shows the close-app toast, and a press within 5000 ms of
	 * the previous one finishes the activity. Example: presses at t=10000 and t=13000 are 3000
	 * apart, which is ≤ 5000, so the second press finishes; a press at t=19000 after one at 13000
	 * is 6000 apart and only shows the toast.
	 */
	public static void overrideOnBackPressed(Activity _activity) {
		// If the user once the button is pressed presents a toast with alert
        // Se premo nuovamente il pulsante di back entro un certo intervallo di tempo chiudo l'applicazione
        Toast.makeText(_activity, R.string.close_app, Toast.LENGTH_SHORT).show();

        long pressTime = System.currentTimeMillis();
        
        if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
            _activity.finish();
        } 
             
        // Updated on every press, including the one that finishes, so the interval is always
        // measured from the latest press.
        lastPressTime = pressTime;
	}
}
