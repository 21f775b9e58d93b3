/*
 * Maps DailyMatch objects to and from the DAILY_MATCH table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's five fields into a
 * statement, and readKey and the two readEntity methods read them back from a cursor. The column
 * order is shared by Properties, the CREATE TABLE text, the bind indexes and the cursor offsets,
 * so a new column must go at the same position in all four. After an insert, the SQLite row id
 * becomes the entity's id_daily_match.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DAILY_MATCH".
 */
public class DailyMatchDao extends AbstractDao<DailyMatch, Long> {

    public static final String TABLENAME = "DAILY_MATCH";

    /**
     * Properties of entity DailyMatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must stay the primary key. readKey and both readEntity methods read it at
         * offset + 0, and bindValues binds it at index 1, which is the ordinal plus one.
         */
        public final static Property Id_daily_match = new Property(0, Long.class, "id_daily_match", true, "ID_DAILY_MATCH");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property Modulo = new Property(2, String.class, "modulo", false, "MODULO");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Punteggio = new Property(4, String.class, "punteggio", false, "PUNTEGGIO");
    };

    public DailyMatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists; without it,
        // execSQL throws an SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DAILY_MATCH' (" + //
                "'ID_DAILY_MATCH' INTEGER PRIMARY KEY ," + // 0: id_daily_match
                "'DESCRIPTION' TEXT," + // 1: description
                "'MODULO' TEXT," + // 2: modulo
                "'DATA' TEXT," + // 3: data
                "'PUNTEGGIO' TEXT);"); // 4: punteggio
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAILY_MATCH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DailyMatch entity) {
        // The statement is reused across entities, so old bindings are cleared first. A field
        // skipped below because it is null then goes in as SQL NULL rather than the previous
        // entity's value. For example, an entity with only id 4 and a description writes NULL to
        // MODULO, DATA and PUNTEGGIO.
        stmt.clearBindings();
 
        Long id_daily_match = entity.getId_daily_match();
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns a fresh row id to the
        // INTEGER PRIMARY KEY column.
        if (id_daily_match != null) {
            stmt.bindLong(1, id_daily_match);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String modulo = entity.getModulo();
        if (modulo != null) {
            stmt.bindString(3, modulo);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        String punteggio = entity.getPunteggio();
        if (punteggio != null) {
            stmt.bindString(5, punteggio);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyMatch readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is checked with isNull first; otherwise a NULL id
        // would come back as 0 instead of null.
        DailyMatch entity = new DailyMatch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_daily_match
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // modulo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // punteggio
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyMatch entity, int offset) {
        // Refills an existing instance in the same column order as the constructor-based
        // readEntity, so the entity keeps its identity when it is refreshed.
        entity.setId_daily_match(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModulo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPunteggio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DailyMatch entity, long rowId) {
        // The key column is INTEGER PRIMARY KEY, which SQLite uses as the row id.
        entity.setId_daily_match(rowId);
        // Returning the same rowId keeps the entity's field and the key reported to AbstractDao
        // equal.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyMatch entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId_daily_match();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh instances in place through
        // the second readEntity.
        return true;
    }
    
}
