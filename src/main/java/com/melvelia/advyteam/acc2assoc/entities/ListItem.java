package com.melvelia.advyteam.acc2assoc.entities;

/**
 * One row of the menu: its title, its code (what a click does), its icon and a count (0 = none).
 */
public class ListItem extends ListData {

    private String title;
    private String code;
    private int icon;
    private int number;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
