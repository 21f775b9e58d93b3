package it.mediaset.android.fantasportmediaset.helper;

import android.content.Context;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;

public class UserHelper {
	
	/**
	 * Faccio il check sull'utente
	 * 
	 * @param ctx
	 * 
	 * @return true -- il token dell'utente è salvato, false -- il token dell'utente non è salvato
	 */
	public static boolean userIsLogged(Context ctx) {
		// Any non-null saved token counts as logged in; the token is not checked against the
		// server here.
		boolean result = false;
		
		if(SharedPreferenceAdapter.getUserToken(ctx) != null)
			result = true;
		
		return result;
	}
}
