/*
 * Stand-in for the local photo-album picker lib.local.photo.AlbumActivity (a library bundled with the
 * original app, served by no registry). It lists the device's images (MediaStore, external images,
 * newest first) as paths with check boxes, lets the user tick at most the int extra "max" of them
 * (no limit when absent), and on OK returns RESULT_OK with the ticked paths, in list order, as the
 * String ArrayList extra "paths". Back returns RESULT_CANCELED. Views are built in code.
 */
package lib.local.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class AlbumActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;
	private Button okButton;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
		loadImagePaths();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.isItemChecked(position) && listView.getCheckedItemCount() > max) {
					listView.setItemChecked(position, false);
					Toast.makeText(AlbumActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
				updateOkText();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		okButton = new Button(this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnChosen();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		updateOkText();
		setContentView(root);
	}

	private void loadImagePaths() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (column >= 0 && cursor.moveToNext()) {
					String path = cursor.getString(column);
					if (path != null) {
						paths.add(path);
					}
				}
			}
		} catch (RuntimeException e) {
			// No permission or no media provider: the list stays empty.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void updateOkText() {
		int chosen = listView.getCheckedItemCount();
		okButton.setText(max == Integer.MAX_VALUE ? "确定 (" + chosen + ")" : "确定 (" + chosen + "/" + max + ")");
	}

	private void returnChosen() {
		ArrayList<String> chosen = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (checked != null && checked.get(i)) {
				chosen.add(paths.get(i));
			}
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("paths", chosen);
		setResult(RESULT_OK, result);
		finish();
	}
}
