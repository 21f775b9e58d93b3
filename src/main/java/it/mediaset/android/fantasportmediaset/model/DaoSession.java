/*
 * Builds one DAO per entity for a single session. Each DAO's configuration is copied from the
 * master's map and given its own identity scope of the requested type, so entity caches are not
 * shared between sessions. Every DAO receives this session, which lets DAOs reach one another, as
 * DailyMatchPositionDao does for its joins. Each DAO is also registered under its entity class for
 * the base class's generic operations, and clear empties all eight caches at once.
 */
package it.mediaset.android.fantasportmediaset.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one DAO instance per entity.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The copied configs are kept so clear can reach each identity scope.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig anagraficaDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig rankingDaoConfig;
    private final DaoConfig rankingPositionDaoConfig;
    private final DaoConfig dailyMatchDaoConfig;
    private final DaoConfig dailyMatchPositionDaoConfig;

    private final UserDao userDao;
    private final AnagraficaDao anagraficaDao;
    private final TeamDao teamDao;
    private final PlayerDao playerDao;
    private final RankingDao rankingDao;
    private final RankingPositionDao rankingPositionDao;
    private final DailyMatchDao dailyMatchDao;
    private final DailyMatchPositionDao dailyMatchPositionDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // An unregistered DAO class makes get return null, and clone then throws
        // NullPointerException. Cloning lets initIdentityScope attach a scope to this session's
        // copy only, not to the master's shared config.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        anagraficaDaoConfig = daoConfigMap.get(AnagraficaDao.class).clone();
        anagraficaDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        rankingDaoConfig = daoConfigMap.get(RankingDao.class).clone();
        rankingDaoConfig.initIdentityScope(type);

        rankingPositionDaoConfig = daoConfigMap.get(RankingPositionDao.class).clone();
        rankingPositionDaoConfig.initIdentityScope(type);

        dailyMatchDaoConfig = daoConfigMap.get(DailyMatchDao.class).clone();
        dailyMatchDaoConfig.initIdentityScope(type);

        dailyMatchPositionDaoConfig = daoConfigMap.get(DailyMatchPositionDao.class).clone();
        dailyMatchPositionDaoConfig.initIdentityScope(type);

        // DAOs are constructed only after every config has its scope. Each receives this session,
        // whose getters are meant to be used after the constructor finishes.
        userDao = new UserDao(userDaoConfig, this);
        anagraficaDao = new AnagraficaDao(anagraficaDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        rankingDao = new RankingDao(rankingDaoConfig, this);
        rankingPositionDao = new RankingPositionDao(rankingPositionDaoConfig, this);
        dailyMatchDao = new DailyMatchDao(dailyMatchDaoConfig, this);
        dailyMatchPositionDao = new DailyMatchPositionDao(dailyMatchPositionDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession's generic methods can route an
        // entity to the right DAO.
        registerDao(User.class, userDao);
        registerDao(Anagrafica.class, anagraficaDao);
        registerDao(Team.class, teamDao);
        registerDao(Player.class, playerDao);
        registerDao(Ranking.class, rankingDao);
        registerDao(RankingPosition.class, rankingPositionDao);
        registerDao(DailyMatch.class, dailyMatchDao);
        registerDao(DailyMatchPosition.class, dailyMatchPositionDao);
    }
    
    /**
     * Drops cached entities only; database rows are untouched, and later loads read fresh objects
     * from the database.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        anagraficaDaoConfig.getIdentityScope().clear();
        teamDaoConfig.getIdentityScope().clear();
        playerDaoConfig.getIdentityScope().clear();
        rankingDaoConfig.getIdentityScope().clear();
        rankingPositionDaoConfig.getIdentityScope().clear();
        dailyMatchDaoConfig.getIdentityScope().clear();
        dailyMatchPositionDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public AnagraficaDao getAnagraficaDao() {
        return anagraficaDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public RankingDao getRankingDao() {
        return rankingDao;
    }

    public RankingPositionDao getRankingPositionDao() {
        return rankingPositionDao;
    }

    public DailyMatchDao getDailyMatchDao() {
        return dailyMatchDao;
    }

    public DailyMatchPositionDao getDailyMatchPositionDao() {
        return dailyMatchPositionDao;
    }

}
