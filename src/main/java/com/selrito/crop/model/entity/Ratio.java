/*
 * Describes an aspect ratio as x and y plus display text and a type: the two int constructors make
 * FIXED ratios, while the text-only constructor makes a CUSTOM one with x and y set to zero.
 * Equality and hashing use all four fields.
 */
package com.selrito.crop.model.entity;

import java.io.Serializable;

public class Ratio implements Serializable {
  private Type mType;
  private int mX;
  private int mY;
  private String mText;

  public Ratio(int x, int y, String text) {
    mX = x;
    mY = y;
    mText = text;
    mType = Type.FIXED;
  }

  public Ratio(int x, int y) {
    mX = x;
    mY = y;
    // Text is built from the numbers, so new Ratio(16, 9) gets the text "16:9".
    mText = x + ":" + y;
    mType = Type.FIXED;
  }

  public Ratio(String text) {
    mText = text;
    mX = mY = 0;
    mType = Type.CUSTOM;
  }



  public String getText() {
    return mText;
  }

  public Type getType() {
    return mType;
  }

  public int getX() {
    return mX;
  }

  public int getY() {
    return mY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || Ratio.class != o.getClass()) {
      return false;
    }

    Ratio ratio = (Ratio) o;

    if (mX != ratio.mX) {
      return false;
    }
    if (mY != ratio.mY) {
      return false;
    }
    // mText must be non-null here and in hashCode, or the call throws NullPointerException.
    if (!mText.equals(ratio.mText)) {
      return false;
    }
    return mType == ratio.mType;
  }

  @Override
  public int hashCode() {
    int result = mText.hashCode();
    result = 31 * result + mType.hashCode();
    result = 31 * result + mX;
    result = 31 * result + mY;
    return result;
  }

  public enum Type {
    CUSTOM, FIXED
  }
}
