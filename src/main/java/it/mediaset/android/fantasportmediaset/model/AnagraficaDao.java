package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ANAGRAFICA".
 * The key column is not NOT NULL: a user without personal data gets a blank Anagrafica from
 * User.getAnagrafica, with a null key, and MediasetGreenDaoHelper stores it with the user.
 */
public class AnagraficaDao extends AbstractDao<Anagrafica, String> {

    public static final String TABLENAME = "ANAGRAFICA";

    /**
     * Properties of entity Anagrafica.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Utente_media = new Property(0, String.class, "utente_media", true, "UTENTE_MEDIA");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
        public final static Property Provincia = new Property(2, String.class, "provincia", false, "PROVINCIA");
    };

    public AnagraficaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ANAGRAFICA' (" + //
                "'UTENTE_MEDIA' TEXT PRIMARY KEY ," + // 0: utente_media
                "'NOME' TEXT," + // 1: nome
                "'PROVINCIA' TEXT);"); // 2: provincia
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ANAGRAFICA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Anagrafica entity) {
        stmt.clearBindings();
 
        String utente_media = entity.getUtente_media();
        if (utente_media != null) {
            stmt.bindString(1, utente_media);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
 
        String provincia = entity.getProvincia();
        if (provincia != null) {
            stmt.bindString(3, provincia);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Anagrafica readEntity(Cursor cursor, int offset) {
        Anagrafica entity = new Anagrafica( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // utente_media
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nome
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // provincia
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Anagrafica entity, int offset) {
        entity.setUtente_media(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvincia(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Anagrafica entity, long rowId) {
        // The key is the server's id, so the row id is not used.
        return entity.getUtente_media();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Anagrafica entity) {
        if(entity != null) {
            return entity.getUtente_media();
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
