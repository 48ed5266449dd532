/*
 * Shows a static guide list built from two string arrays, with a centered footer note, under a
 * title bar whose back button removes the fragment.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.GuideAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;

public class IntroductionFragment extends BaseFragment {
    @ViewInject(  id = R.id.action_bar)
    private ActionBar action_bar;
    @ViewInject(id = R.id.list_view)
    private ListView  listView;

    public static IntroductionFragment instance() {
        return new IntroductionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_introduction,container,false);
        ViewHelper.inject(this,view);
        return view;
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.setTitleText(R.string.home_top4);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        initView();
    }
    private void initView()
    {
        // Titles and their texts come from two resource arrays, and both go to GuideAdapter.
        String[] title=App.getAppResource().getStringArray(R.array.wanfa_title);
        String[] info=	App.getAppResource().getStringArray(R.array.wanfa_info);
        TextView tv=new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(App.getResourcesColor(R.color.c00000000));
        tv.setTextSize(14);
        // The padding values are raw pixels, while text size 14 is in scaled pixels, the default
        // unit of setTextSize.
        tv.setPadding(0, 15, 0, 13);
        tv.setText(App.getStr(R.string.introd_title5));
        // The footer is added before setAdapter, because older ListView versions throw if
        // addFooterView is called after an adapter is set.
        listView.addFooterView(tv);
        listView.setAdapter(new GuideAdapter(getActivity(),title,info));

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionbar_left_view_click:
                // The back button removes this fragment; the view has no other clickable controls.
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
        }
    }

    @Override
    public void OnNavigation(int flag, Bundle bundle) {

    }
}
