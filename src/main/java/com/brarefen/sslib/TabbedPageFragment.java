/*
 * Shows a list built from three adapters held in one SSCompositeAdapter: a header, a tab bar and
 * the content of the selected tab. Subclasses override the four hooks at the top; the defaults
 * give no tabs and null adapters. selectTab swaps only the content child and reloads it, and the
 * shared currentTab decides which content createTabContent builds. setTabListener must run before
 * the list adapter is built, because the listener reaches SSTabAdapter only through its
 * constructor.
 */
package com.brarefen.sslib;

import android.os.Bundle;

import java.util.ArrayList;

public class TabbedPageFragment extends BaseListFragment implements TabSelector{

	protected int getTabCount() {
		return 0;
	}

	protected ListItemAdapter createHeaderAdapter() {
		return null;
	}

	protected String getTabTitle(int tabIndex) {
		return "";
	}

	protected ListItemAdapter createTabContent(int tabIndex) {
		return null;
	}

	private int currentTab;
	public int getCurrentTab() {
		return currentTab;
	}

	private SSTabAdapter tabAdapter;

	private final int pageCount = 2;

	@Override
	protected ListItemAdapter createListAdapter() {
		SSCompositeAdapter pagerAdapter = new SSCompositeAdapter(getContext(), this);
		pagerAdapter.addChild(createHeaderAdapter());
		ArrayList<String> tabTitles = new ArrayList<String>();
		for (int tabIndex=0; tabIndex<getTabCount(); ++tabIndex) {
			tabTitles.add(getTabTitle(tabIndex));
		}
		tabAdapter = new SSTabAdapter(getContext(), this, tabTitles, tabListener);
		pagerAdapter.addChild(tabAdapter);
		pagerAdapter.addChild(createTabContent(getCurrentTab()));
		return pagerAdapter;

	}

	public SSCompositeAdapter getTabPagerAdapter() {
		return (SSCompositeAdapter)getAdapter();
	}
	@Override
	public void selectTab(int tabIndex) {
		SSLog.debug(getClass(), String.format("tab=%d", tabIndex));
		showTab(tabIndex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentTab = 0;
	}

private Insets tabListener;

	public void setTabListener(Insets tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * Child 2 is the content slot because createListAdapter adds the header and the tab bar first.
	 * While the new content loads, the footer is stretched to the content container's measured
	 * height. It goes back to the default height in onComplete, which runs whether or not error is
	 * set.
	 */
	void showTab(int tabIndex) {
		currentTab = tabIndex;
		final SSCompositeAdapter adapter = getTabPagerAdapter();
		adapter.removeChild(2);
		final ListItemAdapter tabContent = createTabContent(getCurrentTab());
		adapter.addChild(tabContent);
		adapter.startLoad();
		adapter.notifyLoaded();
		setFooterVisible(true);
		final ListFooterView footer = getLoadingFooter();
		if (footer != null) {
			footer.setFooterHeight(getContentContainer().getMeasuredHeight());
		}
		tabContent.loadWithResultListener(new ListItemAdapter.LoadResultListener() {

			@Override
			public void onComplete(Object result, Throwable error) {
				adapter.startLoad();
				adapter.notifyLoaded();
				updateFooter();
				if (footer != null) {
					footer.setFooterHeight(ListFooterView.DEFAULT_FOOTER_HEIGHT);
				}

			}

		});
	}



}
