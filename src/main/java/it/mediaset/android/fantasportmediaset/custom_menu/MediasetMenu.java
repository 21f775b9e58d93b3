/*
 * Serializable holder that stores a list of MenuIndexItem entries, set through the constructor or
 * setter and returned by the getter as the same list reference.
 */
package it.mediaset.android.fantasportmediaset.custom_menu;

import java.io.Serializable;
import java.util.List;

public class MediasetMenu implements Serializable
{
    private List<MenuIndexItem> menu;

    public MediasetMenu() {
    }

    public MediasetMenu(List<MenuIndexItem> menu) {
        this.menu = menu;
    }

    public List<MenuIndexItem> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuIndexItem> menu) {
        this.menu = menu;
    }
}
