/*
 * Holds server-set ad switches and word, channel and filter lists, and passes them between
 * components as a Parcelable. Each show method combines the global isShow flag with one
 * per-placement integer. The order of writes in writeToParcel must match the order of reads in the
 * Parcel constructor.
 */
package com.zentevex.zhuan.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfig implements Parcelable {
	public int flowad;
	public int cat_flowad;
	public int top_flowad;
	public int pos;
	public int banner_ad;//banner
	public int wall_ad;//广告墙
	public int screen_ad;//开屏
	public int content_ad;
	public boolean isShow;
	public int baidu_ad; //百度feed
	public int screen_baidu_ad; //百度开屏
	public int duom_ad;
	public List<String> words;
	public List<String> channel;
	public List<String> filter_ad;
	/**
	 * Because == binds tighter than &, this reads isShow & (1 == flowad): true only when isShow is
	 * set and flowad is exactly 1, so 2 or 0 give false. Each show method below uses the same
	 * rule.
	 */
	public boolean isFlowad(){
		return isShow & 1 == flowad;
	}
	public boolean isBannel(){
		return isShow & 1 == banner_ad;
	}
	public boolean isWall(){
		return isShow & 1 == wall_ad;
	}
	public boolean isTopFlowad(){
		return isShow & 1 == top_flowad;
	}
	public boolean isCatFlowad(){
		return isShow & 1 == cat_flowad;
	}
	public boolean showSplash(){
		return isShow & 1 == screen_ad;
	}

	public boolean showBaiduSplash(){
		return isShow & 1 == screen_baidu_ad;
	}

	public boolean showContentAd(){
		return isShow & 1 == content_ad;
	}
	public boolean showBaiduAd(){
		return isShow & 1 == baidu_ad;
	}
	public boolean showDuomAd(){
		return isShow & 1 == duom_ad;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order of writes is the contract with AdConfig(Parcel); adding, removing or reordering a
	 * field in one method without the other shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.flowad);
		dest.writeInt(this.cat_flowad);
		dest.writeInt(this.top_flowad);
		dest.writeInt(this.pos);
		dest.writeInt(this.banner_ad);
		dest.writeInt(this.wall_ad);
		dest.writeInt(this.screen_ad);
		dest.writeInt(this.content_ad);
		// The boolean is stored as one byte, and the constructor treats any non-zero byte as true.
		dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
		dest.writeInt(this.baidu_ad);
		dest.writeInt(this.duom_ad);
		dest.writeStringList(this.words);
		dest.writeStringList(this.channel);
		dest.writeStringList(this.filter_ad);
	}

	public AdConfig() {
	}

	/**
	 * The fields are read in the same order in which writeToParcel wrote them; the lists are
	 * rebuilt as new ArrayLists.
	 */
	protected AdConfig(Parcel in) {
		this.flowad = in.readInt();
		this.cat_flowad = in.readInt();
		this.top_flowad = in.readInt();
		this.pos = in.readInt();
		this.banner_ad = in.readInt();
		this.wall_ad = in.readInt();
		this.screen_ad = in.readInt();
		this.content_ad = in.readInt();
		this.isShow = in.readByte() != 0;
		this.baidu_ad = in.readInt();
		this.duom_ad = in.readInt();
		this.words = in.createStringArrayList();
		this.channel = in.createStringArrayList();
		this.filter_ad = in.createStringArrayList();
	}

	/**
	 * Used by Android to rebuild AdConfig objects and arrays from a Parcel, for example from
	 * Intent extras.
	 */
	public static final Parcelable.Creator<AdConfig> CREATOR = new Parcelable.Creator<AdConfig>() {
		@Override
		public AdConfig createFromParcel(Parcel source) {
			return new AdConfig(source);
		}

		@Override
		public AdConfig[] newArray(int size) {
			return new AdConfig[size];
		}
	};
}
