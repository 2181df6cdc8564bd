/*
 * Serializable bundle of display settings for one theme: an id plus icon, color and button values
 * held as strings, read and written through plain getters and setters.
 */
package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;

public class Theme implements Serializable {
    private int id;
    private String backIcon;
    private String counterIcon;
    /**
     * Colors are stored as raw strings, and nothing in this class checks their format.
     */
    private String zekrColor;
    private String titleColor;
    private String addButton;
    private String chooseButton;

    /**
     * Starts every field at 0 or an empty string, so getters return non-null values until a setter
     * is handed null.
     */
    public Theme() {
        id = 0;
        backIcon = "";
        counterIcon = "";
        zekrColor = "";
        titleColor = "";
        addButton = "";
        chooseButton = "";
    }

    public String getAddButton() {
        return addButton;
    }

    public void setAddButton(String addButton) {
        this.addButton = addButton;
    }

    public String getChooseButton() {
        return chooseButton;
    }

    public void setChooseButton(String chooseButton) {
        this.chooseButton = chooseButton;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }

    public String getCounterIcon() {
        return counterIcon;
    }

    public void setCounterIcon(String counterIcon) {
        this.counterIcon = counterIcon;
    }

    public String getZekrColor() {
        return zekrColor;
    }

    public void setZekrColor(String zekrColor) {
        this.zekrColor = zekrColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
