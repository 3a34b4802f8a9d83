/*
 * Feeds a ViewPager with pages built from a list of image URLs: setData fills the list and
 * notifies the pager, which then asks for pages by position and counts them through getCount. Each
 * page's view is also its key, so adding, matching and removing pages all go through that one
 * object.
 */
package banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.util.GlideEngine;
import com.main.wd.R;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Pager adapter of the home and tools banners: one image per URL, in list order; a tap reports the
 * page's position.
 */
public final class BannerAdapter extends PagerAdapter {
    /**
     * getCount returns its size, so every position the pager asks for indexes it directly.
     */
    public final List<String> images = new ArrayList<>();
    public Function1<? super Integer, Unit> onItemClickListener;

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the images with a copy of the given list.
     */
    public final void setData(List<String> imageList) {
        this.images.clear();
        this.images.addAll(imageList);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached, so the addView below adds it to the pager exactly once.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_banner, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        GlideEngine.createGlideEngine().loadImage(view.getContext(), this.images.get(position), imageView);
        view.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (onItemClickListener != null) {
                // Reports the position captured when the page was built.
                onItemClickListener.invoke(position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
