// Stand-in for the Umeng update status codes, as UmengUpdateUtils switches on them (0 update, 1 none, 2 no Wi-Fi).
package com.umeng.update;

public class UpdateStatus {
	public static final int No = 1;
}
