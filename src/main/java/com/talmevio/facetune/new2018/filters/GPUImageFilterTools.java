/*
 * Maps each FilterType to a ready GPUImage filter: five single-input adjustments, three blends
 * with their own drawable, twenty blends that share one texture drawable, and a tone curve loaded
 * from assets for every other constant. Blend filters get their second image decoded from
 * resources as they are built. FilterAdjuster then takes a built filter and sets its one tunable
 * parameter from a 0..100 value, leaving filters it does not recognise untouched.
 */
package com.talmevio.facetune.new2018.filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.talmevio.facetune.new2018.R;

import java.io.IOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The filters of the paper, light and texture lists, built on GPUImage's own filter classes.
 */
public class GPUImageFilterTools {

    /**
     * TONE_CURVE through XANH have no case in createFilterForType, so each needs an .acv asset
     * named after the constant; renaming one changes the file looked up, and a new constant
     * without a case also falls into the tone-curve branch.
     */
    public enum FilterType {
        TONE_CURVE, AUGUST_MARCH, BABY_FACE, BLOOD_ORANGE, COLDDESERT, COUNTRY, FOGY_BLUE, FRESH_BLUE,
        GHOSTSINYOUR_HEAD, GOLDEN_HOUR, GREEN_ENVY, KISSKISS, LULLABYE, MOTH_WING, MYSTERY,
        OLD_POSTCARDS_II, PISTOL, REVERS_AND_RAIN, SPARKS, TOES, TONEL_EMON, TRAINS, TWIN_LUNGS,
        WILD_AT_HEART, WINDOWN_WARMTH, XANH,
        BLEND_COLOR_DODGE, BLEND_DISSOLVE, BLEND_DIVIDE, SATURATION, MONOCHROME, HAZE, VIGNETTE, EMBOSS,
        I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_NASHVILLE, I_SUTRO, I_VALENCIA, I_WALDEN, I_XPROII,
        TextTure2Filter, TextTure4Filter, TextTure5Filter, TextTure6Filter, TextTure7Filter,
        TextTure8Filter, TextTure9Filter, TextTure10Filter, TextTure12Filter, TextTure14Filter
    }

    /**
     * Tone curves come from assets/tone_curve/<type>.acv; blends take a drawable as their second
     * image.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Every call builds a new filter and, for blends, decodes a new bitmap, so no two callers
        // share a filter instance.
        switch (type) {
            case SATURATION:
                // Single-input filters keep GPUImage's defaults until a FilterAdjuster sets their
                // parameter.
                return new GPUImageSaturationFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case BLEND_COLOR_DODGE:
                // The three BLEND_ types each pair their blend mode with a drawable of their own
                // rather than the shared texture.
                return blend(context, new GPUImageColorDodgeBlendFilter(), R.drawable.com_rcplatform_opengl_filter_shadow_new_92);
            case BLEND_DISSOLVE:
                return blend(context, new GPUImageDissolveBlendFilter(), R.drawable.com_rcplatform_opengl_filter_shadow_new_93);
            case BLEND_DIVIDE:
                return blend(context, new GPUImageDivideBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai);
            case I_AMARO:
                // The I_ and TextTure cases differ from one another only in the GPUImage blend
                // class, so changing a preset's look means swapping its filter class here.
                return texture(context, new GPUImageOverlayBlendFilter());
            case I_BRANNAN:
                return texture(context, new GPUImageMultiplyBlendFilter());
            case I_EARLYBIRD:
                return texture(context, new GPUImageScreenBlendFilter());
            case I_HEFE:
                return texture(context, new GPUImageSoftLightBlendFilter());
            case I_NASHVILLE:
                return texture(context, new GPUImageHardLightBlendFilter());
            case I_SUTRO:
                return texture(context, new GPUImageColorBurnBlendFilter());
            case I_VALENCIA:
                return texture(context, new GPUImageLightenBlendFilter());
            case I_WALDEN:
                return texture(context, new GPUImageDarkenBlendFilter());
            case I_XPROII:
                return texture(context, new GPUImageExclusionBlendFilter());
            case TextTure2Filter:
                return texture(context, new GPUImageAddBlendFilter());
            case TextTure4Filter:
                return texture(context, new GPUImageSubtractBlendFilter());
            case TextTure5Filter:
                return texture(context, new GPUImageDifferenceBlendFilter());
            case TextTure6Filter:
                return texture(context, new GPUImageLuminosityBlendFilter());
            case TextTure7Filter:
                return texture(context, new GPUImageHueBlendFilter());
            case TextTure8Filter:
                return texture(context, new GPUImageColorBlendFilter());
            case TextTure9Filter:
                return texture(context, new GPUImageSaturationBlendFilter());
            case TextTure10Filter:
                return texture(context, new GPUImageNormalBlendFilter());
            case TextTure12Filter:
                return texture(context, new GPUImageSourceOverBlendFilter());
            case TextTure14Filter:
                return texture(context, new GPUImageLinearBurnBlendFilter());
            default:
                // TONE_CURVE and the paper presets.
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                try {
                    // Lower-casing with Locale.US keeps the path the same under locales with
                    // special casing rules; GOLDEN_HOUR reads tone_curve/golden_hour.acv.
                    toneCurve.setFromCurveFileInputStream(context.getAssets().open(
                            "tone_curve/" + type.name().toLowerCase(Locale.US) + ".acv"));
                } catch (IOException e) {
                    // A missing or unreadable asset is only logged; the filter is still returned,
                    // without that file's curve.
                    e.printStackTrace();
                }
                return toneCurve;
        }
    }

    /**
     * The I_ and texture filters all blend with the same layer.
     */
    private static GPUImageFilter texture(Context context, GPUImageTwoInputFilter filter) {
        return blend(context, filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
    }

    private static GPUImageFilter blend(Context context, GPUImageTwoInputFilter filter, int drawable) {
        // Decodes the drawable and hands it to the filter as its second input, once for each
        // filter built.
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawable));
        return filter;
    }

    /**
     * Maps 0..100 onto the parameter of the adjustable filters; the others are left as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        /**
         * Holds the very filter it was given, so adjust() changes that instance directly.
         */
        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Checks the filter's class in turn and calls the one matching setter; tone curves and
         * blends match no branch, so adjusting them does nothing. Example: 50 gives saturation
         * 1.0, haze distance 0.0 and emboss intensity 2.0.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) filter).setDistance(range(percent, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
            }
        }

        private static float range(int percent, float start, float end) {
            // Linear and unclamped: 150 on saturation yields 3.0 and -10 yields -0.2.
            return start + (end - start) * percent / 100f;
        }
    }
}
