/*
 * Supplies the pager's pages: position 0 is a ChapterListFragment and position 1 a
 * SecondPageFragment, a new instance on each getItem call.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ChapterPagerAdapter extends FragmentPagerAdapter {
	int tabCount;
 
	public ChapterPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		tabCount=count;
	}

	@Override
	public Fragment getItem(int position) {
		// Any other position yields null; getCount reports whatever count the caller passed in.
		Fragment fragment=null;
		switch (position) {
		case 0:
			fragment = new ChapterListFragment();
			break;
		case 1:
			fragment = new SecondPageFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

}
