/*
 * Builds the category lists used by the app's screens, each item pairing an integer id with a
 * title. The home list is read from two parallel string-array resources. Every other list is fixed
 * in code with ids counting up from 0 in insertion order, so an item's position in the list equals
 * its id. Each call returns a new list, so callers may change it without affecting later calls.
 */
package com.zentevex.zhuan.utils;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.NewsClassify;

import java.util.ArrayList;

public class UtilsConstants {
    /**
     * 首页
     * @return
     */
	public static ArrayList<NewsClassify> getMake() {
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		// The title and id arrays are matched by index; the loop runs over the id array, so the
		// title array needs at least as many entries.
		String[] title = App.getAppResource().getStringArray(R.array.article_title);
		String[] id = App.getAppResource().getStringArray(R.array.article_title_id);
		for(int i=0;i<id.length;i++){
			NewsClassify newsClassify = new NewsClassify();
				// Each id entry must be a decimal integer, otherwise parseInt throws
				// NumberFormatException and no list is returned.
				newsClassify.setId(Integer.parseInt(id[i]));
				newsClassify.setTitle(title[i]);
				list.add(newsClassify);
		}
		return list;
	}
	
	/**
	 * 夺宝
	 * @return
	 */
	public static ArrayList<NewsClassify> getIndana() {
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		// One variable is reused, but a new object is created before each set, so the list holds
		// distinct items.
		NewsClassify newsClassify;
		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("夺宝");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("开奖");
		list.add(newsClassify);
		
		newsClassify = new NewsClassify();
		newsClassify.setId(2);
		newsClassify.setTitle("晒单");
		list.add(newsClassify);
		
		newsClassify = new NewsClassify();
		newsClassify.setId(3);
		newsClassify.setTitle("我的");
		list.add(newsClassify);
		return list;
	}

	/**
	 * 排行
	 * @return
	 */
	public static ArrayList<NewsClassify> getTop() {
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		NewsClassify newsClassify;
		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("转发榜");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("收徒榜");
		list.add(newsClassify);
		
		newsClassify = new NewsClassify();
		newsClassify.setId(2);
		newsClassify.setTitle("夺宝榜");
		list.add(newsClassify);
		return list;
	}

	/**
	 * 消息
	 * @return
	 */
	public static ArrayList<NewsClassify> getSystemInfoTitle() {
		// Two items, ids 0 and 1, following the same id-equals-position rule as the other fixed
		// lists.
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		NewsClassify newsClassify;
		
		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("公告");
		list.add(newsClassify);
		
		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("个人");
		list.add(newsClassify);
		return list;
	}


	/**
	 * 任务
	 * @return
	 */
	public static ArrayList<NewsClassify> getApp() {
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		NewsClassify newsClassify;

		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("体验任务");
		list.add(newsClassify);
		
		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("追加任务");
		list.add(newsClassify);
		
		return list;
	}

		/**
		 * 公告
		 * @return
		 */
	public static ArrayList<NewsClassify> getAnnouncement() {
		// Three items with ids 0 to 2; a caller indexing by position gets the matching id.
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		NewsClassify newsClassify;
		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("成功");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("失败");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(2);
		newsClassify.setTitle("违规");
		list.add(newsClassify);
		return list;
	}

	/**
	 *个人中心收入记录
	 * @return
	 */
	public static ArrayList<NewsClassify> getIncom() {
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		NewsClassify newsClassify;
		newsClassify = new NewsClassify();
		newsClassify.setId(0);
		newsClassify.setTitle("文章");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(1);
		newsClassify.setTitle("体验");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(2);
		newsClassify.setTitle("收徒");
		list.add(newsClassify);

		newsClassify = new NewsClassify();
		newsClassify.setId(3);
		newsClassify.setTitle("其他");
		list.add(newsClassify);
		return list;
	}
}
