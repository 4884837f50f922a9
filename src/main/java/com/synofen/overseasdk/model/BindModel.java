/*
 * Data holder for one bind-list row, with plain accessors and no logic;
 * BindThirdView.thirdBindInfo receives a list of these.
 */
package com.synofen.overseasdk.model;

/**
 * One row of the bind list: a login type, whether it is bound, its title, icon (drawable name) and
 * the bound account's nickname.
 */
public class BindModel {

    private String bindType;
    /**
     * Defaults to false, so a row counts as unbound until set.
     */
    private boolean bindState;
    private String bindThirdName;
    /**
     * Kept as a string, so it must be looked up by name before it can be shown as a drawable.
     */
    private String imageResouce;
    /**
     * Null until set.
     */
    private String bindNickName;

    public BindModel() {
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public String getBindThirdName() {
        return bindThirdName;
    }

    public void setBindThirdName(String bindThirdName) {
        this.bindThirdName = bindThirdName;
    }

    public String getImageResouce() {
        return imageResouce;
    }

    public void setImageResouce(String imageResouce) {
        this.imageResouce = imageResouce;
    }

    public String getBindNickName() {
        return bindNickName;
    }

    public void setBindNickName(String bindNickName) {
        this.bindNickName = bindNickName;
    }
}
