/*
 * RegistrationRequest is a serializable request body with setters only. Its values leave the
 * object only through serialization or reflection, since it has no getters. Fields that are never
 * set stay null, and condizioni stays false.
 */
package it.mediaset.android.fantasportmediaset.http.request;

import java.io.Serializable;

public class RegistrationRequest implements Serializable {

    private String nome_squadra;
    private String nome;
    private String cognome;
    private String indirizzo;
    private String citta;
    private String provincia;
    private String cap;
    private String telefono;
    /**
     * Defaults to false, so a request built without setCondizioni reports the conditions as not
     * accepted.
     */
    private boolean condizioni;
    /**
     * Held as a String, unlike the Avatar object in WizardBean, so callers must convert before
     * setting it.
     */
    private String avatar;
    private String data_nascita;
    //PARAMETRI DELLA LOGIN CON CREDENZIALI O PERMANENT TOKEN
    private String username;
    private String userpwd;
    /**
     * Unlike the other fields this name is camelCase; if field names become parameter names on
     * serialization, it is sent as "permanentToken".
     */
    private String permanentToken;


    public void setNome_squadra(String nome_squadra) {
        this.nome_squadra = nome_squadra;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setCondizioni(boolean condizioni) {
        this.condizioni = condizioni;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setData_nascita(String data_nascita) {
        this.data_nascita = data_nascita;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void setPermanentToken(String permanentToken) {
        this.permanentToken = permanentToken;
    }
}
