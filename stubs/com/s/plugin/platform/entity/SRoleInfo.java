// Stand-in for the S plug-in framework's role record, filled from the game's map (host framework,
// not rebuilt).
package com.s.plugin.platform.entity;

public class SRoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String roleVipLevel;
}
