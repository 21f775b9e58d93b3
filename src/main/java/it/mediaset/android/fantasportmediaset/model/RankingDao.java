/*
 * Maps Ranking objects to and from the RANKING table for greenDAO's AbstractDao, with three
 * columns: the key, DESCRIPTION and TITLE. bindValues writes them into a statement, readKey and
 * the two readEntity methods read them back, and createTable and dropTable manage the schema.
 * Properties, the CREATE TABLE text, the 1-based bind indexes and the cursor offsets share one
 * column order and must change together.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RANKING".
 */
public class RankingDao extends AbstractDao<Ranking, Long> {

    public static final String TABLENAME = "RANKING";

    /**
     * Properties of entity Ranking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; readKey reads it at offset + 0 and bindValues binds it at index 1.
         */
        public final static Property Id_ranking = new Property(0, Long.class, "id_ranking", true, "ID_RANKING");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    };

    public RankingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is; without it, execSQL throws an
        // SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RANKING' (" + //
                "'ID_RANKING' INTEGER PRIMARY KEY ," + // 0: id_ranking
                "'DESCRIPTION' TEXT," + // 1: description
                "'TITLE' TEXT);"); // 2: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RANKING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ranking entity) {
        // The statement is reused, so old bindings are cleared, and a null description or title is
        // stored as SQL NULL rather than a value left over from the previous entity. A null id
        // lets SQLite assign a new row id on insert.
        stmt.clearBindings();
 
        Long id_ranking = entity.getId_ranking();
        if (id_ranking != null) {
            stmt.bindLong(1, id_ranking);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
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
    public Ranking readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so a NULL key stays null instead of becoming 0.
        Ranking entity = new Ranking( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_ranking
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // title
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ranking entity, int offset) {
        // Refills an existing Ranking in the same column order, which is used when greenDAO
        // refreshes an entity in place.
        entity.setId_ranking(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Ranking entity, long rowId) {
        // The key column is INTEGER PRIMARY KEY, which SQLite uses as the row id.
        entity.setId_ranking(rowId);
        // Returning the same rowId keeps the entity's id_ranking and the key reported to
        // AbstractDao equal.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Ranking entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId_ranking();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates and in-place refreshes of Ranking rows.
        return true;
    }
    
}
