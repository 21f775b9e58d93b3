/*
 * Response to a login, carrying user_token, the User model and a few profile fields.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.User;

import java.io.Serializable;

public class UserLoginResponse extends BaseResponse<UserLoginResponse.ResponseData> {


    private ResponseData data;

    @Override
    public ResponseData getData() {
        return data;
    }

    public class ResponseData implements Serializable {
        public String sesso;
        /**
         * Token string handed back on login; this class only holds it and does not store it
         * anywhere.
         */
        public String user_token;
        public String datanascita;
        public User utente;
        public String provincia;
    }

}
