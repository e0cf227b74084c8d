package app.ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so index i in one
     * matches index i in the other.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * One id per fragment, not per position: the Dashboard keeps its fragments when the config's tabs
     * rebuild the pager, and a kept fragment must be found again under the tag it was added with.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title is shown as an empty string. A position beyond titles' size throws.
        return titles.get(position) != null ? titles.get(position) : "";
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
