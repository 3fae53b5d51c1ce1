/*
 * Holds process-wide state reached through the static instance set in onCreate: the logged-in
 * user, the push binding ids and the cargo-publishing draft. It also sets up Universal Image
 * Loader once at start. getInstance returns null until onCreate has run.
 */
package com.bm.unimpeded.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用程序入口: 当前用户, 百度推送绑定信息, 货源发布草稿, 图片加载配置
 */
public class App extends Application {

	private static App instance;

	private User user;// 当前登录用户(内存)
	private String pushUserId;// 百度推送绑定的userId
	private String channelId;// 百度推送绑定的channelId
	/**
	 * Built on first use by getListViewDisplayImageOptions and reused afterwards.
	 */
	private DisplayImageOptions listViewDisplayImageOptions;
	// 货源发布流程中各页面共用的草稿
	private HuoYuanFaBuPostEntity huoYuanFaBuPostEntity = new HuoYuanFaBuPostEntity();

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the loader setup so every later getInstance call finds it.
		instance = this;
		initImageLoader();
	}

	/**
	 * 初始化Universal Image Loader
	 */
	private void initImageLoader() {
		// Lower thread priority keeps image work behind the UI, LIFO loads the most recently
		// requested images first, and only one size of each image is kept in the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(getListViewDisplayImageOptions())
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 列表图片的显示配置: 加载中/无地址/失败时显示占位图, 内存和磁盘缓存
	 */
	public DisplayImageOptions getListViewDisplayImageOptions() {
		// Built once and reused, including as the loader's default options.
		if (listViewDisplayImageOptions == null) {
			// RGB_565 uses two bytes per pixel instead of four and has no transparency.
			listViewDisplayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image_loading)
					.showImageForEmptyUri(R.drawable.image_loading)
					.showImageOnFail(R.drawable.image_loading)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return listViewDisplayImageOptions;
	}

	public void setUser(User user) {
		// Passing null makes the next getCurrentUser read the saved "last" user again.
		this.user = user;
	}

	/**
	 * 当前用户. 内存中没有时(例如进程被杀后)读取登录时保存的"last"
	 */
	public User getCurrentUser() {
		if (user == null) {
			user = SharedPreferencesHelper.getJSON("last", User.class);
		}
		return user;
	}

	public String getPushUserId() {
		return pushUserId;
	}

	public String getChannelId() {
		return channelId;
	}

	public HuoYuanFaBuPostEntity getHuoYuanFaBuPostEntity() {
		// Every page of the publishing flow gets this same object, so edits made on one page are
		// seen by the next until it is replaced.
		return huoYuanFaBuPostEntity;
	}

	public void setHuoYuanFaBuPostEntity(HuoYuanFaBuPostEntity huoYuanFaBuPostEntity) {
		this.huoYuanFaBuPostEntity = huoYuanFaBuPostEntity;
	}
}
