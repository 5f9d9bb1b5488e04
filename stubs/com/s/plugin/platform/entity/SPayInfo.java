// Stand-in for the S plug-in framework's product record, filled from the game's map (host
// framework, not rebuilt).
package com.s.plugin.platform.entity;

public class SPayInfo {
    public String productId;
    public String productName;
    public String productPrice;
}
