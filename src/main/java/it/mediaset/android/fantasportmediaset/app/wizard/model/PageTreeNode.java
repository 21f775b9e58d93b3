/*
 * Wizard tree node: flattens its active page sequence or finds pages by key.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model;

import java.util.ArrayList;

public interface PageTreeNode {
    void flattenCurrentPageSequence(ArrayList<Page> dest);
    Page findByKey(String key);
}
