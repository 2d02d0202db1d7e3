/*
 * The layout's own scroll offset drives both gestures: a negative scrollY pulls the header into
 * view, and a positive scrollY reveals the footer. onInterceptTouchEvent decides when a vertical
 * drag belongs to the layout rather than to the wrapped view. onTouchEvent turns finger movement
 * into scrolling through pullHeader and pullFooter, which update pullDownState and pullUpState. On
 * release the layout either starts refreshing or loading, or animates back with
 * SmoothScrollRunnable. A REFRESHING state is left only through the matching complete method, and
 * startRefreshing and startLoading ignore repeat calls while their action runs.
 */
package com.calsabex.food.pullrefreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout that wraps a scrollable view V: a header above it shows while the user pulls
 * down at the top ("下拉刷新", release to refresh), a footer below it shows while the next page
 * loads, either pulled up at the bottom (pull load) or reached by scrolling (scroll load). Each
 * gesture that completes calls the OnRefreshListener; the owner ends it with
 * onPullDownRefreshComplete() / onPullUpRefreshComplete().
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    /**
     * States shared by pullDownState and pullUpState. NONE is idle and PULL means dragged but
     * short of the trigger distance. RELEASE means past it, so lifting the finger starts the
     * action. REFRESHING lasts until the matching complete method runs.
     */
    static final int STATE_NONE = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    /**
     * Finger travel is divided by this before scrolling, so a 100-pixel drag moves the layout 40
     * pixels.
     */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Milliseconds for animated scrolls back to rest or into the refresh position.
     */
    private static final long SCROLL_DURATION = 150;

    final Interpolator scrollInterpolator = new DecelerateInterpolator();

    V refreshableView;
    final LinearLayout headerLayout;
    final TextView headerHint;
    final TextView headerTime;
    final TextView footerView;
    /**
     * Header height in pixels (60 dp). It is also the pull-down trigger distance and, halved, the
     * pull-up trigger distance.
     */
    private final int headerHeight;
    /**
     * The system's minimum drag distance before a move counts as a scroll; only
     * onInterceptTouchEvent uses it.
     */
    private final int touchSlop;

    private OnRefreshListener<V> refreshListener;
    ScrollListener scrollListener;
    private SmoothScrollRunnable smoothScroll;
    /**
     * Kept so onDetachedFromWindow can cancel a refresh that doPullRefreshing has delayed.
     */
    private Runnable pendingRefresh;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * While this is false, startLoading and scroll loading do nothing.
     */
    boolean hasMoreData = true;
    int pullDownState = STATE_NONE;
    int pullUpState = STATE_NONE;
    private long lastUpdateTime;
    private CharSequence lastUpdatedLabel;

    /**
     * Y of the previous touch event; each move measures its delta from here and then replaces it.
     */
    private float lastMotionY = -1;
    /**
     * Set once the layout has taken over a drag; ACTION_UP and ACTION_CANCEL only start or settle
     * a pull when it is set.
     */
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2.0 this is 120 pixels.
        headerHeight = dp(60);

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(VERTICAL);
        headerLayout.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTime.setVisibility(View.GONE);
        headerLayout.addView(headerHint);
        headerLayout.addView(headerTime);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the wrapped view fill whatever space the header and footer
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(10), 0, dp(10));
        footerView.setVisibility(View.GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The header sits above the visible area until a pull scrolls it in.
        setPadding(0, -headerHeight, 0, 0);
    }

    /** Makes the wrapped scrollable view. */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** Receives the wrapped view's scroll position. */
    public void setListViewScrollStateCallBack(ScrollListener listener) {
        scrollListener = listener;
    }

    /** With no more data the footer reads "没有更多了" and no further page is asked for. */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        // While a load runs, the footer keeps its "正在加载..." text. onPullUpRefreshComplete calls
        // this method again afterwards, so the stored value is applied then.
        if (!hasMore && pullUpState != STATE_REFRESHING) {
            footerView.setText("没有更多了");
            // The end-of-data footer shows only when pull or scroll loading is enabled.
            footerView.setVisibility(isPullLoadEnabled() || isScrollLoadEnabled() ? View.VISIBLE : View.GONE);
        } else if (hasMore && pullUpState != STATE_REFRESHING) {
            footerView.setVisibility(View.GONE);
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /** The text shown under the header hint, e.g. "3分钟前". */
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        headerTime.setText(label);
        headerTime.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getLastUpdatedLabel() {
        return lastUpdatedLabel;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isPullRefreshing() {
        return pullDownState == STATE_REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == STATE_REFRESHING;
    }

    /**
     * Starts a pull-down refresh as if the user had pulled, after delayMillis: the header shows
     * "正在刷新..." (smoothly when smoothScroll) and onPullDownToRefresh is called.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // Only the latest runnable is remembered for cancelling on detach. startRefreshing ignores
        // a second run while a refresh is already under way.
        pendingRefresh = new Runnable() {
            @Override
            public void run() {
                startRefreshing(smoothScroll ? SCROLL_DURATION : 0);
            }
        };
        postDelayed(pendingRefresh, delayMillis);
    }

    /** A refresh still waiting when the view is taken off (its fragment removed) is dropped. */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pendingRefresh);
        super.onDetachedFromWindow();
    }

    /** Ends a pull-down refresh: the header scrolls back out of sight. */
    public void onPullDownRefreshComplete() {
        if (pullDownState == STATE_REFRESHING) {
            pullDownState = STATE_NONE;
            headerHint.setText("下拉刷新");
            // scrollY 0 is the rest position, where the negative top padding keeps the header
            // hidden.
            smoothScrollTo(0);
        }
    }

    /** Ends a page load: the footer hides, or says "没有更多了" when there is no more data. */
    public void onPullUpRefreshComplete() {
        if (pullUpState == STATE_REFRESHING) {
            pullUpState = STATE_NONE;
            // A pull-up release already scrolls back to 0, so this acts only if the layout is
            // still scrolled past rest.
            if (getScrollY() > 0) smoothScrollTo(0);
        }
        // Reapplies the footer for hasMoreData now that pullUpState is no longer REFRESHING:
        // hidden when more pages exist, "没有更多了" otherwise.
        setHasMoreData(hasMoreData);
    }

    void startRefreshing(long duration) {
        // Repeated triggers, such as a delayed doPullRefreshing or a second release, call the
        // listener only once per refresh.
        if (pullDownState == STATE_REFRESHING) return;
        pullDownState = STATE_REFRESHING;
        headerHint.setText("正在刷新...");
        // Scrolling to -headerHeight shows the whole header.
        smoothScrollTo(-headerHeight, duration);
        if (refreshListener != null) refreshListener.onPullDownToRefresh(this);
    }

    /** Starts loading the next page (pull up or scroll to the end). */
    void startLoading() {
        // No page load starts while one is running, while a pull-down refresh is running, or after
        // the last page.
        if (pullUpState == STATE_REFRESHING || pullDownState == STATE_REFRESHING || !hasMoreData) return;
        pullUpState = STATE_REFRESHING;
        footerView.setText("正在加载...");
        footerView.setVisibility(View.VISIBLE);
        if (refreshListener != null) refreshListener.onPullUpToRefresh(this);
    }

    /** Called by the wrapped view when it scrolls; at the end it starts a scroll load. */
    void onContentScrolled(int scrollY, boolean atEnd) {
        if (scrollListener != null) scrollListener.onScroll(scrollY);
        // startLoading rechecks for a running load, so the many onScroll calls made at the end
        // start only one load.
        if (atEnd && isScrollLoadEnabled() && hasMoreData) startLoading();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls disabled, every touch goes to the wrapped view.
        if (!isPullRefreshEnabled() && !isPullLoadEnabled()) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = ev.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = ev.getY() - lastMotionY;
            // Moves smaller than the touch slop are ignored unless a refresh or load is running.
            if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                lastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown() && !isPullRefreshing()) {
                    // At the top, the layout takes the drag if it is already offset or the finger
                    // moves down. With touchSlop 8, deltaY 12 starts a pull-down, while deltaY -12
                    // leaves the drag to the list.
                    beingDragged = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
                } else if (isPullLoadEnabled() && isReadyForPullUp() && !isPullLoading()) {
                    // The mirror case at the bottom: an upward move (negative deltaY) or an
                    // existing offset starts a pull-up.
                    beingDragged = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
                }
            }
        }
        // Returning true takes the gesture from the wrapped view, so its remaining events go to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                // Claiming the down event makes later moves arrive here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = ev.getY() - lastMotionY;
                lastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown() && !isPullRefreshing()) {
                    // The header branch wins whenever the list is at its top, even on an upward
                    // drag. For example, scrollY -50 and deltaY -25 give -50 + 10 = -40.
                    pullHeader(deltaY / OFFSET_RATIO);
                    return true;
                }
                if (isPullLoadEnabled() && isReadyForPullUp() && !isPullLoading()) {
                    pullFooter(deltaY / OFFSET_RATIO);
                    return true;
                }
                // Neither edge is ready, so the drag is dropped and the next release is ignored.
                beingDragged = false;
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap, or a gesture the layout never took over, is left alone.
                if (!beingDragged) return false;
                beingDragged = false;
                if (pullDownState == STATE_RELEASE) {
                    startRefreshing(SCROLL_DURATION);
                } else if (pullUpState == STATE_RELEASE) {
                    // The pull-up release scrolls back to rest before loading; startLoading then
                    // makes the footer visible.
                    smoothScrollTo(0);
                    startLoading();
                } else {
                    // A short pull returns to NONE with no other effect. A running refresh keeps
                    // its state, and its header stays in view.
                    if (pullDownState != STATE_REFRESHING) pullDownState = STATE_NONE;
                    if (pullUpState != STATE_REFRESHING) pullUpState = STATE_NONE;
                    smoothScrollTo(pullDownState == STATE_REFRESHING ? -headerHeight : 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        // y is never positive: scrollY -50 and delta 20 give -70. With headerHeight 120, the state
        // stays PULL until y passes -120.
        int y = Math.min(0, (int) (getScrollY() - delta));
        setScrollTo(0, y);
        pullDownState = -y > headerHeight ? STATE_RELEASE : STATE_PULL;
        headerHint.setText(pullDownState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
    }

    private void pullFooter(float delta) {
        // Mirrors pullHeader but is clamped at 0 from below. The footer triggers at half the
        // header height, for example past 60 pixels when headerHeight is 120.
        int y = Math.max(0, (int) (getScrollY() - delta));
        setScrollTo(0, y);
        footerView.setVisibility(View.VISIBLE);
        footerView.setText(y > headerHeight / 2 ? "松开加载" : "上拉加载更多");
        pullUpState = y > headerHeight / 2 ? STATE_RELEASE : STATE_PULL;
    }

    private void smoothScrollTo(int y) {
        smoothScrollTo(y, SCROLL_DURATION);
    }

    private void smoothScrollTo(int y, long duration) {
        // Only one animation runs at a time, so a new target cancels the previous one.
        if (smoothScroll != null) smoothScroll.cancel();
        int from = getScrollY();
        if (from == y) return;
        smoothScroll = new SmoothScrollRunnable(this, from, y, duration);
        post(smoothScroll);
    }

    void setScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * From JELLY_BEAN this goes through ViewPostUtils.postOnAnimation. Older versions get a 16 ms
     * delay, about one frame at 60 frames per second.
     */
    void postOnAnimationCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewPostUtils.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }

    int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 1.33 gives 13.3 + 0.5 = 13.8, which
        // becomes 13.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
