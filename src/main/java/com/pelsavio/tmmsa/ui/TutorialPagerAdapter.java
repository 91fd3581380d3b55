/*
 * Builds all tutorial pages up front and serves them to a ViewPager. Each page is an inflated
 * layout with an image and four text lines, and page i takes element i of each array, so the four
 * text arrays must be at least as long as images. instantiateItem attaches the prebuilt view and
 * returns it as the page key, isViewFromObject compares by identity, and destroyItem detaches it,
 * so pages are reused rather than inflated again.
 */
package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.tmas.R;

import java.util.ArrayList;

public class TutorialPagerAdapter extends PagerAdapter {
    private int[] images = {R.mipmap.img_tutorial_1, R.mipmap.img_tutorial_2};
    private int[] titleLines1 = {R.string.welcome_t11, R.string.welcome_t21};
    private int[] titleLines2 = {R.string.welcome_t12, R.string.welcome_t22};
    private int[] titleLines3 = {R.string.welcome_t13, R.string.welcome_t23};
    private int[] titleLines4 = {R.string.welcome_t14, R.string.welcome_t24};
    private ArrayList<View> views;

    public TutorialPagerAdapter(Context context) {
        views = new ArrayList<>();

        // The page count comes from images; a text array shorter than images makes indexing throw.
        for (int i = 0; i < images.length; i++) {
            // Inflated without a parent because the pager's container attaches it later in
            // instantiateItem.
            RelativeLayout item = (RelativeLayout) View.inflate(context, R.layout.viewpager_item, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.iv);
            TextView t1 = (TextView) item.findViewById(R.id.t1);
            TextView t2 = (TextView) item.findViewById(R.id.t2);
            TextView t3 = (TextView) item.findViewById(R.id.t3);
            TextView t4 = (TextView) item.findViewById(R.id.t4);

            t1.setText(titleLines1[i]);
            t2.setText(titleLines2[i]);
            t3.setText(titleLines3[i]);
            t4.setText(titleLines4[i]);
            imageView.setImageResource(images[i]);
            views.add(item);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching here lets instantiateItem add the same view again without it already having a
        // parent.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
