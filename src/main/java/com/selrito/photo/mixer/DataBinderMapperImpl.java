package com.selrito.photo.mixer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.photo.mixer.binding.EmoticonFragmentEmoticonsSearchBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonFragmentEmoticonsSearchBindingLandImpl;
import com.selrito.photo.mixer.binding.TextFragmentOptionsBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundAdapterBackgroundsBindingImpl;
import com.selrito.photo.mixer.binding.FilterAdapterFilterBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundFragmentBackgroundsSearchBindingImpl;
import com.selrito.photo.mixer.binding.FilterFragmentFiltersBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundFragmentBackgroundsSearchPageBindingImpl;
import com.selrito.photo.mixer.binding.FilterFragmentFiltersBindingLandImpl;
import com.selrito.photo.mixer.binding.FilterFragmentFiltersBindingLdrtlLandImpl;
import com.selrito.photo.mixer.binding.BackgroundFragmentBottomSheetBindingImpl;
import com.selrito.photo.mixer.binding.PhotomixerAdapterLayersBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundFragmentInlineBackgroundsBindingImpl;
import com.selrito.photo.mixer.binding.BackgroundFragmentInlineBackgroundsBindingLandImpl;
import com.selrito.photo.mixer.binding.PhotomixerFragmentMainBindingImpl;
import com.selrito.photo.mixer.binding.PhotomixerFragmentMainBindingLandImpl;
import com.selrito.photo.mixer.binding.BackgroundSearchAdapterBackgroundsBindingImpl;
import com.selrito.photo.mixer.binding.ShareFragmentShareBindingImpl;
import com.selrito.photo.mixer.binding.CropAdapterRatiosBindingImpl;
import com.selrito.photo.mixer.binding.TextAdapterFontsBindingImpl;
import com.selrito.photo.mixer.binding.CropFragmentMainBindingImpl;
import com.selrito.photo.mixer.binding.CropFragmentMainBindingLandImpl;
import com.selrito.photo.mixer.binding.TextAdapterTextOptionsBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonAdapterEmoticonsBindingImpl;
import com.selrito.photo.mixer.binding.TextFragmentBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonAdapterEmoticonsBindingLandImpl;
import com.selrito.photo.mixer.binding.TextFragmentBindingLandImpl;
import com.selrito.photo.mixer.binding.EmoticonFragmentEmoticonsBindingImpl;
import com.selrito.photo.mixer.binding.TextFragmentColorPickerBindingImpl;
import com.selrito.photo.mixer.binding.EmoticonFragmentEmoticonsBindingLandImpl;
import com.selrito.photo.mixer.binding.TextFragmentFontsBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the binding class for a view from its layout resource ID, then from the tag naming the
 * inflated resource variant.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The capacity of 22 matches the entries below. Values are the switch case labels. Keep them
   * unique and nonzero: SparseIntArray.get returns 0 for an absent key, so 0 means the layout is
   * not handled here.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(22);

  static {
    // A new bound layout needs an entry here and a matching case in both the map and the switch.
    // Otherwise lookup returns 0 and getDataBinder yields null.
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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Layouts missing from the map fall through to the final null without touching the view's tag.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Variants of one layout in different resource folders share a resource ID. Only the tag,
      // such as the "layout-land/" form, tells them apart.
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped root without a tag cannot be matched to any variant, so this fails immediately
        // instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Tags within a case are distinct, so the order of checks does not change the result. A tag
      // matching no variant throws rather than returning null.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/background_adapter_backgrounds_0".equals(tag)) {
            return new BackgroundAdapterBackgroundsBindingImpl(bindingComponent, view);
          }
          if ("layout-land/background_adapter_backgrounds_0".equals(tag)) {
            return new com.selrito.photo.mixer.binding.BackgroundAdapterBackgroundsBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_adapter_backgrounds is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/background_fragment_backgrounds_search_0".equals(tag)) {
            return new BackgroundFragmentBackgroundsSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_backgrounds_search is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/background_fragment_backgrounds_search_page_0".equals(tag)) {
            return new BackgroundFragmentBackgroundsSearchPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_backgrounds_search_page is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/background_fragment_bottom_sheet_0".equals(tag)) {
            return new BackgroundFragmentBottomSheetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_bottom_sheet is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout-land/background_fragment_inline_backgrounds_0".equals(tag)) {
            return new BackgroundFragmentInlineBackgroundsBindingLandImpl(bindingComponent, view);
          }
          if ("layout/background_fragment_inline_backgrounds_0".equals(tag)) {
            return new BackgroundFragmentInlineBackgroundsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_fragment_inline_backgrounds is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/background_search_adapter_backgrounds_0".equals(tag)) {
            return new BackgroundSearchAdapterBackgroundsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_search_adapter_backgrounds is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/crop_adapter_ratios_0".equals(tag)) {
            return new CropAdapterRatiosBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for crop_adapter_ratios is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/crop_fragment_main_0".equals(tag)) {
            return new CropFragmentMainBindingImpl(bindingComponent, view);
          }
          if ("layout-land/crop_fragment_main_0".equals(tag)) {
            return new CropFragmentMainBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for crop_fragment_main is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/emoticon_adapter_emoticons_0".equals(tag)) {
            return new EmoticonAdapterEmoticonsBindingImpl(bindingComponent, view);
          }
          if ("layout-land/emoticon_adapter_emoticons_0".equals(tag)) {
            return new EmoticonAdapterEmoticonsBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_adapter_emoticons is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/emoticon_fragment_emoticons_0".equals(tag)) {
            return new EmoticonFragmentEmoticonsBindingImpl(bindingComponent, view);
          }
          if ("layout-land/emoticon_fragment_emoticons_0".equals(tag)) {
            return new EmoticonFragmentEmoticonsBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_fragment_emoticons is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout-land/emoticon_fragment_emoticons_search_0".equals(tag)) {
            return new EmoticonFragmentEmoticonsSearchBindingLandImpl(bindingComponent, view);
          }
          if ("layout/emoticon_fragment_emoticons_search_0".equals(tag)) {
            return new EmoticonFragmentEmoticonsSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emoticon_fragment_emoticons_search is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/filter_adapter_filter_0".equals(tag)) {
            return new FilterAdapterFilterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_adapter_filter is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout-land/filter_fragment_filters_0".equals(tag)) {
            return new FilterFragmentFiltersBindingLandImpl(bindingComponent, view);
          }
          // This layout has three variants: default, landscape, and landscape with right-to-left
          // layout direction. Each tag selects its own class.
          if ("layout-ldrtl-land/filter_fragment_filters_0".equals(tag)) {
            return new FilterFragmentFiltersBindingLdrtlLandImpl(bindingComponent, view);
          }
          if ("layout/filter_fragment_filters_0".equals(tag)) {
            return new FilterFragmentFiltersBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_fragment_filters is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/photomixer_adapter_layers_0".equals(tag)) {
            return new PhotomixerAdapterLayersBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photomixer_adapter_layers is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout-land/photomixer_fragment_main_0".equals(tag)) {
            return new PhotomixerFragmentMainBindingLandImpl(bindingComponent, view);
          }
          if ("layout/photomixer_fragment_main_0".equals(tag)) {
            return new PhotomixerFragmentMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photomixer_fragment_main is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/share_fragment_share_0".equals(tag)) {
            return new ShareFragmentShareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_fragment_share is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/text_adapter_fonts_0".equals(tag)) {
            return new TextAdapterFontsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_adapter_fonts is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/text_adapter_text_options_0".equals(tag)) {
            return new TextAdapterTextOptionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_adapter_text_options is invalid. Received: " + tag);
        }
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
            return new TextFragmentColorPickerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_color_picker is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/text_fragment_fonts_0".equals(tag)) {
            return new TextFragmentFontsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_fonts is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/text_fragment_options_0".equals(tag)) {
            return new TextFragmentOptionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_fragment_options is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. Nothing is built for multi-root views, and every
      // path ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base adapters' mapper so its bindings are searched too. Capacity 1 fits this single
    // entry.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
