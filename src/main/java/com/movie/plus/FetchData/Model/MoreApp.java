/*
 * Holds an entry's name, icon and download link; the constructor sets all three, and the setters
 * can change them.
 */
package com.movie.plus.FetchData.Model;

public class MoreApp {
    public String name;
    public String appIcon;
    public String linkDown;

    public MoreApp(String name, String appIcon, String linkDown) {
        this.name = name;
        this.appIcon = appIcon;
        this.linkDown = linkDown;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getLinkDown() {
        return linkDown;
    }

    public void setLinkDown(String linkDown) {
        this.linkDown = linkDown;
    }
}
