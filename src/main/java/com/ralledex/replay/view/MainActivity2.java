/*
 * Hosts three tabs in a ViewPager. The pager adapter creates each tab's fragment on its first
 * request and keeps it in a field, so later getItem calls for that position return the same
 * instance.
 */
package com.ralledex.replay.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralledex.japp.vetv.R;

public class MainActivity2 extends BaseActivity {

	/**
	 * These are the page indices that getItem checks. Any other index falls through to the first
	 * page.
	 */
	public static final int TAB_MAIN = 0;
	public static final int TAB_SECOND = 1;
	public static final int TAB_THIRD = 2;

	DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
	}

	public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

		private Fragment firstPage;
		private Fragment secondPage;
		private Fragment thirdPage;

		public DemoCollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			// Position 1 gives GarenaTwFragment and position 2 gives WatchFragment. Any other
			// position gives TimesheetFragment, so 0 and 5 both return firstPage.
			if(i == TAB_SECOND) {
				if(secondPage != null) {
					fragment = secondPage;
				} else {
					fragment = new GarenaTwFragment();
					secondPage = fragment;
				}
			} else if(i == TAB_THIRD) {
				if(thirdPage != null) {
					return thirdPage;
				} else {
					fragment = new WatchFragment();
					thirdPage = fragment;
				}
			} else {
				if(firstPage != null) {
					return firstPage;
				} else {
					fragment = new TimesheetFragment();
					firstPage = fragment;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// This count must match the three positions that getItem handles.
			return 3; //return number of main Tabs
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "abcd";

		}
	}
}
