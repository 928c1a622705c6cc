package com.selrito.emoticon.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Emoticon implements Serializable
{
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("thumnailUrl")
    private String thumnailUrl;

    public String getCategory() { return category; }

    public String getName() { return name; }

    public String getThumnailUrl() { return thumnailUrl = thumnailUrl.replace("http://", "https://"); }

    /**
     * Same write-back rewrite as the thumbnail URL.
     */
    public String getUrl() { return url = url.replace("http://", "https://"); }

    public void setCategory(String category) { this.category = category; }

    public void setName(String name) { this.name = name; }

    public void setThumnailUrl(String thumnailUrl) { this.thumnailUrl = thumnailUrl; }

    public void setUrl(String url) { this.url = url; }
}
