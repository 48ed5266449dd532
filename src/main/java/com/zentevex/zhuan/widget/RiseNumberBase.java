package com.zentevex.zhuan.widget;

/**
 *Rise number base interface
 */
public interface RiseNumberBase {

    /**
     * Sets on-end.
     *  called when the animation ends
     * @param callback the callback
     */
    void setOnEnd(RiseNumberTextView.EndListener callback);

    /**
     * Starts the animation.
     */
    void start();

    /**
     * Sets the duration of the animation.
     *＃属性设置动画的持续时间
     * @param duration the duration
     * @return the rise number text view
     */
    RiseNumberTextView setDuration(long duration);

    /**
     * With the last integer.
     *从第一个数字到传递数字循环
     * @param number the number
     * @return the rise number text view
     */
    RiseNumberTextView withNumber(int number);

    /**
     * With the last float number.
     *从第一个数字到传递数字循环
     * @param number the number
     * @return the rise number text view
     */
    RiseNumberTextView withNumber(float number);

}
