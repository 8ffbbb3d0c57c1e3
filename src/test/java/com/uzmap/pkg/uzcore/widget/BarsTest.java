/*
 * Robolectric tests of the widget package's title bar, tab bar and ItemStyle drawables. Each test
 * builds a style whose ResourceResolver is rooted at a temporary folder and applies it with
 * setModel. It then reads back child views, colors, clicks and sizes. Expected sizes go through
 * AppConfig's scale, so the checks hold at any screen density.
 */
package com.uzmap.pkg.uzcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.AppConfig;
import com.uzmap.pkg.uzcore.ResourceResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    @Rule
    public final TemporaryFolder widgetDir = new TemporaryFolder();
    /**
     * setupActivity drives the activity through create, start and resume, so the views built in
     * each test get a live context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private ResourceResolver resolver() {
        return new ResourceResolver(widgetDir.getRoot(), widgetDir.getRoot());
    }

    /**
     * Raw sizes are turned into scaled pixels before comparing them with getSize.
     */
    private static int scale(int size) {
        return AppConfig.getInstance().scale(size);
    }

    /**
     * The cast is unchecked, so a background that is not a plain ColorDrawable fails the test with
     * ClassCastException.
     */
    private static int colorOf(android.graphics.drawable.Drawable drawable) {
        return ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void titleBarShowsTheStyleAndReportsClicks() {
        ButtonStyle style = new ButtonStyle(resolver());
        style.path = "#3366CC";
        style.title = "Home";
        style.textColor = 0xFF112233;
        TitleBar bar = new TitleBar(activity);
        bar.setModel(style);
        List<Integer> clicks = new ArrayList<>();
        bar.setClickListener(clicks::add);

        TextView left = bar.findViewById(R.id.uz_titlebar_ctrl_left);
        // The title view has no id, so it is found by position as the second child of the bar's
        // first child.
        TextView title = (TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        TextView right = bar.findViewById(R.id.uz_titlebar_ctrl_right);
        // The three texts are joined with spaces and checked in one assertion. The right control
        // shows empty text, which gives the trailing space. The left control keeps its fixed label
        // whatever the style says.
        assertEquals("返回 Home ", left.getText() + " " + title.getText() + " " + right.getText());
        assertEquals(0xFF112233, title.getCurrentTextColor());
        // "#3366CC" has six hex digits and no alpha, so it comes back opaque as 0xFF3366CC.
        assertEquals(0xFF3366CC, colorOf(bar.getBackground()));

        left.performClick();
        right.performClick();
        // The listener gets the id of each control clicked, in click order.
        assertEquals(Arrays.asList(R.id.uz_titlebar_ctrl_left, R.id.uz_titlebar_ctrl_right), clicks);

        // The plain bar is 45 scaled units high. Expanding adds 25, for 70 in all, and collapsing
        // returns to 45.
        assertEquals(scale(45), bar.getSize());
        bar.setExpanded(true);
        assertEquals(scale(45) + scale(25), bar.getSize());
        bar.setExpanded(false);
        assertEquals(scale(45), bar.getSize());
    }

    /**
     * Builds count tabs that are white normally and red when pressed. cornerStyle is set to the
     * index that the bar is expected to start with selected.
     */
    private ItemStyle tabs(int count, int selected) {
        ItemStyle style = new ItemStyle(resolver());
        style.stateList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SelectorStyle state = new SelectorStyle(resolver());
            state.normalColor = "#FFFFFF";
            state.pressedColor = "#FF0000";
            style.stateList.add(state);
        }
        style.cornerStyle = selected;
        return style;
    }

    @Test
    public void tabBarSelectsAndTellsChangesOnly() {
        TabBar bar = new TabBar(activity);
        bar.setModel(tabs(3, 1));
        List<Integer> heard = new ArrayList<>();
        bar.setListener(heard::add);

        assertEquals(3, bar.getChildCount());
        assertTrue(bar.getChildAt(1).isSelected());
        // getCurrent gives the state drawable in effect. The selected tab shows the pressed red
        // and the others the normal white, and the text colors follow the same two colors.
        assertEquals(0xFFFF0000, colorOf(bar.getChildAt(1).getBackground().getCurrent()));
        assertEquals(0xFFFFFFFF, colorOf(bar.getChildAt(0).getBackground().getCurrent()));
        assertEquals(0xFFFF0000, ((TextView) bar.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) bar.getChildAt(0)).getCurrentTextColor());

        // Tab 2 is clicked twice but the listener hears it once, because a click on the tab
        // already selected is not reported.
        bar.getChildAt(2).performClick();
        bar.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), heard);
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(1).isSelected());
        assertEquals(2, ((TabItemView) bar.getChildAt(2)).index);
        // With no height in the style, the bar is 54 scaled units high.
        assertEquals(scale(54), bar.getSize());
    }

    @Test
    public void tabBarHeightComesFromTheStyle() {
        ItemStyle style = tabs(1, 0);
        // A style height of 60 replaces the 54 default.
        style.height = 60;
        TabBar bar = new TabBar(activity);
        bar.setModel(style);
        assertEquals(scale(60), bar.getSize());
    }

    @Test
    public void drawableStylesByPath() throws Exception {
        ItemStyle style = new ItemStyle(resolver());
        // With no path set, the drawable is an opaque light gray, 0xFFFCFCFC.
        assertEquals(0xFFFCFCFC, colorOf(style.getDrawable()));

        // An alpha of 0.5 times 255 is 127.5. The expected 0x80 (128) shows the value is rounded
        // up, not truncated to 0x7F.
        style.path = "rgba(255, 0, 0, 0.5)";
        assertEquals(0x80FF0000, colorOf(style.getDrawable()));
        // Once a width is set, the same color comes back as a GradientDrawable instead of a
        // ColorDrawable.
        style.width = 120;
        assertTrue(style.getDrawable() instanceof GradientDrawable);

        File image = new File(widgetDir.newFolder("image"), "bar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        style.path = "widget://image/bar.png";
        assertTrue(style.getDrawable() instanceof BitmapDrawable);
        // A path to a file that does not exist gives null, not a fallback color.
        style.path = "widget://image/missing.png";
        assertNull(style.getDrawable());
    }
}
