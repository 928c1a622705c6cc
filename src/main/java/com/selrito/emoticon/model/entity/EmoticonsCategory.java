package com.selrito.emoticon.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmoticonsCategory implements Serializable
{
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("categoryEmoticonsUrl")
    private String categoryEmoticonsUrl;

    public String getCategoryEmoticonsUrl() {
        return categoryEmoticonsUrl = categoryEmoticonsUrl.replace("http://", "https://");
    }

    public String getName() { return name; }

    public String getUrl() { return url = url.replace("http://", "https://"); }

    public void setCategoryEmoticonsUrl(String categoryEmoticonsUrl) { this.categoryEmoticonsUrl = categoryEmoticonsUrl; }

    public void setName(String name) { this.name = name; }

    public void setUrl(String url) { this.url = url; }
}
