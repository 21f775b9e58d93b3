package it.mediaset.android.fantasportmediaset.model;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "DAILY_MATCH_POSITION": one player's votes and events in a computed
 * line-up. Gson fills it from the "players" of a day's result, so the field names are the JSON
 * keys.
 */
public class DailyMatchPosition extends BaseEntity {

    /**
     * Primary key, not sent by the server. Null until inserted; the DAO then fills it with the
     * SQLite row id.
     */
    private Long id_ranking_position;
    /**
     * The player's id.
     */
    private Long id_calc;
    private String ruolo;
    private String nome;
    /**
     * Numeric text, or null or "null" when there is no vote; "55.0" stands for 6.
     */
    private String voto;
    private String fanta_voto;
    private Long gol_fatto;
    private Long gol_subito;
    private Long rigore_parato;
    private Long rigore_sbagliato;
    private Long rigore_segnato;
    private Long autorete;
    private Long assist;
    private Long assist_fermo;
    private Long ammonizione;
    private Long espulsione;
    private String sostituzione;
    /**
     * Foreign key to TEAM.ID.
     */
    private Long id_squadra;
    /**
     * Foreign key to DAILY_MATCH.ID_DAILY_MATCH.
     */
    private Long id_daily_match;

    /**
     * Session the entity is attached to; set by DailyMatchPositionDao.
     */
    private transient DaoSession daoSession;

    public DailyMatchPosition() {
    }

    public DailyMatchPosition(Long id_ranking_position, Long id_calc, String ruolo, String nome, String voto, String fanta_voto, Long gol_fatto, Long gol_subito, Long rigore_parato, Long rigore_sbagliato, Long rigore_segnato, Long autorete, Long assist, Long assist_fermo, Long ammonizione, Long espulsione, String sostituzione, Long id_squadra, Long id_daily_match) {
        this.id_ranking_position = id_ranking_position;
        this.id_calc = id_calc;
        this.ruolo = ruolo;
        this.nome = nome;
        this.voto = voto;
        this.fanta_voto = fanta_voto;
        this.gol_fatto = gol_fatto;
        this.gol_subito = gol_subito;
        this.rigore_parato = rigore_parato;
        this.rigore_sbagliato = rigore_sbagliato;
        this.rigore_segnato = rigore_segnato;
        this.autorete = autorete;
        this.assist = assist;
        this.assist_fermo = assist_fermo;
        this.ammonizione = ammonizione;
        this.espulsione = espulsione;
        this.sostituzione = sostituzione;
        this.id_squadra = id_squadra;
        this.id_daily_match = id_daily_match;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId_ranking_position() {
        return id_ranking_position;
    }

    public void setId_ranking_position(Long id_ranking_position) {
        this.id_ranking_position = id_ranking_position;
    }

    public Long getId_calc() {
        return id_calc;
    }

    public void setId_calc(Long id_calc) {
        this.id_calc = id_calc;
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

    public String getVoto() {
        return voto;
    }

    public void setVoto(String voto) {
        this.voto = voto;
    }

    public String getFanta_voto() {
        return fanta_voto;
    }

    public void setFanta_voto(String fanta_voto) {
        this.fanta_voto = fanta_voto;
    }

    public Long getGol_fatto() {
        return gol_fatto;
    }

    public void setGol_fatto(Long gol_fatto) {
        this.gol_fatto = gol_fatto;
    }

    public Long getGol_subito() {
        return gol_subito;
    }

    public void setGol_subito(Long gol_subito) {
        this.gol_subito = gol_subito;
    }

    public Long getRigore_parato() {
        return rigore_parato;
    }

    public void setRigore_parato(Long rigore_parato) {
        this.rigore_parato = rigore_parato;
    }

    public Long getRigore_sbagliato() {
        return rigore_sbagliato;
    }

    public void setRigore_sbagliato(Long rigore_sbagliato) {
        this.rigore_sbagliato = rigore_sbagliato;
    }

    public Long getRigore_segnato() {
        return rigore_segnato;
    }

    public void setRigore_segnato(Long rigore_segnato) {
        this.rigore_segnato = rigore_segnato;
    }

    public Long getAutorete() {
        return autorete;
    }

    public void setAutorete(Long autorete) {
        this.autorete = autorete;
    }

    public Long getAssist() {
        return assist;
    }

    public void setAssist(Long assist) {
        this.assist = assist;
    }

    public Long getAssist_fermo() {
        return assist_fermo;
    }

    public void setAssist_fermo(Long assist_fermo) {
        this.assist_fermo = assist_fermo;
    }

    public Long getAmmonizione() {
        return ammonizione;
    }

    public void setAmmonizione(Long ammonizione) {
        this.ammonizione = ammonizione;
    }

    public Long getEspulsione() {
        return espulsione;
    }

    public void setEspulsione(Long espulsione) {
        this.espulsione = espulsione;
    }

    public String getSostituzione() {
        return sostituzione;
    }

    public void setSostituzione(String sostituzione) {
        this.sostituzione = sostituzione;
    }

    public Long getId_squadra() {
        return id_squadra;
    }

    public void setId_squadra(Long id_squadra) {
        this.id_squadra = id_squadra;
    }

    public Long getId_daily_match() {
        return id_daily_match;
    }

    public void setId_daily_match(Long id_daily_match) {
        this.id_daily_match = id_daily_match;
    }

    /**
     * To-one relationship to the player's team. Only the foreign key is kept; passing null clears
     * id_squadra.
     */
    public void setTeam(Team team) {
        id_squadra = team == null ? null : team.getId();
    }

    /**
     * To-one relationship to the match day. Only the foreign key is kept; passing null clears
     * id_daily_match.
     */
    public void setDaily_match(DailyMatch daily_match) {
        id_daily_match = daily_match == null ? null : daily_match.getId_daily_match();
    }

}
