/*
 * Application subclass that sets up process-wide services once at startup and then acts as a
 * shared holder, reached through the static getInstance() and getAppContext(). onCreate sets those
 * statics first, then configures the image loader, the chat client, the ac and q objects with a
 * LocationCallback, and the vibrator. Screens register through addActivity so exitApp can finish
 * them all before ending the process. Screens also pass shared data, such as the cache map, the
 * current topic id and the latest forum item, through its setters and getters.
 */
package com.calsabex.food;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.jpush.im.android.api.JMessageClient;

import com.baidu.location.ac;
import com.baidu.location.af;
import com.baidu.location.ah;
import com.baidu.location.q;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.calsabex.food.bean.MsgCount;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.DiskCache;
import com.calsabex.food.helper.ImageLoaderHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Stack;

public class AppGl extends Application {
	 /**
	  * Holds every activity passed to addActivity in arrival order; finishAllActivities walks it
	  * from index 0 and then clears it.
	  */
	 private Stack<Activity> activityStack = new Stack<Activity>();
	private static AppGl instance;
	public ac locationClient;
	public LocationCallback locationListener;
	public q baiduService;
	public Vibrator vibrator;// vibrate
	private static Context appContext;
	private Tracker tracker;
	/**
	 * Package-private, so other classes in this package can assign them; until then both getters
	 * return 0.0.
	 */
	double latitude, longitude;
	private ArrayList<MsgCount> msgCounts ;
	private String currentTopicId;
	private LinkedHashMap<String, String> cacheMap;
	private NewForumItem latestForumItem;
	@Override
	public void onCreate() {
		super.onCreate();
		// The statics are set before anything else so that code run from the later steps already
		// sees non-null values.
		appContext = this.getApplicationContext();
		instance = this;
		initImageLoader(getApplicationContext());
		JMessageClient.init(getApplicationContext());
	    JMessageClient.setNotificationMode(1);

		new ImageLoaderHelper(getApplicationContext());

	    locationClient = new ac(getApplicationContext());

        // The listener is attached to locationClient before initLocation configures it and before
        // the final b() call in this method.
        locationListener =new LocationCallback(this);
 		locationClient.b(locationListener);
 		baiduService = new q(getApplicationContext());
		// 震动服务
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		initLocation();
		locationClient.b();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static AppGl getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that two threads calling at once still build only one Tracker; the first
	 * call creates it from R.xml.global_tracker and later calls return that same instance.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}
	public static void initImageLoader(Context context) {
		// Must run before ImageLoader.getInstance() loads anything. Thread priority is
		// NORM_PRIORITY - 2 = 3, with up to 5 worker threads. LIFO order loads the most recently
		// requested image first, and disk file names are MD5 hashes of the image URIs.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(5)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(configuration);
	}
	private void initLocation() {
		af option = new af();
		 option.a(ah.Hight_Accuracy);
		option.a("gcj02");
		option.a(60 * 1000);
		locationClient.a(option);
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	

	public ArrayList<MsgCount> getMsgCounts() {
		return msgCounts;
	}

	
	/**
	 * Stores the caller's map reference, so later changes the caller makes to that map are seen by
	 * every getCacheMap() user.
	 */
	public void setCacheMap(LinkedHashMap<String, String> cacheMap) {
		this.cacheMap = cacheMap;
	}

	public LinkedHashMap<String, String> getCacheMap() {
		return cacheMap;
	}
    public void setCurrentTopicId(String topicId){
    	this.currentTopicId = topicId;
    }
    public String getCurrentTopicId(){
    	return this.currentTopicId;
    }
	public void setLatestForumItem(NewForumItem latestForumItem) {
		this.latestForumItem = latestForumItem;
	}

	public NewForumItem getLatestForumItem() {
		return latestForumItem;
	}
	/**
	 * Returns null when the DiskCache constructor throws: an IOException is printed and any other
	 * Throwable is dropped silently, so callers must check for null.
	 */
	public DiskCache createDiscCache() {
		DiskCache discCache = null;
		try {
			discCache = new DiskCache(this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure leaves the cache unset
		}
		return discCache;
	}
	 public void addActivity(Activity activity) {
		    if (activityStack == null) {
		    	activityStack = new Stack<Activity>();
		    }
		    activityStack.add(activity);
		  }
	  /**
	   * Finishes entries from index 0 upward, skipping nulls, then clears the stack so a repeated
	   * call does nothing.
	   */
	  public void finishAllActivities() {
		    int size = activityStack.size();
		    for (int i = 0; i < size; i++) {
		      if (null != activityStack.get(i)) {
		    	  activityStack.get(i).finish();
		      }	    
		    }
		    activityStack.clear();
		  }
	  /**
	   * Finishes every tracked activity first, then ends the process with exit code 0.
	   */
	  public void exitApp() {
		  finishAllActivities();
		 System.exit(0);
		 android.os.Process.killProcess(android.os.Process.myPid());
		}
}
