/*
 * Response carrying a round's questions, each with answer options marked right or wrong, plus the
 * team's earlier answers.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HazardResponse extends BaseResponse<HazardResponse.Hazard> {

    private Hazard data;

    @Override
    public Hazard getData() {
        return data;
    }

    /**
     * Holds both the questions on offer and the team's earlier choices, which relate to each other
     * through id_domanda.
     */
    public class Hazard implements Serializable {
        public List<HazardItem> hazard;
        public HazardSquadra hazard_squadra;
    }

    public class HazardItem implements Serializable {
        public int id;
        public int giornata;
        public int tipo;
        public String titolo;
        public String descrizione;
        public List<Risposta> voci;
    }

    /**
     * enable is a separate flag from corretta; neither is set or checked here.
     */
    public class Risposta implements Serializable {
        public int id;
        public int id_domanda;
        public String voce;
        public boolean corretta;
        public boolean enable;
    }

    public class HazardSquadra implements Serializable {
        public List<RispostePrecedenti> voci;
    }

    /**
     * Refers to a question by id_domanda and records in corretta whether that earlier choice was
     * right.
     */
    public class RispostePrecedenti implements Serializable {
        public int id;
        public int id_domanda;
        public boolean corretta;
    }
}
