package it.mediaset.android.fantasportmediaset.model;

import android.content.Context;

import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;

import java.util.StringTokenizer;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "PLAYER". Gson fills it straight from the server's player JSON, so the
 * field names are the JSON keys.
 */
public class Player extends BaseEntity implements Comparable<Player> {

    /**
     * Primary key, the server's player id.
     */
    private Long id;
    private String nome_completo;
    /**
     * Role code: "P", "D", "C" or "A".
     */
    private String ruolo;
    private String nome;
    private Long costo;
    /**
     * Foreign key to TEAM.ID.
     */
    private Long id_squadra;
    /**
     * Greater than 0 when the player has been sold off.
     */
    private int ceduto;
    private Integer eta;
    /**
     * Birth date as the server sends it, "yyyy-MM-dd'T'HH:mm:ss".
     */
    private String data_nascita;

    public Player() {
    }

    public Player(Long id, String nome_completo, String ruolo, String nome, Long costo, Long id_squadra, int ceduto, Integer eta, String data_nascita) {
        this.id = id;
        this.nome_completo = nome_completo;
        this.ruolo = ruolo;
        this.nome = nome;
        this.costo = costo;
        this.id_squadra = id_squadra;
        this.ceduto = ceduto;
        this.eta = eta;
        this.data_nascita = data_nascita;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome_completo() {
        return nome_completo;
    }

    public void setNome_completo(String nome_completo) {
        this.nome_completo = nome_completo;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Long getCosto() {
        return costo;
    }

    public void setCosto(Long costo) {
        this.costo = costo;
    }

    public Long getId_squadra() {
        return id_squadra;
    }

    public void setId_squadra(Long id_squadra) {
        this.id_squadra = id_squadra;
    }

    public int getCeduto() {
        return ceduto;
    }

    public void setCeduto(int ceduto) {
        this.ceduto = ceduto;
    }

    public Integer getEta() {
        return eta;
    }

    public void setEta(Integer eta) {
        this.eta = eta;
    }

    public String getData_nascita() {
        return data_nascita;
    }

    public void setData_nascita(String data_nascita) {
        this.data_nascita = data_nascita;
    }

    /**
     * To-one relationship to the player's team. Only the foreign key is kept: the Team holds its
     * whole player list, which would otherwise travel with every Player put in a Bundle. Passing
     * null clears id_squadra.
     */
    public void setTeam(Team team) {
        id_squadra = team == null ? null : team.getId();
    }

    /**
     * Display name: the full name when the server sent one, otherwise the short name. Never null.
     */
    public String fixPlayerName() {
        String name = nome_completo != null && nome_completo.trim().length() > 0 ? nome_completo : nome;
        return name == null ? "" : name.trim();
    }

    /**
     * True when this player's id is in the current user's comma-separated player list.
     */
    public boolean isMine(Context ctx) {
        User user = MediasetGreenDaoHelper.getActualUser(ctx);
        if (user == null || user.getPlayers() == null || id == null) {
            return false;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(user.getPlayers(), ",");
        while (stringTokenizer.hasMoreTokens()) {
            if (stringTokenizer.nextToken().equals(id.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by role P, D, C, A, the descending role order that MediasetGreenDaoHelper's
     * searchPlayer uses. Players of the same role compare equal, so a stable sort keeps their
     * order.
     */
    @Override
    public int compareTo(Player another) {
        return another.getRuolo().compareTo(ruolo);
    }

}
