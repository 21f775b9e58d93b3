/*
 * Carries a sign-up form that pairs a login token and token secret with the user's profile data:
 * team name, name, address fields, accepted conditions, gender, avatar and birth date. Every field
 * is private and reached only through a plain getter and setter with no checks or conversion, so
 * the object holds exactly what the caller set. Being Serializable, a filled instance can go
 * through Java serialization as one value.
 */
package it.mediaset.android.fantasportmediaset.http.request;

import java.io.Serializable;

public class RegistrationTwitterRequest implements Serializable {

    /**
     * Name of the team being registered; like every reference field here, it stays null until its
     * setter is called.
     */
    private String nome_squadra;
    private String nome;
    private String cognome;
    private String indirizzo;
    private String citta;
    private String provincia;
    private String cap;
    private String telefono;
    /**
     * Primitive boolean, so it reads false unless setCondizioni(true) is called.
     */
    private boolean condizioni;
    private String sesso;
    private String avatar;
    /**
     * Kept apart from avatar, so the avatar value and its id are set independently and nothing
     * here keeps the two in step.
     */
    private String avatarId;
    /**
     * Boxed Long, so an unset birth date stays null rather than becoming 0.
     */
    private Long data_nascita_f;
    //PARAMETRI DELLA LOGIN CON TWITTER
    private String tw_token;
    /**
     * Stored beside tw_token with no link enforced between them, so a caller may set one and not
     * the other.
     */
    private String tw_token_secret;


    public String getNome_squadra() {
        return nome_squadra;
    }

    public void setNome_squadra(String nome_squadra) {
        this.nome_squadra = nome_squadra;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public boolean isCondizioni() {
        return condizioni;
    }

    public void setCondizioni(boolean condizioni) {
        this.condizioni = condizioni;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getSesso() {
        return sesso;
    }

    public void setSesso(String sesso) {
        this.sesso = sesso;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getData_nascita_f() {
        return data_nascita_f;
    }

    public void setData_nascita_f(Long data_nascita_f) {
        this.data_nascita_f = data_nascita_f;
    }

    public String getTw_token() {
        return tw_token;
    }

    public void setTw_token(String tw_token) {
        this.tw_token = tw_token;
    }

    public String getTw_token_secret() {
        return tw_token_secret;
    }

    public void setTw_token_secret(String tw_token_secret) {
        this.tw_token_secret = tw_token_secret;
    }
}
