/*
 * Gives a ViewPager its category pages: the pager asks for a page by position and this builds the
 * matching category fragment, while the count passed at construction sets how many positions
 * exist.
 */
package id.news.app.crocodic.developer.Service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentBusiness.FragmentBusiness;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentEntertainment.FragmentEntertainment;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentHealth.FragmentHealth;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentScience.FragmentScience;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentSports.FragmentSports;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentTechnology.FragmentTechnology;

/**
 * The pages of NewsCategory, one per tab and in the tab order: Business, Entertainment, Health,
 * Science, Sports, Technology.
 */
public class NewsCategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages reported to the pager. It is taken as given, with no check against the six
     * categories that getItem can build.
     */
    private int tabCount;

    public NewsCategoryPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 map to one category each. Position 5 and any other value, negative ones
        // included, fall to the default, so a count above six would repeat the last category.
        switch (position) {
            case 0:
                return new FragmentBusiness();
            case 1:
                return new FragmentEntertainment();
            case 2:
                return new FragmentHealth();
            case 3:
                return new FragmentScience();
            case 4:
                return new FragmentSports();
            default:
                return new FragmentTechnology();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
