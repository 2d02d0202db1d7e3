/*
 * Shares a link, title and image from the app. Four helpers send to WeChat, WeChat Moments,
 * Facebook and Sina Weibo through ShareSDK, and three builders wire up a bottom-menu dialog whose
 * buttons call those helpers or fire SMS, email, clipboard and navigation intents. Every helper
 * follows the same order: check the network, initialise ShareSDK, fill that platform's
 * ShareParams, attach a ShareResultListener and call share, so the outcome ends as a toast. Each
 * dialog builder takes a ThemeSwitchDialog from DialogHelper, hides buttons it does not handle,
 * and installs one click listener that switches on the clicked view's id.
 */
package com.calsabex.food.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calsabex.food.R;
import com.calsabex.food.activity.LoginActivity;
import com.calsabex.food.activity.NewsDetailActivity;
import com.calsabex.food.activity.TopicDetailActivity;
import com.calsabex.food.task.CreateTopicFavTask;
import com.calsabex.food.util.Analytics;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.DialogHelper;
import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ThemeSwitchDialog;

import java.io.File;

public class ShareUtils {

    /**
     * Sends the link as a webpage card (SHARE_WEBPAGE) with a title and an image URL. With no
     * network, only the network-disabled toast appears and ShareSDK is not touched. If the
     * platform's isValid check fails, the not-installed toast is shown instead and no listener is
     * attached, so no result toast follows.
     */
    public static void shareToWechatMoments(final Activity activity,
                                            String shareUrl, String shareTitle, String imageUrl) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ShareSDK.initSDK(activity);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = shareUrl;
            sp.title = shareTitle;
            sp.imageUrl = imageUrl;
            // getPlatform runs only after initSDK in the same call; keep that order when reworking
            // the helper.
            Platform weixin = ShareSDK.getPlatform(activity, WechatMoments.NAME);
            if (weixin.isValid()) {
                // The listener is attached before share so that the cancel, success or failure
                // callback reaches ShareResultListener and shows its toast.
                weixin.setPlatformActionListener(new ShareResultListener(activity));
                weixin.share(sp);
            } else {
                CustomToast.showMessage(activity, "您还没有安装微信，请安装后再分享");
            }
        } else {
            CustomToast.showMessage(activity, ResourceUtils.getString(R.string.network_disabled));
        }
    }

    /**
     * Same flow as shareToWechatMoments, but it targets a WeChat chat rather than Moments, with
     * the same webpage card and the same not-installed toast.
     */
    public static void shareToWechat(final Activity activity,
                                     String shareUrl, String shareTitle, String imageUrl) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ShareSDK.initSDK(activity);
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = shareUrl;
            sp.title = shareTitle;
            sp.imageUrl = imageUrl;
            Platform weixin = ShareSDK.getPlatform(activity, Wechat.NAME);
            if (weixin.isValid()) {
                weixin.setPlatformActionListener(new ShareResultListener(activity));
                weixin.share(sp);
            } else {
                CustomToast.showMessage(activity, "您还没有安装微信，请安装后再分享");
            }
        } else {
            CustomToast.showMessage(activity, ResourceUtils.getString(R.string.network_disabled));
        }
    }

    /**
     * Facebook gets only the title as text and a local imagePath; no link is sent. The network
     * check, isValid check and result toasts match the WeChat helpers.
     */
    public static void shareToFacebook(final Activity activity,
                                       String shareTitle, String imagePath) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ShareSDK.initSDK(activity);

            Facebook.ShareParams sp = new Facebook.ShareParams();
            sp.text = shareTitle;
            sp.imagePath = imagePath;

            Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
            if (facebook.isValid()) {
                facebook.setPlatformActionListener(new ShareResultListener(activity));
                facebook.share(sp);
            } else {
                CustomToast.showMessage(activity, "您还没有安装facebook，请安装后再分享");
            }
        } else {
            CustomToast.showMessage(activity, ResourceUtils.getString(R.string.network_disabled));
        }
    }

    /**
     * Shares the title and link as text, with the image URL. Unlike the other platforms it does not
     * check isValid first.
     */
    public static void shareToSinaWeibo(final Activity activity,
                                        String shareUrl, String shareTitle, String imageUrl) {
        // The network is checked as in the other helpers, and the listener is attached before
        // share, so results still arrive as toasts.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ShareSDK.initSDK(activity);
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            // The link is appended to the title after one space: title T and link L give the text
            // "T L".
            sp.text = shareTitle + " " + shareUrl;
            sp.imageUrl = imageUrl;
            Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
            weibo.setPlatformActionListener(new ShareResultListener(activity));
            weibo.share(sp);
        } else {
            CustomToast.showMessage(activity, ResourceUtils.getString(R.string.network_disabled));
        }
    }

    /**
     * 分享对话框
     *
     * @param shareTitle   标题
     * @param shareText    内容
     * @param shareLoadUrl 外链
     * @param shareImage   图片
     */
    public static void showNewsShareDialogAlt(final Activity activity, final String shareLoadUrl,
                                              final ClipboardManager clipboard,
                                              final String shareTitle, final String shareText,
                                              final String shareImage) {
        // showBottomMenu supplies the dialog. Every button below is found on it by id, so its
        // layout must contain each of these ids.
        final ThemeSwitchDialog dialog = DialogHelper.getInstance()
                .showBottomMenu(activity);
        final Button topicFavBtn = (Button) dialog.findViewById(R.id.dialog_share_button_menu_fav);
        // The favourite, report and night buttons are hidden because this listener has no case for
        // them; a click on them would do nothing.
        topicFavBtn.setVisibility(View.GONE);
        final Button reportBtn = (Button) dialog
                .findViewById(R.id.dialog_share_button_menu_report);
        reportBtn.setVisibility(View.GONE);
        final Button nightBtn = (Button) dialog.findViewById(R.id.dialog_share_button_menu_night);
        nightBtn.setVisibility(View.GONE);
        dialog.setClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // A fresh Intent is made per click and replaced or filled by whichever branch
                // needs one. Ids without a case fall through the switch and leave the dialog open.
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.dialog_share_button_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_shortmessage: {
                        // With an image, the message goes out as a generic ACTION_SEND of type
                        // image/png, attaching the fixed file logo.jpg at the external storage
                        // root. shareImage only selects this branch and is not attached itself.
                        if (!TextUtils.isEmpty(shareImage)) {
                            //short message
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory() + "/logo.jpg")));
                            // Body example: title A, text B and link L give "A", "B" and "L" on
                            // three lines.
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl);
                            activity.startActivity(intent);
                        } else {
                            // Without an image, smsto: with no recipient opens a messaging app,
                            // and the body travels in the sms_body extra.
                            Intent messageIntent = new Intent(
                                    Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            messageIntent.putExtra("sms_body", shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl);
                            activity.startActivity(messageIntent);
                        }
                        // The dialog is dismissed after startActivity for either SMS form.
                        dialog.dismiss();
                    }
                    break;
                    case R.id.dialog_share_button_email: {
                        // Email mirrors the SMS choice. An image sends the same logo.jpg
                        // attachment through ACTION_SEND; otherwise a mailto: ACTION_SENDTO opens
                        // a mail app. Both bodies end with an extra newline.
                        if (!TextUtils.isEmpty(shareImage)) {
                            //email
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory() + "/logo.jpg")));
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl + "\n");
                            activity.startActivity(intent);
                        } else {
                            //email
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl + "\n");
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                    break;
                    case R.id.dialog_share_button_facebook:
                        // The same shareImage is passed to Facebook as imagePath and to the WeChat
                        // and Weibo helpers as imageUrl.
                        shareToFacebook(activity, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechat:
                        // The launching toast appears before the helper runs, so it shows even
                        // when the helper then reports no network or that WeChat is not installed.
                        CustomToast.showMessage(activity, "正在启动微信...");
                        // shareLoadUrl becomes the card's link and shareImage its image URL.
                        shareToWechat(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechatmoments:
                        CustomToast.showMessage(activity, "正在启动微信...");
                        shareToWechatMoments(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_weibo:
                        shareToSinaWeibo(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_copy:
                        // Only the link is copied, via ClipboardManager.setText; the success toast
                        // follows dismissal.
                        clipboard.setText(shareLoadUrl);
                        dialog.dismiss();
                        CustomToast.showMessage(activity, "复制成功");
                        break;
                    case R.id.dialog_share_button_menu_home:
                        // Returns RESULT_OK with an empty Intent and finishes, so a caller that
                        // started this activity for a result sees RESULT_OK.
                        dialog.dismiss();
                        intent=new Intent();
                        activity.setResult(Activity.RESULT_OK,intent);
                        activity.finish();
                        break;
                }
            }
        });
    }

    /**
     * 分享对话框
     *
     * @param shareTitle   标题
     * @param shareText    内容
     * @param shareLoadUrl 外链
     * @param shareImage   图片
     */
    public static void showNewsShareDialog(final Activity activity, final String shareLoadUrl,
                                           final ClipboardManager clipboard,
                                           final String shareTitle, final String shareText,
                                           final String shareImage) {
        // Builds the same menu as showNewsShareDialogAlt; the only difference in behaviour is the
        // SMS button below.
        final ThemeSwitchDialog dialog = DialogHelper.getInstance()
                .showBottomMenu(activity);
        final Button topicFavBtn = (Button) dialog.findViewById(R.id.dialog_share_button_menu_fav);
        topicFavBtn.setVisibility(View.GONE);
        final Button reportBtn = (Button) dialog
                .findViewById(R.id.dialog_share_button_menu_report);
        reportBtn.setVisibility(View.GONE);
        final Button nightBtn = (Button) dialog.findViewById(R.id.dialog_share_button_menu_night);
        nightBtn.setVisibility(View.GONE);
        dialog.setClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.dialog_share_button_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_shortmessage: {
                            //short message
                            Intent messageIntent = new Intent(
                                    Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            // SMS always uses smsto: with the text in sms_body, whatever
                            // shareImage holds, so no image is attached here.
                            messageIntent.putExtra("sms_body", shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl);
                            activity.startActivity(messageIntent);
                        dialog.dismiss();
                    }
                    break;
                    case R.id.dialog_share_button_email: {
                        // Email keeps the image-dependent choice, including the fixed logo.jpg
                        // attachment.
                        if (!TextUtils.isEmpty(shareImage)) {
                            //email
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory() + "/logo.jpg")));
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl + "\n");
                            activity.startActivity(intent);
                        } else {
                            //email
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n"
                                    + shareLoadUrl + "\n");
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                    break;
                    case R.id.dialog_share_button_facebook:
                        shareToFacebook(activity, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechat:
                        CustomToast.showMessage(activity, "正在启动微信...");
                        shareToWechat(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechatmoments:
                        CustomToast.showMessage(activity, "正在启动微信...");
                        shareToWechatMoments(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_weibo:
                        shareToSinaWeibo(activity, shareLoadUrl, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_copy:
                        clipboard.setText(shareLoadUrl);
                        dialog.dismiss();
                        CustomToast.showMessage(activity, "复制成功");
                        break;
                    case R.id.dialog_share_button_menu_home:
                        dialog.dismiss();
                        // Same home behaviour as the alternate dialog: an empty RESULT_OK result,
                        // then finish.
                        intent=new Intent();
                        activity.setResult(Activity.RESULT_OK,intent);
                        activity.finish();
                        break;
                }
            }
        });
    }

    /**
     * 分享对话框
     */
    public static void showTopicShareDialog(final Activity activity, final String url,
                                            final ClipboardManager clipboard, final String topicId,
                                            final int topicCollect, final String shareTitle,
                                            final String shareImage) {
        // Unlike the news dialogs, this one keeps report and night visible and hides favourite
        // only when topicId is empty, because the favourite branch works on the topic id.
        final ThemeSwitchDialog dialog = DialogHelper.getInstance()
                .showBottomMenu(activity);
        if (TextUtils.isEmpty(topicId)) {
            final Button topicFavBtn = (Button) dialog
                    .findViewById(R.id.dialog_share_button_menu_fav);
            topicFavBtn.setVisibility(View.GONE);
        }
        dialog.setClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // This Intent is reused by the login branches through setClass and replaced for
                // home.
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.dialog_share_button_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_shortmessage: {
                            // Analytics events are picked by the hosting activity's class. Any
                            // other activity logs nothing, but the share still runs.
                            if(activity instanceof NewsDetailActivity) {
                                Analytics.trackEvent("新闻短信分享");
                            } else if(activity instanceof TopicDetailActivity) {
                                Analytics.trackEvent("帖子短信分享");
                            }
                            Intent messageIntent = new Intent(
                                    Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            // The SMS carries a fixed prefix and the URL only, without the title.
                            messageIntent.putExtra("sms_body", "示例社区:" + url);
                            activity.startActivity(messageIntent);
                            dialog.dismiss();
                    }
                    break;
                    case R.id.dialog_share_button_email: {
                            if(activity instanceof NewsDetailActivity) {
                                Analytics.trackEvent("新闻邮件分享");
                            } else if(activity instanceof TopicDetailActivity) {
                                Analytics.trackEvent("帖子邮件分享");
                            }
                        // An empty session sends the user to login and leaves the dialog open.
                        // Otherwise this opens an email with the title and the URL.
                        if (TextUtils.isEmpty(AppPrefs.getSession(activity))) {
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            // The subject is the title; the body is the title, a newline, the URL
                            // and a newline.
                            Intent mail = new Intent(Intent.ACTION_SENDTO);
                            mail.setData(Uri.parse("mailto:"));
                            mail.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                            mail.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + url + "\n");
                            activity.startActivity(mail);
                            dialog.dismiss();
                        }
                    }
                    break;
                    case R.id.dialog_share_button_facebook:
                        // Facebook and Weibo shares are not tracked in Analytics.
                        shareToFacebook(activity, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechat:
                        if(activity instanceof NewsDetailActivity) {
                            Analytics.trackEvent("新闻微信好友分享");
                        } else if(activity instanceof TopicDetailActivity) {
                            Analytics.trackEvent("帖子微信好友分享");
                        }
                        CustomToast.showMessage(activity, "正在启动微信...");
                        // The topic URL is the link passed to every platform helper in this
                        // dialog.
                        shareToWechat(activity, url, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_wechatmoments:
                        if(activity instanceof NewsDetailActivity) {
                            Analytics.trackEvent("新闻微信朋友圈分享");
                        } else if(activity instanceof TopicDetailActivity) {
                            Analytics.trackEvent("帖子微信朋友圈分享");
                        }
                        CustomToast.showMessage(activity, "正在启动微信...");
                        shareToWechatMoments(activity, url, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_weibo:
                        shareToSinaWeibo(activity, url, shareTitle, shareImage);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_share_button_copy:
                        // Copies the URL only; the title is not included.
                        clipboard.setText(url);
                        dialog.dismiss();
                        CustomToast.showMessage(activity, "复制成功");
                        break;
                    case R.id.dialog_share_button_menu_fav:
                        // The favourite event is logged before any check, so it counts clicks, not
                        // completed favourites.
                        Analytics.trackEvent("帖子收藏");
                        // topicCollect 1 means the topic is already favourited, and only a toast
                        // is shown. Otherwise a missing session opens login and a present one
                        // starts CreateTopicFavTask with topicId and the session. The dialog
                        // closes in all three cases; with an empty topicId nothing happens and it
                        // stays open.
                        if (topicId.length() > 0) {
                            if (topicCollect == 1) {
                                CustomToast.showMessage(activity, "您已收藏过该帖子");
                            } else {
                                if (TextUtils.isEmpty(AppPrefs.getSession(activity))) {
                                    intent.setClass(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    CreateTopicFavTask fav = new CreateTopicFavTask(activity);
                                    fav.execute(topicId, AppPrefs.getSession(activity));
                                }
                            }
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_share_button_menu_report:
                            if(activity instanceof NewsDetailActivity) {
                                Analytics.trackEvent("新闻举报");
                            } else if(activity instanceof TopicDetailActivity) {
                                Analytics.trackEvent("帖子举报");
                            }
                        // Reporting needs a session. Without one, login opens and the dialog stays
                        // open. With one, a mailto: to the fixed support address carries a fixed
                        // subject and the URL as the body.
                        if (TextUtils.isEmpty(AppPrefs.getSession(activity))) {
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Intent reportIntent = new Intent(Intent.ACTION_SENDTO);
                            reportIntent.setData(Uri.parse("mailto:support@community.example"));
                            reportIntent.putExtra(Intent.EXTRA_SUBJECT, "举报投诉");
                            reportIntent.putExtra(Intent.EXTRA_TEXT, url);
                            activity.startActivity(reportIntent);
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_share_button_menu_home:
                        // Home here broadcasts a custom action before finishing, where the news
                        // dialogs set a result instead.
                        dialog.dismiss();
                        intent = new Intent("com.calsabex.yorkbbs.goto.bbs");
                        activity.sendBroadcast(intent);
                        activity.finish();
                        break;
                    case R.id.dialog_share_button_menu_night:
                        // toggleNightMode ignores hosts other than the two detail activities, yet
                        // the dialog still closes.
                        toggleNightMode(activity);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Reads the stored theme flag, where true means night. True switches the activity to day and
     * stores false; false does the reverse. The activity's look changes before the flag is saved,
     * and then the theme broadcast is sent. Hosts other than NewsDetailActivity and
     * TopicDetailActivity are left unchanged and nothing is broadcast.
     */
    static void toggleNightMode(Activity activity) {
        if (activity instanceof NewsDetailActivity) {
            if (AppPrefs.getTheme(activity)) {
                ((NewsDetailActivity) activity).applyDayTheme();
                AppPrefs.setTheme(activity, false);
            } else {
                ((NewsDetailActivity) activity).applyNightTheme();
                AppPrefs.setTheme(activity, true);
            }
            activity.sendBroadcast(new Intent("com.calsabex.yorkbbs.tab.theme"));
        } else if (activity instanceof TopicDetailActivity) {
            if (AppPrefs.getTheme(activity)) {
                ((TopicDetailActivity) activity).applyDayTheme();
                AppPrefs.setTheme(activity, false);
            } else {
                ((TopicDetailActivity) activity).applyNightTheme();
                AppPrefs.setTheme(activity, true);
            }
            activity.sendBroadcast(new Intent("com.calsabex.yorkbbs.tab.theme"));
        }

    }
}
