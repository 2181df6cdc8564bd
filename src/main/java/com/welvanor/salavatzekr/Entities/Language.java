package com.welvanor.salavatzekr.Entities;

/**
 * A row of tbl_Language: name is the code (fa/en/ar), title the shown name, icon the flag file in
 * assets/icon/. id 0 means no row was found.
 */
public class Language {
    private int id;
    private String name;
    private String title;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
