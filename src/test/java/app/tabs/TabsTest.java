/*
 * Each test logs in, builds MainActivity through its full lifecycle and steps Robolectric's main
 * looper, using await to wait until the server's replies have been applied. Helpers find an
 * attached fragment by type, count adapter rows, scroll a list so that a row gets bound, and check
 * which screen or web page the next started intent opens. The server counts requests by method and
 * path, so tests also assert what was fetched, such as images, profile reloads and the browse
 * report. Failed pulls are made by switching the base URL through DebugSettings and switching it
 * back before the retry.
 */
package app.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.zb.hj.DebugSettings;
import com.zb.hj.MainActivity;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.mine.capture.MineQRActivity;
import com.zb.hj.mine.capture.MineTransferActivity;
import com.zb.hj.mine.capture.MyCaptureActivity;
import com.zb.hj.mine.certification.CertificationSuccessActivity;
import com.zb.hj.mine.setting.SettingActivity;
import com.zb.hj.widget.RoundProgress;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import app.NetTestBase;
import app.session.UserSession;

/**
 * The main screen's tabs against the replacement server: Home feed and reward ring, Square,
 * Business and Mine, and the notification messages that ride on the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends NetTestBase {

    /**
     * Logging in first means the activity starts with a valid session, and setup runs create,
     * start and resume.
     */
    private static MainActivity mainScreen(String mobile, String password) throws Exception {
        logInAs(mobile, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the given seconds pass, one at a time, so each second's frame runs before the next. */
    private static void play(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fetches the profile again and waits for its callback, so the score reflects the server's
     * latest count and not an earlier cached value.
     */
    private static int score() throws Exception {
        boolean[] fetched = {false};
        UserSession.getInstance().fetchUserInfo((code, msg) -> fetched[0] = true);
        await(() -> fetched[0]);
        return Integer.parseInt(UserSession.getInstance().getUserInfo().score);
    }

    /**
     * Returns the first attached fragment of the given type and fails the test with AssertionError
     * if none is attached.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    private static int rows(Activity a, int listId) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(listId)).getAdapter();
        // A list with no adapter yet counts as zero rows instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static boolean isAd(Activity a, int row) {
        // In the home feed adapter, view type 1 marks an ad row.
        return ((RecyclerView) a.findViewById(R.id.rcv_video)).getAdapter().getItemViewType(row) == 1;
    }

    private static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Scrolling and then idling the looper lets the layout pass bind the row before it is
        // looked up by position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static View firstBannerPage(View banner) {
        // The banner's first child holds its pages, and the first of those is the page that is
        // clicked.
        return ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0);
    }

    private static void assertOpensWebPage(Activity a, String link, String title) {
        // getNextStartedActivity removes the intent it returns, so each check must follow exactly
        // one click that starts a screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("link"));
        assertEquals(title, next.getStringExtra("title"));
    }

    private static void assertOpens(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFeedLoadsWithADrawAdEveryFourthRowThenLoadsMoreAndRefreshes() throws Exception {
        MainActivity main = mainScreen("13800000000", "123456");
        // Thirteen rows are 10 videos with an ad after every third video, at rows 3, 7 and 11.
        await(() -> rows(main, R.id.rcv_video) == 13);
        for (int r = 0; r < 13; r++) assertEquals("row " + r, r == 3 || r == 7 || r == 11, isAd(main, r));
        View first = row(main, R.id.rcv_video, 0);
        assertEquals("清晨的海", ((TextView) first.findViewById(R.id.title_video)).getText().toString());
        assertEquals(server.url() + "/media/v1.mp4", shadowOf((VideoView) first.findViewById(R.id.video_view)).getVideoPath());
        await(() -> count("GET /media/cover1.png") > 0);
        // A bound ad row contains exactly one child view, the ad.
        assertEquals(1, ((ViewGroup) row(main, R.id.rcv_video, 3)).getChildCount());

        // Page 2 holds 2 videos: too short for any ad, and shown once. A failed pull ends and
        // says why, and the next pull asks for the same page.
        row(main, R.id.rcv_video, 12);
        new DebugSettings().setBaseUrl("http://127.0.0.1:1");
        // Dragging from y 300 up to 50 pulls for the next page; with the failing base URL the pull
        // ends with a toast.
        drag(main.findViewById(R.id.load_more), 300, 50);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        new DebugSettings().setBaseUrl(server.url());
        drag(main.findViewById(R.id.load_more), 300, 50);
        // Fifteen rows are the 13 from before plus the 2 videos of page 2, with no ad added.
        await(() -> rows(main, R.id.rcv_video) == 15);
        // Another second of idling must not append page 2 a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(15, rows(main, R.id.rcv_video));
        assertEquals("田野风光", ((TextView) row(main, R.id.rcv_video, 14).findViewById(R.id.title_video)).getText().toString());

        int loads = count("GET /");
        row(main, R.id.rcv_video, 0);
        // Dragging down from the top refreshes, which costs exactly one more GET and brings the
        // list back to page 1's 13 rows.
        drag(main.findViewById(R.id.load_more), 50, 300);
        await(() -> count("GET /") == loads + 1 && rows(main, R.id.rcv_video) == 13);
        // The ad row, bound again, holds only its new ad.
        assertEquals(1, ((ViewGroup) row(main, R.id.rcv_video, 3)).getChildCount());
    }

    @Test
    public void loadMoreKeepsTheNewestSixtyRowsAndSignInAndPointsOpenTheirPages() throws Exception {
        MainActivity main = mainScreen("13800000000", "123456");
        HomeFragment home = fragment(main, HomeFragment.class);
        await(() -> rows(main, R.id.rcv_video) == 13);
        for (int pages = 2; pages <= 6; pages++) {
            // Each call appends page 1 again: 26, 39 and 52 rows, then 65 and 78 trimmed to 60 by
            // dropping the oldest. The newest block's last ad always sits at want - 2; for 60 that
            // block starts at row 47 and its ad is at 47 + 11 = 58.
            home.loadVideoPage(false, 1);
            int want = Math.min(60, 13 * pages);
            await(() -> rows(main, R.id.rcv_video) == want && isAd(main, want - 2));
        }
        // Row 59 is the last video of the most recently appended page.
        assertEquals("晚霞", ((TextView) row(main, R.id.rcv_video, 59).findViewById(R.id.title_video)).getText().toString());

        main.findViewById(R.id.home_sign).performClick();
        // Sign-in and points open web pages under the server's base URL with an empty title.
        assertOpensWebPage(main, server.url() + "/#/signin", "");
        main.findViewById(R.id.home_point).performClick();
        assertOpensWebPage(main, server.url() + "/#/points", "");
    }

    @Test
    public void anEmptyPageShowsNoDataAndTakesNoAd() throws Exception {
        // Hosted unseen, so no row is ever bound: rows once bound keep polling the list they left.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        await(() -> rows(host, R.id.rcv_video) == 13);
        assertEquals(View.GONE, host.findViewById(R.id.tv_no_data).getVisibility());
        // Replacing with page 9 empties the list and shows the no-data text.
        home.loadVideoPage(true, 9);
        await(() -> rows(host, R.id.rcv_video) == 0);
        // Idling once more confirms that no ad row is added to the empty list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(host, R.id.rcv_video));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void playingFillsTheRingInSixtySecondsThenReportsTheBrowseAndStartsAgain() throws Exception {
        MainActivity main = mainScreen("13900000000", "abc123");
        await(() -> rows(main, R.id.rcv_video) == 13);
        VideoView video = row(main, R.id.rcv_video, 0).findViewById(R.id.video_view);
        // The first video starts as soon as its row is bound.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        int before = score();
        // Frames now wait for the clock, so the ring's animations can't stretch an idleFor.
        ShadowChoreographer.setPaused(true);
        // The video's own info listener, read by reflection, is told rendering has started, which
        // starts the ring's clock.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);

        RoundProgress ring = main.findViewById(R.id.home_progress);
        TextView added = main.findViewById(R.id.home_progress_add);
        play(1);
        assertEquals(View.VISIBLE, added.getVisibility());
        // The label shows a leading sign and then ten times the ring's progress.
        assertEquals(ring.getProgress(), Float.parseFloat(added.getText().toString().substring(1)) / 10, 0.001);
        // Sixty seconds fill 100, so one second is about 1.67; the range allows for frame timing.
        assertTrue(ring.getProgress() >= 1.2f && ring.getProgress() <= 2.2f);
        play(59);
        assertEquals(100, ring.getProgress(), 0.01);
        // A full ring has not yet reported anything.
        assertEquals(0, count("POST /xiangjia/v1/app/userScoreRecord/browseVideo"));

        // The next second completes the cycle: the point animation shows and the browse report is
        // posted, and the ring returns to 0 once the reply arrives.
        play(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.anim_point_get).getVisibility());
        await(() -> { // the reply waits behind the next frame, so let the clock run on a little
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return ring.getProgress() == 0;
        });
        assertEquals(1, count("POST /xiangjia/v1/app/userScoreRecord/browseVideo"));
        // Five seconds later the animation is hidden and the ring has begun filling again.
        play(5);
        assertEquals(View.GONE, main.findViewById(R.id.anim_point_get).getVisibility());
        assertTrue(ring.getProgress() > 0);

        // One full cycle earns exactly one point.
        assertEquals(before + 1, score());
        ring.setMax(200);
        ring.setProgress(100, false);
        // Progress is reported as a percentage of max, so 100 out of 200 reads back as 50.
        assertEquals(50, ring.getProgress(), 0.01);
    }

    @Test
    public void squareShowsBannerAndColumnsThatOpenPagesSwitchTabsAndScan() throws Exception {
        MainActivity main = mainScreen("13800000000", "123456");
        main.findViewById(R.id.tab_main_square).performClick();
        ViewPager tabs = main.findViewById(R.id.main_pager);
        assertEquals(1, tabs.getCurrentItem());
        View banner = main.findViewById(R.id.square_banner);
        // The Square tab shows four columns and the banner once both replies have arrived.
        await(() -> rows(main, R.id.rcv_square_column) == 4 && banner.getVisibility() == View.VISIBLE);
        await(() -> count("GET /media/banner1.png") > 0);

        firstBannerPage(banner).performClick();
        // A banner page opens its link with the banner's title.
        assertOpensWebPage(main, server.url() + "/#/signin", "签到有礼");
        row(main, R.id.rcv_square_column, 2).performClick();
        assertOpensWebPage(main, server.url() + "/#/notice", "公告");

        // Column 0 switches the pager back to the Home tab instead of opening a screen.
        row(main, R.id.rcv_square_column, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentItem());

        // Column 1 starts the scanner for a result, and the SCAN_RESULT it returns is forwarded to
        // the transfer screen as scanResult.
        row(main, R.id.rcv_square_column, 1).performClick();
        ShadowActivity screen = shadowOf(main);
        Intent scan = screen.getNextStartedActivityForResult().intent;
        assertEquals(MyCaptureActivity.class.getName(), scan.getComponent().getClassName());
        screen.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "code-1"));
        Intent transfer = screen.getNextStartedActivity();
        assertEquals(MineTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("code-1", transfer.getStringExtra("scanResult"));
    }

    @Test
    public void businessTabShowsSchoolBannerAndGoodsThatOpenPagesAndHomeTabGoesBack() throws Exception {
        MainActivity host = mainScreen("13800000000", "123456");
        host.findViewById(R.id.tab_main_business).performClick();
        ViewPager tabs = host.findViewById(R.id.main_pager);
        // The Business tab is pager item 3, and selecting it marks its fragment visible and colors
        // its label.
        assertEquals(3, tabs.getCurrentItem());
        assertTrue(fragment(host, BusinessFragment.class).getUserVisibleHint());
        int selected = host.getResources().getColor(R.color.main_select_color);
        assertEquals(selected, ((TextView) host.findViewById(R.id.main_tab_business_tv)).getCurrentTextColor());
        View banner = host.findViewById(R.id.business_banner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        // The goods list is already complete once the banner has become visible.
        assertEquals(16, rows(host, R.id.rcv_business_goods));
        View goods = row(host, R.id.rcv_business_goods, 1);
        assertTrue(((TextView) goods.findViewById(R.id.tv_goods_title)).getText().toString().startsWith("Dior/迪奥"));
        assertEquals("261", ((TextView) goods.findViewById(R.id.tv_goods_price)).getText().toString());

        // A goods row opens its own link with an empty title.
        goods.performClick();
        assertOpensWebPage(host, "http://www.baidu.com", "");
        firstBannerPage(banner).performClick();
        assertOpensWebPage(host, server.url() + "/#/user", "新手课堂");
        host.findViewById(R.id.ll_business_point).performClick();
        assertOpensWebPage(host, server.url() + "/#/points", "");

        // The Home tab returns the pager to item 0 and gives its label the selected color.
        host.findViewById(R.id.tab_main_home).performClick();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(selected, ((TextView) host.findViewById(R.id.main_tab_home_tv)).getCurrentTextColor());
    }

    @Test
    public void mineShowsTheProfileAndColumnsAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = mainScreen("13800000000", "123456");
        main.findViewById(R.id.tab_main_mine).performClick();
        TextView name = main.findViewById(R.id.tv_mine_name);
        // The name line masks the middle of the mobile number and appends the uid.
        await(() -> name.getText().toString().equals("138*****000    Uid:10001"));
        assertEquals("120", ((TextView) main.findViewById(R.id.tv_mine_point)).getText().toString());
        assertEquals("8.5", ((TextView) main.findViewById(R.id.tv_mine_contribute)).getText().toString());
        assertEquals("1000.00", ((TextView) main.findViewById(R.id.mine_dou_account)).getText().toString());
        await(() -> count("GET /media/avatar10001.png") > 0
                && count("GET /media/level2.png") > 0 && count("GET /media/star1.png") > 0);
        await(() -> rows(main, R.id.rcv_cum) == 3);

        // The two arrays are parallel: each entry view opens the web page at the same index, each
        // with an empty title.
        String[] pages = {"/#/signin", "/#/notice", "/#/htcoins", "/#/user", "/#/points"};
        int[] pageIds = {R.id.iv_mine_sign, R.id.iv_mine_notice, R.id.rl_mine_hd, R.id.rl_mine_info, R.id.ll_mine_point};
        for (int i = 0; i < pages.length; i++) {
            main.findViewById(pageIds[i]).performClick();
            assertOpensWebPage(main, server.url() + pages[i], "");
        }
        main.findViewById(R.id.iv_mine_settings).performClick();
        assertOpens(main, SettingActivity.class);
        // Both the settings icon and the safe-setting entry open SettingActivity.
        main.findViewById(R.id.my_safe_setting).performClick();
        assertOpens(main, SettingActivity.class);
        main.findViewById(R.id.my_certification).performClick();
        assertOpens(main, CertificationSuccessActivity.class);
        main.findViewById(R.id.my_qr_mine).performClick();
        assertOpens(main, MineQRActivity.class);

        row(main, R.id.rcv_cum, 1).performClick();
        assertOpensWebPage(main, server.url() + "/#/tshare", "邀请好友");
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // Column 0 opens customer chat only while chat is logged in; after the chat logout below,
        // the same click starts nothing.
        row(main, R.id.rcv_cum, 0).performClick();
        assertEquals("com.hyphenate.helpdesk.CHAT", shadowOf(main).getNextStartedActivity().getAction());
        ChatClient.getInstance().logout(true, new Callback() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        row(main, R.id.rcv_cum, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aMessageQueuedForTheUserComesWithTheNextReplyAndIsPostedOnce() throws Exception {
        MainActivity main = mainScreen("13900000000", "abc123");
        settle();
        ShadowNotificationManager notices = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, notices.size());
        // The message is queued on the server for this user and arrives with the next reply, which
        // the Mine tab's profile fetch causes.
        server.queueMessage("13900000000", "到账提醒", "好友转给你 10 个恒豆");
        main.findViewById(R.id.tab_main_mine).performClick();
        await(() -> notices.size() == 1);
        Notification shown = notices.getAllNotifications().get(0);
        assertEquals("到账提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("好友转给你 10 个恒豆", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Returning to Mine makes exactly one more profile request, and the message already
        // delivered is not posted a second time.
        int infos = count("GET /xiangjia/v1/app/userInfo/info");
        main.findViewById(R.id.tab_main_home).performClick();
        main.findViewById(R.id.tab_main_mine).performClick();
        settle();
        assertEquals(infos + 1, count("GET /xiangjia/v1/app/userInfo/info"));
        assertEquals(1, notices.size());
    }

    @Test
    public void mineScannerAsksForCameraThenStorageThenHandsTheScanToTransfer() throws Exception {
        MainActivity main = mainScreen("13800000000", "123456");
        main.findViewById(R.id.tab_main_mine).performClick();
        ShadowActivity screen = shadowOf(main);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The scanner asks for the camera and then for storage, one permission per request, and
        // opens only after both are granted.
        main.findViewById(R.id.my_qr_scanner).performClick();
        for (String permission : asked) {
            Intent ask = screen.getNextStartedActivityForResult().intent;
            assertArrayEquals(new String[]{permission}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            screen.receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        }
        // After both permissions are granted, the scanner starts for a result and its scan is
        // forwarded to the transfer screen.
        Intent scan = screen.getNextStartedActivityForResult().intent;
        assertEquals(MyCaptureActivity.class.getName(), scan.getComponent().getClassName());
        screen.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "code-2"));
        Intent transfer = screen.getNextStartedActivity();
        assertEquals(MineTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("code-2", transfer.getStringExtra("scanResult"));
    }
}
