/*
 * Empty activity that only inflates the activity_wereadask layout; its view, widget, listener and
 * data hooks do nothing.
 */
package com.ixnotix.weread.activity;

import com.ixnotix.weread.R;

public class Li_TestActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_wereadask);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void setupListener() {
	}

	@Override
	public void loadData() {
	}

}
