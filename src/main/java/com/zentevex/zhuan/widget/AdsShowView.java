/*
 * Shows a horizontally paged image carousel with a dot indicator laid over its bottom edge.
 * setData stores the URL list and click handler, then initPromote installs an adapter, sizes and
 * re-adds the CircleNavigationBar, and, for two or more images, starts a Handler loop that
 * advances the ViewPager every 10000 ms. Page changes are reduced modulo the list size before they
 * reach the dot bar and the optional ViewPagerListener, since the adapter reports a near-endless
 * page count. stop removes the pending auto-advance, so it is the call that ends the loop.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsShowView extends FrameLayout {

    private List<String> dataList;
    private OnTouchListener onGalleryTouchListener;
    /**
     * Runs the auto-advance Runnable on the thread that created this view.
     */
    private Handler autoHandler = new Handler();
    private OnClickListener pageClick;
    private ViewPagerListener viewListener;
    private ViewPager pager;
    private CircleNavigationBar bar;
    /**
     * When false, pages are stretched with FIT_XY over a plain background color.
     */
    private boolean showimg;

    public AdsShowView(Context context) {
        super(context);
        init();
    }

    public AdsShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdsShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        removeAllViews();
        pager = new ViewPager(getContext());
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt on each swipe.
        pager.setOffscreenPageLimit(3);
        pager.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pager, layoutParams);
        // The bar is created here but only added to the layout in initPromote, once the page count
        // is known.
        bar = new CircleNavigationBar(getContext());
    }

    /**
     * Pass -1 for any value that should stay as the bar already has it.
     */
    public void setview(int circleRadius,int defaultColor,int checkColor){
        bar.setview(circleRadius, defaultColor, checkColor);
    }

    /**
     * Removing the pending callback ends the loop, because the Runnable only reposts itself when
     * it runs.
     */
    public void stop() {
        if (autoHandler != null && runnable != null) {
            autoHandler.removeCallbacks(runnable);
        }
    }

    public void setData(List<String> datas, Boolean showimg,
                        OnClickListener click) {
        // Stops any earlier loop first, so calling setData again does not leave two loops
        // advancing the pager.
        stop();
        this.dataList = datas;
        this.pageClick = click;
        this.showimg = showimg;
        if (dataList == null)
            dataList = new ArrayList<String>();
        if (dataList != null && dataList.size() > 0) {
            // A single image gets no dots and, in initPromote, no auto-advance.
            bar.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.GONE);
            pager.setVisibility(View.VISIBLE);
            initPromote();
        } else {
            pager.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
        }
    }

    private void initPromote() {
        pager.setAdapter(new AdsAdapter());
        // The bar may already be a child from an earlier setData; removing it first avoids adding
        // a view that still has a parent, which Android rejects.
        removeView(bar);
        bar.setContentViewPager(dataList.size());
        bar.scrollToPosition(0,5000);
        // Three radii per dot wide and one diameter high: for radius 9 px and 5 images the bar is
        // 135 by 18 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bar.getCircleRadius()*3*dataList.size(), bar.getCircleRadius()*2);
        // 5 dp in pixels, e.g. 15 px at density 3.
        params.bottomMargin = (int) (5 * getResources().getDisplayMetrics().density);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(bar, params);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                if (viewListener != null)
                    viewListener.onPageSelected(position % dataList.size());

                bar.scrollToPosition(position % dataList.size(),5000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the ViewPager handle the swipe itself; a delegate returning
                // true consumes the event instead.
                return ((onGalleryTouchListener != null) ? onGalleryTouchListener
                        .onTouch(v, event) : false);
            }
        });
        if (dataList.size() > 1) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    autoHandler.postDelayed(runnable, 10000);
                }
            };
            autoHandler.postDelayed(runnable, 10000);
        }

    }

    private class AdsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With more than one image the count is Integer.MAX_VALUE so paging can keep moving
            // forward, and each position maps back to an image by modulo; e.g. with 3 images
            // position 7 shows image 1.
            return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // The tag holds the real image index, so the shared click listener can tell which
            // image was tapped.
            imageView.setTag(position % dataList.size());
            if (!showimg) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(App.getResourcesColor(R.color.cffffff));
            }
            imageView.setContentDescription("");
            ImageLoaderHelper.get().disPlayBigImage(imageView,
                    dataList.get(position % dataList.size()));
            imageView.setOnClickListener(pageClick);
            container.addView(imageView);
            return imageView;
        }
    }

    public OnTouchListener getOnGalleryTouchListener() {
        return onGalleryTouchListener;
    }

    public void setOnGalleryTouchListener(
            OnTouchListener onGalleryTouchListener) {
        this.onGalleryTouchListener = onGalleryTouchListener;
    }

    private Runnable runnable;

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnViewPagerListener(ViewPagerListener l) {
        this.viewListener = l;
    }

    public interface ViewPagerListener {

        public void onPageSelected(int position);

    }

}
