/*
 * Sets the label, progress bar and enabled state of one app row from an AppListBean and its
 * optional DownloadInfo, and turns a click on that row into pause, resume, install, open or a new
 * download. setItemView and setItemOnClick branch the same way: first on whether a DownloadInfo
 * exists, then on its HttpHandler.State, so a row's text and its click action are chosen from the
 * same state. One shared instance comes from newInstance and holds no per-row data. The only thing
 * carried between calls is the clicked view's tag.
 */
package com.zentevex.zhuan.download;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.AppListBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.utils.UtilsUrl;

public class ViewHolderDownloadItem {
	/**
	 * Created lazily by newInstance on the first call; later calls return the same object.
	 */
	public static ViewHolderDownloadItem viewHolderDownloadItem;

	public static ViewHolderDownloadItem newInstance() {
		if (viewHolderDownloadItem == null) {
			viewHolderDownloadItem = new ViewHolderDownloadItem();
		}
		
		return viewHolderDownloadItem;
	}
	
	/**
	 * With no download record, the installed flag on app_brean decides the row; otherwise the
	 * download state decides. index 2 makes installed apps show their task status instead of
	 * R.string.dakai. setPb(...,1,1,true) gives a full bar and an enabled row;
	 * setPb(...,1,0,false) gives an empty bar and a disabled row.
	 */
	public void setItemView(final int index,DownloadInfo downloadInfo, final AppListBean app_brean, View app_xiazai_ll, ProgressBar app_xiazai_pb, TextView app_xziv){
		//downloadInfo 下载管理对象
		if(downloadInfo == null){// 没下载
			if(app_brean.isIsanzhuang()){// 没下载,有安装
				app_xziv.setText(R.string.dakai);
				// A task status other than "1" to "4" keeps the R.string.dakai text set above and
				// leaves the bar and the enabled state untouched.
				if(index == 2){// 2：任务看过程图
					if("1".equals(app_brean.getTask_status())){
						app_xziv.setText(R.string.weiwancheng);
						setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
					}else if("2".equals(app_brean.getTask_status())){
						app_xziv.setText(R.string.yiwancheng);
						setPb(app_xiazai_ll, app_xiazai_pb,1,0,false);
					}else if("3".equals(app_brean.getTask_status())){
						app_xziv.setText(R.string.mingriqi);
						setPb(app_xiazai_ll, app_xiazai_pb,1,0,false);
					}else if("4".equals(app_brean.getTask_status())){
						app_xziv.setText(R.string.jinxingzhong);
						setPb(app_xiazai_ll, app_xiazai_pb,1,0,false);
					}
				}else{
					app_xziv.setText(R.string.dakai);
					setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
				}
			}else{
				app_xziv.setText(R.string.xiazai);
				setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
			}
		}else{//下载数据不为空，判断它状态
			// When app_brean is null, the row's views are left as they were.
			if(app_brean!=null){
				// Set before the switch so that states not listed below still show
				// R.string.xiazai.
				app_xziv.setText(R.string.xiazai);
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
					case WAITING:
					case STARTED:
					case LOADING:
						// Uses the long overload, which changes only max and progress and keeps
						// the enabled state from an earlier call. For example, a length of 4,000
						// with progress 1,000 shows a quarter-filled bar.
						setPb(app_xiazai_ll, app_xiazai_pb,downloadInfo.getFileLength(),downloadInfo.getProgress());
						app_xziv.setText(R.string.zanting);
						break;
					case CANCELLED:
						setPb(app_xiazai_ll, app_xiazai_pb,downloadInfo.getFileLength(),downloadInfo.getProgress());
						app_xziv.setText(R.string.jixu);
						break;
					case SUCCESS://数据库有数据，文件下载完了
						if(downloadInfo.isIsanzhuang()){//判断是否安装了应用
							if(index == 2){// 2：任务看过程图
								if("1".equals(app_brean.getTask_status())){
									// Unlike the no-record branch, status "1" here leaves the row
									// disabled.
									setPb(app_xiazai_ll, app_xiazai_pb,1,1,false);
									app_xziv.setText(R.string.weiwancheng);
								}else if("2".equals(app_brean.getTask_status())){
									setPb(app_xiazai_ll, app_xiazai_pb,1,0,false);
									app_xziv.setText(R.string.yiwancheng);
								}else if("3".equals(app_brean.getTask_status())){
									app_xziv.setText(R.string.mingriqi);
									setPb(app_xiazai_ll, app_xiazai_pb,1,0,false);
								}
							}else{
								app_xziv.setText(R.string.dakai);
								setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
							}
						}else{
							app_xziv.setText(R.string.anzhuang);
							setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
						}
						break;
					// A failed download looks like a fresh one with the row enabled, but a click
					// on it resumes rather than restarts.
					case FAILURE:
						app_xziv.setText(R.string.xiazai);
						setPb(app_xiazai_ll, app_xiazai_pb,1,1,true);
						break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 设置
	 * 
	 * @param app_xiazai_ll
	 * @param app_xiazai_pb
	 * @param max
	 * @param progress
	 * @param enable
	 */
	private void setPb(View app_xiazai_ll, ProgressBar app_xiazai_pb,int max ,int progress,boolean enable){
		// Either view may be null, and each is updated only when present.
		if(app_xiazai_pb!=null){
			app_xiazai_pb.setMax(max);
			app_xiazai_pb.setProgress(progress);
		}
		if(app_xiazai_ll!=null){
			app_xiazai_ll.setEnabled(enable);
		}
	}
	
	/**
	 * Overload for the long values from DownloadInfo; the casts narrow both values to int.
	 */
	private void setPb(View app_xiazai_ll, ProgressBar app_xiazai_pb,long max ,long progress){
		if(app_xiazai_pb!=null){
			app_xiazai_pb.setMax((int)max);
			app_xiazai_pb.setProgress((int)progress);
		}
	}
	
	/**
	 * The view's tag holds the time of the last accepted click, and a click within 500 ms of it is
	 * dropped. For example, if the last click was at 10,000 ms, a click at 10,300 returns early
	 * and a click at 10,500 goes on.
	 */
	public void setItemOnClick(final FragmentActivity activity,final int index,DownloadInfo downloadInfo, final AppListBean app_brean,View app_xiazai_ll){
		if(app_xiazai_ll.getTag()!=null){
			String time = app_xiazai_ll.getTag().toString();
			if(time!=null&&!"".equals(time)){
				if(System.currentTimeMillis()<Long.parseLong(time)+500){
					return;
				}
			}
		}
		
		// The time is stamped before any action runs, so the 500 ms guard also applies when the
		// action below fails.
		app_xiazai_ll.setTag(System.currentTimeMillis());
		
		if (downloadInfo != null) {
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					// A DbException from stopping or resuming is only logged.
					try {
						DownloadService.getDownloadManager().stopDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case CANCELLED:
				case FAILURE:
					try {
						DownloadService.getDownloadManager().resumeDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case SUCCESS://数据库有数据，文件下载完了
					if(downloadInfo.isIsanzhuang()){//判断是否安装了应用
						// The task hook runs only when openApk returns true; on index 2 rows,
						// app_brean's id is then passed to setOnTask.
						if(DownloadManager.openApk(App.getAppContext(), downloadInfo.getPackagename())){
							if(index == 2){// 2：任务看过程图
								DownloadService.getDownloadManager().setOnTask(activity, app_brean.getId());
							}
						}
					}else{
						DownloadService.getDownloadManager().anzhuang(downloadInfo);
					}
					break;
				default:
					break;
			}
		}else{
			// With no download record, installed apps are opened and all others go through
			// setDownload.
			if(app_brean.isIsanzhuang()){
				if(DownloadManager.openApk(App.getAppContext(), app_brean.getPackagename())){
					if(index == 2){// 2：任务看过程图
						DownloadService.getDownloadManager().setOnTask(activity, app_brean.getId());
					}
				}
			}else{
				setDownload(activity,app_brean);
			}
		}
	}
	
	/**
	 * App.isSign(activity, false) is checked first. When it returns false, a dialog offers two
	 * buttons: the cancel callback downloads anyway, and the confirm callback calls App.isSign
	 * with true.
	 */
	public void setDownload(final  FragmentActivity activity ,final AppListBean app_brean){
		if(App.isSign(activity, false)){
			download(activity,app_brean);
		}else{
			DialogSystem dialog = new DialogSystem(activity, null, App.getAppResource().getString(R.string.share_login_hint2),2,"登录体验","直接体验");
			dialog.setOnDialogClick(new OnDialogClickListener(){
	
				@Override
				public void setOnquxiao() {
					download(activity,app_brean);
				}
		
				@Override
				public void setOnqueding() {
					App.isSign(activity,true);
				}
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					return true;
				}});
			dialog.show();
		}
	}
	public void download(final FragmentActivity activity ,AppListBean app_brean){
		try {
			// The URL is built from the app URL and the package name; a DbException from queuing
			// the download is only logged.
			String url = UtilsUrl.getAppdownload(app_brean.getAppurl(), app_brean.getPackagename());
			DownloadService.getDownloadManager().addNewDownload(activity,url, app_brean.getId(), app_brean.getPackagename(), app_brean.getThumb(),app_brean.getName(),true, false);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

}
