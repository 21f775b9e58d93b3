package it.mediaset.android.fantasportmediaset.model;

import java.util.List;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "TEAM". Gson fills it from the server's player list, one Team per club.
 */
public class Team extends BaseEntity {

    private Long id;
    /**
     * Display name of the team.
     */
    private String squadra;

    /**
     * Not a column. The team's players as the server sends them; MediasetGreenDaoHelper
     * stores them in PLAYER, linked through id_squadra. Null on a Team loaded from the database.
     */
    public List<Player> players;

    public Team() {
    }

    public Team(Long id, String squadra) {
        this.id = id;
        this.squadra = squadra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSquadra() {
        return squadra;
    }

    public void setSquadra(String squadra) {
        this.squadra = squadra;
    }

}
