/*
 * Hosts a single fragment chosen by the KEY_FRAGMENT_TYPE intent string. onCreate applies the
 * theme, sets the layout and reads the intent extras, then loads the fragment, reusing one already
 * registered under the type as its tag. On back, the menu types slide out downward. Other types
 * first return the Paper's comment and like counts when it has an id.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.engine.analyze.BaseAnalyticsFragmentActivity;
import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.BaseRefreshFragment;
import com.ixnotix.weread.fragment.ColumnPageFragment;
import com.ixnotix.weread.fragment.CommentFragment;
import com.ixnotix.weread.fragment.LeftMenuFragment;
import com.ixnotix.weread.fragment.New_ColumnPageFragment;
import com.ixnotix.weread.fragment.RightMenuFragment;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.ThemeUtils;

public class SimpleFragmentActivity extends BaseAnalyticsFragmentActivity
{
	/**
	 * Defaults for the type and tag; initParams replaces them with the intent's extras.
	 */
	private String mColumnType = "20";

	private BaseRefreshFragment mFragment;
	private String mColumnTag = "1";
	private String mAuthorName = null;
	private String mClassifyColumnName;// 分类专栏名称
	private Paper mData = new Paper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setTheme(this);
		setContentView(R.layout.activity_simple_fragment);
		initView();
		initWidget();
		setupListener();
		loadData();
	}

	private void initView() {
		ButterKnife.bind(this);
	}

	private void initWidget() {
		initParams();
	}

	private void setupListener() {

	}

	private void loadData() {

		initTitleTypeValue(mColumnType);
		FragmentManager fm = getSupportFragmentManager();
		GlobalHelper.logD("save2 loadData mFragment null before: " + (mFragment == null));
		// The type doubles as the fragment tag. After the activity is recreated, the fragment
		// restored by the FragmentManager is found here and is not created or added a second time.
		mFragment = (BaseRefreshFragment) fm.findFragmentByTag(mColumnType);

		if (mFragment == null) {
			mFragment = loadFragment(mColumnType);
		}
		if (mFragment != null) {
			GlobalHelper.logD("save2 loadData mFragment null: " + (mFragment == null) + " mColumnType: " + mColumnType);
			FragmentTransaction ft = fm.beginTransaction();
			GlobalHelper.logD("save2 loadData mFragment mFragment.isAdded(): " + mFragment.isAdded());
			// Only a fragment that is not yet added goes into fragment_content_fl; show runs in
			// both cases.
			if (!mFragment.isAdded()) {
				ft.add(R.id.fragment_content_fl, mFragment, mColumnType);
			}
			ft.show(mFragment);
			ft.commit();
		}

	}

	private void initTitleTypeValue(String columnType) {
		if ("20".equals(columnType)) {
		}

	}

	/**
	 * Maps "20" to the comment fragment built from mData, and "1" to a column page with the tag
	 * and category name. "2" and "3" map to a plain column page, and "100" and "101" to the left
	 * and right menus. Any other type returns null, and loadData then adds nothing.
	 */
	private BaseRefreshFragment loadFragment(String columnType) {
		BaseRefreshFragment fragment = null;
		if ("20".equals(columnType)) {
			fragment = CommentFragment.newInstance(columnType, mData);
		} else if ("1".equals(columnType)) {
			fragment = New_ColumnPageFragment.newInstance(columnType, mColumnTag, mClassifyColumnName);
		} else if ("3".equals(columnType) || "2".equals(columnType)) {
			fragment = ColumnPageFragment.newInstance(columnType);
		} else if ("100".equals(columnType)) {
			fragment = LeftMenuFragment.newInstance();
		} else if ("101".equals(columnType)) {
			fragment = RightMenuFragment.newInstance();
		}

		return fragment;
	}

	private void initParams() {

		Intent intent = getIntent();

		if (intent != null) {
			mColumnType = intent.getStringExtra("KEY_FRAGMENT_TYPE");
			mColumnTag = intent.getStringExtra("KEY_FRAGMENT_TAG");
			mAuthorName = intent.getStringExtra("KEY_AUTHOR_TYPE");
			mClassifyColumnName = intent.getStringExtra("KEY_CLASSIFYCOLUMMN_NAME");

			// This may be null when the extra is absent; onBackPressed checks for that.
			mData = (Paper) intent.getParcelableExtra("KEY_INTENT_OBJ");

			if (TextUtils.isEmpty(mColumnType)) {
				mColumnType = "KEY_FRAGMENT_TYPE";
			}
		}
	}

	@Override
	public void onBackPressed() {
		if ("100".equals(mColumnType) || "101".equals(mColumnType)) {
			finishFromTopToBottom();
		} else {
			GlobalHelper.logD("comment2 finishFromTopToBottom mData null: " + (mData == null));
			if (mData != null) {

				// The result is set before super.onBackPressed finishes the activity, so the
				// caller receives it.
				if (!TextUtils.isEmpty(mData.getId()))
					setResultData();

			}
			super.onBackPressed();
		}
	}

	/** 窗口如果出现上下划入划出效果需要手动调用该方法 **/
	private void finishFromTopToBottom() {
		finish();
		// The transition is overridden right after finish so the window leaves by sliding to the
		// bottom instead of with the default animation.
		this.overridePendingTransition(R.anim.donoting, R.anim.slide_out_to_bottom);
	}

	private void setResultData() {
		Intent intent = new Intent();
		// 保存评论和赞数
		intent.putExtra("KEY_INTENT_COMMENT_COUNT", mData.getComment());
		intent.putExtra("KEY_INTENT_LIKE_COUNT", mData.getGood());
		GlobalHelper.logD("comment2 activity setResultData comment: " + mData.getComment() + " like: "
				+ mData.getGood());
		// Result code 200 is not RESULT_OK, so the caller has to compare against 200 to read the
		// counts.
		setResult(200, intent);

	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
