/*
 * Maps layout resources to their binding classes for the Android data binding library. A layout
 * resource id is first turned into a local id from 1 to 22 through layoutIds. The root view's tag,
 * which names the layout folder and file, then picks the default, landscape or right-to-left
 * landscape binding class. getLayoutId does the reverse lookup from tag to layout id,
 * convertBrIdToString maps bindable property ids to names, and collectDependencies adds the
 * library's base adapters mapper. Unknown layouts yield null, and known layouts with an unexpected
 * tag throw.
 */
package com.selrito.photo.mixer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.photo.mixer.binding.EmoticonsSearchFragmentBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonsSearchFragmentBindingLandImpl;
import com.selrito.photo.mixer.binding.TextOptionsFragmentBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundItemBindingImpl;
import com.selrito.photo.mixer.binding.ItemFilterBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundsSearchFragmentBindingImpl;
import com.selrito.photo.mixer.binding.FilterDialogBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundsSearchPageFragmentBindingImpl;
import com.selrito.photo.mixer.binding.FilterDialogBindingLandImpl;
import com.selrito.photo.mixer.binding.FilterDialogBindingLdrtlLandImpl;
import com.selrito.photo.mixer.binding.BottomSheetBindingImpl;
import com.selrito.photo.mixer.binding.LayerBindingImpl;
import com.selrito.photo.mixer.binding.InlineBackgroundsBindingImpl;
import com.selrito.photo.mixer.binding.InlineBackgroundsBindingLandImpl;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBindingImpl;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBindingLandImpl;
import com.selrito.photo.mixer.binding.BackgroundImageBinding;
import com.selrito.photo.mixer.binding.ShareFragmentBindingImpl;
import com.selrito.photo.mixer.binding.RatioItemBinding;
import com.selrito.photo.mixer.binding.FontItemBinding;
import com.selrito.photo.mixer.binding.CropFragmentBinding;
import com.selrito.photo.mixer.binding.CropFragmentBindingLand;
import com.selrito.photo.mixer.binding.TextOptionItemBinding;
import com.selrito.photo.mixer.binding.EmoticonItemBinding;
import com.selrito.photo.mixer.binding.TextFragmentBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonItemBindingLand;
import com.selrito.photo.mixer.binding.TextFragmentBindingLandImpl;
import com.selrito.photo.mixer.binding.EmoticonsListBinding;
import com.selrito.photo.mixer.binding.ColorPickerBinding;
import com.selrito.photo.mixer.binding.EmoticonsListBindingLand;
import com.selrito.photo.mixer.binding.FontsListBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout ids to local ids 1 to 22. SparseIntArray.get returns 0 for absent keys, so 0
   * means this mapper does not handle the layout. The initial capacity matches the 22 entries.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(22);

  static {
    // Each layout gets one local id however many folder variants it has; the variants are told
    // apart later by tag.
    layoutIds.put(R.layout.background_adapter_backgrounds, 1);
    layoutIds.put(R.layout.background_fragment_backgrounds_search, 2);
    layoutIds.put(R.layout.background_fragment_backgrounds_search_page, 3);
    layoutIds.put(R.layout.background_fragment_bottom_sheet, 4);
    layoutIds.put(R.layout.background_fragment_inline_backgrounds, 5);
    layoutIds.put(R.layout.background_search_adapter_backgrounds, 6);
    layoutIds.put(R.layout.crop_adapter_ratios, 7);
    layoutIds.put(R.layout.crop_fragment_main, 8);
    layoutIds.put(R.layout.emoticon_adapter_emoticons, 9);
    layoutIds.put(R.layout.emoticon_fragment_emoticons, 10);
    layoutIds.put(R.layout.emoticon_fragment_emoticons_search, 11);
    layoutIds.put(R.layout.filter_adapter_filter, 12);
    layoutIds.put(R.layout.filter_fragment_filters, 13);
    layoutIds.put(R.layout.photomixer_adapter_layers, 14);
    layoutIds.put(R.layout.photomixer_fragment_main, 15);
    layoutIds.put(R.layout.share_fragment_share, 16);
    layoutIds.put(R.layout.text_adapter_fonts, 17);
    layoutIds.put(R.layout.text_adapter_text_options, 18);
    layoutIds.put(R.layout.text_fragment, 19);
    layoutIds.put(R.layout.text_fragment_color_picker, 20);
    layoutIds.put(R.layout.text_fragment_fonts, 21);
    layoutIds.put(R.layout.text_fragment_options, 22);
  }

  /**
   * Resolves a single-root binding in two steps: the layout id becomes a local id, then the root
   * view's tag picks a concrete class. For example, R.layout.crop_fragment_main gives 8. A view
   * tagged "layout-land/crop_fragment_main_0" then yields CropFragmentBindingLand,
   * "layout/crop_fragment_main_0" yields CropFragmentBinding, and any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Layouts missing from the table skip the tag checks and fall through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required because it alone tells which resource variant was inflated.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Tags are compared with String.equals, so a tag that is not a String matches no branch and
      // throws.
      switch(localizedLayoutId) {
        // Default and landscape variants share local id 1 but get different binding classes.
        case  1: {
          if ("layout/background_adapter_backgrounds_0".equals(tag)) {
            return new BackgroundItemBindingImpl(bindingComponent, view);
          }
          if ("layout-land/background_adapter_backgrounds_0".equals(tag)) {
            return new com.selrito.photo.mixer.binding.BackgroundItemBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_adapter_backgrounds is invalid. Received: " + tag);
        }
        // A single-variant layout accepts only its default-folder tag, so a landscape tag for it
        // is rejected.
        case  2: {
          if ("layout/background_fragment_backgrounds_search_0".equals(tag)) {
            return new BackgroundsSearchFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_backgrounds_search is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/background_fragment_backgrounds_search_page_0".equals(tag)) {
            return new BackgroundsSearchPageFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_backgrounds_search_page is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/background_fragment_bottom_sheet_0".equals(tag)) {
            return new BottomSheetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_bottom_sheet is invalid. Received: " + tag);
        }
        // The order of the checks does not matter, because each tag is tested for exact equality.
        case  5: {
          if ("layout-land/background_fragment_inline_backgrounds_0".equals(tag)) {
            return new InlineBackgroundsBindingLandImpl(bindingComponent, view);
          }
          if ("layout/background_fragment_inline_backgrounds_0".equals(tag)) {
            return new InlineBackgroundsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_inline_backgrounds is invalid. Received: " + tag);
        }
        // Only the default-folder variant exists for this layout, so any other tag throws.
        case  6: {
          if ("layout/background_search_adapter_backgrounds_0".equals(tag)) {
            return new BackgroundImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_search_adapter_backgrounds is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/crop_adapter_ratios_0".equals(tag)) {
            return new RatioItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for crop_adapter_ratios is invalid. Received: " + tag);
        }
        // Local id 8 is the worked example above: the tag alone selects CropFragmentBinding or
        // CropFragmentBindingLand.
        case  8: {
          if ("layout/crop_fragment_main_0".equals(tag)) {
            return new CropFragmentBinding(bindingComponent, view);
          }
          if ("layout-land/crop_fragment_main_0".equals(tag)) {
            return new CropFragmentBindingLand(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for crop_fragment_main is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/emoticon_adapter_emoticons_0".equals(tag)) {
            return new EmoticonItemBinding(bindingComponent, view);
          }
          if ("layout-land/emoticon_adapter_emoticons_0".equals(tag)) {
            return new EmoticonItemBindingLand(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_adapter_emoticons is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/emoticon_fragment_emoticons_0".equals(tag)) {
            return new EmoticonsListBinding(bindingComponent, view);
          }
          if ("layout-land/emoticon_fragment_emoticons_0".equals(tag)) {
            return new EmoticonsListBindingLand(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_fragment_emoticons is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout-land/emoticon_fragment_emoticons_search_0".equals(tag)) {
            return new EmoticonsSearchFragmentBindingLandImpl(bindingComponent, view);
          }
          if ("layout/emoticon_fragment_emoticons_search_0".equals(tag)) {
            return new EmoticonsSearchFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_fragment_emoticons_search is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/filter_adapter_filter_0".equals(tag)) {
            return new ItemFilterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_adapter_filter is invalid. Received: " + tag);
        }
        // Three variants exist here. The right-to-left landscape tag must match exactly and never
        // falls back to the plain landscape class.
        case  13: {
          if ("layout-land/filter_fragment_filters_0".equals(tag)) {
            return new FilterDialogBindingLandImpl(bindingComponent, view);
          }
          if ("layout-ldrtl-land/filter_fragment_filters_0".equals(tag)) {
            return new FilterDialogBindingLdrtlLandImpl(bindingComponent, view);
          }
          if ("layout/filter_fragment_filters_0".equals(tag)) {
            return new FilterDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_fragment_filters is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/photomixer_adapter_layers_0".equals(tag)) {
            return new LayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photomixer_adapter_layers is invalid. Received: " + tag);
        }
        // The landscape tag is checked before the default one, but as elsewhere only an exact
        // match selects a class.
        case  15: {
          if ("layout-land/photomixer_fragment_main_0".equals(tag)) {
            return new PhotoMixerFragmentBindingLandImpl(bindingComponent, view);
          }
          if ("layout/photomixer_fragment_main_0".equals(tag)) {
            return new PhotoMixerFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photomixer_fragment_main is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/share_fragment_share_0".equals(tag)) {
            return new ShareFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_fragment_share is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/text_adapter_fonts_0".equals(tag)) {
            return new FontItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_adapter_fonts is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/text_adapter_text_options_0".equals(tag)) {
            return new TextOptionItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_adapter_text_options is invalid. Received: " + tag);
        }
        // text_fragment follows the same two-variant pattern as the layouts above.
        case  19: {
          if ("layout-land/text_fragment_0".equals(tag)) {
            return new TextFragmentBindingLandImpl(bindingComponent, view);
          }
          if ("layout/text_fragment_0".equals(tag)) {
            return new TextFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/text_fragment_color_picker_0".equals(tag)) {
            return new ColorPickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_color_picker is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/text_fragment_fonts_0".equals(tag)) {
            return new FontsListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_fonts is invalid. Received: " + tag);
        }
        // Last local id. layoutIds holds nothing above 22, so no further case can be reached.
        case  22: {
          if ("layout/text_fragment_options_0".equals(tag)) {
            return new TextOptionsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_options is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from layoutIds, because every known case either returns or
    // throws.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array. For known layouts it only
   * checks that the first view carries a tag. After that, every path returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single dependency, the library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse of getDataBinder's tag check: all variant tags of a layout map to the same R.layout
   * id. For example, "layout-land/text_fragment_0" and "layout/text_fragment_0" both give
   * R.layout.text_fragment. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the bindable property name registered for localId, or null when InnerBrLookup has no
   * entry for it.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * As a nested static class, its table is built only when convertBrIdToString first touches it,
   * through Java's lazy class initialization.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(63);

    static {
      // Id 0 is the data binding entry that stands for all properties at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionsOnLayerEnabled");
      sKeys.put(2, "adapter");
      sKeys.put(3, "applyingFilter");
      sKeys.put(4, "background");
      sKeys.put(5, "bold");
      sKeys.put(6, "categories");
      sKeys.put(7, "categoriesEmpty");
      sKeys.put(8, "childLeft");
      sKeys.put(9, "childTop");
      sKeys.put(10, "color");
      sKeys.put(11, "croppedBackground");
      sKeys.put(12, "cropping");
      sKeys.put(13, "croppingError");
      sKeys.put(14, "currentImage");
      sKeys.put(15, "document");
      sKeys.put(16, "documentViewModel");
      sKeys.put(17, "emoticon");
      sKeys.put(18, "emoticonsCategories");
      sKeys.put(19, "emoticonsCategoriesEmpty");
      sKeys.put(20, "error");
      sKeys.put(21, "filterTypeSelected");
      sKeys.put(22, "filteredBitmap");
      sKeys.put(23, "font");
      sKeys.put(24, "gravity");
      sKeys.put(25, "height");
      sKeys.put(26, "invalidate");
      sKeys.put(27, "italic");
      sKeys.put(28, "layer");
      sKeys.put(29, "layoutManager");
      sKeys.put(30, "loading");
      sKeys.put(31, "loadingBackgroundFromGallery");
      sKeys.put(32, "loadingError");
      sKeys.put(33, "loadingImage");
      sKeys.put(34, "mixableLayer");
      sKeys.put(35, "name");
      sKeys.put(36, "newHeight");
      sKeys.put(37, "newWidth");
      sKeys.put(38, "onlyBackgroundInProject");
      sKeys.put(39, "originalBitmap");
      sKeys.put(40, "originalHeight");
      sKeys.put(41, "originalWidth");
      sKeys.put(44, "photoMixerViewModel");
      sKeys.put(45, "photoMixerViewTouchController");
      sKeys.put(46, "presenter");
      sKeys.put(47, "previewAlpha");
      sKeys.put(48, "ratioText");
      sKeys.put(49, "recent");
      sKeys.put(50, "refreshLayerTools");
      sKeys.put(51, "requestLayout");
      sKeys.put(52, "sampledBitmap");
      sKeys.put(53, "savingTempFile");
      sKeys.put(54, "selected");
      sKeys.put(55, "selectedCategory");
      sKeys.put(56, "shadow");
      sKeys.put(57, "startColor");
      sKeys.put(58, "text");
      sKeys.put(60, "toggleBottomPanelOpen");
      sKeys.put(61, "touchable");
      sKeys.put(62, "unfilteredBitmap");
      sKeys.put(63, "uriString");
      sKeys.put(64, "viewModel");
      sKeys.put(65, "width");
    }
  }

  /**
   * Built lazily on the first getLayoutId call, like InnerBrLookup. It holds one key for each of
   * the 32 tag strings that getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // A full chain looks like this: this tag gives R.layout.background_adapter_backgrounds,
      // layoutIds maps that to 1, and case 1 builds BackgroundItemBindingImpl for a view with the
      // same tag.
      sKeys.put("layout/background_adapter_backgrounds_0", R.layout.background_adapter_backgrounds);
      sKeys.put("layout-land/background_adapter_backgrounds_0", R.layout.background_adapter_backgrounds);
      sKeys.put("layout/background_fragment_backgrounds_search_0", R.layout.background_fragment_backgrounds_search);
      sKeys.put("layout/background_fragment_backgrounds_search_page_0", R.layout.background_fragment_backgrounds_search_page);
      sKeys.put("layout/background_fragment_bottom_sheet_0", R.layout.background_fragment_bottom_sheet);
      sKeys.put("layout-land/background_fragment_inline_backgrounds_0", R.layout.background_fragment_inline_backgrounds);
      sKeys.put("layout/background_fragment_inline_backgrounds_0", R.layout.background_fragment_inline_backgrounds);
      sKeys.put("layout/background_search_adapter_backgrounds_0", R.layout.background_search_adapter_backgrounds);
      sKeys.put("layout/crop_adapter_ratios_0", R.layout.crop_adapter_ratios);
      sKeys.put("layout/crop_fragment_main_0", R.layout.crop_fragment_main);
      sKeys.put("layout-land/crop_fragment_main_0", R.layout.crop_fragment_main);
      sKeys.put("layout/emoticon_adapter_emoticons_0", R.layout.emoticon_adapter_emoticons);
      sKeys.put("layout-land/emoticon_adapter_emoticons_0", R.layout.emoticon_adapter_emoticons);
      sKeys.put("layout/emoticon_fragment_emoticons_0", R.layout.emoticon_fragment_emoticons);
      sKeys.put("layout-land/emoticon_fragment_emoticons_0", R.layout.emoticon_fragment_emoticons);
      sKeys.put("layout-land/emoticon_fragment_emoticons_search_0", R.layout.emoticon_fragment_emoticons_search);
      sKeys.put("layout/emoticon_fragment_emoticons_search_0", R.layout.emoticon_fragment_emoticons_search);
      sKeys.put("layout/filter_adapter_filter_0", R.layout.filter_adapter_filter);
      sKeys.put("layout-land/filter_fragment_filters_0", R.layout.filter_fragment_filters);
      sKeys.put("layout-ldrtl-land/filter_fragment_filters_0", R.layout.filter_fragment_filters);
      sKeys.put("layout/filter_fragment_filters_0", R.layout.filter_fragment_filters);
      sKeys.put("layout/photomixer_adapter_layers_0", R.layout.photomixer_adapter_layers);
      sKeys.put("layout-land/photomixer_fragment_main_0", R.layout.photomixer_fragment_main);
      sKeys.put("layout/photomixer_fragment_main_0", R.layout.photomixer_fragment_main);
      sKeys.put("layout/share_fragment_share_0", R.layout.share_fragment_share);
      sKeys.put("layout/text_adapter_fonts_0", R.layout.text_adapter_fonts);
      sKeys.put("layout/text_adapter_text_options_0", R.layout.text_adapter_text_options);
      sKeys.put("layout-land/text_fragment_0", R.layout.text_fragment);
      sKeys.put("layout/text_fragment_0", R.layout.text_fragment);
      sKeys.put("layout/text_fragment_color_picker_0", R.layout.text_fragment_color_picker);
      sKeys.put("layout/text_fragment_fonts_0", R.layout.text_fragment_fonts);
      sKeys.put("layout/text_fragment_options_0", R.layout.text_fragment_options);
    }
  }
}
