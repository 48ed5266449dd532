/*
 * Declares an empty class with no fields or methods.
 */
package com.zentevex.zhuan.ad;

public class Ad {
}
