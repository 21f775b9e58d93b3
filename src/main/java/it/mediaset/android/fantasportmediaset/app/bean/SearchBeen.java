/*
 * Holds player-search filter state: four role flags, four price flags and a player name, each with
 * a getter and setter. getEnabled reports whether any filter is active. It reads the name with
 * isEmpty, so playerName must be non-null before it is called. An object made with the no-argument
 * constructor has every flag false and a null name until setPlayerName runs.
 */
package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;

public class SearchBeen implements Serializable {

    /**
     * Flags are independent, so any mix of roles and price bands may be set at once.
     */
    private boolean rolePSelected;
    private boolean roleDSelected;
    private boolean roleCSelected;
    private boolean roleASelected;
    private boolean priceLowSelected;
    private boolean priceMediumSelected;
    private boolean priceHeightSelected;
    private boolean priceVeryHeightSelected;

    private String playerName;

    /**
     * Leaves playerName null; getEnabled throws NullPointerException until a name, even "", is
     * set.
     */
    public SearchBeen(){

    }

    /**
     * Arguments are assigned in field order: four role flags, four price flags, then the name.
     */
    public SearchBeen(boolean rolePSelected, boolean roleDSelected, boolean roleCSelected, boolean roleASelected, boolean priceLowSelected, boolean priceMediumSelected, boolean priceHeightSelected, boolean priceVeryHeightSelected, String playerName) {
        this.rolePSelected = rolePSelected;
        this.roleDSelected = roleDSelected;
        this.roleCSelected = roleCSelected;
        this.roleASelected = roleASelected;
        this.priceLowSelected = priceLowSelected;
        this.priceMediumSelected = priceMediumSelected;
        this.priceHeightSelected = priceHeightSelected;
        this.priceVeryHeightSelected = priceVeryHeightSelected;
        this.playerName = playerName;
    }

    public boolean isRolePSelected() {
        return rolePSelected;
    }

    public void setRolePSelected(boolean rolePSelected) {
        this.rolePSelected = rolePSelected;
    }

    public boolean isRoleDSelected() {
        return roleDSelected;
    }

    public void setRoleDSelected(boolean roleDSelected) {
        this.roleDSelected = roleDSelected;
    }

    public boolean isRoleCSelected() {
        return roleCSelected;
    }

    public void setRoleCSelected(boolean roleCSelected) {
        this.roleCSelected = roleCSelected;
    }

    public boolean isRoleASelected() {
        return roleASelected;
    }

    public void setRoleASelected(boolean roleASelected) {
        this.roleASelected = roleASelected;
    }

    public boolean isPriceLowSelected() {
        return priceLowSelected;
    }

    public void setPriceLowSelected(boolean priceLowSelected) {
        this.priceLowSelected = priceLowSelected;
    }

    public boolean isPriceMediumSelected() {
        return priceMediumSelected;
    }

    public void setPriceMediumSelected(boolean priceMediumSelected) {
        this.priceMediumSelected = priceMediumSelected;
    }

    public boolean isPriceHeightSelected() {
        return priceHeightSelected;
    }

    public void setPriceHeightSelected(boolean priceHeightSelected) {
        this.priceHeightSelected = priceHeightSelected;
    }

    public boolean isPriceVeryHeightSelected() {
        return priceVeryHeightSelected;
    }

    public void setPriceVeryHeightSelected(boolean priceVeryHeightSelected) {
        this.priceVeryHeightSelected = priceVeryHeightSelected;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * True when the name is non-empty or any flag is set; for example name "" with only roleD true
     * gives true, while name "" with all flags false gives false.
     */
    public boolean getEnabled(){

        // The non-short-circuit | evaluates every operand, giving the same result as || here.
        return !playerName.isEmpty() | priceVeryHeightSelected | rolePSelected | roleDSelected | roleCSelected | roleASelected | priceLowSelected | priceMediumSelected | priceHeightSelected;
    }
}
