package app.home.fragment.adapter;

import a.b.h.a.g_2;
import a.b.h.a.m;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager's pages are exactly the fragments in the public list, so they can be changed from
 * outside.
 */
public class HomeFragmentAdapter extends m {
    public List<Fragment> fragments = new ArrayList<>();

    public HomeFragmentAdapter(g_2 fm) {
        super(fm);
    }


    @Override
    public Fragment l(int position) {
        // position must be below fragments.size(), or get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments.size();
    }

}
