// Stand-in for the Youmi offer wall's look settings (there is no wall to show them).
package net.youmi.android.offers;

public class OffersBrowserConfig {
	public static void setBrowserTitleText(String title) {
	}

	public static void setBrowserTitleBackgroundColor(int color) {
	}

	public static void setPointsLayoutVisibility(boolean visible) {
	}
}
