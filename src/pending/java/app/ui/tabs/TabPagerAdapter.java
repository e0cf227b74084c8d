package app.ui.tabs;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import w.o.b.b0_2;
import w.o.b.j0_2;

public class TabPagerAdapter extends j0_2 {

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so index i in one
     * matches index i in the other.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public TabPagerAdapter(b0_2 fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        // A null title is shown as an empty string. A position beyond titles' size throws.
        return titles.get(position) != null ? titles.get(position) : "";
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
