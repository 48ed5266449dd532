// Stand-in for the Baidu native feed error code.
package com.baidu.mobad.feeds;

public enum NativeErrorCode { NO_AD }
