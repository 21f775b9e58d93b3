/*
 * Static helpers that read and write the app's entities through the greenDAO DaoSession returned
 * by FantaPremiumApplication_.getSession(). Most multi-row writes run inside session.runInTx and
 * also open a nested transaction on the raw database. setTransactionSuccessful is reached only
 * after every write in the block succeeds, so a throw rolls the block back. The writers with an
 * outer catch wrap failures in DatabaseHelperException, while most readers swallow errors and
 * return null. The user's owned players are kept as one comma-separated id string, which
 * updateUserPlayers appends to and removeUserPlayers rebuilds; searchPlayer combines name, price
 * and role filters into a single query.
 */
package it.mediaset.android.fantasportmediaset.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication_;
import it.mediaset.android.fantasportmediaset.model.Anagrafica;
import it.mediaset.android.fantasportmediaset.model.DailyMatch;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;
import it.mediaset.android.fantasportmediaset.model.DaoSession;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.PlayerDao;
import it.mediaset.android.fantasportmediaset.model.Ranking;
import it.mediaset.android.fantasportmediaset.model.RankingPosition;
import it.mediaset.android.fantasportmediaset.model.RankingPositionDao;
import it.mediaset.android.fantasportmediaset.model.Team;
import it.mediaset.android.fantasportmediaset.model.TeamDao;
import it.mediaset.android.fantasportmediaset.model.User;
import it.mediaset.android.fantasportmediaset.model.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MediasetGreenDaoHelper {
    /**
     * The log tag.
     */
    private static final String TAG = MediasetGreenDaoHelper.class.getName();

    /**
     * Writes the user's Anagrafica and then the user in one transaction. A throw from either write
     * rolls both back and is rethrown wrapped in DatabaseHelperException.
     */
    public static void insertUpdateUserData(Context ctx, final User _bean) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.runInTx(new Runnable() {

                @Override
                public void run() {
                    try {
                        session.getDatabase().beginTransaction();
                        Anagrafica anag = _bean.getAnagrafica();
                        // The Anagrafica is written first so that greenDAO has set its key by the
                        // time setAnagrafica copies it onto the user.
                        session.getAnagraficaDao().insertOrReplace(anag);

                        _bean.setAnagrafica(anag);
                        session.getUserDao().insertOrReplace(_bean);
                        session.getDatabase().setTransactionSuccessful();

                    } finally {
                        session.getDatabase().endTransaction();
                    }

                }
            });
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }

    /**
     * Writes the team and then every player in its players field in one transaction. A null
     * players list throws inside the block, which rolls back the team write and surfaces as
     * DatabaseHelperException.
     */
    public static void insertUpdateTeam(Context ctx, final Team _bean) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.runInTx(new Runnable() {

                @Override
                public void run() {
                    try {
                        session.getDatabase().beginTransaction();

                        // The team row is written before its players so that its key is set when
                        // setTeam copies it onto each player.
                        session.getTeamDao().insertOrReplace(_bean);

                        for(Player player : _bean.players) {
                            player.setTeam(_bean);
                        session.getPlayerDao().insertOrReplace(player);
                        }
                        session.getDatabase().setTransactionSuccessful();

                    } finally {
                        session.getDatabase().endTransaction();
                    }

                }
            });
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }


    /**
     * Uses the greenDAO-generated relation query, which returns the players whose team foreign key
     * equals team_id.
     */
    public static List<Player> getPlayer(Context ctx, long team_id) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        return session.getPlayerDao()._queryTeam_Players_on_team(team_id);
    }

    public static boolean isPlayerListEmpty(Context ctx) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        // Loads every player with a non-zero id and reports true only when that list has no
        // elements, so it checks existence by loading the whole table.
        return session.getPlayerDao().queryBuilder().where(PlayerDao.Properties.Id.notEq(0)).build().list().size() == 0;
    }

    public static Team getTeam(Context ctx, long team_id) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        // Returns the first row whose id matches. With no match, get(0) throws
        // IndexOutOfBoundsException, and this method does not catch or wrap it.
        return session.getTeamDao().queryBuilder().where(TeamDao.Properties.Id.eq(team_id)).build().list().get(0);
    }


    /**
     * Finds the stored user whose token equals the one saved in shared preferences. It returns
     * null when the lookup fails for any reason.
     */
    public static User getActualUser(Context ctx) {
        User user = null;
        try {
            String userSessionToken = SharedPreferenceAdapter.getUserToken(ctx);
            // uniqueOrThrow throws when zero or more than one row matches. The empty catch turns
            // both cases into a null result.
            user = FantaPremiumApplication_.getSession().getUserDao().queryBuilder().where(UserDao.Properties.User_token.eq(userSessionToken)).uniqueOrThrow();

        } catch (Exception _Ex) {
        }
        return user;
    }


    /**
     * Returns the player with the given id, or null when there is no single match or the query
     * throws.
     */
    public static Player getPlayerById(Context ctx, String id_player) {
        Player player = null;
        try {
            player = FantaPremiumApplication_.getSession().getPlayerDao().queryBuilder().where(PlayerDao.Properties.Id.eq(id_player)).uniqueOrThrow();

        } catch (Exception _Ex) {
        }
        return player;
    }







    /**
     * Saves the Anagrafica, appends id_player to the user's comma-separated players string and
     * saves the user, all in one transaction. Exceptions are not caught here and propagate from
     * runInTx unwrapped.
     */
    public static void updateUserPlayers(Context ctx, final String id_player, final User user) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        session.runInTx(new Runnable() {

            @Override
            public void run() {
                try {
                    session.getDatabase().beginTransaction();
                    Anagrafica anag = user.getAnagrafica();
                    session.getAnagraficaDao().insertOrReplace(anag);
                    String players = user.getPlayers();
                    if (players == null) {
                        players = "";
                    }
                    // The comma is always added before the id. For example, null or "" becomes
                    // ",42" and "7" becomes "7,42". The method does not check for duplicates, so
                    // adding an id that is already present appends it a second time.
                    players = players.concat(",").concat(id_player);

                    user.setPlayers(players);
                    session.getUserDao().insertOrReplace(user);
                    session.getDatabase().setTransactionSuccessful();

                } finally {
                    session.getDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Saves the Anagrafica, removes id_player from the user's comma-separated players string and
     * saves the user, all in one transaction. Exceptions propagate unwrapped.
     */
    public static void removeUserPlayers(Context ctx, final String id_player, final User user) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        session.runInTx(new Runnable() {

            @Override
            public void run() {
                try {
                    session.getDatabase().beginTransaction();
                    Anagrafica anag = user.getAnagrafica();
                    session.getAnagraficaDao().insertOrReplace(anag);
                    String players = user.getPlayers();
                    if (players == null) {
                        players = "";
                    }
                    // Rebuild the comma-separated id list without the removed player
                    String newPlayers = "";
                    // StringTokenizer skips empty tokens, so a leading comma or a doubled comma
                    // produces no empty id. For example, removing "7" from ",7,42" yields the
                    // tokens "7" and "42" and leaves "42".
                    StringTokenizer tokenizer = new StringTokenizer(players, ",");
                    while (tokenizer.hasMoreTokens()) {
                        String id = tokenizer.nextToken();

                        // Every token equal to id_player is dropped, so duplicate entries of that
                        // id are all removed. Commas are inserted only between kept ids.
                        if (!id.equals(id_player)) {
                            if (!newPlayers.isEmpty()) {
                                newPlayers = newPlayers.concat(",");

                            }
                            newPlayers=newPlayers.concat(id);
                        }
                    }
                    if(newPlayers.endsWith(",")){
                        newPlayers = newPlayers.substring(0,newPlayers.length()-1);
                    }

                    user.setPlayers(newPlayers);
                    session.getUserDao().insertOrReplace(user);
                    session.getDatabase().setTransactionSuccessful();

                } finally {
                    session.getDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Returns every ranking position linked to the given ranking id through the generated relation
     * query. It returns null if the query throws.
     */
    public static List<RankingPosition> getRankingByTag(Context context, Long id) {
        List<RankingPosition> ranking = null;
        try {
            ranking = FantaPremiumApplication_.getSession().getRankingPositionDao()._queryRanking_Team_on_ranking(id);
        } catch (Exception _Ex) {
        }
        return ranking;
    }


    /**
     * Returns the positions of the given ranking whose Mine column is null, meaning everyone
     * except the positions flagged in Mine. It returns null on error.
     */
    public static List<RankingPosition> getOtherRankingByTag(Context context, Long id) {
        List<RankingPosition> ranking = null;
        try {
            ranking = FantaPremiumApplication_.getSession().getRankingPositionDao().queryBuilder().where(RankingPositionDao.Properties.Id_ranking.eq(id), RankingPositionDao.Properties.Mine.isNull()).list();
        } catch (Exception _Ex) {
        }
        return ranking;
    }


    /**
     * Returns the first position of the given ranking whose Mine column is set. It returns null
     * when there is none or when the query throws.
     */
    public static RankingPosition getMyRankingByTag(Context context, Long id) {
        List<RankingPosition> rankings = null;
        RankingPosition ranking = null;
        try {
            rankings = FantaPremiumApplication_.getSession().getRankingPositionDao().queryBuilder().where(RankingPositionDao.Properties.Id_ranking.eq(id), RankingPositionDao.Properties.Mine.isNotNull()).list();
            if(rankings != null && rankings.size() != 0) {
                ranking = rankings.get(0);
            }
        } catch (Exception _Ex) {
        }
        return ranking;
    }

    /**
     * Loads every Ranking row. It returns null rather than throwing on error.
     */
    public static List<Ranking> getRanking(Context context) {
        List<Ranking> ranking = null;
        try {
            ranking = FantaPremiumApplication_.getSession().getRankingDao().loadAll();
        } catch (Exception _Ex) {
        }
        return ranking;
    }

    /**
     * Writes a single Ranking row without an explicit transaction. A failure is wrapped in
     * DatabaseHelperException.
     */
    public static void insertUpdateRanking(Context ctx, final Ranking _bean) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.getRankingDao().insertOrReplace(_bean);
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }


    /**
     * Empties both ranking tables in one transaction, so either both are cleared or neither is.
     * Exceptions propagate unwrapped.
     */
    public static void truncateRanking(Context context) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        session.runInTx(new Runnable() {

            @Override
            public void run() {
                try {
                    session.getDatabase().beginTransaction();
                    // Positions are deleted before the rankings they point to.
                    session.getRankingPositionDao().deleteAll();
                    session.getRankingDao().deleteAll();
                    session.getDatabase().setTransactionSuccessful();

                } finally {
                    session.getDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Links every position in the list to the given ranking and writes them all in one
     * transaction. An empty list commits nothing, and any failure rolls back the whole batch and
     * is wrapped in DatabaseHelperException.
     */
    public static void insertUpdateRankingPosition(Context ctx, final List<RankingPosition> _bean, final Ranking ranking) throws DatabaseHelperException {

        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.runInTx(new Runnable() {

                @Override
                public void run() {
                    try {
                        session.getDatabase().beginTransaction();


                        for (RankingPosition rankingPosition : _bean) {
                            // setRanking copies the ranking's key onto the position, so the
                            // ranking is expected to be stored already.
                            rankingPosition.setRanking(ranking);
                            session.getRankingPositionDao().insertOrReplace(rankingPosition);
                        }
                        session.getDatabase().setTransactionSuccessful();

                    } finally {
                        session.getDatabase().endTransaction();
                    }

                }
            });
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }


    /**
     * Writes a single DailyMatch row without an explicit transaction and wraps any failure.
     */
    public static void insertDailyMatch(Context ctx, final DailyMatch _bean) throws DatabaseHelperException {
        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.getDailyMatchDao().insertOrReplace(_bean);
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }

    /**
     * Links every match position to the given match and writes them all in one transaction. A
     * failure rolls back the whole list and is wrapped in DatabaseHelperException.
     */
    public static void insertUpdateMatchPosition(Context ctx, final List<DailyMatchPosition> _bean, final DailyMatch match) throws DatabaseHelperException {

        final DaoSession session = FantaPremiumApplication_.getSession();
        try {
            session.runInTx(new Runnable() {

                @Override
                public void run() {
                    try {
                        session.getDatabase().beginTransaction();


                        for (DailyMatchPosition matchPosition : _bean) {
                            matchPosition.setDaily_match(match);
                            session.getDailyMatchPositionDao().insertOrReplace(matchPosition);
                        }
                        session.getDatabase().setTransactionSuccessful();

                    } finally {
                        session.getDatabase().endTransaction();
                    }

                }
            });
        } catch (Exception _Ex) {
            throw new DatabaseHelperException(_Ex);

        }
    }

    /**
     * Returns the positions linked to the given daily match through the generated relation query,
     * or null if the query throws.
     */
    public static List<DailyMatchPosition> getDailyMatchPosition(Context context, Long id) {
        List<DailyMatchPosition> ranking = null;
        try {
            ranking = FantaPremiumApplication_.getSession().getDailyMatchPositionDao()._queryDailyMatch_Daily_match_votes(id);
        } catch (Exception _Ex) {
        }
        return ranking;
    }

    /**
     * Deletes the rows of the listed tables and then clears the session's identity scope, so
     * cached entities are not handed back after the wipe.
     */
    public static void truncateDb(Context context) {
        final DaoSession session = FantaPremiumApplication_.getSession();
        session.runInTx(new Runnable() {

            @Override
            public void run() {
                try {
                    session.getUserDao().deleteAll();
                    session.getDailyMatchPositionDao().deleteAll();
                    session.getRankingPositionDao().deleteAll();
                    session.getDailyMatchDao().deleteAll();
                    session.getAnagraficaDao().deleteAll();
                    session.getRankingDao().deleteAll();
                    session.getRankingDao().deleteAll();
                    session.getTeamDao().deleteAll();
                    // Without this call, entities already cached in the session could still be
                    // returned by later loads even though their rows are gone.
                    session.clear();
                } catch(Exception _Ex) {
                    // Because the catch is inside the runnable, runInTx still marks the
                    // transaction successful after an error, so the deletions made before the
                    // failure are committed. The error is only logged.
                    Log.e(TAG, _Ex.getLocalizedMessage(), _Ex);
                }
            }
        });
    }

    /**
     * Builds one player query from a name prefix, a price band and the enabled role toggles.
     * Results are ordered by role descending, and when no name is given, by cost descending as a
     * second key.
     */
    public static List<Player> searchPlayer(Context context, String name, int price, boolean toggle_search_goalkeeper, boolean toggle_search_defender, boolean toggle_search_midfield, boolean toggle_search_striker) {
        List<Player> p = new ArrayList<>();
        final DaoSession session = FantaPremiumApplication_.getSession();
        QueryBuilder<Player> qb = session.getPlayerDao().queryBuilder();
        // A disabled role filter matches the placeholder role "X", which no player has
        WhereCondition p_ruolo = toggle_search_goalkeeper ? PlayerDao.Properties.Ruolo.eq("P") : PlayerDao.Properties.Ruolo.eq("X");
        WhereCondition d_ruolo = toggle_search_defender ? PlayerDao.Properties.Ruolo.eq("D") : PlayerDao.Properties.Ruolo.eq("X");
        WhereCondition c_ruolo = toggle_search_midfield ? PlayerDao.Properties.Ruolo.eq("C") : PlayerDao.Properties.Ruolo.eq("X");
        WhereCondition a_ruolo = toggle_search_striker ? PlayerDao.Properties.Ruolo.eq("A") : PlayerDao.Properties.Ruolo.eq("X");

        // When no role is toggled, all four roles are accepted instead of matching nothing.
        if (!toggle_search_goalkeeper && !toggle_search_defender && !toggle_search_midfield && !toggle_search_striker) {
            p_ruolo = PlayerDao.Properties.Ruolo.eq("P");
            d_ruolo = PlayerDao.Properties.Ruolo.eq("D");
            c_ruolo = PlayerDao.Properties.Ruolo.eq("C");
            a_ruolo = PlayerDao.Properties.Ruolo.eq("A");
        }
        WhereCondition priceFilter = null;
        // Price acts as a band selector. 5 gives cost < 5, 9 gives BETWEEN 4 AND 9, 15 gives
        // BETWEEN 10 AND 15, and 16 gives cost >= 16. SQL BETWEEN includes both ends.
        if (price == 5) {
            priceFilter = PlayerDao.Properties.Costo.lt(price);
        } else if (price == 9) {
            priceFilter = PlayerDao.Properties.Costo.between(price - 5, price);
        } else if (price == 15) {
            priceFilter = PlayerDao.Properties.Costo.between(price - 5, price);
        } else if (price == 16) {
            priceFilter = PlayerDao.Properties.Costo.ge(price);
        } else {
            // Any other price value, 0 for example, only requires a cost greater than 0.
            priceFilter = PlayerDao.Properties.Costo.gt(0);
        }

        if (!TextUtils.isEmpty(name)) {
            // like(name + '%') is a prefix match, so "Ro" matches names starting with "Ro". The
            // role conditions are ORed together and then ANDed with the name and price filters.
            p = qb.where(PlayerDao.Properties.Nome.like(name + '%'), priceFilter, qb.or(p_ruolo, d_ruolo, c_ruolo, a_ruolo)).orderDesc(PlayerDao.Properties.Ruolo).build().list();
        } else {
            // Without a name, the same price and role filters apply, with cost as a secondary
            // descending sort.
            p = qb.where(priceFilter, qb.or(p_ruolo, d_ruolo, c_ruolo, a_ruolo)).orderDesc(PlayerDao.Properties.Ruolo, PlayerDao.Properties.Costo).list();
        }


        return p;
    }
}
