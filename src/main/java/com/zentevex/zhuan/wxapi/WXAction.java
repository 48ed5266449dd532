/*
 * Holds one shared map from a transaction key to a Runnable, so a callback registered under a key
 * can later be run by that key.
 */
package com.zentevex.zhuan.wxapi;

import java.util.HashMap;

/**
 * 微信操作类 (单例模式)
 */
public final class WXAction {

    private static WXAction wxAction = null;
    /* 操作 */
    private HashMap<String , Runnable> actions = new HashMap<String, Runnable>();
    private WXAction(){}
    public static WXAction getInstance(){
        if(wxAction == null) wxAction = new WXAction();
        return wxAction;
    }
    /* 添加操作 */
    public void append(String transaction , Runnable r){
        if(actions == null) actions = new HashMap<String, Runnable>();
        // Appending the same key again replaces the earlier Runnable.
        actions.put(transaction , r);
    }
    /* 执行操作 */
    public void runAction(String transaction){
        if(actions == null) return;
        Runnable r = actions.get(transaction);
        if(r != null) r.run();
    }
}
