// Stand-in for the Baidu native feed request parameters and their builder.
package com.baidu.mobad.feeds;

import java.util.EnumSet;

/**
 * Values only feed the log line from toString; the real SDK uses them to shape requests.
 */
public class RequestParameters {
	public enum NativeAdAsset { TITLE, DESC, ICON_IMAGE, MAIN_IMAGE }

	String keywords;
	int width, height, count, type;
	EnumSet<NativeAdAsset> assets;
	boolean confirm;

	@Override
	public String toString() {
		return "count=" + count + " type=" + type + " " + width + "x" + height + " assets=" + assets + " keywords=" + keywords;
	}

	public static class Builder {
		private final RequestParameters p = new RequestParameters();

		public Builder keywords(String k) { p.keywords = k; return this; }
		public Builder picWidth(int w) { p.width = w; return this; }
		public Builder picHeight(int h) { p.height = h; return this; }
		public Builder setAdCount(int c) { p.count = c; return this; }
		public Builder setAdsType(int t) { p.type = t; return this; }
		public Builder desiredAssets(EnumSet<NativeAdAsset> a) { p.assets = a; return this; }
		public Builder confirmDownloading(boolean c) { p.confirm = c; return this; }
		public RequestParameters build() { return p; }
	}
}
