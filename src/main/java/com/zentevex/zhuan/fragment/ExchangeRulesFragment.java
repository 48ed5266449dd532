/*
 * Shows a static rules page: it inflates the layout, sets the title and a back icon whose click
 * removes this fragment, and loads no data.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;

public class ExchangeRulesFragment extends BaseFragment {
    @ViewInject(id = R.id.actionbar)
    private ActionBar actionbar;            // 标题栏


    public static ExchangeRulesFragment instance() {
        return new ExchangeRulesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchangerules, container, false);
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title();

    }

    /**
     * Passing this as the listener sends back-icon clicks to onClick, where the
     * actionbar_left_view_click id removes the fragment.
     */
    private void title() {
        actionbar.setTitleText(R.string.exchan_title);
        actionbar.addLeftImageView(R.drawable.back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
        }
    }

    /**
     * Both hooks stay empty because the page loads no data and handles no navigation.
     */
    @Override
    protected void lazyLoad(boolean isVisible) {
    }

    @Override
    public void OnNavigation(int id, Bundle bundle) {
    }


}
