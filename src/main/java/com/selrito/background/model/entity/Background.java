/*
 * Plain data holder for one background image, filled by Gson from JSON keys named in each
 * @SerializedName. It carries the full image URL and size, a thumbnail URL and size, a recent flag
 * and the categories it belongs to as BackgroundCategory objects. Two instances are equal when
 * their ids are equal, so the id must be set before equals or hashCode is called.
 */
package com.selrito.background.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Background implements Serializable {

	@SerializedName("categories") @Expose
	private List<BackgroundCategory> mCategories;

	@SerializedName("height") @Expose
	private int mHeight;

	@SerializedName("id") @Expose
	private Integer mId;

	/**
	 * Has no setter, so only deserialization or code inside this class sets it.
	 */
	@SerializedName("recent") @Expose
	private boolean mRecent;

	@SerializedName("thumbnailHeight") @Expose
	private int mThumbnailHeight;

	@SerializedName("thumbnailUrl") @Expose
	private String mThumbnailUrl;

	@SerializedName("thumbnailWidth") @Expose
	private int mThumbnailWidth;

	@SerializedName("url") @Expose
	private String mUrl;

	@SerializedName("width") @Expose
	private int mWidth;

	public List<BackgroundCategory> getCategories() {
		return mCategories;
	}

	public void setCategories(List<BackgroundCategory> categories) {
		mCategories = categories;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public int getThumbnailHeight() {
		return mThumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		mThumbnailHeight = thumbnailHeight;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
	}

	public int getThumbnailWidth() {
		return mThumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		mThumbnailWidth = thumbnailWidth;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public boolean isRecent() {
		return mRecent;
	}

	/**
	 * Compares ids only, so two objects parsed from separate responses match when the ids agree,
	 * even if URLs or sizes differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// Requires the exact class, so an instance of a subclass never equals a Background.
		if (obj != null && obj.getClass() == Background.class) {
			Background background = (Background) obj;
			return mId.equals(background.mId);
		}

		return false;
	}

	/**
	 * Uses the same id as equals, which keeps the two consistent in hash-based collections.
	 */
	@Override
	public int hashCode() {
		return mId.hashCode();
	}
}
