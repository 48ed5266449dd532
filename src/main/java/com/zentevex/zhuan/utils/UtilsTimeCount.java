/*
 * Counts down on a CountdownView as minutes, seconds and hundredths. The constructor shows the
 * starting value at once, and each tick rewrites it. onFinish shows zero and then reports the
 * view's position to its listener.
 */
package com.zentevex.zhuan.utils;

import android.os.CountDownTimer;

import com.zentevex.zhuan.widget.CountdownView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtilsTimeCount extends CountDownTimer {

	private CountdownView tv;

	private SimpleDateFormat df1;

	private SimpleDateFormat df2;

	public UtilsTimeCount(CountdownView tv, long millisInFuture,
			long countDownInterval) {

		super(millisInFuture, countDownInterval);

		this.tv = tv;

		Logout.log(millisInFuture);

		df1 = new SimpleDateFormat("mm:ss");
		
		df2 = new SimpleDateFormat("HH:mm:ss");
		
		// Both use GMT so a millisecond count formats as an elapsed duration, e.g. 3723000 ms
		// becomes 01:02:03, whatever the device's zone.
		df1.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		df2.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		settime(millisInFuture);
	}

	@Override
	public void onFinish() {

		settime(0);

		if (tv != null && tv.litener != null) {
			tv.litener.onCountDownTimer(
					tv.getPosition());
		}

	}

	@Override
	public void onTick(long millisUntilFinished) {

		settime(millisUntilFinished);
	}

	/* 倒计时(计算) */
	private void settime(long millisUntilFinished) {

		long time = (millisUntilFinished < 0) ? 0 : millisUntilFinished;

		if (tv != null) {

			// Below one hour the text is mm:ss, and from one hour on it is HH:mm:ss. Hundredths
			// are appended as two digits: 65430 ms gives 01:05 plus 43, so 01:05:43, and 65050 ms
			// gives 01:05:05.
			String val = time < 3600000L ? df1.format(new Date(time)) : df2.format(new Date(time));

			long count = (time % 1000L) / 10L;

			if (count < 10) {

				tv.setText(val + ":" + 0 + count);

			} else {
				tv.setText(val + ":" + count);
			}

		} else {
			// With no view to update, the timer stops itself.
			this.cancel();
		}
	}
}
