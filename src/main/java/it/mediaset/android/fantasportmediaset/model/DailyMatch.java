package it.mediaset.android.fantasportmediaset.model;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "DAILY_MATCH": the user's computed line-up for one match day. The id is
 * the match day.
 */
public class DailyMatch extends BaseEntity {

    private Long id_daily_match;
    /**
     * Relative API path of the day's result, e.g. "formazioni/calcolata/3".
     */
    private String description;
    private String modulo;
    private String data;
    private String punteggio;

    /**
     * Not a column: the match day shown to the analytics.
     */
    public int num_giornata;

    public DailyMatch(Long id_daily_match, String description, String modulo, String data, String punteggio) {
        this.id_daily_match = id_daily_match;
        this.description = description;
        this.modulo = modulo;
        this.data = data;
        this.punteggio = punteggio;
    }

    public Long getId_daily_match() {
        return id_daily_match;
    }

    public void setId_daily_match(Long id_daily_match) {
        this.id_daily_match = id_daily_match;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPunteggio() {
        return punteggio;
    }

    public void setPunteggio(String punteggio) {
        this.punteggio = punteggio;
    }

}
