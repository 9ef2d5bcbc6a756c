package com.torrera.ysmap.entity;

public class CopyRightEntity {

    public String copyright;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }
}
