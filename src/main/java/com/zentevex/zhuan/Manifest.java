package com.zentevex.zhuan;

/**
 * Holds the JPush message permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zentevex.zhuan.permission.JPUSH_MESSAGE";
    }
}
