/*
 * A quantity stepper: an inflated layout with plus and minus images keeps a count num and shows
 * num * pic, with num held between 1 and topic / pic. Listeners on each image carry a step code, 1
 * to add or 2 to subtract, and send it as a message to a handler that changes num and redraws. A
 * quick tap sends one message on release, while a long press starts a thread that keeps sending
 * messages until the finger lifts. After release the count goes to the registered OnNumberLitener.
 * Until setview gives a topic of at least 1, every touch is consumed and nothing changes.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.R;

/**
 * 加减数量控件：点击或长按加减号改变数量，显示值为 数量 * pic，
 * 松开后通过 OnNumberLitener 回调当前数量。
 * 用 setview(num, pic, topic) 初始化。
 */
public class NumberLayoutView extends LinearLayout {

    private TextView number_tv;
    private ImageView iv_jia,iv_jian;
    /**
     * Set while a finger is down on either button and cleared on release or cancel; the repeat
     * thread polls it to know when to stop.
     */
    private boolean onLongClick;
    private int num,pic,topic;
    public interface OnNumberLitener {
        public void onNumber(int num);
    }
    private OnNumberLitener litener;

    public NumberLayoutView(Context context,AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NumberLayoutView(Context context,AttributeSet attrs) {

        super(context,attrs);
        init();
    }

    public NumberLayoutView(Context context) {

        super(context);
        init();
    }
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.numberlayout, this);
        number_tv = (TextView) findViewById(R.id.number_tv);
        iv_jia = (ImageView) findViewById(R.id.number_jia);
        iv_jian = (ImageView) findViewById(R.id.number_jian);
        iv_jia.setOnLongClickListener(new MyLongClickListener(1));
        iv_jian.setOnLongClickListener(new MyLongClickListener(2));
        iv_jia.setOnTouchListener(new MyOnTouchListener(1));
        iv_jian.setOnTouchListener(new MyOnTouchListener(2));
    }

    /**
     *
     * @param num 初始数量
     * @param pic 每个数量对应的值
     * @param topic 显示值的上限
     */
    public void setview(int num, int pic, int topic) {
        this.num = num;
        this.pic = pic;
        this.topic = topic;
        setview();
    }

    private void setview() {
        // 把数量限制在 1 到 topic / pic 之间
        if (num * pic <= 0) {
            // A product of zero or less, such as minus pressed at 1, resets the count to 1; with
            // pic 0 this branch always wins, so the division below is not reached.
            num = 1;
        } else if(num * pic > topic) {
            // With pic 10 and topic 95, stepping num to 10 gives 100, so num drops to 95 / 10 = 9
            // and the text shows 90.
            num = topic / pic ;
        }
        number_tv.setText(num * pic + "" );
    }

    private class MyOnTouchListener implements OnTouchListener {

        private int jiajian;

        public MyOnTouchListener(int jiajian) {
            this.jiajian = jiajian;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event before the view's own handling, so no long click
            // fires either.
            if(topic < 1 ) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onLongClick = true;
                    time = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    onLongClick = false;
                    // 按下不到一秒视为单击，加减一次
                    if(time > System.currentTimeMillis() - 1000) {
                        handler.sendEmptyMessage(jiajian);
                    }

                    // Posted 100 ms later so it runs after the step message queued above has
                    // changed num, and the listener gets the final count.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(litener != null) {
                                litener.onNumber(num);
                            }
                        }
                    },100);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onLongClick = true;
                    break;
                // Cancel and other actions stop the repeat thread, then report num at once and
                // again after 100 ms, catching a step message still queued.
                default:
                    time = 0;
                    onLongClick = false;
                    if(litener != null) {
                        litener.onNumber(num);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(litener != null) {
                                litener.onNumber(num);
                            }
                        }
                    },100);
                    break;
            }
            // Returning false lets the view go on handling the touch, which is how its long-click
            // detection reaches MyLongClickListener.
            return false;
        }

    }

    private class MyLongClickListener implements OnLongClickListener {

        private int jiajian;

        public MyLongClickListener(int jiajian) {

            this.jiajian = jiajian;
        }

        @Override
        public boolean onLongClick(View v) {
            // The repeat thread has taken over, so the release is not counted as a click too.
            time = 0;
            Thread thread = new Thread(new LongClickThread(jiajian));
            thread.start();
            return true;
        }
    }

    /**
     * Time of the last ACTION_DOWN, reset to 0 on other actions and when a long press starts.
     */
    long time = 0;
    private class LongClickThread implements Runnable {

        private int jiajian;

        public LongClickThread(int jiajian) {
            this.jiajian = jiajian;
        }

        public void run() {
            // At one message per 50 ms the count moves about 20 steps a second; setview clamps
            // each step, so holding past a bound keeps showing the bound.
            while (onLongClick&&topic>0) {
                handler.sendEmptyMessage(jiajian);
                SystemClock.sleep(50);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the view, so steps sent from the repeat thread
     * change num and the text on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    num++;
                    setview();
                    break;

                case 2:
                    num--;
                    setview();
                    break;
            }
        };
    };

    public int getNum() {
        return num;
    }

    /**
     * Unlike setview(num, pic, topic), this neither clamps nor redraws; the next step does both.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public void setOnNumberLitener(OnNumberLitener litener) {
        this.litener = litener;
    }
}
