/*
 * Robolectric tests of the editor's filter panel and of GPUImageFilterTools. The first test opens
 * ActivityFace through Run.editor and switches tabs, checking that each tab loads its own
 * OtherUntil list into the shared RecyclerView and that a tapped item becomes the GPUImageView's
 * filter. The second builds a filter for every item of the three lists and checks that each type
 * gives a distinct filter class, tone curve or second image. The third checks that FilterAdjuster
 * maps 0 and 100 onto each adjustable filter's parameter range. Private filter fields are read
 * through Run.field, and Run.click waits until loading dialogs close.
 */
package com.talmevio.facetune.new2018;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;

import com.talmevio.facetune.new2018.filters.GPUImageFilterTools;
import com.talmevio.facetune.new2018.filters.GPUImageFilterTools.FilterType;
import com.talmevio.facetune.new2018.item.FilterTypeObject;
import com.talmevio.facetune.new2018.until.OtherUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * The Robolectric application, which createFilterForType needs and which decodes the resources
     * compared in the second test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * RecyclerView binds holders only for laid-out positions, so findViewHolderForAdapterPosition
     * gives null until the scroll has been laid out. That is why waitFor runs the main looper
     * before the holder's item view is clicked.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Run.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsSwitchAndATapSetsTheFilter() throws Exception {
        ActivityFace face = Run.editor();
        Run.click(face, R.id.lm_filter);
        RecyclerView rv = (RecyclerView) face.findViewById(R.id.rv);
        GPUImageView gpuImage = (GPUImageView) face.findViewById(R.id.gpuimage);
        // lm_filter shows the paper list, so the adapter's count must equal that list's size.
        assertEquals(OtherUntil.listPaper().size(), rv.getAdapter().getItemCount());
        tap(rv, 3);
        // Item 3 of the paper list must give a tone-curve filter, and item 0 must give the base
        // class exactly. getClass is compared there because every filter is an instance of
        // GPUImageFilter.
        assertTrue(gpuImage.getFilter() instanceof GPUImageToneCurveFilter);
        tap(rv, 0);
        assertEquals(GPUImageFilter.class, gpuImage.getFilter().getClass());

        Run.click(face, R.id.lm_light);
        assertEquals(OtherUntil.listLightingFilter().size(), rv.getAdapter().getItemCount());
        tap(rv, 7);
        assertEquals(GPUImageSaturationFilter.class, gpuImage.getFilter().getClass());
        // Item 7 of the lighting list must be a saturation filter at 1.72, read from its private
        // field within 0.001.
        assertEquals(1.72f, (float) Run.field(gpuImage.getFilter(), "mSaturation"), 0.001f);

        Run.click(face, R.id.lm_texture);
        assertEquals(OtherUntil.listTextureFilter().size(), rv.getAdapter().getItemCount());
    }

    @Test
    public void everyTypeGivesItsFilterWithCurveOrSecondImage() throws Exception {
        // Each entry is a FilterType name, a space, and the filter's simple class name without the
        // "GPUImage" prefix. Types starting with I_ or TextTure are exempt from this list at the
        // check below.
        List<String> named = Arrays.asList("SATURATION SaturationFilter", "MONOCHROME MonochromeFilter",
                "HAZE HazeFilter", "VIGNETTE VignetteFilter", "EMBOSS EmbossFilter",
                "BLEND_COLOR_DODGE ColorDodgeBlendFilter", "BLEND_DISSOLVE DissolveBlendFilter",
                "BLEND_DIVIDE DivideBlendFilter");
        // A FilterType that appears in more than one list is checked only the first time. Its
        // filter is still built before that check, so building it must not throw.
        Set<FilterType> types = new HashSet<>();
        Set<String> curves = new HashSet<>();
        // The seed is a one-array string, while curve filters below add four-array strings, so it
        // never matches one of them. The 27 at the end therefore means 26 distinct curves plus
        // this entry.
        curves.add(Arrays.deepToString(new Object[]{Run.field(new GPUImageToneCurveFilter(), "mRedControlPoints")}));
        for (List<FilterTypeObject> list : Arrays.asList(OtherUntil.listPaper(), OtherUntil.listLightingFilter(), OtherUntil.listTextureFilter())) {
            // Non-curve filter classes must be unique within one list but may repeat across the
            // three lists.
            Set<Class<?>> classes = new HashSet<>();
            for (FilterTypeObject item : list) {
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, item.getFilter());
                if (!types.add(item.getFilter())) {
                    continue;
                }
                if (filter instanceof GPUImageToneCurveFilter) {
                    // Arrays have no value equality, so all four control-point arrays are joined
                    // into one deepToString text. Two curve types are told apart only by that
                    // text.
                    String points = Arrays.deepToString(new Object[]{Run.field(filter, "mRgbCompositeControlPoints"),
                            Run.field(filter, "mRedControlPoints"), Run.field(filter, "mGreenControlPoints"),
                            Run.field(filter, "mBlueControlPoints")});
                    assertTrue(item.getFilter() + " has its own curve", curves.add(points));
                    continue;
                }
                assertTrue(item.getFilter() + " is alone in its list", classes.add(filter.getClass()));
                // A two-input filter must already hold the image decoded from the item's value
                // resource, compared pixel by pixel with sameAs.
                if (filter instanceof GPUImageTwoInputFilter) {
                    assertTrue(BitmapFactory.decodeResource(context.getResources(), item.getValues())
                            .sameAs(((GPUImageTwoInputFilter) filter).getBitmap()));
                }
                // For example, SATURATION with GPUImageSaturationFilter gives "SATURATION
                // SaturationFilter", which must appear in the named list.
                String name = item.getFilter() + " " + filter.getClass().getSimpleName().substring("GPUImage".length());
                assertTrue(name, named.contains(name) || item.getFilter().name().startsWith("I_")
                        || item.getFilter().name().startsWith("TextTure"));
            }
        }
        // Every FilterType value must appear in at least one of the three lists.
        assertEquals(FilterType.values().length, types.size());
        assertEquals(27, curves.size());
    }

    @Test
    public void adjusterMovesTheParameterOfAdjustableFilters() throws Exception {
        // Each row gives the type name, the private field, the expected value at adjust(0) and the
        // expected value at adjust(100). For example, HAZE's mDistance runs from -0.3 to 0.3.
        String[][] parameters = {{"SATURATION", "mSaturation", "0", "2"}, {"MONOCHROME", "mIntensity", "0", "1"},
                {"HAZE", "mDistance", "-0.3", "0.3"}, {"VIGNETTE", "mVignetteStart", "0", "1"}, {"EMBOSS", "mIntensity", "0", "4"}};
        for (String[] parameter : parameters) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, FilterType.valueOf(parameter[0]));
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            adjuster.adjust(0);
            assertEquals(parameter[0], Float.parseFloat(parameter[2]), (float) Run.field(filter, parameter[1]), 0.001f);
            adjuster.adjust(100);
            assertEquals(parameter[0], Float.parseFloat(parameter[3]), (float) Run.field(filter, parameter[1]), 0.001f);
        }
    }
}
