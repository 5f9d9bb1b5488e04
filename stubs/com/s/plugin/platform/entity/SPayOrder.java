// Stand-in for the S plug-in framework's pay order (host framework, not rebuilt).
package com.s.plugin.platform.entity;

public class SPayOrder {
    public String orderId;
}
