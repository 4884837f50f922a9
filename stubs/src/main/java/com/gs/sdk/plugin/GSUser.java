package com.gs.sdk.plugin;

import com.gs.sdk.params.RoleParams;

/** Stand-in for the host framework's user facade: the channel's name and version, and the game's role. */
public class GSUser {

    private static final GSUser INSTANCE = new GSUser();

    private String channelName;
    private String channelVersion;
    private RoleParams roleParams = new RoleParams("", "", "");

    public static GSUser getInstance() {
        return INSTANCE;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }
}
