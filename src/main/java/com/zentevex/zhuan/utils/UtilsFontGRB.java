/*
 * Colors part of a TextView's text by wrapping a string in an HTML font tag, inserting it into a
 * format string and parsing the result as HTML.
 */
package com.zentevex.zhuan.utils;

import android.text.Html;
import android.widget.TextView;

public class UtilsFontGRB {
	public static void setFontColorRED(TextView statscredit,
			String format, String string1) {
		statscredit.setText( Html.fromHtml(String.format(format, "<font color=#eb6360>" + string1 + "</font>")));
	}
	public static void setFontColorRED(TextView statscredit,
			String format, String string1,String color) {
		statscredit.setText( Html.fromHtml(String.format(format, setFontColorRED(string1,color))));
	}
	/**
	 * 设置字体颜色
	 * @param string
	 * @param color
	 * @return
	 */
	public static String setFontColorRED(String string,String color) {
		// The color is inserted as given, so "#eb6360" yields <font color=#eb6360>text</font>.
		return "<font color="+color+">"+string+"</font>";
	}
}
