/*
 * Builds a tabbed info screen of four InfoListFragment pages for categories 1 to 4, each titled by
 * its own getPageTitle. The pages sit in a ViewPager, and a PluginScrollView tab strip is kept in
 * step with it. This fragment sends no requests, so its network callbacks are empty.
 */
package com.obletro.nursepeople.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.ViewPagerAdapter;
import com.obletro.nursepeople.base.BaseFragment;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.widget.tab.PluginScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯界面
 *
 */
public class InfoFragment extends BaseFragment {

	private PluginScrollView pagerTabInfo; // 资讯标题
	private ViewPager viewPagerInfo; // 资讯列表
	private ViewPagerAdapter adapter; // viewPager适配器
	/**
	 * This list and titles run in parallel: index i holds the page for category i+1 and that
	 * page's title.
	 */
	private List<InfoListFragment> fragments = new ArrayList<InfoListFragment>();
	private List<String> titles = new ArrayList<String>();

	@Override
	protected int getContentVew() {
		return R.layout.fregment_info;
	}

	@Override
	protected void initViews(View view) {
		pagerTabInfo = (PluginScrollView) view.findViewById(R.id.pagerTabInfo);
		viewPagerInfo = (ViewPager) view.findViewById(R.id.viewPagerInfo);

		// The child fragment manager nests the pages inside this fragment rather than in the
		// activity.
		adapter = new ViewPagerAdapter<InfoListFragment>(getChildFragmentManager());
	}

	@Override
	protected void setData() {
		// i runs from 0 to 3, giving categories 1 to 4; for example, i = 2 builds category 3,
		// titled "医学动态".
		for (int i = 0; i < 4; i++) {
			InfoListFragment infoListFragment = new InfoListFragment(NursepeopleApplication.getInstance().applicationContext, i + 1);
			fragments.add(infoListFragment);
			titles.add(infoListFragment.getPageTitle());
		}
		// The adapter receives its pages before it is attached to the pager, and the tab strip
		// gets the same two lists.
		adapter.setFragments(fragments);
		viewPagerInfo.setAdapter(adapter);
		pagerTabInfo.setFragments(fragments, titles);
		pagerTabInfo.setViewPager(viewPagerInfo);
		viewPagerInfo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the tab highlight when the user swipes, so the tab strip follows the
				// pager.
				pagerTabInfo.titleSelected(position);
				viewPagerInfo.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			 
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {

	}

	@Override
	protected void onSuccess(int requestCode, String response) {

	}

}
