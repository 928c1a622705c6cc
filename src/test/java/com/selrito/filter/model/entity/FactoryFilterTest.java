package com.selrito.filter.model.entity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Effects with exact answers, rendered as the filters screen renders them: FactoryFilter picks the
 * RenderScriptEffect, whose scripts run their kernels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FactoryFilterTest {

    /** Two opaque pixels: (0x33, 0x66, 0x99), luma 93, and (0x20, 0x20, 0x20), luma 32. */
    private static int[] render(FactoryFilter.FilterType type) {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, 0xff336699);
        source.setPixel(1, 0, 0xff202020);
        Bitmap out = FactoryFilter.createFilteredBitmap(RuntimeEnvironment.getApplication(), source, type);
        return new int[]{out.getPixel(0, 0), out.getPixel(1, 0)};
    }

    @Test
    public void invertGrayscaleThresholdAndPosterizeGiveTheirExactAnswers() {
        int[] invert = render(FactoryFilter.FilterType.INVERT_FILTER);
        assertEquals(0xffcc9966, invert[0]);
        assertEquals(0xffdfdfdf, invert[1]);

        int[] grey = render(FactoryFilter.FilterType.GRAYSCALE_FILTER);
        assertEquals(0xff5d5d5d, grey[0]);
        assertEquals(0xff202020, grey[1]);

        // Threshold 0.35: luma 93 is above 0.35 * 255, luma 32 below.
        int[] threshold = render(FactoryFilter.FilterType.THRESHOLD_FILTER);
        assertEquals(0xffffffff, threshold[0]);
        assertEquals(0xff000000, threshold[1]);

        // Four levels, 0, 85, 170 and 255: 0x33 -> 85, 0x66 -> 85, 0x99 -> 170, 0x20 -> 0.
        int[] posterize = render(FactoryFilter.FilterType.POSTERIZE_FILTER);
        assertEquals(0xff5555aa, posterize[0]);
        assertEquals(0xff000000, posterize[1]);
    }
}
