package com.example.hdwallpapersproject;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.hdwallpaper.hdwallpapersproject.R;

/**
 * The main screen: the Recent, Popular and Categories tabs in the action bar over a ViewPager that
 * holds the three fragments.
 */
public class MainActivity extends ActionBarActivity implements ActionBar.TabListener
{
	private ViewPager viewPager;
	private ActionBar actionBar;
	private String[] tabs = { "Recent", "Popular", "Categories" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.pager);
		// All three pages stay alive, so each tab is attached before setUserVisibleHint first
		// shows it.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String tab_name : tabs)
		{
			actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
		}

		// Swiping the pager selects the matching tab
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft)
	{
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft)
	{
	}

	public class TabsPagerAdapter extends FragmentPagerAdapter
	{
		public TabsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int index)
		{
			switch (index)
			{
			case 0:
				return new RecentTab();
			case 1:
				return new PopularTab();
			default:
				return new CategoriesTab();
			}
		}

		@Override
		public int getCount()
		{
			return tabs.length;
		}
	}
}
