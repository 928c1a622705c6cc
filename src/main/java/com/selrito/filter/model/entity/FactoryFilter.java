/*
 * Maps each FilterType to a configured RenderScriptEffect and runs it over a source bitmap. Both
 * public entry points pass through renderFilter: applyFilter writes into a bitmap the caller
 * supplies, while createFilteredBitmap first allocates an ARGB_8888 output the size of the source.
 * The FilterType enum pairs each constant with a display name and an enabled flag. Every enabled
 * constant has a case in renderFilter, but of the disabled ones only the two reflection types do,
 * so the rest leave the output as it was.
 */
package com.selrito.filter.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Float3;

/**
 * Chooses the RenderScriptEffect for a FilterType and renders it from source into output.
 */
public class FactoryFilter {
	/**
	 * Every named constant is enabled, and every constant built with the one-argument constructor
	 * is disabled with an empty name, so getName yields a blank label for each disabled type.
	 */
	public enum FilterType {
		POLAROID("Polaroid", true),
		CROSS("Cross", true),
		CASSIUS("Cassius", true),
		FOAM("Foam", true),
		DRAMA("Drama", true),
		SEPIA("Sepia", true),
		SOFT_GLOW_FILTER("Soft Glow", true),
		SUPERNOVA_FILTER("Supernova", true),
		VIGNETTE_FILTER("Vignette", true),
		FEATHER_FILTER("Feather", true),
		BLIND_FILTER1("VBlind", true),
		BLIND_FILTER2("HBlind", true),
		HISTOGRAM_EQUAL_FILTER("Histo", true),
		GRAYSCALE_FILTER("Grayscale", true),
		BLACK_WHITE_FILTER("B&W", true),
		THRESHOLD_FILTER("Threshold", true),
		INVERT_FILTER("Invert", true),
		COLOR_TONE_FILTER("Red Tone", true),
		COLOR_TONE_FILTER1("Green Tone", true),
		COLOR_TONE_FILTER2("Blue Tone", true),
		NOISE_FILTER("Noise", true),
		OLD_PAPER_FILTER("Old Paper", true),
		NEBULA_FILTER("Nebula", true),
		PENCIL_DRAWING_FILTER("Pencil Drawing", true),
		NIGHT_VISION_FILTER("Night Visior", true),
		ILLUSION_FILTER("Illusion", true),
		THREE_DGRID_FILTER("3DGrid", true),
		BIG_BROTHER_FILTER("BigB", true),
		POSTERIZE_FILTER("Posterize", true),
		PIXELATE_FILTER("Pixelate", true),
		MOSAIC_FILTER("Mosaic", true),
		LOW_PASS_CONVOLUTION_FILTER1("LBlur", true),
		GAUSSIAN_BLUR_FILTER("GBlur", true),
		SHARP_FILTER("Sharp", true),
		EMBOSS_FILTER("Emboss", true),
		RELIEF_FILTER("Relief", true),
		EDGE_DETECTION_CONVOLUTION_FILTER1("Color Edge", true),
		EDGE_DETECTION_CONVOLUTION_FILTER2("White Edge", true),
		REFLECTION_FILTER1(false),
		REFLECTION_FILTER2(false),
		HSL_MODIFY_FILTER(false),
		COMIC_FILTER(false), 
		PARAM_EDGE_DETECT_FILTER1(false), 
		PARAM_EDGE_DETECT_FILTER2(false), 
		PARAM_EDGE_DETECT_FILTER3(false), 
		PARAM_EDGE_DETECT_FILTER4(false),
		RADIAL_DISTORTION_FILTER(false), 
		SMASH_COLOR_FILTER(false), 
		BLOCK_PRINT_FILTER(false),
		BANNER_FILTER1(false), 
		BANNER_FILTER2(false), 
		RAISE_FRAME_FILTER(false), 
		CLEAN_GLASS_FILTER(false),
		OIL_PAINT_FILTER(false), 
		MIST_FILTER(false);
		
		private final boolean mEnabled;
		private final String mName;

		/**
		 * Sets mName to an empty string rather than null, so getName never returns null.
		 */
		private FilterType(boolean enabled) {
			mEnabled = enabled;
			mName = "";
		}
		
		private FilterType(String name, boolean enabled) {
			mEnabled = enabled;
			mName = name;
		}

		public String getName() {
			return mName;
		}
		
		public boolean isEnabled() {
			return mEnabled;
		}
	}

	/**
	 * Renders into output as given and allocates nothing, unlike createFilteredBitmap, so the
	 * caller decides the output's size and config and may reuse one buffer across calls.
	 */
	public static void applyFilter(Context context, Bitmap source,
			Bitmap output, FilterType type) {
		renderFilter(context, source, output, type);
	}

    /**
     * The output always has the source's width and height and the ARGB_8888 config, whatever the
     * source's own config. A null source throws at getWidth before any effect is chosen.
     */
    public static Bitmap createFilteredBitmap(Context context, Bitmap source, FilterType type){
        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        renderFilter(context, source, output, type);
        return output;
    }
	
