/*
 * Carries one scookie string, with a getter but no setter.
 */
package com.torrera.ysmap.entity;

public class ScookieInfo {
    public String scookie;

    public String getScookie() {
        return scookie;
    }
}
