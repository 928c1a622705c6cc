/*
 * Describes where a picture comes from: a full path with a thumbnail path, a URI, or a single
 * path. Each constructor leaves the other fields null. It can be cloned and tells whether either
 * path is a web address.
 */
package com.selrito.photomixer.model;

import java.io.Serializable;
import java.net.URI;

public class PictureInfo implements Serializable, Cloneable {

    private String mPicturePath;
    private URI mPictureURI = null;
    private String mPictureThumbPath;

    public PictureInfo(String thumb, String photo) {
        this.mPictureThumbPath = thumb;
        this.mPicturePath = photo;
    }

    public PictureInfo(URI uri)  {
        this.mPictureURI = uri;
        this.mPicturePath = null;
        this.mPictureThumbPath = null;
    }

    public PictureInfo(String path) {
        this.mPicturePath = path;
        this.mPictureURI = null;
        this.mPictureThumbPath = null;
    }

    public String getPicturePath() {
        return this.mPicturePath;
    }

    public String getPictureThumbPath() {
        return this.mPictureThumbPath;
    }

    public URI getPictureURI() {
        return this.mPictureURI;
    }

    /**
     * Any path that starts with http counts, which already covers https; the picture path is
     * checked before the thumbnail path.
     */
    public boolean isWebUrl() {
        if (getPicturePath() != null) {
            if (getPicturePath().startsWith("http") || getPicturePath().startsWith("https")) {
                return true;
            }
        }
        if (getPictureThumbPath() != null) {
            if (getPictureThumbPath().startsWith("http") || getPictureThumbPath().startsWith("https")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shallow copy that shares the same String and URI objects, which are immutable; it returns
     * null only if cloning is refused.
     */
    @Override
    public PictureInfo clone() {
        try {
            return (PictureInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
