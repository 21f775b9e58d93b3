/*
 * A Page is the leaf of the wizard tree: findByKey matches only the page itself, and flattening
 * adds only the page itself. Its key is the title, so two pages with the same title clash:
 * PageList.findByKey returns the first, and AbstractWizardModel.save writes both under one bundle
 * key.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One wizard step. Its key is its title, and its values live in the mData bundle; every change
 * must be followed by notifyDataChanged().
 */
public abstract class Page implements PageTreeNode {

    protected ModelCallbacks mCallbacks;
    /**
     * resetData swaps in a new Bundle, so a reference taken earlier from getData stops being the
     * live data.
     */
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected boolean mRequired = false;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    @Override
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        dest.add(this);
    }

    public abstract Fragment createFragment(String... params);

    public String getKey() {
        return mTitle;
    }

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public boolean isCompleted() {
        return true;
    }

    /**
     * Replaces the data rather than merging it, then notifies, so listeners see the restored
     * values.
     */
    public void resetData(Bundle data) {
        mData = data;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }
}
