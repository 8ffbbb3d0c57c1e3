/*
 * Lays out a horizontal row of equal-width tabs built from the model's state list and keeps a
 * single tab selected. Each tab's view id equals its index, so a click leads straight to
 * selectTab, and the listener hears only about changes.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.view.View;

public class TabBar extends StatusView {
	
	private ItemStyle model;
	private OnTabSelectedListener listener;
	private int selectedIndex = -1;
	static int backgroundColor = 0xFFFCFCFC;
	
	public TabBar(Context context) {
		super(context);
	}
	
	private void addTab(SelectorStyle selectorStyle, int index) {
		TabItemView tab = TabItemView.create(getContext(), selectorStyle);
		tab.index = index;
		tab.setId(index);
		tab.setOnClickListener(this);
		// Zero width with weight 1 splits the bar equally among all tabs.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1f;
		tab.setLayoutParams(lp);
		addView(tab);
	}

	@Override
	public int getSize() {
		return getDefaultSize();
	}
	
	public void setModel(ItemStyle config) {
		this.model = config;
		setOrientation(HORIZONTAL);
		setBackground(config.getDrawable());
		if (config != null && config.stateList != null) {
			int stateCount = config.stateList.size();
			for (int i = 0; i < stateCount; i++) {
				addTab(config.stateList.get(i), i);
			}
		}
		selectTab(config.cornerStyle);
	}
	
	public final void setListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getDefaultSize() {
		// setModel must run first, and a non-positive model height falls back to 54 before
		// scaling.
		return scaleSize(model.height > 0 ? model.height : 54);
	}

	public final boolean selectTab(int index) {
		// Reselecting the current tab returns false, so onClick skips the listener. selectedIndex
		// starts at -1, which lets the first call through. An out-of-range index deselects every
		// tab but is still stored.
		if (index == selectedIndex) return false;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			TabItemView tab = (TabItemView) getChildAt(i);
			if (i == index) {
				tab.setSelected(true);
			} else {
				tab.setSelected(false);
			}
		}
		selectedIndex = index;
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int index = v.getId();
		if (selectTab(index)) {
			if (listener != null) {
				listener.onTabSelected(index);
			}
		}
	}
	
	public static interface OnTabSelectedListener {
		public void onTabSelected(int index);
	}

}
