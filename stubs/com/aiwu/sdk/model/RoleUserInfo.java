// Stand-in for the aiwu SDK's role record handed to its billing (billing service, not rebuilt).
package com.aiwu.sdk.model;

public class RoleUserInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return roleId + "/" + roleName + "/" + serverId + "/" + serverName;
    }
}
