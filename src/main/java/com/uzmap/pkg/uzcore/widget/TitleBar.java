/*
 * Builds a title bar with one horizontal row: a left button showing the back string, a title
 * filling the space between, and a right button that starts empty, all in the configured text
 * color. setModel must run before any sizing or setExpanded call, because those read the config
 * and the row's layout params. setExpanded pushes the row down by a scaled top margin, and getSize
 * reports the row height plus that margin.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.base.layout.LayoutParamsFactory;
import com.uzmap.pkg.uzcore.StringRes;

public class TitleBar extends StatusView {

	private LinearLayout contentLayout;
	private TextView leftButton, rightButton, titleView;
	private ButtonStyle config;
	static int backgroundColor = 0xFFFCFCFC;
	static int textColor = 0xFFFFFFFF;
	
	public TitleBar(Context context) {
		super(context);
	}
	
	@Override
	public int getDefaultSize() {
		// A non-positive configured height falls back to 45 before scaling.
		return scaleSize(config.height > 0 ? config.height : 45);
	}
	
	@Override
	public int getSize() {
		int s = getDefaultSize();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
		// With height 0 and the bar expanded, this is scaleSize(45) plus scaleSize(25). When
		// collapsed it is just scaleSize(45).
		return s + lp.topMargin;
	}
	
	public void setModel(ButtonStyle config) {
		this.config = config;
		setBackground(config.getDrawable());
		setOrientation(VERTICAL);
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row's height is fixed here from the config, so a later change to config.height does
		// not resize it.
		LayoutParams contentParams = LayoutParamsFactory.linearParams(LayoutParams.MATCH_PARENT, getDefaultSize());
		contentLayout.setLayoutParams(contentParams);
		addView(contentLayout);
		
		leftButton = new TextView(getContext());
		// Fixed ids let the click handler shared by both buttons on this view tell them apart.
		leftButton.setId(R.id.uz_titlebar_ctrl_left);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		leftButton.setTextColor(config.textColor);
		leftButton.setText(StringRes.back);
		leftButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		leftButton.setPadding(scaleSize(8), 0, 0, 0);
		LayoutParams leftParams = LayoutParamsFactory.linearParams(scaleSize(80), LayoutParams.MATCH_PARENT);
		leftButton.setLayoutParams(leftParams);
		contentLayout.addView(leftButton);
		leftButton.setOnClickListener(this);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(config.textColor);
		titleView.setText(config.title);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams titleParams = LayoutParamsFactory.defaultLinearParams();
		// Weight 1 gives the title all the width left over by the two 80-unit buttons, which keeps
		// it centred between them.
		titleParams.weight = 1f;
		titleView.setLayoutParams(titleParams);
		contentLayout.addView(titleView);
		
		rightButton = new TextView(getContext());
		rightButton.setId(R.id.uz_titlebar_ctrl_right);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rightButton.setTextColor(config.textColor);
		rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		rightButton.setPadding(0, 0, scaleSize(8), 0);
		LayoutParams rightParams = LayoutParamsFactory.linearParams(scaleSize(80), LayoutParams.MATCH_PARENT);
		rightButton.setLayoutParams(rightParams);
		contentLayout.addView(rightButton);
		rightButton.setOnClickListener(this);
	}
	
	public void setExpanded(boolean expand) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
		if (expand) {
			lp.topMargin = scaleSize(25);
		} else {
			lp.topMargin = 0;
		}
		// A relayout is requested so the changed margin takes effect.
		requestLayout();
	}

}
