package it.mediaset.android.fantasportmediaset.http.request;

import java.io.Serializable;

public class RegistrationFacebookRequest implements Serializable {

    private String nome_squadra;
    private String nome;
    private String cognome;
    private String indirizzo;
    private String citta;
    private String provincia;
    private String cap;
    private String telefono;
    private boolean condizioni;
    private String avatar;
    private Long data_nascita_f;
    //PARAMETRI DELLA LOGIN CON FACEBOOK
    private String fb_token;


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

    public void setData_nascita_f(Long data_nascita_f) {
        this.data_nascita_f = data_nascita_f;
    }

    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }
}
