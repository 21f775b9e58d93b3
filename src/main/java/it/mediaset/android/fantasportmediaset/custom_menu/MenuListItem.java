package it.mediaset.android.fantasportmediaset.custom_menu;

import java.io.Serializable;

/**
 * One sub-entry of a menu index item: the label shown in the drawer, the address opened in the
 * browser (index) and an optional logo URL.
 */
public class MenuListItem implements Serializable {

    private String label;
    private String index;
    private String imglogo;

    public MenuListItem() {
    }

    public String getLabel() {
        return label;
    }

    public String getIndex() {
        return index;
    }

    public String getImglogo() {
        return imglogo;
    }
}
