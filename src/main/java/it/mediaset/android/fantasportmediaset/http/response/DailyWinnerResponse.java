/*
 * Response holding a list of DailyWinner rows, each giving a team's standing for a round with its
 * prize and owner profile.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.Anagrafica;

import java.io.Serializable;
import java.util.List;

public class DailyWinnerResponse extends BaseResponse<List<DailyWinnerResponse.DailyWinner>> {

    private List<DailyWinner> data;

    @Override
    public List<DailyWinner> getData() {
        return data;
    }

    /**
     * Mixes ranking fields, such as posizione and punti_totale with their _diff companions, with
     * squad state such as remaining changes and credits; id_utente is a String while id_squadra is
     * an int.
     */
    public class DailyWinner implements Serializable {
        public String id_utente;
        public int cambi_residui;
        public boolean rose_completa;
        public int crediti_residui;
        public int giornata;
        public int punti_totale;
        public int tipo;
        public String premio;
        public String nome_squadra;
        public int idv;
        public String manager;
        public int posizione_diff;
        public int posizione;
        public int id_squadra;
        public int punti_diff;
        public int id_forma;
        public Anagrafica anagrafica;
    }
}
