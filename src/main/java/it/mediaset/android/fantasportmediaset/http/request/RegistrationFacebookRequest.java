/*
 * RegistrationFacebookRequest is the registration body with two extra fields: a boxed Long birth
 * date that may stay null, and a token. Both are set only through setters.
 */
package it.mediaset.android.fantasportmediaset.http.request;

public class RegistrationFacebookRequest extends RegistrationRequest {

    private Long data_nascita_f;
    //PARAMETRI DELLA LOGIN CON FACEBOOK
    private String fb_token;


    public void setData_nascita_f(Long data_nascita_f) {
        this.data_nascita_f = data_nascita_f;
    }

    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }
}
