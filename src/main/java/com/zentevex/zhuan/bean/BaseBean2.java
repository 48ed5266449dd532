/*
 * Empty subclass that inherits everything from BaseBean and adds nothing.
 */
package com.zentevex.zhuan.bean;

public class BaseBean2 extends BaseBean {
}
