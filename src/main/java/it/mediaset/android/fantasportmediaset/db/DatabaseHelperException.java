package it.mediaset.android.fantasportmediaset.db;

import android.util.Log;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Exception raised by the database helpers; every instance logs its message on creation.
 */
public class DatabaseHelperException extends Exception {

    /**
     * The log tag.
     */
    private static final String TAG = DatabaseHelperException.class.getName();

    /**
     * Instantiates a new database helper exception.
     *
     * @param entity        the entity that caused the error
     * @param detailMessage the detail message
     */
    public DatabaseHelperException(BaseEntity entity, String detailMessage) {
        // Every constructor logs, so each instance writes one error line even when the caller
        // catches and ignores it.
        super(detailMessage);
        // entity must not be null, because its class name is read for the log line.
        Log.e(TAG, "ERROR ON CLASS [" + entity.getClass().getName() + "] " + detailMessage);
    }

    /**
     * Instantiates a new database helper exception.
     *
     * @param detailMessage the detail message
     */
    public DatabaseHelperException(String detailMessage) {
        super(detailMessage);
        Log.e(TAG, detailMessage);
    }

    /**
     * Instantiates a new database helper exception.
     *
     * @param throwable the cause
     */
    public DatabaseHelperException(Throwable throwable) {
        // The cause's localized message becomes this exception's message.
        super(throwable.getLocalizedMessage(), throwable);
        Log.e(TAG, throwable.getLocalizedMessage(), throwable);
    }

}
