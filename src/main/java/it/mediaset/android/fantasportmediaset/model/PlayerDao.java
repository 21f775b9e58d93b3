/*
 * Maps Player objects to and from the PLAYER table for greenDAO's AbstractDao, and answers the
 * lookup of all players whose ID_SQUADRA matches a team id. Properties, the CREATE TABLE text, the
 * 1-based bind indexes and the cursor offsets all share one column order, so the four must change
 * together. Nullable fields are written as SQL NULL when unset. CEDUTO is a primitive int, so it
 * is always written and always read as a number. The team query is built once, cached in a field
 * and reused per thread.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "PLAYER".
 */
public class PlayerDao extends AbstractDao<Player, Long> {

    public static final String TABLENAME = "PLAYER";

    /**
     * Properties of entity Player.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; readKey reads it at offset + 0 and bindValues binds it at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Nome_completo = new Property(1, String.class, "nome_completo", false, "NOME_COMPLETO");
        public final static Property Ruolo = new Property(2, String.class, "ruolo", false, "RUOLO");
        public final static Property Nome = new Property(3, String.class, "nome", false, "NOME");
        public final static Property Costo = new Property(4, Long.class, "costo", false, "COSTO");
        public final static Property Id_squadra = new Property(5, Long.class, "id_squadra", false, "ID_SQUADRA");
        /**
         * The type is int.class, not Integer, in line with the NOT NULL CEDUTO column and the
         * unconditional bind and read below.
         */
        public final static Property Ceduto = new Property(6, int.class, "ceduto", false, "CEDUTO");
        public final static Property Eta = new Property(7, Integer.class, "eta", false, "ETA");
        public final static Property Data_nascita = new Property(8, String.class, "data_nascita", false, "DATA_NASCITA");
    };

    /**
     * Lazily built, shared query behind _queryTeam_Players_on_team; it is null until the first
     * call and guarded by this DAO's monitor.
     */
    private Query<Player> team_Players_on_teamQuery;

    public PlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CEDUTO is the only NOT NULL column, and it holds the primitive ceduto field, so an
        // insert cannot leave it empty.
        db.execSQL("CREATE TABLE " + constraint + "'PLAYER' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NOME_COMPLETO' TEXT," + // 1: nome_completo
                "'RUOLO' TEXT," + // 2: ruolo
                "'NOME' TEXT," + // 3: nome
                "'COSTO' INTEGER," + // 4: costo
                "'ID_SQUADRA' INTEGER," + // 5: id_squadra
                "'CEDUTO' INTEGER NOT NULL ," + // 6: ceduto
                "'ETA' INTEGER," + // 7: eta
                "'DATA_NASCITA' TEXT);"); // 8: data_nascita
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAYER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Player entity) {
        // The statement is reused, so stale bindings are cleared and a null field below ends up as
        // SQL NULL. For example, a Player with id 7, ceduto 0 and nothing else set binds 7 at
        // index 1, 0 at index 7, and NULL everywhere else.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nome_completo = entity.getNome_completo();
        if (nome_completo != null) {
            stmt.bindString(2, nome_completo);
        }
 
        String ruolo = entity.getRuolo();
        if (ruolo != null) {
            stmt.bindString(3, ruolo);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(4, nome);
        }
 
        Long costo = entity.getCosto();
        if (costo != null) {
            stmt.bindLong(5, costo);
        }
 
        Long id_squadra = entity.getId_squadra();
        if (id_squadra != null) {
            stmt.bindLong(6, id_squadra);
        }
 
        // Bound with no null check because ceduto is a primitive int that defaults to 0.
        stmt.bindLong(7, entity.getCeduto());
 
        Integer eta = entity.getEta();
        if (eta != null) {
            // The Integer age is widened to long, because SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(8, eta);
        }
 
        String data_nascita = entity.getData_nascita();
        if (data_nascita != null) {
            stmt.bindString(9, data_nascita);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which allows joined
        // queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Player readEntity(Cursor cursor, int offset) {
        // Column 6 uses getInt with no isNull check, which relies on CEDUTO being NOT NULL. Every
        // other column maps NULL to a null field.
        Player entity = new Player( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nome_completo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ruolo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nome
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // costo
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // id_squadra
            cursor.getInt(offset + 6), // ceduto
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // eta
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // data_nascita
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Player entity, int offset) {
        // Refills an existing Player in the same column order, which is used when greenDAO
        // refreshes an entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome_completo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRuolo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNome(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCosto(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setId_squadra(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCeduto(cursor.getInt(offset + 6));
        entity.setEta(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setData_nascita(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Player entity, long rowId) {
        // The key column is INTEGER PRIMARY KEY, which SQLite uses as the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Player entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates and in-place refreshes of Player rows.
        return true;
    }
    
    /** Internal query to resolve the "players_on_team" to-many relationship of Team. */
    public List<Player> _queryTeam_Players_on_team(Long id_squadra) {
        // Built once under the DAO lock; each thread then works on its own copy of the query.
        synchronized (this) {
            // The cached query is created once. Doing this inside the synchronized block stops two
            // threads from building it at the same time.
            if (team_Players_on_teamQuery == null) {
                QueryBuilder<Player> queryBuilder = queryBuilder();
                // null is only a placeholder; parameter 0 is set on every call.
                queryBuilder.where(Properties.Id_squadra.eq(null));
                // The built query keeps the single where-parameter at index 0, which is the
                // parameter setParameter replaces below.
                team_Players_on_teamQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // change a query that another thread is running.
        Query<Player> query = team_Players_on_teamQuery.forCurrentThread();
        // Binds the team id into the ID_SQUADRA = ? condition; for example, id_squadra 12 returns
        // every PLAYER row with ID_SQUADRA 12.
        query.setParameter(0, id_squadra);
        // Runs the query and returns the matching players; if no row matches, the list is empty.
        return query.list();
    }
    
}
