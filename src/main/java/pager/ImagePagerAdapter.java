/*
 * Feeds a ViewPager with one ImageView per bitmap. setBitmaps replaces the whole list and notifies
 * the pager. Each page's ImageView is also the key object returned by instantiateItem, so
 * isViewFromObject compares the two by identity.
 */
package pager;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per captured image, each shown whole in its page.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * The list is copied, so later changes to the caller's list do not affect the pages.
     */
    public void setBitmaps(List<Bitmap> list) {
        bitmaps.clear();
        bitmaps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The bitmap is shown as given, neither copied nor recycled here.
        imageView.setImageBitmap(bitmaps.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view removed is the one instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
