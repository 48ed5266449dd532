/*
 * Feeds an article list into rows of two kinds: ordinary articles with up to three images or a
 * single thumbnail, and Baidu native ad entries carried in Article.nativeResponse. MyBaseAdapter
 * calls newView to inflate the layout for a type and initView to bind it, and getItemViewType
 * decides the type from item_type. Both kinds share setItemClickListener, which forwards taps to
 * the OnArticleClickListener set through setOnArticleClickListener and passes a clone of the
 * article.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.NativeResponse;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.Article;
import com.zentevex.zhuan.litener.CustomOnClickListener;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsArticleThumb;

import java.util.List;

public class HomeListAdapter extends MyBaseAdapter<Article> {
    private static final int DEFAULT_VIEW_TYPE = 0x0;
    private static final int MORE_ITEM = 0x0;//1~3图
    private static final int BAIDU_AD_ITEM = 0x2;//广告
    /**
     * Reports three types although only 0 and 2 are ever produced, so ad rows are recycled
     * separately from article rows.
     */
    private static final int ITEM_COUNT = 0x3;

    /**
     * Stays null until setOnArticleClickListener is called; taps are ignored while it is null.
     */
    private OnArticleClickListener mListener;

    public HomeListAdapter(Context context, List<Article> channelItem) {
        super(context, channelItem);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case MORE_ITEM:
                convertView = initConvertView(parent, R.layout.layout_forward_money, new MoreImageViewHolder(), true);
                break;
            case BAIDU_AD_ITEM:
                convertView = initConvertView(parent, R.layout.native_ad_row, new BaiduHolder(), true);
                break;

        }
        return convertView;
    }

    @Override
    public void initView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case MORE_ITEM:
                setMoreImageHolderData(type, position, convertView, (MoreImageViewHolder) convertView.getTag());
                break;
            case BAIDU_AD_ITEM:
                setBaiduAdItem(convertView,  position);
                break;

        }
    }

    // 设置百度推广
    private void setBaiduAdItem(View convertView, int position) {
        Article article = getItem(position);
        // An entry whose nativeResponse is null skips all binding and gets no click listener.
        if (article != null && article.nativeResponse != null) {
            // 获得实例
            NativeResponse nrAd = article.nativeResponse;
            AQuery aq = new AQuery(convertView);
            ImageView imageView = aq.id(R.id.native_main_image).getImageView();
            if (imageView != null) {
                UtilsArticleThumb.setImageItemSize(imageView, 154, 106, 1);
            }
            // AQuery loads the ad image into the view that was just sized to 154x106.
            aq.id(R.id.native_main_image).image(nrAd.getImageUrl(), false, true);
            // The title text is the ad title and description joined by a colon; the call-to-action
            // reads 下载 for app downloads and 查看 otherwise.
            aq.id(R.id.native_title).text(nrAd.getTitle()+":"+nrAd.getDesc());
            aq.id(R.id.tv_spread_label).text("推广");
            aq.id(R.id.native_cta).text(nrAd.isDownloadApp() ? "下载" : "查看");

            // 上报展示
            nrAd.recordImpression(convertView);
            // Ad rows pass null views because the click handler uses only the position and the
            // row.
            setItemClickListener(position, convertView, null, null);
        }
    }

    private void setMoreImageHolderData(int type, int position, View view, MoreImageViewHolder holder) {
        Article article = ts.get(position);
        int size=0;
        if (article.extra!=null){
            size=article.extra.length;
        }
        // Binds at most three images from extra: with 5 URLs, only extra[0] to extra[2] are shown.
        for (int i = 0, index = Math.min(3, size); i < index; i++) {
            switch (i){
                case 0:
                    UtilsArticleThumb.setImageItemSize(holder.imageview1, 154, 106, false);
                    ImageLoaderHelper.get().disPlayImage(holder.imageview1, article.extra[0]);
                    break;
                case 1:
                    UtilsArticleThumb.setImageItemSize(holder.imageview2, 154, 106, false);
                    ImageLoaderHelper.get().disPlayImage(holder.imageview2, article.extra[1]);
                    break;
                case 2:
                    UtilsArticleThumb.setImageItemSize(holder.imageview3, 154, 106, false);
                    ImageLoaderHelper.get().disPlayImage(holder.imageview3, article.extra[2]);
                    break;
            }
        }
        // Visibility follows the image count: size 0 shows only imageview4 with the thumb, and
        // size 2 shows imageview1 and imageview2 and hides the other two.
        holder.imageview4.setVisibility(size==0?View.VISIBLE:View.GONE);
        holder.imageview1.setVisibility(size!=0?View.VISIBLE:View.GONE);
        holder.imageview2.setVisibility(size>1?View.VISIBLE:View.GONE);
        holder.imageview3.setVisibility(size>2?View.VISIBLE:View.GONE);
        if (size==0){
            UtilsArticleThumb.setImageItemSize(holder.imageview4, 154, 106, false);
            ImageLoaderHelper.get().disPlayImage(holder.imageview4, article.thumb);
        }
        holder.title.setText(article.title);
        holder.tv_source.setText(App.getStr(R.string.share_count,article.sham_share_num));
        holder.tv_read_num.setText(App.getStr(R.string.read_count_value,article.sham_read_num));
        setItemClickListener(position, view, holder.title, holder.tv_read_num);
    }

    private void setItemClickListener(final int position, final View convertView, final TextView title, final TextView readCount) {
        convertView.setOnClickListener(new CustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The article is looked up again by position at tap time rather than captured at
                // bind time, and the listener receives item.clone() rather than the stored object.
                final Article item = getItem(position);
                if (mListener != null && item!=null) {
                    mListener.onArticleClick(view, item.clone());
                }
            }
        }));
    }

    /**
     * Every item_type other than BAIDU_AD_ITEM falls back to MORE_ITEM, the only other layout
     * newView has, keeping types within 0..2 for ListView's recycler.
     */
    @Override
    public int getItemViewType(int position) {
        Article item = getItem(position);
        int itemViewType=item.item_type;
        if (itemViewType != BAIDU_AD_ITEM) {
            itemViewType = DEFAULT_VIEW_TYPE;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    public static class BaseHolder { }

    public static class BaiduHolder{
    }

    public static class MoreImageViewHolder extends BaseHolder {
        @ViewInject(id = R.id.iv_article_thumb1)
        ImageView imageview1;
        @ViewInject(id = R.id.iv_article_thumb2)
        ImageView imageview2;
        @ViewInject(id = R.id.iv_article_thumb3)
        ImageView imageview3;
        @ViewInject(id = R.id.iv_article_thumb4)
        ImageView imageview4;
        @ViewInject(id = R.id.tv_title)
        TextView title;
        @ViewInject(id = R.id.tv_source)
        TextView tv_source;
        @ViewInject(id = R.id.tv_read_num)
        TextView tv_read_num;
    }
    /**
     * Replaces any previous listener; passing null stops click forwarding.
     */
    public void setOnArticleClickListener(OnArticleClickListener listener) {
        mListener = listener;
    }

    public interface OnArticleClickListener {
        /**
         * Called from row taps with the tapped row view and a clone of its article.
         */
        public void onArticleClick(View view, Article item);

        public void delete(View view, int position, Article item);
    }
}
