/*
 * Backs a list of saved login accounts. Each row shows the account's name and avatar, a marker
 * when its uid matches the one stored in AppPrefs, and a delete button only while delete mode is
 * on. Deleting goes through a confirmation dialog and LoginUserDao. The row is removed from the
 * list and the view refreshed only when the DAO reports exactly one deleted record. setDeleteMode
 * changes no rows by itself, so the list has to redraw before the buttons appear or hide.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.cache.LoginUserDao;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, so removals made here also change the caller's list.
     */
    List<DBLoginUser> users;
    LoginUserDao userManager;
    Activity activity;
    /**
     * Read in getView for every row, and false until setDeleteMode is called.
     */
    private boolean deleteMode = false;

    public AccountAdapter(Activity activity, List<DBLoginUser> list) {
        this.activity = activity;
        this.users = list;
        userManager = LoginUserDao.getInstance(activity);
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each listener
        // is bound anew for the current position.
        View rowView = activity.getLayoutInflater().inflate(R.layout.account_item, null);
        ImageView delete = (ImageView) rowView.findViewById(R.id.deleteImage);
        ImageView icon = (ImageView) rowView.findViewById(R.id.headIcon);
        ImageView current = (ImageView) rowView.findViewById(R.id.current_user_image);
        TextView userName = (TextView) rowView.findViewById(R.id.user_name_03ef);
        // Captured as final so the dialog callback removes this exact object, even if positions
        // shift before the user confirms.
        final DBLoginUser loginUser = users.get(position);

        if (AppPrefs.getUid(activity).equals(loginUser.getUid()))
            current.setVisibility(View.VISIBLE);
        else
            current.setVisibility(View.GONE);

        if (deleteMode)
            delete.setVisibility(View.VISIBLE);
        else
            delete.setVisibility(View.GONE);
        userName.setText(loginUser.getUsername());
        ImageLoader2.displayImage(loginUser.getIcon(), icon, R.drawable.head_icon);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否删除账号")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Any result other than 1 leaves the list and the display
                                // unchanged and shows no message. This includes 0, for example
                                // when the uid is not found.
                                if (1 == userManager.delete(loginUser.getUid())) {
                                    CustomToast.showMessage(activity, "删除成功");
                                    users.remove(loginUser);
                                    notifyDataSetChanged();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // Cancelling does nothing beyond closing the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
        return rowView;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }
}
