/*
 * Lists the topic fragment's chosen picture paths, each row with a preview and a delete button.
 * The adapter keeps no data of its own and reads picPaths, aidsMap, topicDraft and the layouts of
 * TopicDetailTpFragment directly. Deleting a picture updates those fields, saves the draft through
 * draftCache and calls the overridden notifyDataSetChanged. That method switches between the empty
 * and picture layouts and reports the change to the activity.
 */
package com.calsabex.food.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.image.ImageLoader2;

/**
 * 自定义图片适配器
 */
	class  TopicPicAdapter extends BaseAdapter{
		final TopicDetailTpFragment fragment;

		TopicPicAdapter(TopicDetailTpFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.picPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.picPaths.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PicViewHolder holder ;

			if(convertView == null){

				convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_upload_pic_layout, null);
				holder = new PicViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.upload_pic_iv);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_topic_create_delete_btn);
				convertView.setTag(holder);

			}else{
				holder = (PicViewHolder) convertView.getTag();
			}
			final String path=fragment.picPaths.get(position).trim();
			if (!TextUtils.isEmpty(path)&&(path.contains("storage/")||path.contains("sdcard/")||path.contains("mnt/"))) {
				ImageLoader2.displayImage("file://"+path, holder.image, R.drawable.drawable_0121);
			}

			//根据已选图片数和剩余可选数更新添加按钮
			fragment.updateAddButton(fragment.picPaths.size(), 10-fragment.picPaths.size());

			//点击删除图片
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the trimmed path captured when the row was bound, not by
					// position.
					removePic(path);
				}
			});
			return convertView;
		}

		/**
		 * 删除图片
		 * @param path
		 */
		final void removePic(String path) {
			// List.remove(Object) drops only the first matching entry.
			fragment.picPaths.remove(path);		
			
			fragment.aidsMap.remove(path);		
			fragment.topicDraft.setAidsMap(fragment.aidsMap);		//上传的路径			
			fragment.draftCache.saveDraft(fragment.activity.getDraftKey(),fragment.topicDraft);
			
			//根据已选图片数和剩余可选数更新添加按钮
			fragment.updateAddButton(fragment.picPaths.size(), 10-fragment.picPaths.size());
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {

			// When no rows remain, the draft's images are cleared and saved, the empty layout is
			// shown and the activity is told. Otherwise the activity gets the current count.
			if (fragment.picAdapter.getCount() == 0) {
				fragment.topicDraft.setImages(null);		
				fragment.draftCache.saveDraft(fragment.activity.getDraftKey(),fragment.topicDraft);
				fragment.emptyLayout.setVisibility(View.VISIBLE);
				fragment.picLayout.setVisibility(View.GONE);
				fragment.activity.onAllPicsRemoved();
			}else{

				fragment.emptyLayout.setVisibility(View.GONE);
				fragment.picLayout.setVisibility(View.VISIBLE);				
				fragment.activity.updatePicCount(fragment.picPaths.size());
			}
			super.notifyDataSetChanged();
		}
	}
