/*
 * Declares one SQLite schema migration step, optionally chained to an earlier step, applied to a
 * database at a given current version.
 */
package org.calderel.mobile.android.utils.model.helper;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Migration {
    int getTargetVersion();

    @Nullable
    Migration getPreviousMigration();

    int getMigratedVersion();

    int applyMigration(@NotNull SQLiteDatabase database, int currentVersion);
}
