/*
 * Checks the WeChat entry point. The manifest must declare an activity under the class name
 * com.calsabex.food.wxapi.WXEntryActivity. WXEntryActivity must show a shown message's extInfo in
 * a toast and answer a get request by starting an ACTION_MAIN activity.
 */
package com.calsabex.food.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.calsabex.food.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsRequestsOpenTheAppOrShowTheMessage() {
        Intent fromWeChat = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.calsabex.food.wxapi.WXEntryActivity"));
        // resolveActivity gives null unless the manifest declares a component with exactly this
        // name, so this fails if that declaration is renamed or removed.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0));

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "来自微信的消息";
        message.mediaObject = extend;
        activity.onShowMessageFromWXReq(message);
        // The toast uses its own layout, so its text is read from the toast_message TextView.
        assertEquals("来自微信的消息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());

        activity.onGetMessageFromWXReq(message);
        // getNextStartedActivity hands over the intent the activity started and removes it from
        // the queue; only its action is checked.
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
    }
}
