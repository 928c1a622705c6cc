/*
 * Gson-mapped category with an id, display name and icon URL; equality and hashing go by the id
 * alone, so the id must be set first.
 */
package com.selrito.background.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BackgroundCategory implements Serializable {

	@SerializedName("iconUrl") @Expose
	private String mIconUrl;

	@SerializedName("id") @Expose
	private Integer mId;

	@SerializedName("name") @Expose
	private String mName;

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Returns the icon URL, the same value as getIconUrl.
	 */
	public String getUrl() {
		return mIconUrl;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// Only the exact class can match, so subclasses are never equal to a BackgroundCategory.
		if (obj != null && obj.getClass() == BackgroundCategory.class) {
			BackgroundCategory category = (BackgroundCategory) obj;
			return mId.equals(category.mId);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return mId.hashCode();
	}
}