	/**
	 * Builds a fresh effect object on each call, with its parameters fixed per type in this
	 * switch. A null type throws NullPointerException at the switch, because switching on an enum
	 * reads its ordinal.
	 */
	private static void renderFilter(Context context, Bitmap source, Bitmap output, FilterType type){
		RenderScriptEffect filter = null;

		switch (type) {
		case CROSS:
			filter = new RenderScriptEffect.ColorFadeFilter();
			break;
		case CASSIUS:
			filter = new RenderScriptEffect.WarmFilter();
			break;
		case FOAM:
			filter = new RenderScriptEffect.CoolFilter();
			break;
		case DRAMA:
			filter = new RenderScriptEffect.BlackTileFilter();
			break;
		case SEPIA:
			filter = new RenderScriptEffect.SepiaFilter();
			break;
		case SOFT_GLOW_FILTER:
			filter = new RenderScriptEffect.BlurBlendFilter(50.0f);
			break;
		case NIGHT_VISION_FILTER:
			filter = new RenderScriptEffect.NightVisionFilter(0.25f, 2.5f, 0.2f);
			break;
		case GRAYSCALE_FILTER:
			filter = new RenderScriptEffect.GrayscaleFilter();
			break;
		case OLD_PAPER_FILTER:
			filter = new RenderScriptEffect.OldPaperFilter();
			break;
		case SUPERNOVA_FILTER:
			filter = new RenderScriptEffect.SupernovaFilter();
			break;
		case NEBULA_FILTER:
			filter = new RenderScriptEffect.NebulaFilter();
			break;
		case VIGNETTE_FILTER:
			filter = new RenderScriptEffect.VignetteFilter();
			break;
		case INVERT_FILTER:
			filter = new RenderScriptEffect.InvertFilter();
			break;
		case BLACK_WHITE_FILTER:
			filter = new RenderScriptEffect.BlackWhiteFilter();
			break;
		case THREE_DGRID_FILTER:
			filter = new RenderScriptEffect.ThreeDGridFilter(16, 100f/255);
			break;
		case BIG_BROTHER_FILTER:
			filter = new RenderScriptEffect.BigBrotherFilter();
			break;
		case NOISE_FILTER:
			filter = new RenderScriptEffect.NoiseFilter();
			break;
		case FEATHER_FILTER:
			filter = new RenderScriptEffect.FeatherFilter();
			break;
		case LOW_PASS_CONVOLUTION_FILTER1:
			filter = new RenderScriptEffect.LowPassFilter(0f, false);
			break;
		case SHARP_FILTER:
			filter = new RenderScriptEffect.SharpenStrong(1f, 0f, false);
			break;
		case EMBOSS_FILTER:
			filter = new RenderScriptEffect.EmbossFilter(1f, 0f, false);
			break;
		case PIXELATE_FILTER:
			filter = new RenderScriptEffect.PixelateFilter(10);
			break;
		// The reflection types are disabled yet still get effects here, so rendering them directly
		// works even though isEnabled reports false for them.
		case REFLECTION_FILTER1:
			filter = new RenderScriptEffect.ReflectionFilter(true);
			break;
		case REFLECTION_FILTER2:
			filter = new RenderScriptEffect.ReflectionFilter(false);
			break;
		case POSTERIZE_FILTER:
			filter = new RenderScriptEffect.PosterizeFilter(4);
			break;
		case THRESHOLD_FILTER:
			filter = new RenderScriptEffect.ThresholdFilter(0.35f);
			break;
		case COLOR_TONE_FILTER:
			// The three tone cases pass the same three channel values in different orders, each
			// with the same second argument, so they differ only in which channel receives which
			// value.
			filter = new RenderScriptEffect.TintFilter(new Float3(0.9961f, 0.6588f, 0.1294f), 0.7529f);
			break;
		case COLOR_TONE_FILTER1:
			filter = new RenderScriptEffect.TintFilter(new Float3(0.1294f, 0.9961f, 0.6588f), 0.7529f);
			break;
		case COLOR_TONE_FILTER2:
			filter = new RenderScriptEffect.TintFilter(new Float3(0.1294f, 0.6588f, 0.9961f), 0.7529f);
			break;
		// The two blind types differ both in the colour passed, all zeros against all ones, and in
		// the boolean flag.
		case BLIND_FILTER1:
			filter = new RenderScriptEffect.BlindFilter(new Float3(0f, 0f, 0f), true);
			break;
		case BLIND_FILTER2:
			filter = new RenderScriptEffect.BlindFilter(new Float3(1f, 1f, 1f), false);
			break;
		case RELIEF_FILTER:
			filter = new RenderScriptEffect.ReliefFilter();
			break;
		case MOSAIC_FILTER:
			filter = new RenderScriptEffect.MosaicFilter();
			break;
		case ILLUSION_FILTER:
			filter = new RenderScriptEffect.IllusionFilter();
			break;
		case GAUSSIAN_BLUR_FILTER:
			filter = new RenderScriptEffect.GaussianBlurFilter(3, 10f);
			break;
		case HISTOGRAM_EQUAL_FILTER:
			filter = new RenderScriptEffect.HistogramEqualFilter(1.25f);
			break;
		// The two edge types pass the same 0.1f and differ only in the boolean flag.
		case EDGE_DETECTION_CONVOLUTION_FILTER1:
			filter = new RenderScriptEffect.EdgeFilter(0.1f, false);
			break;
		case EDGE_DETECTION_CONVOLUTION_FILTER2:
			filter = new RenderScriptEffect.EdgeFilter(0.1f, true);
			break;
		case PENCIL_DRAWING_FILTER:
			filter = new RenderScriptEffect.PencilDrawingFilter(0.1f, true);
			break;
		case POLAROID:
			filter = new RenderScriptEffect.ContrastBoostFilter();
			break;
		// Reached by every disabled type other than the two reflection ones, leaving filter null.
		default:
			break;
		}
		
		// Filter types without an implementation leave the output untouched
		if (filter != null)
			filter.apply(context.getApplicationContext(), source, output);
	}
}
