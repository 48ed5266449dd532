// Stand-in for the app's PullToRefreshListView2: the library's PullToRefreshListView plus a load-more footer
// (layout listview_footer). When the footer comes into view in its loading state and the mode allows pulling
// from the end, the OnRefreshListener2 is asked for the next page (onPullUpToRefresh, with isRefreshing() false,
// as the callers check); the library's own pull from the end is off. Tapping the footer in its no-more or
// error state runs the try listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

public class PullToRefreshListView2 extends PullToRefreshListView {
    private static final int HIDDEN = 0, LOADING = 1, NO_MORE = 2, ERROR = 3;
    private View footer, llLoading, llError, progress;
    private TextView tvLoading;
    private int footerState = LOADING;
    /** noMoreText: the loading line shows the stock no-more text; shownByCaller: setFooterShown(true) since the last load. */
    private boolean noMoreText, shownByCaller, waiting;
    private Runnable tryListener;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { waiting = false; }
        @Override public void onInvalidated() { waiting = false; }
    };

    public PullToRefreshListView2(Context context) { super(context); init(); }
    public PullToRefreshListView2(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        ListView lv = getRefreshableView();
        footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, lv, false);
        llLoading = footer.findViewById(R.id.ll_footer_loading);
        llError = footer.findViewById(R.id.ll_footer_network_error);
        tvLoading = (TextView) footer.findViewById(R.id.tv_footer_loading);
        progress = ((ViewGroup) llLoading).getChildAt(0);
        lv.addFooterView(footer, null, false);
        footer.setOnClickListener(v -> {
            if ((footerState == NO_MORE || footerState == ERROR) && tryListener != null) {
                if (footerState == ERROR) show(LOADING);
                tryListener.run();
                waiting = true;
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override public void onScroll(AbsListView view, int first, int count, int total) {
                if (view.getPositionForView(footer) != AdapterView.INVALID_POSITION) loadMore();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadMore() {
        Mode mode = getMode();
        if (footerState != LOADING || waiting || isRefreshing() || (mode != Mode.BOTH && mode != Mode.PULL_FROM_END)) return;
        if (!shownByCaller && (adapter == null || adapter.isEmpty())) return;
        final OnRefreshListener2<ListView> l;
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            l = (OnRefreshListener2<ListView>) f.get(this);
        } catch (Exception e) {
            return;
        }
        if (l == null) return;
        waiting = true;
        shownByCaller = false;
        post(() -> l.onPullUpToRefresh(this));
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        super.setAdapter(adapter);
    }

    /** true: the footer in its loading state (keeping a text given by setLoadText); false: no footer. */
    public void setFooterShown(boolean shown) {
        waiting = false;
        if (!shown) { show(HIDDEN); return; }
        shownByCaller = true;
        if (noMoreText) { tvLoading.setText(R.string.footer_network_loading); noMoreText = false; }
        show(LOADING);
    }

    public void setFooterShowNoMore() {
        waiting = false;
        tvLoading.setText(R.string.footer_no_more_data);
        noMoreText = true;
        show(NO_MORE);
    }

    public void setFooterErrotShown() {
        waiting = false;
        show(ERROR);
    }

    public void setFooterTryListener(Runnable tryListener) { this.tryListener = tryListener; }

    public void setLoadText(String text) { tvLoading.setText(text); noMoreText = false; }

    public void setLoadText(int resId) { setLoadText(getContext().getString(resId)); }

    private void show(int state) {
        footerState = state;
        llLoading.setVisibility(state == LOADING || state == NO_MORE ? VISIBLE : GONE);
        progress.setVisibility(state == LOADING ? VISIBLE : GONE);
        llError.setVisibility(state == ERROR ? VISIBLE : GONE);
    }
}
