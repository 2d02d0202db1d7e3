/*
 * Binds a list of ParentCategory objects to rows that each show an icon, the category's name and a
 * fixed description line. Icons and descriptions come from two parallel arrays held in this class
 * and are picked by row position alone; only the name is read from the category object. Each row's
 * views are found once and cached in a CategoryIconViewHolder stored as the row view's tag, so
 * recycled rows skip the lookups.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import java.util.ArrayList;

public class CategoryIconAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<ParentCategory> categories;
	/**
	 * Fourteen drawables, one per row position: entry n is the icon for row n, so the category
	 * list must be in the same order as this array.
	 */
	private int[] iconResIds = new int[]{
			R.drawable.ic_cate_food,
			R.drawable.ic_cate_ent,
			R.drawable.ic_cate_beauty,
			R.drawable.ic_cate_air,
			R.drawable.ic_cate_car,
			R.drawable.ic_cate_health,
			R.drawable.ic_cate_edu,
			R.drawable.ic_cate_life,
			R.drawable.ic_cate_home,
			R.drawable.ic_cate_buy2,
			R.drawable.ic_cate_buy,
			R.drawable.ic_cate_guide,
			R.drawable.ic_cate_free,
			R.drawable.ic_cate_secondhand
	};
	/**
	 * Description text for each row position, parallel to iconResIds: row 3 takes the fourth icon
	 * and the fourth description.
	 */
	private String[] descriptions = new String[] {
			"家庭厨房/川菜湘菜/自助餐厅",
			"酒吧/KTV/电影院",
			"健美瘦身/美容护肤/美发美甲",
			"接送服务/搬家公司/机票旅游",
			"教车师傅/汽车维修/交通告票",
			"中医诊所/牙医诊所/家庭医生",
			"少儿学习/艺术培训/英语培训",
			"家政服务/婚礼服务/电脑服务",
			"贷款按揭/建筑装修/水管电工",
			"生意服务/生意转让/招租招商",
			"留学移民/法律公正/索赔告票",
			"华人超市/综合商场/品牌购物",
			"回国带物/征婚交友/结伴出游",
			"手机/电脑/服饰"
	};
	
	public CategoryIconAdapter(Activity activity, ArrayList<ParentCategory> categories) {
		this.activity = activity;
		this.categories = categories;
	}
	
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return categories == null ? 0 : categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryIconViewHolder holder = null;
		// A null convertView means no recycled row is offered, so a new row is inflated and its
		// holder built; otherwise the holder saved in the tag is reused.
		if(convertView == null) {
			holder = new CategoryIconViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_categorylist5, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.categorylist5_iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.categorylist5_tv_name);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.categorylist5_tv_description);
			
			convertView.setTag(holder);
		} else {
			holder = (CategoryIconViewHolder) convertView.getTag();
		}
		
		ParentCategory category = categories.get(position);
		// Row position, not any field of the category, selects both the icon and the description.
		holder.iconView.setImageDrawable(activity.getResources().getDrawable(iconResIds[position]));
		holder.nameView.setText(category.getName());
		holder.descriptionView.setText(descriptions[position]);
		return convertView;
	}
}
