package it.mediaset.android.fantasportmediaset.model;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "ANAGRAFICA": the user's personal data. Gson fills it from the
 * "anagrafica" object of the user and of the daily winners.
 */
public class Anagrafica extends BaseEntity {

    /**
     * Primary key. User.id_anagrafica points here.
     */
    private String utente_media;
    private String nome;
    private String provincia;

    public Anagrafica() {
    }

    public Anagrafica(String utente_media, String nome, String provincia) {
        this.utente_media = utente_media;
        this.nome = nome;
        this.provincia = provincia;
    }

    public String getUtente_media() {
        return utente_media;
    }

    public void setUtente_media(String utente_media) {
        this.utente_media = utente_media;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

}
