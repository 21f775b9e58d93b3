/*
 * Maps RankingPosition to the RANKING_POSITION SQLite table for greenDAO: it creates and drops the
 * table, binds entity fields into statements and builds entities from cursor rows. One ordering
 * ties these together: Properties ordinal n is table column n, bind index n+1 and cursor column
 * offset+n. It also resolves the Ranking relation both ways. _queryRanking_Team_on_ranking lists
 * the positions for one Ranking id, while the deep methods LEFT JOIN RANKING so each position
 * arrives with its Ranking already set. Only the two-argument constructor stores the DaoSession
 * that attachEntity and the deep queries read.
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
 * DAO for table "RANKING_POSITION".
 */
public class RankingPositionDao extends AbstractDao<RankingPosition, Long> {

    public static final String TABLENAME = "RANKING_POSITION";

    /**
     * Properties of entity RankingPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's place in createTable and in bindValues/readEntity;
         * reordering one without the others shifts every value into the wrong field.
         */
        public final static Property Id_ranking_position = new Property(0, Long.class, "id_ranking_position", true, "ID_RANKING_POSITION");
        public final static Property Id_squadra = new Property(1, Long.class, "id_squadra", false, "ID_SQUADRA");
        public final static Property Id_utente = new Property(2, String.class, "id_utente", false, "ID_UTENTE");
        public final static Property Nome_squadra = new Property(3, String.class, "nome_squadra", false, "NOME_SQUADRA");
        public final static Property Punti_totale = new Property(4, Long.class, "punti_totale", false, "PUNTI_TOTALE");
        public final static Property Punti_diff = new Property(5, Long.class, "punti_diff", false, "PUNTI_DIFF");
        public final static Property Posizione = new Property(6, Long.class, "posizione", false, "POSIZIONE");
        public final static Property Posizione_diff = new Property(7, Long.class, "posizione_diff", false, "POSIZIONE_DIFF");
        public final static Property Crediti_residui = new Property(8, Long.class, "crediti_residui", false, "CREDITI_RESIDUI");
        public final static Property Cambi_residui = new Property(9, Long.class, "cambi_residui", false, "CAMBI_RESIDUI");
        public final static Property Rose_completa = new Property(10, Boolean.class, "rose_completa", false, "ROSE_COMPLETA");
        public final static Property Manager = new Property(11, String.class, "manager", false, "MANAGER");
        public final static Property Mine = new Property(12, Long.class, "mine", false, "MINE");
        public final static Property Id_ranking = new Property(13, Long.class, "id_ranking", false, "ID_RANKING");
    }

    ;

    private DaoSession daoSession;

    /**
     * Built once on first use, then shared. Each thread gets its own copy through
     * forCurrentThread.
     */
    private Query<RankingPosition> ranking_Team_on_rankingQuery;

    public RankingPositionDao(DaoConfig config) {
        super(config);
    }

    public RankingPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because ID_RANKING_POSITION is declared INTEGER PRIMARY KEY, SQLite makes it the rowid.
        // Inserting with it unbound therefore gets a fresh id, which updateKeyAfterInsert copies
        // into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'RANKING_POSITION' (" + //
                "'ID_RANKING_POSITION' INTEGER PRIMARY KEY ," + // 0: id_ranking_position
                "'ID_SQUADRA' INTEGER," + // 1: id_squadra
                "'ID_UTENTE' TEXT," + // 2: id_utente
                "'NOME_SQUADRA' TEXT," + // 3: nome_squadra
                "'PUNTI_TOTALE' INTEGER," + // 4: punti_totale
                "'PUNTI_DIFF' INTEGER," + // 5: punti_diff
                "'POSIZIONE' INTEGER," + // 6: posizione
                "'POSIZIONE_DIFF' INTEGER," + // 7: posizione_diff
                "'CREDITI_RESIDUI' INTEGER," + // 8: crediti_residui
                "'CAMBI_RESIDUI' INTEGER," + // 9: cambi_residui
                "'ROSE_COMPLETA' INTEGER," + // 10: rose_completa
                "'MANAGER' TEXT," + // 11: manager
                "'MINE' INTEGER," + // 12: mine
                "'ID_RANKING' INTEGER);"); // 13: id_ranking
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RANKING_POSITION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RankingPosition entity) {
        // Statements are reused, so bindings are cleared first; a null field is then left unbound
        // and written as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id_ranking_position = entity.getId_ranking_position();
        if (id_ranking_position != null) {
            stmt.bindLong(1, id_ranking_position);
        }

        Long id_squadra = entity.getId_squadra();
        if (id_squadra != null) {
            stmt.bindLong(2, id_squadra);
        }

        String id_utente = entity.getId_utente();
        if (id_utente != null) {
            stmt.bindString(3, id_utente);
        }

        String nome_squadra = entity.getNome_squadra();
        if (nome_squadra != null) {
            stmt.bindString(4, nome_squadra);
        }

        Double punti_totale = entity.getPunti_totale();
        if (punti_totale != null) {
            stmt.bindDouble(5, punti_totale);
        }

        Double punti_diff = entity.getPunti_diff();
        if (punti_diff != null) {
            stmt.bindDouble(6, punti_diff);
        }

        Long posizione = entity.getPosizione();
        if (posizione != null) {
            stmt.bindLong(7, posizione);
        }

        Long posizione_diff = entity.getPosizione_diff();
        if (posizione_diff != null) {
            stmt.bindLong(8, posizione_diff);
        }

        Long crediti_residui = entity.getCrediti_residui();
        if (crediti_residui != null) {
            stmt.bindLong(9, crediti_residui);
        }

        Long cambi_residui = entity.getCambi_residui();
        if (cambi_residui != null) {
            stmt.bindLong(10, cambi_residui);
        }

        Boolean rose_completa = entity.getRose_completa();
        if (rose_completa != null) {
            // Boolean is stored as 1 or 0, and readEntity turns any non-zero value back into true.
            stmt.bindLong(11, rose_completa ? 1L : 0L);
        }

        String manager = entity.getManager();
        if (manager != null) {
            stmt.bindString(12, manager);
        }

        Long mine = entity.getMine();
        if (mine != null) {
            stmt.bindLong(13, mine);
        }

        Long id_ranking = entity.getId_ranking();
        if (id_ranking != null) {
            stmt.bindLong(14, id_ranking);
        }
    }

    @Override
    protected void attachEntity(RankingPosition entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs for getRanking and its active methods. With the
        // one-argument constructor this passes null, and those methods then throw.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, wherever they start in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RankingPosition readEntity(Cursor cursor, int offset) {
        // offset lets the same code read rows where this entity's columns do not start at 0, as in
        // a joined query.
        RankingPosition entity = new RankingPosition( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_ranking_position
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id_squadra
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id_utente
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nome_squadra
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // punti_totale
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // punti_diff
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // posizione
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // posizione_diff
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // crediti_residui
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // cambi_residui
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // rose_completa
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // manager
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // mine
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // id_ranking
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RankingPosition entity, int offset) {
        // Overwrites every field, including with null where the column is NULL, so the entity
        // matches the row exactly.
        entity.setId_ranking_position(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId_squadra(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId_utente(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNome_squadra(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPunti_totale(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setPunti_diff(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setPosizione(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPosizione_diff(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCrediti_residui(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCambi_residui(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setRose_completa(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setManager(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMine(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setId_ranking(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(RankingPosition entity, long rowId) {
        // rowId from the insert becomes the key, because the key column is the rowid.
        entity.setId_ranking_position(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RankingPosition entity) {
        if (entity != null) {
            return entity.getId_ranking_position();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "ranking_Team" to-many relationship of Ranking.
     */
    public List<RankingPosition> _queryRanking_Team_on_ranking(Long id_ranking) {
        // The lock only guards building the shared query once. Parameters are then set on a
        // per-thread copy, so concurrent callers do not overwrite each other's id.
        synchronized (this) {
            if (ranking_Team_on_rankingQuery == null) {
                QueryBuilder<RankingPosition> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder, parameter 0, which is filled with the caller's id
                // on each call.
                queryBuilder.where(Properties.Id_ranking.eq(null));
                ranking_Team_on_rankingQuery = queryBuilder.build();
            }
        }
        Query<RankingPosition> query = ranking_Team_on_rankingQuery.forCurrentThread();
        query.setParameter(0, id_ranking);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // The SELECT is built once and cached, and the build needs daoSession to reach the
        // RankingDao. Columns come in the order of T, this table, followed by T0, the RANKING
        // table. With 14 RankingPosition columns, Ranking's columns therefore start at cursor
        // index 14.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRankingDao().getAllColumns());
            builder.append(" FROM RANKING_POSITION T");
            // LEFT JOIN keeps positions whose id_ranking has no matching RANKING row; their T0
            // columns come back NULL.
            builder.append(" LEFT JOIN RANKING T0 ON T.'ID_RANKING'=T0.'ID_RANKING'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected RankingPosition loadCurrentDeep(Cursor cursor, boolean lock) {
        RankingPosition entity = loadCurrent(cursor, 0, lock);
        // Ranking's columns follow this entity's columns, so their offset equals this table's
        // column count, for example 14.
        int offset = getAllColumns().length;

        Ranking ranking = loadCurrentOther(daoSession.getRankingDao(), cursor, offset);
        // setRanking copies the loaded Ranking's id into id_ranking and marks it resolved, so a
        // later getRanking does not query again.
        entity.setRanking(ranking);

        return entity;
    }

    public RankingPosition loadDeep(Long key) {
        // Lookup by a single key value requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a bound string argument to match the T-prefixed primary-key column
        // in the WHERE clause.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. More than one row for the key is treated as an error and throws,
            // reporting the actual count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this loads one row on its own, unlike the batch path,
            // which locks the identity scope once around all rows.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }


    /**
     * Reads all available rows from the given cursor and returns a list of new RankingPosition objects.
     */
    public List<RankingPosition> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list.
        int count = cursor.getCount();
        List<RankingPosition> list = new ArrayList<RankingPosition>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked and sized once for the whole batch, so each row is
            // loaded with lock false. It is unlocked in finally even if a row fails.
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
        return list;
    }

    /**
     * Closes the cursor after reading, even when loading throws.
     */
    protected List<RankingPosition> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<RankingPosition> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the joined SELECT, so it should begin with a clause
        // such as WHERE and name columns with the T or T0 prefix. For example, queryDeep("WHERE
        // T.'ID_RANKING'=?", "3") returns ranking 3's positions with their Ranking set.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
