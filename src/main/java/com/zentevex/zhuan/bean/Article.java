/*
 * One feed item: either content with text fields, or an ad built by the one-argument constructor
 * around a NativeResponse. It moves between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order, with extra prefixed by its length. nativeResponse is never parceled, so it is null after
 * a round trip.
 */
package com.zentevex.zhuan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.Arrays;

public class Article implements Parcelable{
	public String id;
	public String title;
	public String catid;//类型
	public String thumb;//图片地址
	public int video;
	public String source;
	public String[] extra;
	public String read_num;
	public String share_num;
	public String sham_read_num;// 阅读数
	public String sham_share_num;// 分享数量

	public String url;
	public String share_url;
	
	
	public NativeResponse nativeResponse;//来自百度的广告类型，这里配置一下，为了显示统一，
	public int item_type;//每条消息的类型。

	public Article() {
	}

	public Article(NativeResponse ad) {
		nativeResponse = ad;
	}

	/**
	 * The arguments follow neither field order nor parcel order; for example, url comes before
	 * read_num and video after share_num. sham_read_num and sham_share_num are not set here and
	 * stay null.
	 */
	public Article(String id, String title, String catid, String thumb,
			String[] extra, String url, String read_num, String share_num,
			int video, String source, String share_url, int item_type,
			NativeResponse nativeResponse) {
		this.id = id;
		this.title = title;
		this.catid = catid;
		this.thumb = thumb;
		this.extra = extra;
		this.url = url;
		this.read_num = read_num;
		this.share_num = share_num;
		this.video = video;
		this.source = source;
		this.share_url = share_url;
		this.item_type = item_type;
		this.nativeResponse = nativeResponse;
	}

	/**
	 * Equal when id and title match; null ids and titles, as ad articles have, match only null.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj instanceof Article) {// 先判断是否属于这个类
			Article u = (Article) obj;// 向下类型转换
			// id和title都相同的两个Article视为相等
			if (TextUtils.equals(id, u.id) && TextUtils.equals(title, u.title)) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	@Override
	public Article clone() {
		// Shallow copy: extra and nativeResponse are shared with the original.
		Article a = new Article(id, title, catid, thumb, extra, url, read_num, share_num, video, source, share_url, item_type, nativeResponse);
		// The constructor has no parameters for the two sham counts, so they are copied here;
		// without these lines the clone would have them null.
		a.sham_read_num = sham_read_num;
		a.sham_share_num = sham_share_num;
		return a;
	}
	
	protected Article(Parcel in) {
		id = in.readString();
		title = in.readString();
		catid = in.readString();
		thumb = in.readString();
		video  = in.readInt();
		source = in.readString();
		int length = in.readInt();//读取数组长度,如果等于0，表示extra == null
		// An empty array was also written with length 0, so it comes back as null rather than as
		// an empty array. For example, extra = {"a","b"} gives length 2, allocates two slots, and
		// readStringArray fills them.
		if (length > 0) {
			String[] msg = new String[length];
			in.readStringArray(msg);
			extra = msg;
		}
		read_num = in.readString();
		share_num = in.readString();
		sham_read_num= in.readString();
		sham_share_num= in.readString();
		url = in.readString();
		share_url = in.readString();
		item_type = in.readInt();
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds Articles from a Parcel, so it
	 * has to stay public, static and named exactly this.
	 */
	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel source) {
			return new Article(source);// 调用读取Parcel的构造方法
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added must be written here and read in the Parcel constructor at the same
	 * position; otherwise every later read lands on the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.catid);
		dest.writeString(this.thumb);
		dest.writeInt(this.video);
		dest.writeString(this.source);
		if (extra == null) {// 如果数组为null的时候，指定写入的长度为0。
			dest.writeInt(0);
		} else {
			dest.writeInt(extra.length);
		}
		// writeStringArray writes its own length before the strings, so the count appears twice in
		// the stream. The reader consumes the first copy with readInt and the second inside
		// readStringArray.
		if (extra != null && extra.length > 0) {// 向对象中写入数组
			dest.writeStringArray(extra);
		}
		dest.writeString(this.read_num);
		dest.writeString(this.share_num);
		dest.writeString(sham_read_num);
		dest.writeString(sham_share_num);
		dest.writeString(this.url);
		dest.writeString(this.share_url);
		dest.writeInt(this.item_type);
	}

	@Override
	public String toString() {
		return "Article [id=" + id + ", title=" + title + ", catid=" + catid
				+ ", thumb=" + thumb + ", video=" + video + ", source="
				+ source + ", extra=" + Arrays.toString(extra) + ", read_num="
				+ read_num + ", share_num=" + share_num + ", sham_read_num="
				+ sham_read_num + ", sham_share_num=" + sham_share_num
				+ ", url=" + url + ", share_url=" + share_url
				+ ", nativeResponse=" + nativeResponse + ", item_type="
				+ item_type + "]";
	}

	
}
