/*
 * Drives the category screen's embedded web page and turns its link clicks into native screens.
 * The page callbacks switch on JavaScript and show or hide the activity's webContainer.
 * shouldOverrideUrlLoading parses each clicked URL's query and picks an activity in one of three
 * ways: a type link opens the nearby catering list, the login screen or the recommendation list;
 * an itemid link opens a detail screen; and any other link is read as a category id and opens a
 * list screen. Category lookups go through the activity's categoryDao, categoryIds and
 * parentCategories.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.util.AppPrefs;

@SuppressLint("SetJavaScriptEnabled")
class CategoryWebViewClient2 extends WebViewClient{
	final CategoryActivity activity;
    public CategoryWebViewClient2(CategoryActivity context){
    	activity = context;
    }
    /**
     * JavaScript is enabled at both the start and the finish of each load, so every page this
     * client handles runs with scripts on.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        activity.webContainer.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // A load error hides the container that onPageFinished shows.
        activity.webContainer.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Every link click comes here and the method returns true on each path, so the WebView itself
     * never navigates and the URL only selects a native screen. The branch order matters: any URL
     * whose text contains "type" is read as a type link, even if it also holds itemid or cid.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("CategoryActivity", "shouldOverrideUrlLoading=====url=====>" + url);
        	ParentCategory category = new ParentCategory();
        	Intent intent;
        	// For "...?type=findfood", the prefix pattern is a regex in which "?" makes the
        	// trailing slash optional, so the literal "?" is removed by the "[?]" pass and
        	// "findfood" remains. Values other than findfood and comment open nothing.
        	if(url.contains("type")){
        		String params = url.replaceAll("http://www.localguide.example/?", "")
        				.replaceAll("[?]", "").replaceAll("type=", "");
        		// Opens the nearby catering list for parent category 0 with from=near. If no
        		// children are cached, the load task starts first, and the screen opens either
        		// way.
        		if(params.equals("findfood")){
        			if((activity.categoryDao.queryByParentId(activity.categoryIds.get(0)) != null)
        					&& activity.categoryDao.queryByParentId(activity.categoryIds.get(0)).size()>0){
        				intent = new Intent(activity, CategoryCateringActivity.class);
            			intent.putExtra("category", activity.parentCategories.get(0));
            			intent.putExtra("from", "near");
            			activity.startActivity(intent);
        			}else{
        				new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(0)); //附近美食入口
        				intent = new Intent(activity, CategoryCateringActivity.class);
        				intent.putExtra("category", activity.parentCategories.get(0));
        				intent.putExtra("from", "near");
        				activity.startActivity(intent);
        			}
        		}else if(params.equals("comment")){
        			// An empty session sends the user to the login screen instead of the
        			// recommendation list.
        			if (TextUtils.isEmpty(AppPrefs.getSession(activity))) {
    					intent = new Intent(activity, LoginActivity.class);
    					activity.startActivity(intent); //登陆
    				} else {
    					intent = new Intent(activity, RecommendListActivity.class);
    					intent.putExtra("category", activity.parentCategories.get(0));
    					activity.startActivity(intent);
    				}
        		}
        		
        	}else if(url.contains("itemid")){
        		// Expects cid first and itemid second. For example, ...?cid=12&itemid=5 gives cid
        		// 12 and id 5. A URL with no & opens nothing.
        		String params = url.replaceAll("http://www.localguide.example/?", "")
        				.replaceAll("[?]", "");
        		String[] paramsArray = params.split("&");
        		if (paramsArray.length < 2) {
        			return true;
        		}
        		String cid = paramsArray[0].replaceAll("cid=", "");
        		String id = paramsArray[1].replaceAll("itemid=", "");
        		category = activity.categoryDao.queryByCid(cid);
        		intent = new Intent();
            	intent.putExtra("itemid", id);
            	intent.putExtra("category", category);
        		// The found category's parent id and cid must parse as integers, since parseInt
        		// throws otherwise. An unlisted parent or cid opens nothing, though the click is
        		// still consumed.
        		int parentId = Integer.parseInt(category.getParentId());
    			// The parent id picks the detail screen, and under parent 1 the cid picks further.
    			// For example, cid 11 opens DiscountDetailActivity, and cids 12 and 13 open
    			// FlyerListActivity.
    			switch (parentId) {
    			case 1:
    				int secondId = Integer.parseInt(category.getCid());
    				switch (secondId) {
    				case 10:
    				case 14:
    				case 15:
    				case 16:
    				case 17:
    					intent.setClass(activity, EventDetailActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 11:
    					intent.setClass(activity, DiscountDetailActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 12:
    				case 13:
    					intent.setClass(activity, FlyerListActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 18:
    						intent.setClass(activity, TravelDetailActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 19:
    						intent.setClass(activity, RideDetailActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 20:
    						intent.setClass(activity, ReturnDetailActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 21:
    						intent.setClass(activity, RentalDetailActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 22:
    						intent.setClass(activity, DatingDetailActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 23: 
    				case 31:
    					intent.setClass(activity, HelpDetailActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 24:
    					intent.setClass(activity, YPDetailActivity.class);
    					activity.startActivity(intent);
    					break;
    				default:
    					break;        			
    				}
    				break;
    			// Both paths open YPDetailActivity; cid 38 only adds from=church.
    			case 2:
    				if(category.getCid().equals("38")){
    					intent.putExtra("from", "church");
    					intent.setClass(activity, YPDetailActivity.class);
    					activity.startActivity(intent);
    					break;
    				}
    				intent.setClass(activity, YPDetailActivity.class);
					activity.startActivity(intent);
    				break;
    			case 3:
    			case 4:
    			case 5:
    			case 6:
    			case 7:
    			case 126:
    			case 130:
    			case 131:
    			case 132:
    				intent.setClass(activity, YPDetailActivity.class);
					activity.startActivity(intent);
    				break;
    			case 8:
    			case 9:
    				intent.setClass(activity, CateringDetailActivity.class);
					activity.startActivity(intent);
    				break;
    			default:
    				break;
        		}
        	}else{
        		// A URL with neither type nor itemid is taken as a plain category link, so
        		// "...?cid=24" gives cid "24". List screens are chosen by the same parent and cid
        		// values as in the itemid branch above.
        		String cid = url.replaceAll("http://www.localguide.example/?", "")
        				.replaceAll("[?]", "")
        				.replaceAll("cid=", "");
        		category = activity.categoryDao.queryByCid(cid);
        		intent = new Intent();
            	intent.putExtra("category", category);
        		int parentId = Integer.parseInt(category.getParentId());
    			switch (parentId) {
    			case 1:
    				int secondId = Integer.parseInt(category.getCid());
    				switch (secondId) {
    				case 10:
    				case 14:
    				case 15:
    				case 16:
    				case 17:
    					intent.setClass(activity, EventListActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 11:
    					intent.setClass(activity, DiscountListActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 12:
    				case 13:
    					intent.putExtra("category", category);
    					intent.setClass(activity, FlyerListActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 18:
    						intent.setClass(activity, TravelListActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 19:
    						intent.setClass(activity, RideListActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 20:
    						intent.setClass(activity, ReturnListActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 21:
    						intent.setClass(activity, RentalListActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 22:
    						intent.setClass(activity, DatingListActivity.class);
    						activity.startActivity(intent);
    					break;
    				case 23: 
    				case 31:
    					intent.setClass(activity, HelpListActivity.class);
    					activity.startActivity(intent);
    					break;
    				case 24:
    					intent.setClass(activity, YPListActivity.class);
    					activity.startActivity(intent);
    					break;
    				default:
    					break;        			
    				}
    				break;
    			// Cid 38 opens YPListActivity with from=church; every other cid under parent 2
    			// opens PickListActivity.
    			case 2:
    				if(category.getCid().equals("38")){
    					intent.putExtra("from", "church");
    					intent.setClass(activity, YPListActivity.class);
    					activity.startActivity(intent);
    					break;
    				}
    				intent.setClass(activity, PickListActivity.class);
					activity.startActivity(intent);
    				break;
    			case 3:
    			case 4:
    			case 5:
    			case 6:
    			case 7:
    			case 126:
    			case 130:
    			case 131:
    			case 132:
    				intent.setClass(activity, YPListActivity.class);
					activity.startActivity(intent);
    				break;
    			// Parents 8 and 9 open CategoryCateringActivity with the found category in the
    			// intent.
    			case 8:
    			case 9:
    				intent.setClass(activity, CategoryCateringActivity.class);
					activity.startActivity(intent);
    				break;
    			default:
    				break;
    			}
        	}
        return true;
    }
}
