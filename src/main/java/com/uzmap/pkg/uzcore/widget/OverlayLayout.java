/*
 * Hosts overlay content for an Activity, adds a progress view on demand and tracks whether a view
 * animation is running. The animation start and end hooks flip the animating flag. After an end,
 * the overridable onAnimationFinished runs from the view's message queue, or at once if posting
 * fails. Saved instance state is always dropped, and the soft keyboard is hidden whenever this
 * view stops being visible.
 */
package com.uzmap.pkg.uzcore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.base.compat.SystemCompat;
import com.uzmap.pkg.base.layout.LayoutParamsFactory;
import com.uzmap.pkg.util.text.TextUtil;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.EventHolder;
import com.uzmap.pkg.uzcore.external.ProgressView;

public class OverlayLayout extends RelativeLayout {

	private Activity activity;
	private String identifier;
	private String label;
	private boolean animating;
	/**
	 * One shared task is posted for every animation end, so subclasses see onAnimationFinished
	 * only after onAnimationEnd has returned.
	 */
	private Runnable endAnimationTask = new Runnable() {

		@Override
		public void run() {
			onAnimationFinished();
			
		}
		
	};
	private ProgressView progressView;
	
	public OverlayLayout(Context context) {
		super(context);
		// The context must be an Activity, since any other context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
	}
	
	protected final boolean isAnimating() {
		return animating;
	}
	
	public final String getIdentifier() {
		return identifier;
	}
	
	public final void dismissProgress() {
		if (progressView != null) {
			progressView.hide();
		}
	}
	
	protected final Activity getActivity() {
		return activity;
	}
	
	protected void onAnimationFinished() {
		
	}
	
	public final void showWithCallback(EventHolder.Callback cb) {
		EventHolder.bind(this, cb).start();
	}
	
	public final void showProgress(int orientation, String title, String content, boolean cancelable) {
		// Built once and then reused, so later calls only update its text and cancel flag.
		if (progressView == null) {
			progressView = new ProgressView(activity);
			progressView.init();
			LayoutParams p = LayoutParamsFactory.defaultRelativeParams();
			progressView.setLayoutParams(p);
		}
		progressView.setCancelable(cancelable);
		progressView.setText(content, title);
		// When it is already attached, style and show are not applied again and the view is only
		// raised above its siblings.
		if (progressView.getParent() != null) {
			progressView.bringToFront();
		} else {
			// A non-positive orientation falls back to 2, so 0 and -1 both become 2.
			if (orientation <= 0) {
				orientation = 2;
			}
			progressView.setStyle(orientation);
			addView(progressView);
			progressView.show();
		}
	}
	
	@Override
	protected final void onAnimationStart() {
		setAnimating(true);
		super.onAnimationStart();
	}
	
	@Override
	public final boolean isLayoutRequested() {
		// Pending layout requests are hidden while the system flag is set
		if (SystemCompat.isLayoutRequestDisabled()) {
			return false;
		} else {
			return super.isLayoutRequested();
		}
	}

	protected final void setAnimating(boolean animating) {
		this.animating = animating;
	}
	
	public final void setIdentifier(String identifier) {
		// An identifier that TextUtil counts as empty falls back to the hex hash code, so a hash
		// of 255 gives "ff".
		this.identifier = TextUtil.isEmpty(identifier) ? Integer.toHexString(hashCode()) : identifier;
	}
	
	@Override
	protected final void onAnimationEnd() {
		setAnimating(false);
		super.onAnimationEnd();
		// Run the callback directly if it cannot be queued
		if (!post(endAnimationTask)) {
			onAnimationFinished();
		}
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public final Parcelable onSaveInstanceState() {
		return null;
	}
	
	@Override
	public final void onRestoreInstanceState(Parcelable state) {}
	
	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only a change to this view itself counts, and both INVISIBLE and GONE hide the keyboard.
		if (changedView == this) {
			if (visibility != View.VISIBLE) {
				UZCoreUtil.hideSoftKeyboard(activity, changedView);
			}
		}
		
	}
}
