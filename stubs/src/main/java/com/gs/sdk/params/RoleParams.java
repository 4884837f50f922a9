package com.gs.sdk.params;

/** Stand-in for the host framework's role info: the game's current role, taken from its last order. */
public class RoleParams {

    private final String roleID;
    private final String roleName;
    private final String roleLevel;

    public RoleParams(String roleID, String roleName, String roleLevel) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
