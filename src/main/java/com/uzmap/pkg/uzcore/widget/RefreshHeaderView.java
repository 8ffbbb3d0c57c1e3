/*
 * Supplies the default pull-to-refresh header: each RefreshHeader callback is forwarded to one
 * lazily built HeaderLayout, and any callback that arrives before onCreateView does nothing. The
 * layout pins a row to its bottom edge, with a text column (status line plus optional time line)
 * centred and a 35dp slot to its left that shows either a rotating arrow or a spinner.
 * onStateChange switches between pull and release text and flips the arrow, onRefresh swaps the
 * arrow for the spinner and loading text, and onRelease puts the arrow and pull text back.
 * onSetRefreshInfo overrides colours, texts, visibilities and the arrow image.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.AppConfig;
import com.uzmap.pkg.uzcore.StringRes;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.base.layout.LayoutParamsFactory;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.info.RefreshInfo;
import com.uzmap.pkg.util.graphics.ArrowIcon;
import com.uzmap.pkg.util.graphics.BitmapLoader;
import com.uzmap.pkg.util.graphics.ImageViewUtil;

public class RefreshHeaderView extends RefreshHeader {

    private HeaderLayout headerLayout;

    /**
     * Looks the header up in the module registry by key, so the result may be another
     * RefreshHeader implementation rather than this class.
     */
    public static RefreshHeader loadHeader(String headerKey) {
        return ModuleRegistry.getInstance().getRefreshHeader(headerKey);
    }

    class HeaderLayout extends RelativeLayout {

        private TextView titleView;
        private TextView timeView;
        private ImageView arrowView;
        private ProgressBar progressBar;

        private RotateAnimation rotateUp;
        private RotateAnimation rotateDown;
        /**
         * Start from the StringRes defaults; the set* methods replace a text and show it at once,
         * while the show* methods only redisplay the stored text.
         */
        private String pullText, releaseText, loadingText;
        /**
         * Starts false, so the time line stays hidden until setTimeShown(true) changes it.
         */
        private boolean showTime;
        /**
         * When non-null, replaces the generated prefix-plus-date text in both setTimeShown and
         * updateTime.
         */
        private String customTime;

        private int primaryColor = 0xFF6D8099;
        private int backgroundColor = 0xFFBBEC99;
        /**
         * Id for the text column, so the arrow wrapper's LEFT_OF rule can refer to it; it only has
         * to be distinct among the children of the inner header.
         */
        final int layoutId = 273;

        HeaderLayout(Context context) {
            super(context);

            pullText = StringRes.PULL_TEXT;
            releaseText = StringRes.RELEASE_TEXT;
            loadingText = StringRes.LOADING_TEXT;
            setFocusable(false);
            setBackgroundColor(backgroundColor);

            RelativeLayout header = new RelativeLayout(context);
            header.setFocusable(false);
            int padding = UZCoreUtil.dipToPix(5);
            header.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams headerParams = LayoutParamsFactory.createRelativeParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.wrapContent);
            // Keeps the text and arrow at the bottom edge of this layout, which getViewHeight
            // makes two thirds of the screen tall.
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            header.setLayoutParams(headerParams);
            addView(header);

            LinearLayout host = new LinearLayout(context);
            host.setOrientation(LinearLayout.VERTICAL);
            host.setId(layoutId);
            host.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams hostParams = LayoutParamsFactory.createRelativeParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent);
            hostParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            host.setLayoutParams(hostParams);
            header.addView(host);

            titleView = new TextView(context);
            titleView.setLayoutParams(LayoutParamsFactory.createParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent));
            titleView.setTextColor(primaryColor);
            titleView.setText(pullText);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            host.addView(titleView);

            timeView = new TextView(context);
            timeView.setLayoutParams(LayoutParamsFactory.createParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent));
            timeView.setTextColor(primaryColor);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            timeView.setVisibility(View.GONE);
            host.addView(timeView);

            RelativeLayout arrow_wrapper = new RelativeLayout(context);
            int arrowWrapSize = UZCoreUtil.dipToPix(35);
            RelativeLayout.LayoutParams arrow_wrap_lp = LayoutParamsFactory.createRelativeParams(arrowWrapSize, arrowWrapSize);
            arrow_wrap_lp.rightMargin = UZCoreUtil.dipToPix(10);
            arrow_wrap_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Puts the arrow slot to the left of the text column, with a 10dp gap from its right
            // margin.
            arrow_wrap_lp.addRule(RelativeLayout.LEFT_OF, layoutId);
            arrow_wrapper.setLayoutParams(arrow_wrap_lp);
            header.addView(arrow_wrapper);

            // The spinner and the arrow share the same centred slot; the state methods below show
            // one and hide the other.
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            int progressSize = UZCoreUtil.dipToPix(25);
            RelativeLayout.LayoutParams progressLp = LayoutParamsFactory.createRelativeParams(progressSize, progressSize);
            progressLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(progressLp);
            progressBar.setVisibility(View.GONE);
            arrow_wrapper.addView(progressBar);

            arrowView = new ImageView(context);
            RelativeLayout.LayoutParams arrowLp = LayoutParamsFactory.createRelativeParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent);
            arrowLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            arrowView.setLayoutParams(arrowLp);
            arrow_wrapper.addView(arrowView);

            // Turns the arrow half a turn about its centre over 250 ms; fillAfter keeps the final
            // angle, so the arrow stays flipped after the animation ends.
            rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateUp.setInterpolator(new AccelerateInterpolator());
            rotateUp.setDuration(250);
            rotateUp.setFillAfter(true);
            rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateDown.setInterpolator(new AccelerateInterpolator());
            rotateDown.setDuration(250);
            rotateDown.setFillAfter(true);
        }

        /**
         * Visibility is applied before animateArrow, so an arrow being hidden loses its rotation
         * first. An arrowState other than 0 or 1 just clears any rotation. The time line changes
         * only if showTime differs, and the pull text replaces whatever status text was showing.
         */
        public void applyRefreshInfo(RefreshInfo refreshInfo) {
            applyTextColor(refreshInfo.textColor);
            setBackgroundColor(refreshInfo.backgroundColor);

            setArrowVisibility(refreshInfo.arrowVisibility);

            animateArrow(refreshInfo.arrowState);
            setProgressVisibility(refreshInfo.progressVisibility);

            setTimeShown(refreshInfo.showTime);
            setPullText(refreshInfo.pullText);

            setArrowImage(refreshInfo.arrowImage);
        }

        private void applyTextColor(int textColor) {
            titleView.setTextColor(textColor);
            timeView.setTextColor(textColor);
        }

        private void setArrowImage(String arrowImage) {
            // If no bitmap loads, the built-in arrow icon is used instead; if that is null as
            // well, the arrow view keeps its current drawable.
            Bitmap arrowBm = BitmapLoader.getInstance().load(arrowImage);
            Drawable arrow = null;
            Resources resources = getContext().getResources();
            if (arrowBm != null) {
                arrow = new BitmapDrawable(resources, arrowBm);
            } else {
                arrow = ArrowIcon.create(getContext());
                if (arrow != null) {
                    ImageViewUtil.setDrawable(arrowView, arrow);
                }
            }
            setArrowDrawable(arrow);
        }

        private void setArrowDrawable(Drawable arrowDrawable) {
            // Null means the built-in icon, which is how showHeader replaces a custom arrowImage
            // with the default arrow.
            if (arrowDrawable == null) {
                arrowDrawable = ArrowIcon.create(getContext());
            }
            if (arrowDrawable != null) {
                ImageViewUtil.setDrawable(arrowView, arrowDrawable);
            }
        }

        private void setCustomTime(String customTime) {
            this.customTime = customTime;
        }

        private void setTimeShown(boolean shown) {
            // Only a change takes effect, so a second call with true does not refresh the text;
            // updateTime does that.
            if (this.showTime != shown) {
                this.showTime = shown;
                if (this.showTime) {
                    String timeText = customTime != null ? customTime : StringRes.TIME_PREFIX + ": " + UZCoreUtil.formatDate(System.currentTimeMillis());
                    timeView.setText(timeText);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }

        private void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
            // Clearing the animation drops the angle kept by fillAfter, so the arrow points its
            // original way when it is shown again.
            if (visibility == View.GONE) {
                arrowView.clearAnimation();
            }
        }

        private void setProgressVisibility(int visibility) {
            progressBar.setVisibility(visibility);
        }

        private void setTitleVisibility(int visibility) {
            titleView.setVisibility(visibility);
        }

        // 0 rotates the arrow back down, 1 rotates it up
        private void animateArrow(int state) {
            // Clearing first stops any running rotation so the new one starts from its own start
            // angle; any other state leaves the arrow unrotated.
            arrowView.clearAnimation();
            switch (state) {
                case 0:
                    arrowView.startAnimation(rotateDown);
                    break;
                case 1:
                    arrowView.startAnimation(rotateUp);
                    break;
            }
        }

        private void setPullText(String pullText) {
            this.pullText = pullText;
            showPullText();
        }

        private void setReleaseText(String releaseText) {
            this.releaseText = releaseText;
            showReleaseText();
        }

        private void setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            showLoadingText();
        }

        private void showPullText() {
            titleView.setText(pullText);
            titleView.setVisibility(View.VISIBLE);
        }

        private void showReleaseText() {
            titleView.setText(releaseText);
            titleView.setVisibility(View.VISIBLE);
        }

        private void showLoadingText() {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(loadingText);
        }

        private void updateTime() {
            // The time text is refreshed only while the time line is on, and reads the clock again
            // on each call.
            if (showTime) {
                String timeText = customTime != null ? customTime : StringRes.TIME_PREFIX + ": " + UZCoreUtil.formatDate(System.currentTimeMillis());
                timeView.setText(timeText);
            }
        }

        /**
         * Does not touch the arrow's rotation itself, but showLoading has already hidden the arrow
         * and cleared that rotation. So after onRefresh and then onRelease, the arrow comes back
         * pointing its original way, the time is refreshed and the pull text is shown.
         */
        public void resetState() {
            setArrowVisibility(View.VISIBLE);
            setProgressVisibility(View.GONE);
            updateTime();
            showPullText();
        }

        /**
         * 1 shows the release text and flips the arrow up; 0 and every other value show the pull
         * text and rotate the arrow back down. In both cases the arrow is shown and the spinner
         * hidden.
         */
        public void setState(int state) {
            switch (state) {
                case 0:
                    setArrowVisibility(View.VISIBLE);
                    setProgressVisibility(View.GONE);
                    showPullText();
                    animateArrow(0);
                    break;
                case 1:
                    setArrowVisibility(View.VISIBLE);
                    setProgressVisibility(View.GONE);
                    showReleaseText();
                    animateArrow(1);
                    break;
                default:
                    setArrowVisibility(View.VISIBLE);
                    setProgressVisibility(View.GONE);
                    showPullText();
                    animateArrow(0);
                    break;
            }
        }

        /**
         * Hiding the arrow also clears its rotation, so the spinner takes over the shared slot
         * with the loading text.
         */
        public void showLoading() {
            setArrowVisibility(View.GONE);
            setProgressVisibility(View.VISIBLE);
            setTitleVisibility(View.VISIBLE);
            showLoadingText();
        }

        /**
         * Turns on the time line (its text is computed only if it was off), makes the header
         * visible and swaps back to the built-in arrow, dropping any custom arrow image.
         */
        public void showHeader() {
            setTimeShown(true);
            setVisibility(View.VISIBLE);
            setArrowDrawable(null);
        }

        /**
         * Scroll positions are accepted but nothing is done with them.
         */
        public void onScrolled(int curScrollY) {
        }
    }

    @Override
    public int getViewHeight(Context context) {
        // Divides before multiplying, so the remainder is lost: a 1920 px screen gives 640 * 2 =
        // 1280, and 1000 px gives 333 * 2 = 666.
        return AppConfig.getInstance().screenHeight / 3 * 2;
    }

    @Override
    public int getRefreshingThreshold(Context context) {
        return AppConfig.getInstance().refreshingThreshold;
    }

    @Override
    public View onCreateView(Context context) {
        // The layout is built once and returned on later calls; later calls ignore their context
        // argument.
        if (headerLayout == null) {
            headerLayout = new HeaderLayout(context);
        }
        return headerLayout;
    }

    /**
     * Keeps the layout, so a later onCreateView returns the same instance.
     */
    @Override
    public void onDestroyView() {

    }

    @Override
    public void onForceRefresh() {
        if (headerLayout != null) {
            headerLayout.showHeader();
        }
    }

    @Override
    public void onSetVisibility(int visibility) {
        if (headerLayout != null) {
            headerLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onSetRefreshInfo(UZModuleContext paramsContext) {
        if (headerLayout != null) {
            // The parameters must be a RefreshInfo; any other UZModuleContext fails the cast with
            // a ClassCastException.
            headerLayout.applyRefreshInfo((RefreshInfo) paramsContext);
        }
    }

    @Override
    public void onScrollY(int scrollY) {
        if (headerLayout != null) {
            headerLayout.onScrolled(scrollY);
        }
    }

    @Override
    public void onStateChange(int newState) {
        if (headerLayout != null) {
            headerLayout.setState(newState);
        }
    }

    @Override
    public void onRelease() {
        if (headerLayout != null) {
            headerLayout.resetState();
        }
    }

    @Override
    public void onRefresh() {
        if (headerLayout != null) {
            headerLayout.showLoading();
        }
    }

    @Override
    public boolean isDefault() {
        // Marks this header as the built-in default.
        return true;
    }

}
