/*
 * Supplies ViewPager pages that each show one image from a list of URL strings. setImages replaces
 * the list and triggers a refresh. The pager then asks getCount for the page total and
 * instantiateItem for each page view.
 */
package app.recharge.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.wd.util.GlideEngine;
import com.lanbefen.wd.R;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class BannerAdapter extends PagerAdapter {
    /**
     * Holds the count seen at the last getCount call, so it stays 0 until the pager first asks.
     */
    public int pageCount;
    public final List<String> images = new ArrayList();

    public final int getPageCount() {
        return this.pageCount;
    }

    public final void setImages(List<String> imageList) {
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        this.images.clear();
        this.images.addAll(imageList);
        // Makes the pager call getCount again and rebuild its pages from the new list.
        notifyDataSetChanged();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup container, int i) {
        Intrinsics.checkNotNullParameter(container, "container");
        // Inflated with attachToRoot false, so the page is added to the container by hand below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        // Throws IndexOutOfBoundsException if the pager asks for a position beyond the current
        // list.
        GlideEngine.createGlideEngine().loadImage(view.getContext(), this.images.get(i), imageView);
        container.addView(view);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // The page view itself is the key object the pager keeps for this position.
        return view;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup container, int i, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        this.pageCount = this.images.size();
        return this.images.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        // Identity comparison works because each key is the page view itself.
        return view == object;
    }
}
