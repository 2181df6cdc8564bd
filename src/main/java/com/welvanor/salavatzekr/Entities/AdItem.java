package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;

/**
 * One image ad of the ad configuration: image url, view and click report urls, the url the click
 * opens (action) and the package that should handle it when installed.
 */
public class AdItem implements Serializable {
    private String image;
    private String view;
    private String click;
    private String action;
    private String packageNametoExist;

    public String getImage() {
        return image;
    }

    public String getView() {
        return view;
    }

    public String getClick() {
        return click;
    }

    public String getAction() {
        return action;
    }

    public String getPackageNametoExist() {
        return packageNametoExist;
    }
}
