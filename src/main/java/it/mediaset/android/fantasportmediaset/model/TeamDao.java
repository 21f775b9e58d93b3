/*
 * Maps Team objects to and from the two-column TEAM table for greenDAO's AbstractDao: an INTEGER
 * PRIMARY KEY id and the team name SQUADRA. A Team's players list is neither read nor written
 * here; PLAYER rows point to a team through ID_SQUADRA instead. Properties, the CREATE TABLE text,
 * the bind indexes and the cursor offsets share one column order and must change together.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEAM".
 */
public class TeamDao extends AbstractDao<Team, Long> {

    public static final String TABLENAME = "TEAM";

    /**
     * Properties of entity Team.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Squadra = new Property(1, String.class, "squadra", false, "SQUADRA");
    };

    public TeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists, an existing table is left as it is; without it, execSQL throws an
        // SQLException.
        db.execSQL("CREATE TABLE " + constraint + "'TEAM' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'SQUADRA' TEXT);"); // 1: squadra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Team entity) {
        // The statement is reused, so old bindings are cleared and a null squadra is stored as SQL
        // NULL. For example, Team(null, "X") leaves index 1 unbound, so SQLite assigns a new id on
        // insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String squadra = entity.getSquadra();
        if (squadra != null) {
            stmt.bindString(2, squadra);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity, which allows it to be read from joined
        // queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Team readEntity(Cursor cursor, int offset) {
        // A Team built here has a null players list, because that field has no column.
        Team entity = new Team( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // squadra
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSquadra(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Team entity, long rowId) {
        // The key column is INTEGER PRIMARY KEY, which SQLite uses as the row id.
        entity.setId(rowId);
        // Returning the same rowId keeps the entity's id and the key reported to AbstractDao
        // equal.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Team entity) {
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
        return true;
    }
    
}
