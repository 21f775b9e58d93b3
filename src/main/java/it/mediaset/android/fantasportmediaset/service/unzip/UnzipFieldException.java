/*
 * Checked exception for unzip failures. It writes its message to the error log under a tag ending
 * in "_Unzip" as soon as it is constructed.
 */
package it.mediaset.android.fantasportmediaset.service.unzip;

import android.util.Log;

public class UnzipFieldException
    extends Exception {
    private static final String TAG = UnzipFieldException.class.getName() + "_Unzip";

    public UnzipFieldException(String detailMessage) {
        super(detailMessage);
        Log.e(TAG, detailMessage);
    }

    public UnzipFieldException(Throwable throwable) {
        // Uses the cause's localized message as its own and keeps the cause.
        super(throwable.getLocalizedMessage(), throwable);
        Log.e(TAG, throwable.getLocalizedMessage(), throwable);
    }
}
