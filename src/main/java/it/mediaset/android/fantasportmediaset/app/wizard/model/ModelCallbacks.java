package it.mediaset.android.fantasportmediaset.app.wizard.model;

/**
 * Callbacks notified when the data of a page or the page tree changes.
 */
public interface ModelCallbacks {
    /**
     * Receives the page whose data changed.
     */
    void onPageDataChanged(Page page);

    /**
     * Signals a structural change, not a data change.
     */
    void onPageTreeChanged();
}
