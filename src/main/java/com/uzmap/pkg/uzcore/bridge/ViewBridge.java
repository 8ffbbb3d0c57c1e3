/*
 * Declares the contract between page windows and the host that shows them. It covers attaching and
 * detaching a PageWindow, loading it and setting its visibility, and applying, refreshing,
 * clearing or removing per-page item style, state, layout, frame, style and title data. It also
 * covers adding and removing raw views and event listeners, running JavaScript, page-wide options,
 * setup and title, listing page entries, and a final release. No behaviour, shared state or call
 * order is fixed here; each implementation supplies them.
 */
package com.uzmap.pkg.uzcore.bridge;

import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.external.EventHolder;
import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.info.FrameStyleInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.ItemStyleInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.StateInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.LayoutInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.SetupInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.StyleInfo;
import com.uzmap.pkg.uzcore.uzmodule.info.TitleInfo;
import com.uzmap.pkg.uzcore.widget.PageSettings.PageOptions;

import java.util.List;

public interface ViewBridge {

	public abstract void addModule(int slotId, PageWindow pw, UZModuleContext cxt);

	public abstract void reloadItemStyle(PageWindow pw, ItemStyleInfo info);

	public abstract void reloadStateInfo(PageWindow pw, StateInfo info);

	public abstract void clearItemStyle(PageWindow pw, ItemStyleInfo info);
	
	public abstract void addView(View view, ViewGroup.LayoutParams lp, String url,
			boolean dontCache, boolean isCurrentPage);

	public abstract void addEvent(EventHolder.Listener listener);

	public abstract void applyItemStyle(PageWindow pageWindow,
			ItemStyleInfo info);

	public abstract void attachPage(PageWindow pageWindow);

	public abstract void applyFrameStyle(PageWindow pageWindow,
			FrameStyleInfo info);

	public abstract void applyStateInfo(PageWindow pageWindow,
			StateInfo info);

	public abstract void applyLayoutInfo(PageWindow pageWindow,
			LayoutInfo info);

	public abstract void applyStyleInfo(PageWindow pw, StyleInfo info);

	public abstract void applyTitleInfo(PageWindow pw, TitleInfo titleInfo);
	
	public abstract void loadPage(PageWindow pw, String url, ResourceResolver resolver);

	public abstract void setPageVisible(PageWindow pw, boolean isActive);

	public abstract void applyOptions(PageOptions options);

	public abstract void applySetup(SetupInfo setup);

	public abstract void applyTitle(TitleInfo title);

	public abstract void evaluate(String jscript);

	/**
	 * Returns a yes/no answer about the given page's load, given a timeout value whose unit the
	 * interface leaves to implementations.
	 */
	public abstract boolean isPageLoaded(PageWindow pw, int pageLoadTimeout);

	/**
	 * Both this and getPageHeaders return PageEntry lists, so callers tell the two apart only by
	 * which method they call.
	 */
	public abstract List<PageEntry> getPages();

	public abstract List<PageEntry> getPageHeaders();
	
	public abstract void removeView(View view);

	public abstract void detachPage(PageWindow pageWindow);

	public abstract void removeItemStyle(PageWindow pageWindow,
			ItemStyleInfo info);

	public abstract void removeStateInfo(PageWindow pageWindow,
			StateInfo info);

	public abstract void removeLayoutInfo(PageWindow pageWindow,
			LayoutInfo info);

	public abstract void removeTitle(TitleInfo titleInfo);

	public abstract void refreshItemStyle(PageWindow pageWindow,
			ItemStyleInfo info);

	public abstract void refreshStateInfo(PageWindow pageWindow,
			StateInfo info);

	/**
	 * Ends use of the bridge; the interface does not say whether the other methods may still be
	 * called afterwards.
	 */
	public abstract void release();
}
