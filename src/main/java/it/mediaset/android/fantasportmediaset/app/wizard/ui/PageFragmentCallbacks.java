package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;

/**
 * Implemented by the activity hosting wizard page fragments; supplies the
 * {@link Page} registered under a given key.
 */
public interface PageFragmentCallbacks {
    /**
     * Returns the page registered under the given key.
     */
    Page onGetPage(String key);
}
