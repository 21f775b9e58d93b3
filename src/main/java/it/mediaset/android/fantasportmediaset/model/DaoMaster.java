/*
 * Ties together the eight DAOs of schema version 3. Static helpers create or drop all their
 * tables, and the constructor registers each DAO class so the base class can build its
 * configuration map. newSession passes that map to a new DaoSession, using a session-wide identity
 * scope unless another type is given. OpenHelper creates the tables on a fresh database and leaves
 * upgrades to its subclasses.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the base class; raising it makes existing databases go
     * through the subclass's onUpgrade.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        AnagraficaDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        RankingDao.createTable(db, ifNotExists);
        RankingPositionDao.createTable(db, ifNotExists);
        DailyMatchDao.createTable(db, ifNotExists);
        DailyMatchPositionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        AnagraficaDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        PlayerDao.dropTable(db, ifExists);
        RankingDao.dropTable(db, ifExists);
        RankingPositionDao.dropTable(db, ifExists);
        DailyMatchDao.dropTable(db, ifExists);
        DailyMatchPositionDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is not implemented here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means no IF NOT EXISTS, since onCreate runs only on a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Any DAO that DaoSession looks up must be registered here, or its config lookup there
        // returns null.
        registerDaoClass(UserDao.class);
        registerDaoClass(AnagraficaDao.class);
        registerDaoClass(TeamDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(RankingDao.class);
        registerDaoClass(RankingPositionDao.class);
        registerDaoClass(DailyMatchDao.class);
        registerDaoClass(DailyMatchPositionDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Entities are cached per session under this scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
