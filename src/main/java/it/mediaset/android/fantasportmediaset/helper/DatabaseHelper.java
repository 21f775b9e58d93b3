/*
 * Opens the app's SQLite database in the application data directory, under a name taken from a
 * string resource, and hands out greenDAO sessions over it. The database opens lazily on the first
 * getSession call and is kept in _db. getSession(false) reuses one cached session, while
 * getSession(true) builds a fresh session on the same connection.
 */
package it.mediaset.android.fantasportmediaset.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.model.DaoMaster;
import it.mediaset.android.fantasportmediaset.model.DaoSession;

import org.calderel.mobile.android.utils.model.helper.UpgradeHelper;

public class DatabaseHelper {
	
	private static final String TAG = DatabaseHelper.class.getName();
	
	private Context mContext = null;
	/**
	 * Opened once and shared by every DaoMaster that getMaster builds; stays null until the first
	 * session request.
	 */
	private SQLiteDatabase _db = null;
	private DaoSession _session = null;
	
	String _dataPath = null;
	String _dbName = null;
	
	public DatabaseHelper(Context context) {
		mContext = context;
		
		_dataPath = mContext.getApplicationInfo().dataDir;
		_dbName = mContext.getResources().getString(R.string.database_conf_name);
	}
	
	private DaoMaster getMaster() {
		
		// If an earlier open failed, getDatabase returned null, so the next call tries again.
		if(_db == null) {
			Log.i(TAG, "Initialyzed session data ---------------------------------------------------->");
			_db = getDatabase(_dbName, false);
		}
		
		return new DaoMaster(_db);
	}
	
	public DaoSession getSession(boolean newSession) {
		DaoSession result = null;
		
		if(newSession) {
			result = getMaster().newSession();
		} else {
			
			// The cached session is created on first use and then returned unchanged to every
			// later non-new request.
			if(_session == null) {
				_session = getMaster().newSession();
			}
		
			result = _session;
		}
		
		return result;
	}
	
	
	/**
	 * Opens the file through UpgradeHelper with a full path rather than a bare name. Any Exception
	 * or Error is only logged, and the method then returns null.
	 */
	private synchronized SQLiteDatabase getDatabase(String name, boolean isReadOnly) {
		SQLiteDatabase database = null;
		
		try
		{
			
			if (isReadOnly)
			{
				Log.i(TAG, "getDB(" + name + ",readonly=true)");
			} else
			{
				Log.i(TAG, "getDB(" + name + ",readonly=false)");
			}

			String dbPathName = _dataPath + "/" + name;
			
			Log.e(TAG, "---------------------------- Instance db on [" + dbPathName + "] ----------------------------");
			
			SQLiteOpenHelper helper=
                    new UpgradeHelper(mContext, dbPathName, null);

			if (isReadOnly) {
				database = helper.getReadableDatabase();
			} else {
				database = helper.getWritableDatabase();
			}
		} catch (Exception e)
		{
			if (isReadOnly)
			{
				Log.e(TAG, "getDB(" + name + ",readonly=true)",e);
			} else
			{
				Log.e(TAG, "getDB(" + name + ",readonly=false)",e);
			}
		} catch (Error e)
		{
			if (isReadOnly)
			{
				Log.e(TAG, "getDB(" + name + ",readonly=true)",e);
			} else
			{
				Log.e(TAG, "getDB(" + name + ",readonly=false)",e);
			}
		}
		
		return database;
	}
}
