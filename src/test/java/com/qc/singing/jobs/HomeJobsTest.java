/*
 * Robolectric tests of the home tab, the list of more singers, search, user profiles, the
 * start-page poster, a failing app download and the log level. Each test makes users, songs,
 * rewards or orders through call and newUser, logs a viewer in with logIn, then drives the screens
 * and waits for texts to appear. The helpers texts, shows, rowOf and waitShown find text in a view
 * tree. shows first re-measures and re-lays out the tree, because lists only bind their rows
 * during layout. playing checks the one MediaPlayer held by MainApplication.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.H5Activity;
import com.qc.singing.activity.HomeNewActivity;
import com.qc.singing.activity.HomeSearchActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.MyDynamicActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.UserFansActivity;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.fragment.HomeFragment;
import com.qc.singing.service.AppDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A phone of 1080 px or so: on a 320 px screen the profile's photo flow (cells of a fifth of the width
// overlapping by 72 px) would never fill. Tall, because activity_main stacks its tab icons above the pager.
@Config(qualifiers = "w360dp-h1600dp-xxhdpi")
public class HomeJobsTest extends JobTestBase {

    /** A singer (status 2) of the given gender with one song shown on the profile; returns its login. */
    private static JSONObject singer(String nickname, String gender) {
        // The singer's token from this login signs both later calls, so the singer role and the
        // song belong to this user.
        JSONObject login = newUser(newPhone(), "secret1", nickname, gender);
        call("POST", "user/singer/set", login.getString("token"));
        // The song's name is "Song of " plus the nickname; the home grid later shows it joined to
        // the nickname, as in "Song of Home Singer-Home Singer".
        call("POST", "song", login.getString("token"), "fileUrl", server.objectUrl("song", nickname + ".wav"),
                "name", "Song of " + nickname, "time", "30");
        return login;
    }

    private MainActivity logInNew(String nickname) {
        // The phone is kept because logIn needs it again; newUser's answer is not used.
        String phone = newPhone();
        newUser(phone, "secret1", nickname, "male");
        return logIn(phone, "secret1");
    }

    private static HomeFragment home(MainActivity main) {
        // Takes the first HomeFragment among MainActivity's top-level support fragments, so the
        // test does not depend on the tab's position.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        // Fails the test at once rather than returning null, which would only fail later when
        // getView is called.
        throw new AssertionError("no home tab");
    }

    /** Every text shown under the view. */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        // Visibility is checked on each TextView alone, not on its ancestors, and only visible
        // TextViews count.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Walks depth-first, so texts come in the order of the view tree.
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** Whether the text is shown under root, laid out again first (lists fill their rows in layout). */
    private static boolean shows(View root, String text) {
        // Measures with the root's current width and height, both EXACTLY, then lays it out in
        // place. This makes RecyclerView and AdapterView bind rows for data that arrived since the
        // last layout, without moving the root.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return texts(root).contains(text);
    }

    /** The ancestor with the id rowId of the view showing the text. */
    private static View rowOf(View root, String text, int rowId) {
        // Starts at the view showing the text and climbs parents until the id matches; the result
        // is null when no ancestor has rowId.
        View v = withText(root, text);
        while (v != null && v.getId() != rowId) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void waitShown(Activity activity, String text) {
        // Uses the decor view so dialogs' and toolbars' texts inside the window count too.
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, text));
    }

    @Test
    public void homeTabShowsRewardSingersUsersAndPlaysASong() {
        singer("Home Singer", "female");
        JSONObject buyer = newUser(newPhone(), "secret1", "Home Buyer", "male");
        // payType 2 is used both here and for the payment below, and reportPaid must confirm the
        // payment before the reward is listed as paid.
        JSONObject reward = call("POST", "reward", buyer.getString("token"), "content", "Sing me a lullaby",
                "number", "1", "price", "30", "payType", "2").getJSONObject("reward");
        call("POST", "reward/" + reward.getString("id") + "/payment", buyer.getString("token"), "payType", "2");
        assertTrue(reportPaid(reward.getString("id")));
        // Every data source reports 30000 ms of duration and a 10 ms preparation delay, so the
        // shadow player can prepare and start when a song is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 10));

        MainActivity main = logInNew("Home Viewer");
        View tab = home(main).getView();
        waitFor(() -> shows(tab, "Sing me a lullaby"));
        // The reward price of 30 sent above must be shown with two decimals and the ￥ sign.
        assertTrue(texts(tab.findViewById(R.id.head_reward_price)).contains("￥30.00"));
        // the top singer with the song, and the user list below the header
        waitFor(() -> shows(tab.findViewById(R.id.head_singer_gridview), "Song of Home Singer-Home Singer"));
        RecyclerView list = tab.findViewById(R.id.list);
        boolean listed = false;
        // Only the rows currently attached to the RecyclerView are checked, and the singer must be
        // in a row that has item_home_layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            listed |= row.findViewById(R.id.item_home_layout) != null && texts(row).contains("Home Singer");
        }
        assertTrue(listed);

        // The play button is looked up inside the cell that holds the song's text, not elsewhere
        // in the grid.
        View cell = rowOf(tab.findViewById(R.id.head_singer_gridview), "Song of Home Singer-Home Singer", R.id.item_home_music_layout);
        cell.findViewById(R.id.item_home_music_play).performClick();
        waitFor(HomeJobsTest::playing);
        // The current media's songName is the combined song-and-nickname text, not the song name
        // alone.
        assertEquals("Song of Home Singer-Home Singer", MainApplication.getInstance().getCurrentMedia().songName);
    }

    @Test
    public void bannerOfLinkType1OpensH5() {
        MainActivity main = logInNew("Banner Viewer");
        View tab = home(main).getView();
        // The banner is looked up only after the tab's text has appeared.
        waitFor(() -> shows(tab, "首页") && tab.findViewById(R.id.dynamic_banner) != null);
        ViewGroup banner = tab.findViewById(R.id.dynamic_banner);
        waitFor(() -> {
            // Called only to re-lay out the tab so the banner pager creates its pages; its result
            // is ignored.
            shows(tab, "");
            // The banner's first child is taken as its pager, and the pager's first child as the
            // first page.
            ViewGroup pager = (ViewGroup) banner.getChildAt(0);
            return banner.getVisibility() == View.VISIBLE && pager.getChildCount() > 0;
        });
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        String url = nextStarted(main, H5Activity.class).getStringExtra("url");
        // A banner with link type 1 opens H5Activity with the server's poster page URL as its
        // "url" extra.
        assertEquals(server.apiUrl() + "page/poster", url);
        // The page itself is fetched to check that the URL serves the poster page's title.
        assertTrue(page(url).contains("<title>一起来唱歌</title>"));
    }

    @Test
    public void moreListFiltersByGenderAndSwitchesMode() {
        singer("More Singer He", "male");
        singer("More Singer She", "female");
        String phone = newPhone();
        JSONObject me = newUser(phone, "secret1", "More Viewer", "male");
        // Making the viewer a singer sets the mode that the title shows later as 卖唱模式.
        call("POST", "user/singer/set", me.getString("token"));
        MainActivity main = logIn(phone, "secret1");
        View tab = home(main).getView();
        RecyclerView list = tab.findViewById(R.id.list);
        waitFor(() -> {
            // Scrolls to the last item on each try, because 更多 sits at the end of the list and is
            // bound only when near the screen.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(tab, "更多");
        });
        withText(tab, "更多").performClick();
        HomeNewActivity more = open(HomeNewActivity.class, nextStarted(main, HomeNewActivity.class));
        waitShown(more, "More Singer She");
        assertTrue(shows(more.getWindow().getDecorView(), "More Singer He"));
        assertEquals("卖唱模式", ((TextView) more.findViewById(R.id.title_txt)).getText().toString());

        click(more, R.id.title_right2);
        // The gender filter opens as a PopupWindow, which is taken from the shadow application as
        // the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.filter_home_sex_woman).performClick();
        idle();
        // Waits until the male singer is gone; the female one must still be shown.
        waitFor(() -> !shows(more.getWindow().getDecorView(), "More Singer He"));
        assertTrue(shows(more.getWindow().getDecorView(), "More Singer She"));

        // sell -> buy: the centre button opens the pair, the right one switches
        click(more, R.id.home_btn_centent);
        pass(400);
        click(more, R.id.home_btn_right);
        pass(400);
        waitFor(() -> "买唱模式".equals(((TextView) more.findViewById(R.id.title_txt)).getText().toString()));
        // After switching to 买唱模式 the server holds status 1 for the viewer, compared with the
        // singer status set earlier.
        assertEquals(1, call("GET", "user/" + id(me), me.getString("token")).getJSONObject("user").getIntValue("status"));
    }

    @Test
    public void searchFindsUsersByNicknameAndRefusesAnEmptyKeyword() {
        newUser(newPhone(), "secret1", "Findable Fiona", "female");
        MainActivity main = logInNew("Searcher");
        home(main).getView().findViewById(R.id.title_right).performClick();
        HomeSearchActivity search = open(HomeSearchActivity.class, nextStarted(main, HomeSearchActivity.class));

        // Searches by part of the nickname: "Fiona" must find "Findable Fiona".
        type(search, R.id.home_search_edit, "Fiona");
        click(search, R.id.homepage_title_commit);
        waitShown(search, "Findable Fiona");

        // an emptied box turns the button into "cancel": it closes the screen without a search
        type(search, R.id.home_search_edit, "");
        assertEquals("取消", ((TextView) search.findViewById(R.id.homepage_title_commit)).getText().toString());
        click(search, R.id.homepage_title_commit);
        // The empty keyword sends no search; the screen only finishes.
        assertTrue(search.isFinishing());
    }

    @Test
    public void profileShowsDetailFollowsAndListsFans() {
        JSONObject singer = singer("Profile Singer", "female");
        String token = singer.getString("token");
        // The label id sent here is expected to show on the profile as 民谣.
        call("POST", "label/set", token, "labels", "12");
        // The uploaded photo gives the profile's photo flow at least one item.
        call("POST", "photo", token, "photo", server.objectUrl("image", "p1.png"));
        // Gives the singer a finished, commented order, so the profile can show the comment
        // "Lovely voice".
        lastComment(singer, "Lovely voice");
        MainActivity main = logInNew("Profile Fan");
        // Kept for comparing with the fan list the server returns after the follow.
        String myId = MainApplication.getInstance().getUserBean().id;

        // The false argument is passed through as it stands; the started intent is taken and
        // opened as a real activity.
        OtherUserActivity.start(main, id(singer), false);
        OtherUserActivity profile = open(OtherUserActivity.class, nextStarted(main, OtherUserActivity.class));
        waitShown(profile, "Lovely voice");
        View root = profile.getWindow().getDecorView();
        assertTrue(shows(root, "Profile Singer"));
        assertTrue(shows(root, "Song of Profile Singer"));
        assertTrue(shows(root, "民谣"));
        assertTrue(((AdapterView<?>) profile.findViewById(R.id.other_user_img_flow)).getAdapter().getCount() > 0);
        // Before the follow the fan count is 0.
        assertTrue(shows(root, "粉丝 0"));
        // a song of the profile plays at the first tap after the start
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        // Finds the play button as the ancestor with id play_btn of the song's text, then looks it
        // up again from there.
        rowOf(profile, "Song of Profile Singer", R.id.play_btn).findViewById(R.id.play_btn).performClick();
        waitFor(HomeJobsTest::playing);
        assertEquals("Song of Profile Singer", MainApplication.getInstance().getCurrentMedia().songName);

        click(profile, R.id.title_right);
        waitFor(() -> "关注成功！".equals(toast()));
        // The server's list of the singer's followers now starts with the viewer's id.
        assertEquals(myId, call("GET", "user/" + id(singer) + "/be/follow", token).getJSONArray("users").getJSONObject(0).getString("id"));

        click(profile, R.id.other_user_flowers_txt);
        // Opened from the profile's fan count, the fan list must show the viewer.
        Intent fansIntent = nextStarted(profile, UserFansActivity.class);
        UserFansActivity fans = open(UserFansActivity.class, fansIntent);
        waitShown(fans, "Profile Fan");

        // A second tap on the same title button unfollows; the server's follower list is then
        // empty.
        click(profile, R.id.title_right);
        waitFor(() -> "取消关注成功！".equals(toast()));
        assertTrue(call("GET", "user/" + id(singer) + "/be/follow", token).getJSONArray("users").isEmpty());

        tap(profile.findViewById(R.id.other_user_btn_sendout));
        // The chat and feed buttons pass the singer's id, as the extras o_uid and id.
        assertEquals(id(singer), nextStarted(profile, ChatActivity.class).getStringExtra("o_uid"));
        tap(profile.findViewById(R.id.other_user_btn_dynamic));
        assertEquals(id(singer), nextStarted(profile, MyDynamicActivity.class).getStringExtra("id"));
    }

    @Test
    public void aProfileThatCannotBeLoadedStaysOpenWhenItsFeedButtonIsTapped() {
        MainActivity main = logInNew("Late Fan");
        // a profile whose account is gone: the server answers 40013
        OtherUserActivity.start(main, "gone-user", false);
        OtherUserActivity profile = open(OtherUserActivity.class, nextStarted(main, OtherUserActivity.class));
        waitFor(() -> "用户不存在".equals(toast()));
        tap(profile.findViewById(R.id.other_user_btn_dynamic));
        // After the failed load the feed button starts no activity, and the profile stays open.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void followAnswersFromTheServerAreShown() {
        JSONObject singer = singer("Fickle Singer", "male");
        String phone = newPhone();
        // The fan's token is kept so follows can be made and removed on the server behind the
        // screen's back.
        JSONObject me = newUser(phone, "secret1", "Fickle Fan", "male");
        MainActivity main = logIn(phone, "secret1");
        OtherUserActivity.start(main, id(singer), false);
        OtherUserActivity profile = open(OtherUserActivity.class, nextStarted(main, OtherUserActivity.class));
        waitShown(profile, "Fickle Singer");
        assertTrue(shows(profile.getWindow().getDecorView(), "Song of Fickle Singer"));
        // a user without photos: the photo flow's delayed selection passes
        pass(1500);

        // followed meanwhile from another device: the server answers 40019
        call("POST", "follow", me.getString("token"), "userId", id(singer));
        // The screen still shows the singer as not followed, so this tap asks to follow again and
        // gets the server's refusal.
        click(profile, R.id.title_right);
        waitFor(() -> "已经关注过了".equals(toast()));

        // reopened as followed, then unfollowed elsewhere: 40042
        OtherUserActivity.start(main, id(singer), false);
        OtherUserActivity again = open(OtherUserActivity.class, nextStarted(main, OtherUserActivity.class));
        // The reopened profile shows one fan, so its button now means unfollow.
        waitShown(again, "粉丝 1");
        // Removes the follow on the server, so the screen's unfollow is refused.
        call("DELETE", "follow?userId=" + id(singer), me.getString("token"));
        click(again, R.id.title_right);
        waitFor(() -> "还没有关注".equals(toast()));
    }

    @Test
    public void startPagePosterShowsOncePerId() {
        String phone = newPhone();
        newUser(phone, "secret1", "Poster Viewer", "female");
        MainActivity first = logIn(phone, "secret1");
        // the answer has come once the poster's image takes clicks
        waitFor(() -> first.findViewById(R.id.main_activity_img).hasOnClickListeners());
        assertEquals(View.VISIBLE, first.findViewById(R.id.main_activity_layout).getVisibility());
        click(first, R.id.main_activity_close);
        assertEquals(View.GONE, first.findViewById(R.id.main_activity_layout).getVisibility());

        // A new MainActivity for the same user must hide the poster whose id was already closed
        // once.
        MainActivity second = open(MainActivity.class, null);
        waitFor(() -> second.findViewById(R.id.main_activity_img).hasOnClickListeners());
        assertEquals(View.GONE, second.findViewById(R.id.main_activity_layout).getVisibility());
    }

    @Test
    public void anAppDownloadThatFailsBeforeItStartsSaysSo() {
        // A start page whose link points to an apk object named missing.apk; the service is built
        // with it under start_page_key.
        StartPageBean page = new StartPageBean();
        page.id = "app-poster";
        page.name = "missing-app";
        page.link = server.objectUrl("apk", "missing.apk");
        // create then startCommand(flags 0, startId 1) runs the service as a start request would.
        Robolectric.buildService(AppDownloadService.class, new Intent().putExtra("start_page_key", page)).create().startCommand(0, 1);
        waitFor(() -> "下载失败！".equals(toast()));
    }

    @Test
    public void theLogKeepsWarningsAndErrorsAtTheAppsLevel() {
        // Clears the shadow log so lines from earlier tests do not count.
        ShadowLog.clear();
        XPLog.logWarn("a warning to keep");
        XPLog.logError("an error to keep");
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged += item.msg + "\n";
        }
        // On failure the message shows everything that was logged.
        assertTrue(logged, logged.contains("a warning to keep") && logged.contains("an error to keep"));
    }

    /** An order of the singer, sung, delivered and commented by a buyer. */
    private static void lastComment(JSONObject singer, String comment) {
        // The buyer's nickname carries the comment's length, so different comments give different
        // buyers.
        JSONObject buyer = newUser(newPhone(), "secret1", "Commenting Buyer " + comment.length(), "male");
        // The buyer orders from this singer with accompanyId 31 for a price of 5, paying with
        // payType 2.
        JSONObject order = call("POST", "order/save", buyer.getString("token"), "singerId", id(singer), "accompanyId", "31",
                "price", "5", "payType", "2").getJSONObject("order");
        String orderId = order.getString("id");
        call("POST", "order/" + orderId + "/payment", buyer.getString("token"), "payType", "2");
        // The payment must be reported as paid before the singer can take the order.
        assertTrue(reportPaid(orderId));
        // The singer, using the singer's own token, takes the order (status 2), delivers a file,
        // and only then does the buyer comment.
        call("POST", "order/" + orderId + "/status", singer.getString("token"), "status", "2");
        call("POST", "order/" + orderId + "/delivery", singer.getString("token"), "fileUrl", server.objectUrl("song", "o.wav"));
        call("POST", "order/" + orderId + "/comment", buyer.getString("token"), "comment", comment);
    }

    /** The shared player plays, letting it prepare. */
    private static boolean playing() {
        // Lets 100 ms pass first, which covers the 10 ms preparation delay set by the tests.
        pass(100);
        MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
        // null means no song was played yet.
        return player != null && player.isPlaying();
    }
}
