/*
 * Ids are assigned in ascending order of the names sorted by character code, so filterTypeSelected
 * (capital T) comes before filteredBitmap. A binding identifies a changed property by this number
 * alone, so a value changed here no longer matches what a binding was compiled against.
 */
package com.selrito.photo.mixer;

/**
 * What the data binding compiler generates: the property and variable ids, which the code uses as
 * int literals.
 */
public class BR {
  /**
   * Zero is the id that data binding's notifyChange sends to mean that every property of the
   * object changed, so bindings re-read all of them.
   */
  public static final int _all = 0;
  public static final int actionsOnLayerEnabled = 1;
  public static final int adapter = 2;
  public static final int applyingFilter = 3;
  public static final int background = 4;
  public static final int bold = 5;
  public static final int categories = 6;
  public static final int categoriesEmpty = 7;
  public static final int childLeft = 8;
  public static final int childTop = 9;
  public static final int color = 10;
  public static final int croppedBackground = 11;
  public static final int cropping = 12;
  public static final int croppingError = 13;
  public static final int currentImage = 14;
  public static final int document = 15;
  public static final int documentViewModel = 16;
  public static final int emoticon = 17;
  public static final int emoticonsCategories = 18;
  public static final int emoticonsCategoriesEmpty = 19;
  public static final int error = 20;
  public static final int filterTypeSelected = 21;
  public static final int filteredBitmap = 22;
  public static final int font = 23;
  public static final int gravity = 24;
  public static final int height = 25;
  public static final int invalidate = 26;
  public static final int italic = 27;
  public static final int layer = 28;
  public static final int layoutManager = 29;
  public static final int loading = 30;
  public static final int loadingBackgroundFromGallery = 31;
  public static final int loadingError = 32;
  public static final int loadingImage = 33;
  public static final int mixableLayer = 34;
  public static final int name = 35;
  /**
   * A property change notified with this id or newWidth reaches only the bindings that read that
   * property.
   */
  public static final int newHeight = 36;
  public static final int newWidth = 37;
  public static final int onlyBackgroundInProject = 38;
  public static final int originalBitmap = 39;
  public static final int originalHeight = 40;
  public static final int originalWidth = 41;
  public static final int photoMixerViewModel = 44;
  public static final int photoMixerViewTouchController = 45;
  public static final int presenter = 46;
  public static final int previewAlpha = 47;
  public static final int ratioText = 48;
  public static final int recent = 49;
  public static final int refreshLayerTools = 50;
  public static final int requestLayout = 51;
  public static final int sampledBitmap = 52;
  public static final int savingTempFile = 53;
  public static final int selected = 54;
  public static final int selectedCategory = 55;
  public static final int shadow = 56;
  public static final int startColor = 57;
  public static final int text = 58;
  public static final int toggleBottomPanelOpen = 60;
  public static final int touchable = 61;
  public static final int unfilteredBitmap = 62;
  public static final int uriString = 63;
  public static final int viewModel = 64;
  public static final int width = 65;
}
