/*
 * WizardBean is a serializable holder of getter and setter pairs that store each value exactly as
 * given. There is no validation, trimming or defaulting beyond Java's field defaults, so any field
 * may be null. @EBean lets AndroidAnnotations create and inject the bean, and this relies on the
 * implicit no-argument constructor. Serializing the bean also serializes avatar, so serialization
 * works only if Avatar is Serializable too.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model;

import it.mediaset.android.fantasportmediaset.http.bean.Avatar;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;

/**
 * Registration data shared by the login screen, the wizard pages and the registration call.
 * The application holds the one instance, so values from an earlier attempt stay until
 * overwritten.
 */
@EBean
public class WizardBean implements Serializable{

	/**
	 * The password is kept as plain text in this object and goes wherever the bean is serialized.
	 */
	private String username;
	private String userpwd;
	/**
	 * The token fields are independent of username and userpwd, and of each other; nothing here
	 * requires only one login method to be set.
	 */
	private String facebook_token;
	private String twitter_token;
	private String twitter_secret_token;
	private String permanent_token;
	private String nome;
	private String cognome;
	private String indirizzo;
	private String nome_squadra;
	private String citta;
	private String cap;
	private String provincia;
	private String telefono;
	/**
	 * The birth date is held as a String, with no format checked here.
	 */
	private String data_nascita;
	private String sesso;
	private String avatarId;
	/**
	 * Stays false until setCondizioni(true) is called, so an unset bean counts as "not accepted".
	 */
	private boolean condizioni;
	/**
	 * avatar and avatarId are separate fields: setting one leaves the other unchanged, so callers
	 * must keep the two in step.
	 */
	private Avatar avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getFacebook_token() {
		return facebook_token;
	}

	public void setFacebook_token(String facebook_token) {
		this.facebook_token = facebook_token;
	}

	public String getTwitter_token() {
		return twitter_token;
	}

	public void setTwitter_token(String twitter_token) {
		this.twitter_token = twitter_token;
	}

	public String getTwitter_secret_token() {
		return twitter_secret_token;
	}

	public void setTwitter_secret_token(String twitter_secret_token) {
		this.twitter_secret_token = twitter_secret_token;
	}

	public String getPermanent_token() {
		return permanent_token;
	}

	public void setPermanent_token(String permanent_token) {
		this.permanent_token = permanent_token;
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

	public String getNome_squadra() {
		return nome_squadra;
	}

	public void setNome_squadra(String nome_squadra) {
		this.nome_squadra = nome_squadra;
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

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setData_nascita(String data_nascita) {
		this.data_nascita = data_nascita;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public boolean isCondizioni() {
		return condizioni;
	}

	public void setCondizioni(boolean condizioni) {
		this.condizioni = condizioni;
	}

	public Avatar getAvatar() {
		return avatar;
	}

	/**
	 * Stores the reference given, so later changes to that Avatar object show up through this
	 * bean.
	 */
	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}
}
