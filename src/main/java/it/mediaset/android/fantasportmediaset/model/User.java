/*
 * Persistent user record of a fantasy team, kept by greenDAO: the scalar fields mirror table
 * columns, and a session attached through __setDaoSession enables delete, update, refresh and lazy
 * loading of the linked Anagrafica via id_anagrafica. The players column holds a comma-separated
 * list of player ids, which getMyPlayers turns into Player objects through MediasetGreenDaoHelper;
 * the four role counters filter that list. getUserAvatar builds an image URL from a configuration
 * property and the avatar file name. Without an attached session the persistence calls throw, and
 * getAnagrafica returns a local placeholder.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.content.Context;

import de.greenrobot.dao.DaoException;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.model.BaseEntity;

public class User extends BaseEntity {
    private static final String TAG = User.class.getName();
    private Anagrafica anagrafica;
    /**
     * Key for which anagrafica was last loaded or set; getAnagrafica compares it with
     * id_anagrafica by reference to decide whether to query the database again.
     */
    private String anagrafica__resolvedKey;
    /**
     * Both transient session fields stay null until __setDaoSession is called, and passing a null
     * session clears myDao again.
     */
    private transient DaoSession daoSession;
    private transient UserDao myDao;
    private String id_utente;
    private String nome_squadra;
    private String alias_squadra;
    private Long data_reg_f;
    private Integer giornata_registrazione;
    private String avatar;
    private Integer giornata_gioco;
    private Double totale_gen;
    private Long posizione_gen;
    private Long crediti_res;
    private Long cambi_res;
    private String user_token;
    /**
     * Comma-separated player ids, read by getMyPlayers.
     */
    private String players;
    private String id_anagrafica;

    public User(){}
    
	public User(String id_utente){
		this.id_utente = id_utente;
	}
	
    public User(String id_utente, String nome_squadra, String alias_squadra,
            Long data_reg_f, Integer giornata_registrazione, String avatar,
            Integer giornata_gioco, Double totale_gen, Long posizione_gen,
            Long crediti_res, Long cambi_res, String user_token, String players, String id_anagrafica) {
        this.id_utente = id_utente;
        this.nome_squadra = nome_squadra;
        this.alias_squadra = alias_squadra;
        this.data_reg_f = data_reg_f;
        this.giornata_registrazione = giornata_registrazione;
        this.avatar = avatar;
        this.giornata_gioco = giornata_gioco;
        this.totale_gen = totale_gen;
        this.posizione_gen = posizione_gen;
        this.crediti_res = crediti_res;
        this.cambi_res = cambi_res;
        this.user_token = user_token;
        this.players = players;
        this.id_anagrafica = id_anagrafica;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserDao() : null;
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

    public String getAlias_squadra() {
        return alias_squadra;
    }

    public void setAlias_squadra(String alias_squadra) {
        this.alias_squadra = alias_squadra;
    }

    public Long getData_reg_f() {
        return data_reg_f;
    }

    public void setData_reg_f(Long data_reg_f) {
        this.data_reg_f = data_reg_f;
    }

    public Integer getGiornata_registrazione() {
        return giornata_registrazione;
    }

    public void setGiornata_registrazione(Integer giornata_registrazione) {
        this.giornata_registrazione = giornata_registrazione;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGiornata_gioco() {
        return giornata_gioco;
    }

    public void setGiornata_gioco(Integer giornata_gioco) {
        this.giornata_gioco = giornata_gioco;
    }

    public Double getTotale_gen() {
        return totale_gen;
    }

    public void setTotale_gen(Double totale_gen) {
        this.totale_gen = totale_gen;
    }

    public Long getPosizione_gen() {
        return posizione_gen;
    }

    public void setPosizione_gen(Long posizione_gen) {
        this.posizione_gen = posizione_gen;
    }

    public Long getCrediti_res() {
        return crediti_res;
    }

    public void setCrediti_res(Long crediti_res) {
        this.crediti_res = crediti_res;
    }

    public Long getCambi_res() {
        return cambi_res;
    }

    public void setCambi_res(Long cambi_res) {
        this.cambi_res = cambi_res;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getPlayers() {
        return players;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public String getId_anagrafica() {
        return id_anagrafica;
    }

    public void setId_anagrafica(String id_anagrafica) {
        this.id_anagrafica = id_anagrafica;
    }

    /** To-one relationship, resolved on first access. */
    public Anagrafica getAnagrafica() {
        String __key = this.id_anagrafica;
        // A reload happens when no key has been resolved yet, or when the stored key is not the
        // same String instance as id_anagrafica. setAnagrafica stores the very same instance in
        // both fields, so a later call returns the cached object without a query.
        if (anagrafica__resolvedKey == null || anagrafica__resolvedKey != __key) {
            // For a detached entity this returns the cached object, or a new empty Anagrafica kept
            // in the field. It leaves id_anagrafica and the resolved key untouched, so the
            // placeholder is not persisted here.
            if (daoSession == null) {
                if(anagrafica == null)
                    anagrafica = new Anagrafica();
                return anagrafica;
            }
            AnagraficaDao targetDao = daoSession.getAnagraficaDao();
            // The load runs outside the lock; only the pair of assignments is synchronized, so
            // anagrafica and its key change together.
            Anagrafica anagraficaNew = targetDao.load(__key);
            synchronized (this) {
                anagrafica = anagraficaNew;
                anagrafica__resolvedKey = __key;
            }
        }
        return anagrafica;
    }

    public void setAnagrafica(Anagrafica anagrafica) {
        synchronized (this) {
            this.anagrafica = anagrafica;
            // The foreign key is taken from the related object's getUtente_media, and a null
            // argument clears both the key and the resolved key.
            id_anagrafica = anagrafica == null ? null : anagrafica.getUtente_media();
            anagrafica__resolvedKey = id_anagrafica;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor throws
        // DaoException here until it is attached; update and refresh follow the same rule.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getUserAvatar(Context ctx){
    	String userAvatar = null;
    	// A null or blank avatar yields null. Example: with the configured prefix P and avatar
    	// "abc.png", the text before the first dot gives the folder, so the URL is P + "abc/" +
    	// "abc.png".
    	if(!CodeUtils.isBlankOrNull(getAvatar())) {
    		String get_team_image_url = SharedPreferenceAdapter.getConfigurationProperties(ctx, "gestione_img_squadra");
    		userAvatar = get_team_image_url 
			        	 + getAvatar().substring(0, getAvatar().indexOf(".")) + "/"
			        	 + getAvatar();
    	}
    	return userAvatar;
    }
    
	public List<Player> getMyPlayers(Context ctx) {
		List<Player> players = new ArrayList<Player>();
		if(!CodeUtils.isBlankOrNull(this.players)){
			// StringTokenizer skips empty tokens, so "12,,34" yields 12 and 34. Ids with no stored
			// Player are dropped, and a repeated id adds that Player twice.
			StringTokenizer stringTokenizer = new StringTokenizer(this.players, ",");
			while(stringTokenizer.hasMoreTokens()){
				String player_id = stringTokenizer.nextToken();
				// Each call queries once per id, and nothing is cached between calls.
				Player player = MediasetGreenDaoHelper.getPlayerById(ctx, player_id);
				if(player != null)
					players.add(player);
			}
		}
		return players;
	}
	
	/**
	 * Counts players whose role code equals "P", ignoring case. Each of the four counters re-runs
	 * getMyPlayers, so asking for all four repeats the whole roster lookup four times.
	 */
	public int getCountKeepers(Context ctx){
		int count = 0;
		List<Player> players = getMyPlayers(ctx);
		for(Player player: players){
			if(player.getRuolo().equalsIgnoreCase("P"))
				count++;
		}
		return count;
	}
	
	/**
	 * Same as getCountKeepers, with role code "D".
	 */
	public int getCountDefender(Context ctx){
		int count = 0;
		List<Player> players = getMyPlayers(ctx);
		for(Player player: players){
			if(player.getRuolo().equalsIgnoreCase("D"))
				count++;
		}
		return count;
	}
	
	/**
	 * Same as getCountKeepers, with role code "C".
	 */
	public int getCountCentreFields(Context ctx){
		int count = 0;
		List<Player> players = getMyPlayers(ctx);
		for(Player player: players){
			if(player.getRuolo().equalsIgnoreCase("C"))
				count++;
		}
		return count;
	}
	
	/**
	 * Same as getCountKeepers, with role code "A".
	 */
	public int getCountStrikers(Context ctx){
		int count = 0;
		List<Player> players = getMyPlayers(ctx);
		for(Player player: players){
			if(player.getRuolo().equalsIgnoreCase("A"))
				count++;
		}
		return count;
	}

}
