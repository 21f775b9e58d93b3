/*
 * Holds one RANKING_POSITION row as nullable boxed fields, plus a link to its Ranking that is
 * loaded on first use. A DaoSession passed to __setDaoSession supplies both myDao, used by delete,
 * update and refresh, and the session that getRanking loads through. Until a session is attached,
 * those methods throw DaoException. getRanking caches the loaded Ranking together with the
 * id_ranking it was loaded for, and setRanking keeps id_ranking and that cached key in step.
 */
package it.mediaset.android.fantasportmediaset.model;

import de.greenrobot.dao.DaoException;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "RANKING_POSITION".
 */
public class RankingPosition extends BaseEntity {

    /**
     * Primary key; it stays null until the DAO's updateKeyAfterInsert writes the new row id back
     * into it.
     */
    private Long id_ranking_position;
    private Long id_squadra;
    private String id_utente;
    private String nome_squadra;
    private Double punti_totale;
    private Double punti_diff;
    private Long posizione;
    private Long posizione_diff;
    private Long crediti_residui;
    private Long cambi_residui;
    private Boolean rose_completa;
    private String manager;
    private Long mine;
    /**
     * Foreign key to Ranking. Changing it through setId_ranking makes the next getRanking reload,
     * because it no longer equals ranking__resolvedKey.
     */
    private Long id_ranking;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient RankingPositionDao myDao;

    /**
     * Cached related object, valid only while ranking__resolvedKey equals id_ranking; a null
     * resolved key means nothing has been resolved yet.
     */
    private Ranking ranking;
    private Long ranking__resolvedKey;

    public RankingPosition() {
    }

    public RankingPosition(Long id_ranking_position) {
        this.id_ranking_position = id_ranking_position;
    }

    /**
     * Argument order follows column order 0 to 13, which is how RankingPositionDao.readEntity
     * fills it from a cursor row.
     */
    public RankingPosition(Long id_ranking_position, Long id_squadra, String id_utente, String nome_squadra, Double punti_totale, Double punti_diff, Long posizione, Long posizione_diff, Long crediti_residui, Long cambi_residui, Boolean rose_completa, String manager, Long mine, Long id_ranking) {
        this.id_ranking_position = id_ranking_position;
        this.id_squadra = id_squadra;
        this.id_utente = id_utente;
        this.nome_squadra = nome_squadra;
        this.punti_totale = punti_totale;
        this.punti_diff = punti_diff;
        this.posizione = posizione;
        this.posizione_diff = posizione_diff;
        this.crediti_residui = crediti_residui;
        this.cambi_residui = cambi_residui;
        this.rose_completa = rose_completa;
        this.manager = manager;
        this.mine = mine;
        this.id_ranking = id_ranking;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw instead of
        // using a stale DAO.
        myDao = daoSession != null ? daoSession.getRankingPositionDao() : null;
    }

    public Long getId_ranking_position() {
        return id_ranking_position;
    }

    public void setId_ranking_position(Long id_ranking_position) {
        this.id_ranking_position = id_ranking_position;
    }

    public Long getId_squadra() {
        return id_squadra;
    }

    public void setId_squadra(Long id_squadra) {
        this.id_squadra = id_squadra;
    }

    public String getId_utente() {
        return id_utente;
    }

    public void setId_utente(String id_utente) {
        this.id_utente = id_utente;
    }

    public String getNome_squadra() {
        return nome_squadra;
    }

    public void setNome_squadra(String nome_squadra) {
        this.nome_squadra = nome_squadra;
    }

    public Double getPunti_totale() {
        return punti_totale;
    }

    public void setPunti_totale(Double punti_totale) {
        this.punti_totale = punti_totale;
    }

    public Double getPunti_diff() {
        return punti_diff;
    }

    public void setPunti_diff(Double punti_diff) {
        this.punti_diff = punti_diff;
    }

    public Long getPosizione() {
        return posizione;
    }

    public void setPosizione(Long posizione) {
        this.posizione = posizione;
    }

    public Long getPosizione_diff() {
        return posizione_diff;
    }

    public void setPosizione_diff(Long posizione_diff) {
        this.posizione_diff = posizione_diff;
    }

    public Long getCrediti_residui() {
        return crediti_residui;
    }

    public void setCrediti_residui(Long crediti_residui) {
        this.crediti_residui = crediti_residui;
    }

    public Long getCambi_residui() {
        return cambi_residui;
    }

    public void setCambi_residui(Long cambi_residui) {
        this.cambi_residui = cambi_residui;
    }

    public Boolean getRose_completa() {
        return rose_completa;
    }

    public void setRose_completa(Boolean rose_completa) {
        this.rose_completa = rose_completa;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public Long getMine() {
        return mine;
    }

    public void setMine(Long mine) {
        this.mine = mine;
    }

    public Long getId_ranking() {
        return id_ranking;
    }

    public void setId_ranking(Long id_ranking) {
        this.id_ranking = id_ranking;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Ranking getRanking() {
        Long __key = this.id_ranking;
        // Example: the position was resolved with key 5 and id_ranking is then set to 7, so 5 does
        // not equal 7 and the Ranking is loaded again. While id_ranking is null, the resolved key
        // stays null, so every call takes this branch and looks the key up again.
        if (ranking__resolvedKey == null || !ranking__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RankingDao targetDao = daoSession.getRankingDao();
            // The load runs outside the lock, so two threads may both load; the lock only makes
            // the object and its key change together.
            Ranking rankingNew = targetDao.load(__key);
            synchronized (this) {
                ranking = rankingNew;
                ranking__resolvedKey = __key;
            }
        }
        return ranking;
    }

    public void setRanking(Ranking ranking) {
        synchronized (this) {
            this.ranking = ranking;
            // Clearing the relation with null also clears the foreign key, and marking it resolved
            // stops getRanking from querying for it.
            id_ranking = ranking == null ? null : ranking.getId_ranking();
            ranking__resolvedKey = id_ranking;
        }
    }

    /**
     * delete, update and refresh all need an attached entity and act on this object's primary key
     * through the entity's own DAO.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
