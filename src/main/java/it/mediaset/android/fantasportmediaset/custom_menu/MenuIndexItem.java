/*
 * Serializable menu entry holding a label, a type string, an image logo string and a nested list
 * of MenuListItem entries, each stored and returned exactly as given.
 */
package it.mediaset.android.fantasportmediaset.custom_menu;

import java.io.Serializable;
import java.util.List;

public class MenuIndexItem implements Serializable {

    private String label;
    private String type;
    private String imglogo;
    /**
     * May be null, and the getter then returns null as well.
     */
    private List<MenuListItem> indexmenu;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public MenuIndexItem() {
    }

    public MenuIndexItem(String label, String type, String imglogo, List<MenuListItem> indexmenu) {
        this.label = label;
        this.type = type;
        this.imglogo = imglogo;
        this.indexmenu = indexmenu;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImglogo() {
        return imglogo;
    }

    public void setImglogo(String imglogo) {
        this.imglogo = imglogo;
    }

    public List<MenuListItem> getIndexmenu() {
        return indexmenu;
    }

    public void setIndexmenu(List<MenuListItem> indexmenu) {
        this.indexmenu = indexmenu;
    }
}
