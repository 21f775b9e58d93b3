package org.calderel.mobile.android.utils.model.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.model.DaoMaster;

import java.util.LinkedList;

/**
 * Opens the greenDAO database. A new file gets its tables from DaoMaster.OpenHelper.onCreate; an
 * older schema is carried forward by the Migration chain, or rebuilt when no chain reaches the
 * new version.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {

    private static final String TAG = UpgradeHelper.class.getName();

    /**
     * Newest step of the migration chain; earlier steps are reached through
     * getPreviousMigration. No step has been written for this schema yet.
     */
    private static final Migration LAST_MIGRATION = null;

    private Context mContext;

    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // Steps still to apply, oldest first.
        LinkedList<Migration> steps = new LinkedList<Migration>();
        for (Migration migration = LAST_MIGRATION; migration != null && migration.getMigratedVersion() > oldVersion; migration = migration.getPreviousMigration()) {
            steps.addFirst(migration);
        }
        int version = oldVersion;
        for (Migration migration : steps) {
            if (migration.getTargetVersion() != version) {
                break;
            }
            version = migration.applyMigration(db, version);
        }
        if (version != newVersion) {
            // No chain joins the two versions, so the tables start over empty. The stored session
            // and refresh dates describe rows that are gone; they are cleared so the next login
            // and player download fill the tables again.
            Log.i(TAG, "No migration from version " + version + ", recreating all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
            SharedPreferenceAdapter.logoutWithoutTruncate(mContext);
        }
    }

}
