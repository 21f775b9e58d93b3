/*
 * Maps DailyMatchPosition objects to and from the 19-column DAILY_MATCH_POSITION table for
 * greenDAO. bindValues writes an entity's fields into an insert or update statement, and the two
 * readEntity variants build or refill an entity from a cursor row; both use each property's
 * ordinal as its column position. Besides plain single-table reads, the DAO serves a cached query
 * listing the rows for one daily match id. A "deep" read path joins TEAM and DAILY_MATCH, so one
 * cursor row yields the position together with its team and daily match. The deep path and
 * attachEntity depend on the DaoSession given to the two-argument constructor; with the
 * one-argument constructor that field stays null.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DAILY_MATCH_POSITION".
*/
public class DailyMatchPositionDao extends AbstractDao<DailyMatchPosition, Long> {

    /**
     * The same name is also written literally into the SQL of createTable, dropTable and
     * getSelectDeep, so a rename must touch all of them.
     */
    public static final String TABLENAME = "DAILY_MATCH_POSITION";

    /**
     * Properties of entity DailyMatchPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: readEntity reads that cursor column, and bindValues
         * binds at ordinal plus one. The true flag marks this property as the only primary key.
         */
        public final static Property Id_ranking_position = new Property(0, Long.class, "id_ranking_position", true, "ID_RANKING_POSITION");
        public final static Property Id_calc = new Property(1, Long.class, "id_calc", false, "ID_CALC");
        public final static Property Ruolo = new Property(2, String.class, "ruolo", false, "RUOLO");
        public final static Property Nome = new Property(3, String.class, "nome", false, "NOME");
        public final static Property Voto = new Property(4, String.class, "voto", false, "VOTO");
        public final static Property Fanta_voto = new Property(5, String.class, "fanta_voto", false, "FANTA_VOTO");
        public final static Property Gol_fatto = new Property(6, Long.class, "gol_fatto", false, "GOL_FATTO");
        public final static Property Gol_subito = new Property(7, Long.class, "gol_subito", false, "GOL_SUBITO");
        public final static Property Rigore_parato = new Property(8, Long.class, "rigore_parato", false, "RIGORE_PARATO");
        public final static Property Rigore_sbagliato = new Property(9, Long.class, "rigore_sbagliato", false, "RIGORE_SBAGLIATO");
        public final static Property Rigore_segnato = new Property(10, Long.class, "rigore_segnato", false, "RIGORE_SEGNATO");
        public final static Property Autorete = new Property(11, Long.class, "autorete", false, "AUTORETE");
        public final static Property Assist = new Property(12, Long.class, "assist", false, "ASSIST");
        public final static Property Assist_fermo = new Property(13, Long.class, "assist_fermo", false, "ASSIST_FERMO");
        public final static Property Ammonizione = new Property(14, Long.class, "ammonizione", false, "AMMONIZIONE");
        public final static Property Espulsione = new Property(15, Long.class, "espulsione", false, "ESPULSIONE");
        public final static Property Sostituzione = new Property(16, String.class, "sostituzione", false, "SOSTITUZIONE");
        /**
         * getSelectDeep joins this column to TEAM.'ID'.
         */
        public final static Property Id_squadra = new Property(17, Long.class, "id_squadra", false, "ID_SQUADRA");
        /**
         * Filter column for _queryDailyMatch_Daily_match_votes and join column to DAILY_MATCH in
         * getSelectDeep.
         */
        public final static Property Id_daily_match = new Property(18, Long.class, "id_daily_match", false, "ID_DAILY_MATCH");
    };

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared by all threads; each call works on a per-thread copy of
     * it.
     */
    private Query<DailyMatchPosition> dailyMatch_Daily_match_votesQuery;

    public DailyMatchPositionDao(DaoConfig config) {
        super(config);
    }
    
    public DailyMatchPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Declaring ID_RANKING_POSITION
        // as INTEGER PRIMARY KEY makes it SQLite's rowid, which is why updateKeyAfterInsert can
        // store the returned rowId as the key.
        db.execSQL("CREATE TABLE " + constraint + "'DAILY_MATCH_POSITION' (" +
                "'ID_RANKING_POSITION' INTEGER PRIMARY KEY ," + // 0: id_ranking_position
                "'ID_CALC' INTEGER," + // 1: id_calc
                "'RUOLO' TEXT," + // 2: ruolo
                "'NOME' TEXT," + // 3: nome
                "'VOTO' TEXT," + // 4: voto
                "'FANTA_VOTO' TEXT," + // 5: fanta_voto
                "'GOL_FATTO' INTEGER," + // 6: gol_fatto
                "'GOL_SUBITO' INTEGER," + // 7: gol_subito
                "'RIGORE_PARATO' INTEGER," + // 8: rigore_parato
                "'RIGORE_SBAGLIATO' INTEGER," + // 9: rigore_sbagliato
                "'RIGORE_SEGNATO' INTEGER," + // 10: rigore_segnato
                "'AUTORETE' INTEGER," + // 11: autorete
                "'ASSIST' INTEGER," + // 12: assist
                "'ASSIST_FERMO' INTEGER," + // 13: assist_fermo
                "'AMMONIZIONE' INTEGER," + // 14: ammonizione
                "'ESPULSIONE' INTEGER," + // 15: espulsione
                "'SOSTITUZIONE' TEXT," + // 16: sostituzione
                "'ID_SQUADRA' INTEGER," + // 17: id_squadra
                "'ID_DAILY_MATCH' INTEGER);"); // 18: id_daily_match
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAILY_MATCH_POSITION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DailyMatchPosition entity) {
        // Null fields are skipped below rather than bound. Clearing first makes every skipped slot
        // NULL instead of keeping the previous entity's value in a reused statement.
        stmt.clearBindings();
 
        // Bind indexes are ordinal plus one because SQLite parameters start at 1; for example,
        // id_calc has ordinal 1 and binds at 2.
        Long id_ranking_position = entity.getId_ranking_position();
        if (id_ranking_position != null) {
            // A null key leaves the slot NULL, so on insert SQLite assigns a new rowid.
            stmt.bindLong(1, id_ranking_position);
        }
 
        Long id_calc = entity.getId_calc();
        if (id_calc != null) {
            stmt.bindLong(2, id_calc);
        }
 
        String ruolo = entity.getRuolo();
        if (ruolo != null) {
            stmt.bindString(3, ruolo);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(4, nome);
        }
 
        String voto = entity.getVoto();
        if (voto != null) {
            stmt.bindString(5, voto);
        }
 
        String fanta_voto = entity.getFanta_voto();
        if (fanta_voto != null) {
            stmt.bindString(6, fanta_voto);
        }
 
        Long gol_fatto = entity.getGol_fatto();
        if (gol_fatto != null) {
            stmt.bindLong(7, gol_fatto);
        }
 
        Long gol_subito = entity.getGol_subito();
        if (gol_subito != null) {
            stmt.bindLong(8, gol_subito);
        }
 
        Long rigore_parato = entity.getRigore_parato();
        if (rigore_parato != null) {
            stmt.bindLong(9, rigore_parato);
        }
 
        Long rigore_sbagliato = entity.getRigore_sbagliato();
        if (rigore_sbagliato != null) {
            stmt.bindLong(10, rigore_sbagliato);
        }
 
        Long rigore_segnato = entity.getRigore_segnato();
        if (rigore_segnato != null) {
            stmt.bindLong(11, rigore_segnato);
        }
 
        Long autorete = entity.getAutorete();
        if (autorete != null) {
            stmt.bindLong(12, autorete);
        }
 
        Long assist = entity.getAssist();
        if (assist != null) {
            stmt.bindLong(13, assist);
        }
 
        Long assist_fermo = entity.getAssist_fermo();
        if (assist_fermo != null) {
            stmt.bindLong(14, assist_fermo);
        }
 
        Long ammonizione = entity.getAmmonizione();
        if (ammonizione != null) {
            stmt.bindLong(15, ammonizione);
        }
 
        Long espulsione = entity.getEspulsione();
        if (espulsione != null) {
            stmt.bindLong(16, espulsione);
        }
 
        String sostituzione = entity.getSostituzione();
        if (sostituzione != null) {
            stmt.bindString(17, sostituzione);
        }
 
        Long id_squadra = entity.getId_squadra();
        if (id_squadra != null) {
            stmt.bindLong(18, id_squadra);
        }
 
        Long id_daily_match = entity.getId_daily_match();
        if (id_daily_match != null) {
            stmt.bindLong(19, id_daily_match);
        }
    }

    @Override
    protected void attachEntity(DailyMatchPosition entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its relation getters can reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, so this works both on plain rows and on joined
        // rows where this table's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyMatchPosition readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinal order. Each isNull check turns a NULL column
        // into null rather than whatever the typed getter returns for it.
        DailyMatchPosition entity = new DailyMatchPosition(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_ranking_position
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id_calc
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ruolo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nome
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // voto
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fanta_voto
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // gol_fatto
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // gol_subito
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // rigore_parato
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // rigore_sbagliato
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // rigore_segnato
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // autorete
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // assist
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // assist_fermo
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // ammonizione
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // espulsione
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sostituzione
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // id_squadra
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // id_daily_match
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyMatchPosition entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructing variant above.
        entity.setId_ranking_position(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId_calc(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRuolo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNome(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFanta_voto(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGol_fatto(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGol_subito(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRigore_parato(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setRigore_sbagliato(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setRigore_segnato(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAutorete(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAssist(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAssist_fermo(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setAmmonizione(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setEspulsione(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setSostituzione(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setId_squadra(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setId_daily_match(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DailyMatchPosition entity, long rowId) {
        // Copies SQLite's new rowid into the entity; for example, inserting with a null id that
        // receives rowid 42 leaves getId_ranking_position() at 42.
        entity.setId_ranking_position(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyMatchPosition entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId_ranking_position();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "daily_match_votes" to-many relationship of DailyMatch. */
    public List<DailyMatchPosition> _queryDailyMatch_Daily_match_votes(Long id_daily_match) {
        // The lock ensures only one thread builds the shared query. eq(null) only reserves
        // parameter 0, which each call fills in.
        synchronized (this) {
            if (dailyMatch_Daily_match_votesQuery == null) {
                QueryBuilder<DailyMatchPosition> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Id_daily_match.eq(null));
                dailyMatch_Daily_match_votesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb other threads using the shared query.
        Query<DailyMatchPosition> query = dailyMatch_Daily_match_votesQuery.forCurrentThread();
        query.setParameter(0, id_daily_match);
        return query.list();
    }

    /**
     * Cached SELECT text; it stays null until the first getSelectDeep call and is then reused.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns are emitted as T, then T0, then T1. loadCurrentDeep computes its offsets
            // from exactly this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTeamDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDailyMatchDao().getAllColumns());
            builder.append(" FROM DAILY_MATCH_POSITION T");
            // LEFT JOIN keeps positions that have no matching team or daily match; for those rows
            // the joined columns come back NULL.
            builder.append(" LEFT JOIN TEAM T0 ON T.'ID_SQUADRA'=T0.'ID'");
            builder.append(" LEFT JOIN DAILY_MATCH T1 ON T.'ID_DAILY_MATCH'=T1.'ID_DAILY_MATCH'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DailyMatchPosition loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's own columns starting at index 0, honouring the identity scope as lock
        // directs.
        DailyMatchPosition entity = loadCurrent(cursor, 0, lock);
        // This table has 19 columns, so team columns start at index 19, and daily match columns
        // start at 19 plus TEAM's column count.
        int offset = getAllColumns().length;

        Team team = loadCurrentOther(daoSession.getTeamDao(), cursor, offset);
        entity.setTeam(team);
        offset += daoSession.getTeamDao().getAllColumns().length;

        // offset now points past the team columns to the T1 block.
        DailyMatch daily_match = loadCurrentOther(daoSession.getDailyMatchDao(), cursor, offset);
        entity.setDaily_match(daily_match);

        return entity;    
    }

    public DailyMatchPosition loadDeep(Long key) {
        // The WHERE clause below has one placeholder per key column but only one argument, so
        // exactly one primary key column is required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each key column of alias T.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument, not spliced into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws; for example, a cursor whose getCount
            // is 2 fails with "count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside an already-locked identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DailyMatchPosition objects. */
    public List<DailyMatchPosition> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes both the list and the identity scope reservation.
        int count = cursor.getCount();
        List<DailyMatchPosition> list = new ArrayList<DailyMatchPosition>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row is loaded with
            // lock false. reserveRoom prepares the scope for count entries.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open; loadDeepAllAndCloseCursor is the variant that closes it.
        return list;
    }
    
    /**
     * Closes the cursor whether the load succeeds or throws.
     */
    protected List<DailyMatchPosition> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DailyMatchPosition> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the select text, so it must start with a keyword such
        // as WHERE, refer to the T, T0 and T1 aliases, and supply one selectionArg per ?
        // placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
