/*
 * Checks the forum search screen. A keyword search lists the matching topics with the keyword
 * marked in red in each title, and a row opens the topic's detail screen. An empty or unmatched
 * keyword is answered with a toast. Each test builds the activity fresh against a stub server, and
 * because results come back in the background, the tests wait until the adapter exists.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicSearchActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String toast() {
        // Assumes the latest toast uses the app's custom layout with a toast_message text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void findsTopicsByTitleWithTheKeywordMarked() {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.topic_search_keyword)).setText("红烧肉");
        activity.findViewById(R.id.topic_search_button).performClick();
        // The adapter stays null until results arrive, which makes it the signal that the search
        // finished.
        AppHarness.waitFor(() -> activity.topicAdapter != null);
        // "在家做红烧肉的秘诀" and the three 红烧肉 rounds of 美食天地, newest first
        assertEquals(4, activity.listView.getAdapter().getCount());
        assertEquals("在家做红烧肉的秘诀", activity.topicList.get(0).getTitle());
        View row = activity.topicAdapter.getView(0, null, activity.listView);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.topic_title)).getText();
        // The first span marks the keyword: 红烧肉 sits at characters 3 to 6 of 在家做红烧肉的秘诀 with the
        // end exclusive, so the span covers exactly those three characters.
        ForegroundColorSpan mark = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, mark.getForegroundColor());
        assertEquals(3, title.getSpanStart(mark));
        assertEquals(6, title.getSpanEnd(mark));

        // Clicking the first row starts the detail screen with fid "8" and the whole Topic object
        // as a serializable extra.
        activity.listView.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.TopicDetailActivity", detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("fid"));
        assertEquals("在家做红烧肉的秘诀", ((Topic) detail.getSerializableExtra("topic")).getTitle());
    }

    @Test
    public void noMatchKeepsTheListAndSaysSo() {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        // With no keyword typed, the search is rejected by a toast at once.
        activity.findViewById(R.id.topic_search_button).performClick();
        assertEquals("请输入关键字", toast());

        ((EditText) activity.findViewById(R.id.topic_search_keyword)).setText("满汉全席");
        activity.findViewById(R.id.topic_search_button).performClick();
        // A keyword that matches nothing gets the network-error toast, and the adapter stays null,
        // so the list is left as it was.
        AppHarness.waitFor(() -> "服务器或网络异常".equals(toast()));
        assertEquals(null, activity.topicAdapter);
    }
}
