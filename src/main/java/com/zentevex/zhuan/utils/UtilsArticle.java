/*
 * Makes sure an article's cover image is present in the image loader's disk cache, downloading it
 * to the cache's own file path when it is missing.
 */
package com.zentevex.zhuan.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.zhuan.http.HttpManagerDownload;

import java.io.File;

public class UtilsArticle {
	
	public static void downCover(String thumb){
		// 获取缓存下的图片文件，如果没有则下载
		File coverFile = ImageLoader.getInstance().getDiskCache().get(thumb).getAbsoluteFile();
		// An existing file means the cover is already cached, so nothing is fetched.
		if(coverFile != null && !coverFile.exists()){
			HttpManagerDownload.download(thumb, coverFile.toString(), false, false, new RequestCallBack<File>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Logout.log("下载封面失败");
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// Success is confirmed by re-testing that the cached file exists.
					Logout.log("下载封面完成_result:"+(FileManager.isExists(coverFile.toString()) ? "成功" : "失败"));
				}
			});
		}
	}
}
