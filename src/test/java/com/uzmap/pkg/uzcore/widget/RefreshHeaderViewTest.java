/*
 * Robolectric tests of RefreshHeaderView, a pull-to-refresh header. They cover its texts for the
 * pull, release and loading states, how a RefreshInfo parsed from JSON restyles it, and lookup of
 * header classes by key through ModuleRegistry. The fields build the header once per test and pick
 * out its views by position. The first child of the layout holds a text column (title, then time)
 * and an arrow wrapper (progress, then arrow), so any change to that tree has to be matched here.
 */
package com.uzmap.pkg.uzcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.AppConfig;
import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.info.RefreshInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderViewTest {

    @Rule
    public final TemporaryFolder fsDir = new TemporaryFolder();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final RefreshHeaderView header = new RefreshHeaderView();
    private final ViewGroup layout = (ViewGroup) header.onCreateView(activity);
    private final ViewGroup texts = (ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
    private final ViewGroup arrowWrapper = (ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
    private final TextView title = (TextView) texts.getChildAt(0);
    private final TextView time = (TextView) texts.getChildAt(1);
    private final View progress = arrowWrapper.getChildAt(0);
    private final ImageView arrow = (ImageView) arrowWrapper.getChildAt(1);

    @Test
    public void pullReleaseAndLoadingStates() {
        // A second onCreateView call returns the cached layout, so the views picked out in the
        // fields stay the live ones.
        assertSame(layout, header.onCreateView(activity));
        assertEquals("下拉可以刷新", title.getText().toString());
        // State 1 shows the release text, and state 7 goes back to the pull text.
        header.onStateChange(1);
        assertEquals("松开可以刷新", title.getText().toString());
        header.onStateChange(7);
        assertEquals("下拉可以刷新", title.getText().toString());

        // onRefresh shows the loading text and swaps the arrow for the progress view. onRelease
        // undoes both changes.
        header.onRefresh();
        assertEquals("加载中...", title.getText().toString());
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        header.onRelease();
        assertEquals("下拉可以刷新", title.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }

    private RefreshInfo info(String params) throws Exception {
        return new RefreshInfo(new JSONObject(params), new ResourceResolver(fsDir.getRoot(), fsDir.getRoot()));
    }

    @Test
    public void refreshInfoIsApplied() throws Exception {
        try (FileOutputStream out = new FileOutputStream(fsDir.newFile("arrow.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One JSON object sets every field at once. progressVisibility 0 is View.VISIBLE.
        header.onSetRefreshInfo(info("{\"textColor\":\"#102030\",\"bgColor\":\"#FAFAFA\",\"showTime\":true,"
                + "\"pullText\":\"Pull me\",\"progressVisibility\":0,\"arrowImage\":\"fs://arrow.png\"}"));
        assertEquals("Pull me", title.getText().toString());
        // The text color also reaches the time line, and "#102030" gets full alpha as 0xFF102030.
        assertEquals(0xFF102030, time.getCurrentTextColor());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(View.VISIBLE, time.getVisibility());
        // With showTime true, the time line becomes visible and starts with a fixed prefix before
        // the time.
        assertTrue(time.getText().toString().startsWith("最后更新: "));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(arrow.getDrawable() instanceof BitmapDrawable);

        // Fields left out of this info are not kept from the earlier one, so the time line hides
        // again. arrowVisibility 8 is View.GONE. An image that fails to load leaves a
        // GradientDrawable as the arrow instead of the old bitmap.
        header.onSetRefreshInfo(info("{\"arrowImage\":\"fs://none.png\",\"arrowVisibility\":8}"));
        assertTrue(arrow.getDrawable() instanceof GradientDrawable);
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, time.getVisibility());
    }

    @Test
    public void headersAreLoadedByKey() {
        // loadHeader builds a new instance of the registered class on each call, so two loads are
        // never the same object. An unregistered key gives null.
        ModuleRegistry.getInstance().registerRefreshHeader("default", RefreshHeaderView.class);
        assertTrue(RefreshHeaderView.loadHeader("default") instanceof RefreshHeaderView);
        assertNotSame(RefreshHeaderView.loadHeader("default"), RefreshHeaderView.loadHeader("default"));
        assertNull(RefreshHeaderView.loadHeader("unknown"));
        // The height is two thirds of the screen height, dividing first. A 1000-pixel screen gives
        // 1000 / 3 = 333, then 333 * 2 = 666.
        assertEquals(AppConfig.getInstance().screenHeight / 3 * 2, header.getViewHeight(activity));
    }
}
