package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;

/**
 * Update settings of the ad configuration. type "1" asks for an in-app update, "2" shows the
 * update dialog when last_playstore_version is above the installed version code.
 */
public class AutoUpdate implements Serializable {
    private String type;
    private String last_playstore_version;
    private String dialog_title;
    private String dialog_description;
    private String button_ok_text;
    private String button_cancel_text;
    private boolean force;

    public String getType() {
        return type;
    }

    public String getLast_playstore_version() {
        return last_playstore_version;
    }

    public String getDialog_title() {
        return dialog_title;
    }

    public String getDialog_description() {
        return dialog_description;
    }

    public String getButton_ok_text() {
        return button_ok_text;
    }

    public String getButton_cancel_text() {
        return button_cancel_text;
    }

    public boolean isForce() {
        return force;
    }
}
