/*
 * Checks that each data-binding layout inflates into the expected generated binding class under up
 * to three resource configurations, and that bindings show view-model values once pending bindings
 * have run. Every inflation first sets the Robolectric qualifiers, then wraps the application in
 * the app theme and inflates into a detached FrameLayout parent.
 */
package com.selrito.photo.mixer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selrito.crop.controller.view_model.RatioViewModel;
import com.selrito.crop.model.entity.Ratio;
import com.selrito.filter.controller.view_model.FilterViewModel;
import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.binding.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    /**
     * The qualifiers must be set before the context is built, so the inflater resolves the
     * matching layout variant. The FrameLayout supplies layout parameters, while attachToParent
     * set to false keeps the view unattached.
     */
    private static ViewDataBinding inflate(String qualifiers, int layout) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return DataBindingUtil.inflate(LayoutInflater.from(context), layout, new FrameLayout(context), false);
    }

    /**
     * The classes come in the order portrait, landscape, right-to-left landscape. A layout given
     * one class is checked only in en-port, and one given two is not checked in ar-land. The
     * qualifier string serves as the assertion message and names the configuration that failed.
     */
    private static void assertBinds(int layout, Class<?>... portraitLandRtlLand) {
        String[] qualifiers = {"en-port", "en-land", "ar-land"};
        // The loop runs over the classes, not the qualifiers, so at most three classes may be
        // passed, one for each qualifier.
        for (int i = 0; i < portraitLandRtlLand.length; i++) {
            assertEquals(qualifiers[i], portraitLandRtlLand[i], inflate(qualifiers[i], layout).getClass());
        }
    }

    @Test
    public void eachBoundLayoutInflatesIntoTheMappersClassInEachConfiguration() {
        assertBinds(R.layout.background_adapter_backgrounds, BackgroundItemBindingImpl.class, BackgroundItemBindingLandImpl.class);
        assertBinds(R.layout.background_fragment_backgrounds_search, BackgroundsSearchFragmentBindingImpl.class);
        assertBinds(R.layout.background_fragment_backgrounds_search_page, BackgroundsSearchPageFragmentBindingImpl.class);
        assertBinds(R.layout.background_fragment_bottom_sheet, BottomSheetBindingImpl.class);
        assertBinds(R.layout.background_fragment_inline_backgrounds, InlineBackgroundsBindingImpl.class, InlineBackgroundsBindingLandImpl.class);
        assertBinds(R.layout.background_search_adapter_backgrounds, BackgroundImageBinding.class);
        assertBinds(R.layout.crop_adapter_ratios, RatioItemBinding.class);
        assertBinds(R.layout.crop_fragment_main, CropFragmentBinding.class, CropFragmentBindingLand.class);
        assertBinds(R.layout.emoticon_adapter_emoticons, EmoticonItemBinding.class, EmoticonItemBindingLand.class);
        assertBinds(R.layout.emoticon_fragment_emoticons, EmoticonsListBinding.class, EmoticonsListBindingLand.class);
        assertBinds(R.layout.emoticon_fragment_emoticons_search, EmoticonsSearchFragmentBindingImpl.class, EmoticonsSearchFragmentBindingLandImpl.class);
        assertBinds(R.layout.filter_adapter_filter, ItemFilterBindingImpl.class);
        // This is the only layout checked in ar-land, where it expects a class different from the
        // one for en-land.
        assertBinds(R.layout.filter_fragment_filters, FilterDialogBindingImpl.class, FilterDialogBindingLandImpl.class, FilterDialogBindingLdrtlLandImpl.class);
        assertBinds(R.layout.photomixer_adapter_layers, LayerBindingImpl.class);
        assertBinds(R.layout.photomixer_fragment_main, PhotoMixerFragmentBindingImpl.class, PhotoMixerFragmentBindingLandImpl.class);
        assertBinds(R.layout.share_fragment_share, ShareFragmentBindingImpl.class);
        assertBinds(R.layout.text_adapter_fonts, FontItemBinding.class);
        assertBinds(R.layout.text_adapter_text_options, TextOptionItemBinding.class);
        assertBinds(R.layout.text_fragment, TextFragmentBindingImpl.class, TextFragmentBindingLandImpl.class);
        assertBinds(R.layout.text_fragment_color_picker, ColorPickerBinding.class);
        assertBinds(R.layout.text_fragment_fonts, FontsListBinding.class);
        assertBinds(R.layout.text_fragment_options, TextOptionsFragmentBindingImpl.class);
    }

    @Test
    public void aViewModelsValuesShowAfterExecutePendingBindings() {
        // inflate returns the binding typed as ViewDataBinding, so it is cast to the layout's
        // binding type to reach its setter and views.
        AbstractRatioBinding ratio = (AbstractRatioBinding) inflate("en-port", R.layout.crop_adapter_ratios);
        RatioViewModel ratioViewModel = new RatioViewModel(new Ratio(3, 4));
        ratio.setViewModel(ratioViewModel);
        // executePendingBindings applies the view model at once; without it, the text would update
        // only on a later frame and the assertion could see the old value.
        ratio.executePendingBindings();
        // The expected text comes from the view model itself, so the check holds whatever format
        // getRatioText produces for a 3 by 4 ratio.
        assertEquals(ratioViewModel.getRatioText(), ratio.button.getText().toString());

        FilterItemBinding filter = (FilterItemBinding) inflate("en-port", R.layout.filter_adapter_filter);
        filter.setViewModel(new FilterViewModel(FactoryFilter.FilterType.CROSS));
        // The CROSS filter's label is expected to read "Cross" once the binding has run.
        filter.executePendingBindings();
        assertEquals("Cross", filter.textView.getText().toString());
    }
}
