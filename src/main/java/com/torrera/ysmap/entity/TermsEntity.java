/*
 * Terms dialog data for Gson, where @SerializedName maps the JSON keys content, terms, on_button
 * and under_button onto msg, termsText, okBtnText and cancelBtnText.
 */
package com.torrera.ysmap.entity;

import com.google.gson.annotations.SerializedName;

public class TermsEntity {

    public String title;
    @SerializedName("content")
    public String msg;
    public int type;
    public int version;
    @SerializedName("terms")
    public String termsText;
    @SerializedName("on_button")
    public String okBtnText; // ok
    @SerializedName("under_button")
    public String cancelBtnText; // cancel
}
