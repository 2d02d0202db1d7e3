/*
 * Feeds a sticky-header grid from a flat list of ParentCategory objects. Each cell shows a
 * category name, and the library groups cells into sections by the header id, which is the parent
 * id here. getHeaderView fills each section header with a fixed title and icon that getHeaderInfo
 * looks up from that parent id. Cells and headers each reuse their views through holders kept in
 * the view tag.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class ParentCategoryAdapter2 extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private List<ParentCategory> categories = null;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Delegates to getCategory, so it returns null on a null or empty list.
	 */
	public Object getItem(int position) {
		return getCategory(position);
	}
	
	public ParentCategoryAdapter2(Context context, List<ParentCategory> categories) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	public int getCount() {
        // The list must be non-null here, since size() is called directly.
        return categories.size();
    }

    public ParentCategory getCategory(int position) {
        // Returns null when the list is null or empty; otherwise position must be within range.
        return categories == null || categories.size() == 0 ? null : categories.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder2 holder;
		if(convertView == null) {
			holder = new CategoryViewHolder2();
			convertView = inflater.inflate(R.layout.adapter_parentcategory2, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_parentcategory2_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder2) convertView.getTag();
		}
		
		ParentCategory category = getCategory(position);
		holder.nameView.setText(category.getName());
		return convertView;
	}
    
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if(convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.adapter_parentcategoryheader2, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_parentcategoryheader2_tv_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_parentcategoryheader2_iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		// The category at this position gives the section's parent id, parsed as an int.
		// getHeaderInfo is called once for the title and again for the icon, and each call
		// rewrites the two fields below.
		holder.titleView.setText((String)getHeaderInfo(Integer.parseInt(categories.get(position).getParentId()))[0]);
		holder.iconView.setImageResource((Integer)getHeaderInfo(Integer.parseInt(categories.get(position).getParentId()))[1]);
		return convertView;
	}
	
	@Override
	public long getHeaderId(int position) {
		// The parent id string is parsed to a long, so "126" gives 126; the library puts items
		// sharing this value under one header, and a non-numeric id throws NumberFormatException.
		return Long.valueOf(categories.get(position).getParentId());
	}
	
	/**
	 * Scratch fields written by getHeaderInfo; they outlive each call, so they hold the last
	 * matched title and icon.
	 */
	private int headerIconRes;
	private String headerTitle;
	/**
	 * Maps a parent id to a two-element array: index 0 is the title String and index 1 is the
	 * drawable id. For example, id 4 gives ic_cate_car and its title. An id no case matches, such
	 * as 10, leaves both fields unchanged, so the header repeats the previous call's title and
	 * icon, or null and 0 if nothing has matched yet.
	 */
	private Object[] getHeaderInfo(int categoryId) {
		Object[] headerInfo = new Object[2];
		switch (categoryId) {
		case 1:
			headerTitle = "免费广告";
			headerIconRes = R.drawable.ic_cate_free;
			break;
		case 2:
			headerTitle = "接送机票";
			headerIconRes = R.drawable.ic_cate_air;
			break;
		case 3:
			headerTitle = "房产家居";
			headerIconRes = R.drawable.ic_cate_home;
			break;
		case 4:
			headerTitle = "汽车服务";
			headerIconRes = R.drawable.ic_cate_car;
			break;
		case 5:
			headerTitle = "时尚美容";
			headerIconRes = R.drawable.ic_cate_beauty;
			break;
		case 6:
			headerTitle = "生活服务";
			headerIconRes = R.drawable.ic_cate_life;
			break;
		case 7:
			headerTitle = "教育培训";
			headerIconRes = R.drawable.ic_cate_edu;
			break;
		case 8:
			headerTitle = "餐饮美食";
			headerIconRes = R.drawable.ic_cate_food;
			break;
		case 9:
			headerTitle = "休闲娱乐";
			headerIconRes = R.drawable.ic_cate_ent;
			break;
		case 126:
			headerTitle = "商场购物";
			headerIconRes = R.drawable.ic_cate_buy;
			break;
		case 130:
			headerTitle = "财会法律";
			headerIconRes = R.drawable.ic_cate_food;
			break;
		case 131:
			headerTitle = "医疗保健";
			headerIconRes = R.drawable.ic_cate_health;
			break;
		case 132:
			headerTitle = "生意服务";
			headerIconRes = R.drawable.ic_cate_buy2;
			break;
		case 999:
			headerTitle = "商城二手";
			headerIconRes = R.drawable.ic_cate_secondhand;
			break;
		}
		headerInfo[0] = headerTitle;
		// The int is autoboxed to Integer, which getHeaderView casts back before calling
		// setImageResource.
		headerInfo[1] = headerIconRes;
		return headerInfo;
	}
	
}
