/*
 * Supplies one ImageFragment page per image string to a view pager, building each page from its
 * list entry and one size value shared by all pages.
 */
package com.belravel.b2c.ui.fragments.imageSlider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> images;
    private final int imageSize;
    public ImagePagerAdapter(FragmentManager fm, List<String> images, int imageSize) {
        super(fm);
        this.images = images;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        // The list is kept by reference. If its size changes, the adapter must be notified. For
        // example, with three images the pages are positions 0 to 2.
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created whenever the pager asks for a page. FragmentStatePagerAdapter
        // may destroy pages that are off screen and call this again later.
        return ImageFragment.Factory.newInstance(images.get(position), imageSize);
    }

}
