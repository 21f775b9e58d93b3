/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao. Properties gives each
 * column's ordinal, Java type, property name, key flag and column name. createTable lays the
 * columns out in that same order, bindValues writes them to statement parameters 1 to 14, and both
 * readEntity methods read them back starting at a cursor offset, so these four must change
 * together. The key is the text id_utente rather than the SQLite row id, and attachEntity hands
 * the session to each User the base class attaches.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is bound as statement parameter 1 and read from cursor column offset + 0,
         * because SQLiteStatement parameters are 1-based while ordinals and offsets start at 0.
         * The true flag marks this column as the primary key.
         */
        public final static Property Id_utente = new Property(0, String.class, "id_utente", true, "ID_UTENTE");
        public final static Property Nome_squadra = new Property(1, String.class, "nome_squadra", false, "NOME_SQUADRA");
        public final static Property Alias_squadra = new Property(2, String.class, "alias_squadra", false, "ALIAS_SQUADRA");
        /**
         * A Long property is stored in an INTEGER column, bound with bindLong and read back with
         * getLong.
         */
        public final static Property Data_reg_f = new Property(3, Long.class, "data_reg_f", false, "DATA_REG_F");
        /**
         * An Integer property also uses an INTEGER column. It is widened to long when bound but
         * read back with getInt, so it returns as an int.
         */
        public final static Property Giornata_registrazione = new Property(4, Integer.class, "giornata_registrazione", false, "GIORNATA_REGISTRAZIONE");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Giornata_gioco = new Property(6, Integer.class, "giornata_gioco", false, "GIORNATA_GIOCO");
        /**
         * The only REAL column, bound with bindDouble and read with getDouble.
         */
        public final static Property Totale_gen = new Property(7, Double.class, "totale_gen", false, "TOTALE_GEN");
        public final static Property Posizione_gen = new Property(8, Long.class, "posizione_gen", false, "POSIZIONE_GEN");
        public final static Property Crediti_res = new Property(9, Long.class, "crediti_res", false, "CREDITI_RES");
        public final static Property Cambi_res = new Property(10, Long.class, "cambi_res", false, "CAMBI_RES");
        public final static Property User_token = new Property(11, String.class, "user_token", false, "USER_TOKEN");
        public final static Property Players = new Property(12, String.class, "players", false, "PLAYERS");
        public final static Property Id_anagrafica = new Property(13, String.class, "id_anagrafica", false, "ID_ANAGRAFICA");
    };

    /**
     * Kept so attachEntity can give it to each User. The constructor also passes it to the
     * superclass.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement begins "CREATE TABLE IF NOT EXISTS 'USER' (", so
        // calling it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'ID_UTENTE' TEXT PRIMARY KEY ," + // 0: id_utente
                "'NOME_SQUADRA' TEXT," + // 1: nome_squadra
                "'ALIAS_SQUADRA' TEXT," + // 2: alias_squadra
                "'DATA_REG_F' INTEGER," + // 3: data_reg_f
                "'GIORNATA_REGISTRAZIONE' INTEGER," + // 4: giornata_registrazione
                "'AVATAR' TEXT," + // 5: avatar
                "'GIORNATA_GIOCO' INTEGER," + // 6: giornata_gioco
                "'TOTALE_GEN' REAL," + // 7: totale_gen
                "'POSIZIONE_GEN' INTEGER," + // 8: posizione_gen
                "'CREDITI_RES' INTEGER," + // 9: crediti_res
                "'CAMBI_RES' INTEGER," + // 10: cambi_res
                "'USER_TOKEN' TEXT," + // 11: user_token
                "'PLAYERS' TEXT," + // 12: players
                "'ID_ANAGRAFICA' TEXT);"); // 13: id_anagrafica
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite rejects a DROP of a table that is not there, and execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused across entities, and null fields below are never bound. Clearing
        // first makes each skipped parameter NULL, so it cannot keep the previous entity's value.
        stmt.clearBindings();
 
        String id_utente = entity.getId_utente();
        if (id_utente != null) {
            // Parameter index is ordinal + 1. For example, id_utente (ordinal 0) goes to 1 and
            // id_anagrafica (ordinal 13) goes to 14.
            stmt.bindString(1, id_utente);
        }
 
        String nome_squadra = entity.getNome_squadra();
        if (nome_squadra != null) {
            stmt.bindString(2, nome_squadra);
        }
 
        String alias_squadra = entity.getAlias_squadra();
        if (alias_squadra != null) {
            stmt.bindString(3, alias_squadra);
        }
 
        Long data_reg_f = entity.getData_reg_f();
        if (data_reg_f != null) {
            stmt.bindLong(4, data_reg_f);
        }
 
        Integer giornata_registrazione = entity.getGiornata_registrazione();
        if (giornata_registrazione != null) {
            // The Integer is unboxed and widened for bindLong. readEntity narrows it back with
            // getInt.
            stmt.bindLong(5, giornata_registrazione);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        Integer giornata_gioco = entity.getGiornata_gioco();
        if (giornata_gioco != null) {
            stmt.bindLong(7, giornata_gioco);
        }
 
        Double totale_gen = entity.getTotale_gen();
        if (totale_gen != null) {
            // A null total is left unbound and stored as NULL, not 0.0.
            stmt.bindDouble(8, totale_gen);
        }
 
        Long posizione_gen = entity.getPosizione_gen();
        if (posizione_gen != null) {
            stmt.bindLong(9, posizione_gen);
        }
 
        Long crediti_res = entity.getCrediti_res();
        if (crediti_res != null) {
            stmt.bindLong(10, crediti_res);
        }
 
        Long cambi_res = entity.getCambi_res();
        if (cambi_res != null) {
            stmt.bindLong(11, cambi_res);
        }
 
        String user_token = entity.getUser_token();
        if (user_token != null) {
            stmt.bindString(12, user_token);
        }
 
        String players = entity.getPlayers();
        if (players != null) {
            stmt.bindString(13, players);
        }
 
        String id_anagrafica = entity.getId_anagrafica();
        if (id_anagrafica != null) {
            stmt.bindString(14, id_anagrafica);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // The superclass attach runs first, and the User is then given the session it was loaded
        // or inserted through.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which is non-zero when
        // other columns precede them. The key is the first of those columns, and a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before its getter is called, so a NULL column becomes
        // a null field rather than a number. The argument order must follow the constructor's
        // parameter order, which matches the ordinals.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id_utente
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nome_squadra
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alias_squadra
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // data_reg_f
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // giornata_registrazione
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // giornata_gioco
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // totale_gen
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // posizione_gen
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // crediti_res
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // cambi_res
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // players
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // id_anagrafica
        );
        // The new instance carries no session yet; attaching it is left to attachEntity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null handling as the
        // constructor form. Every field is overwritten, including id_utente.
        entity.setId_utente(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNome_squadra(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlias_squadra(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData_reg_f(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGiornata_registrazione(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGiornata_gioco(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTotale_gen(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setPosizione_gen(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCrediti_res(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCambi_res(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUser_token(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlayers(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setId_anagrafica(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the server's user id, so the row id is not used.
        return entity.getId_utente();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId_utente();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class that an existing User may be changed, so loaded instances can
        // be refreshed in place through readEntity(Cursor, User, int).
        return true;
    }
    
}
