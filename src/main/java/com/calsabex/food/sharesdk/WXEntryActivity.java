/*
 * Receives messages WeChat hands back to this app through ShareSDK's WechatHandlerActivity. A
 * get-message request opens the app's launcher activity, and a show-message request carrying
 * app-extend data displays its extra info as a toast.
 */
package com.calsabex.food.sharesdk;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.calsabex.food.widget.CustomToast;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Null messages and other media types are ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObject = (WXAppExtendObject) wxMediaMessage.mediaObject;
            CustomToast.showMessage(this, extendObject.extInfo);
        }
    }

}
