/*
 * Holds the username and password for a login as two public fields with no checks.
 */
package it.mediaset.android.fantasportmediaset.http.request;

import java.io.Serializable;

public class UserLoginRequest implements Serializable {

    public String username;
    public String userpwd;

}
