/*
 * Robolectric end-to-end tests for the singer features, each driving real screens against a live
 * server. Each test seeds accounts and data with call(...) using a user token, logs in through
 * MainActivity and then works the screens by clicking views. It checks results twice: on screen
 * (toasts, child counts, started intents) and on the server, by reading state back with call(...).
 * A screen opened by the code under test is seen first only as an Intent from nextStarted, so
 * show() must build it before the test can reach its views. Every screen built by show() goes into
 * the shared list `shown`, and destroyShown() tears all of them down after each test.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gotye.api.GotyeUser;
import com.qc.singing.JobTestBase;
import com.qc.singing.R;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.MyLabelActivity;
import com.qc.singing.activity.PerfectSingingActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.SearchFeedbackActivity;
import com.qc.singing.activity.SettingsActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.activity.SingOrderPayActivity;
import com.qc.singing.activity.SingerListActivity;
import com.qc.singing.activity.SingerSingingActivity;
import com.qc.singing.activity.SingerTypeActivity;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.activity.SingingListDetailsActivity;
import com.qc.singing.activity.SongDetailActivity;
import com.qc.singing.activity.UserMinPriceActivity;
import com.qc.singing.activity.UserPhotoActivity;
import com.qc.singing.activity.UserSingListActivity;
import com.qc.singing.activity.UserSongGroupActivity;
import com.qc.singing.activity.UserSongsActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.AddLabelFragment;
import com.qc.singing.fragment.AddSongFragment;
import com.qc.singing.fragment.MinPriceFragment;
import com.qc.singing.fragment.UploadAlbumFragment;
import com.qc.singing.fragment.UserBuySongFragment;
import com.qc.singing.fragment.UserCenterFragment;
import com.qc.singing.fragment.UserLikeSongFragment;
import com.qc.singing.fragment.UserSellSongFragment;
import com.qc.singing.lrc.LrcView;
import com.qc.singing.module.SingOrder;
import com.qc.singing.module.Singer;
import com.qc.singing.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test begins from numbers returned by newPhone() and new accounts made for them, not from
 * fixed accounts, so the tests set up their server data independently.
 */
public class SingerJobsTest extends JobTestBase {

    /**
     * Walks the four pages of PerfectSingingActivity in order: labels (page 0), photos (1),
     * good-at songs (2) and minimum price (3). Each title_right click is expected to move one page
     * on once that page's input is saved, and waitFor on currentPage confirms each move.
     */
    @Test
    public void becomesASinger() throws IOException {
        String phone = newPhone();
        // The token from the sign-up response authorises the later server reads that check what
        // the screens saved.
        String token = newUser(phone, "secret1", "Bob", "1").getString("token");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.title_right2).performClick();
        // nextStarted only yields the Intent that SettingsActivity asked to start; show() builds
        // and resumes the real screen from it.
        SettingsActivity settings = show(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.mode_btn);
        PerfectSingingActivity perfect = show(PerfectSingingActivity.class, nextStarted(settings, PerfectSingingActivity.class));

        // labels: pick two candidates
        AddLabelFragment labels = fragment(perfect, AddLabelFragment.class);
        ViewGroup candidates = (ViewGroup) in(labels, R.id.add_label_floats);
        // Candidate labels arrive asynchronously, so child 0 is touched only once at least one
        // exists.
        waitFor(() -> candidates.getChildCount() > 0);
        // Child 0 is clicked twice, and the test expects 2 chosen labels afterwards; this relies
        // on a clicked candidate leaving add_label_floats so the next one takes index 0.
        candidates.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        assertEquals(2, ((ViewGroup) in(labels, R.id.add_label_mFloats)).getChildCount());
        click(perfect, R.id.title_right);

        // photos: one picked in the album, uploaded
        UploadAlbumFragment album = fragment(perfect, UploadAlbumFragment.class);
        waitFor(() -> currentPage(perfect) == 1);
        in(album, R.id.upload_album_img).performClick();
        // The pick Intent is kept so that receiveResult can route the album's answer back to the
        // request that asked for it.
        Intent pick = nextStarted(perfect, AlbumActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        // A 2000-byte file of zero bytes stands in for the picked photo; only its path and size
        // matter here.
        paths.add(writeFile("photo.jpg", 2000));
        // Answers the pick as the album screen would, with the chosen paths in the "data"
        // string-list extra and RESULT_OK.
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        idle();
        click(perfect, R.id.title_right);
        waitFor(() -> currentPage(perfect) == 2);
        // The server must hold exactly one photo after the page change, which shows the upload
        // finished before the wizard moved on.
        assertEquals(1, call("GET", "photo", token).getJSONArray("photos").size());

        // good-at song: picked from the accompaniments; the recorded file is handed back as SingingActivity does
        AddSongFragment songs = fragment(perfect, AddSongFragment.class);
        in(songs, R.id.add_song_img).performClick();
        SingingListActivity list = show(SingingListActivity.class, nextStarted(perfect, SingingListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.singing_list_view);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        SingingBean accompany = (SingingBean) rows.getAdapter().getItem(0);
        // Tapping the row's sing button starts SingingActivity. The test does not record anything;
        // it posts the result bean itself on the next lines.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_singing_song_sing).performClick();
        nextStarted(list, SingingActivity.class);
        TransferUploadSongBean recorded = new TransferUploadSongBean();
        recorded.singingBean = accompany;
        // The upload path includes the phone number, so each run's song gets its own key.
        recorded.songUrl = "song/" + phone + ".wav";
        recorded.targetPath = writeFile("song.wav", 4000);
        recorded.targetName = "1";
        recorded.type = "2";
        recorded.time = "01:00";
        // The tag must be AddSongFragment.tagOnAddSong, because the bus delivers the bean only to
        // subscribers registered under that tag.
        EventBus.getDefault().post(recorded, AddSongFragment.tagOnAddSong);
        idle();
        click(perfect, R.id.title_right);
        waitFor(() -> currentPage(perfect) == 3);
        // The newest own song on the server must carry the accompaniment's name, tying the saved
        // song to the row picked above.
        JSONObject song = call("GET", "song/list/my", token).getJSONArray("songs").getJSONObject(0);
        assertEquals(accompany.name, song.getString("name"));
        // Every dialog shown so far, such as one opened while uploading, must be closed before the
        // price page is used.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("no dialog left over the price page", !dialog.isShowing());
        }

        // minimum price, then the user is a singer
        MinPriceFragment price = fragment(perfect, MinPriceFragment.class);
        ((EditText) in(price, R.id.edit_min_price)).setText("12.5");
        // The price 12.5 was typed just above; this last click submits the wizard, and the screen
        // finishing marks completion.
        click(perfect, R.id.title_right);
        waitFor(perfect::isFinishing);
        JSONObject user = call("GET", "user/self", token).getJSONObject("user");
        assertTrue(user.getBooleanValue("isSinger"));
        assertEquals(2, user.getIntValue("status"));
        // Doubles are compared with a tolerance of 0.001, so 12.5 read back as 12.4999 still
        // passes.
        assertEquals(12.5, user.getDoubleValue("price"), 0.001);
        // The two labels chosen on page 0 are what the server stored.
        assertEquals(2, call("GET", "label/get", token).getJSONArray("labels").size());
    }

    /**
     * Seeds one label, one photo and five songs on the server before opening the wizard. The pages
     * therefore start prefilled, and each page's limit can be hit without uploading anything.
     */
    @Test
    public void refusesWhatTheSingerRulesForbid() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Mia", "2").getString("token");
        // Exactly one saved label, so the chosen row starts with one child; the wait a few lines
        // below depends on that.
        call("POST", "label/set", token, "labels", "11");
        call("POST", "photo", token, "photo", "imagedata-pri$" + phone + ".jpg");
        for (int i = 0; i < 5; i++) {
            // Five songs, the cap that the add-song check further down relies on.
            call("POST", "song", token, "accompanyId", "31", "fileUrl", "mediadata-pri$song/" + i + ".wav", "time", "01:00");
        }
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.title_right2).performClick();
        SettingsActivity settings = show(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.mode_btn);
        PerfectSingingActivity perfect = show(PerfectSingingActivity.class, nextStarted(settings, PerfectSingingActivity.class));

        // no label chosen
        AddLabelFragment labels = fragment(perfect, AddLabelFragment.class);
        ViewGroup chosen = (ViewGroup) in(labels, R.id.add_label_mFloats);
        ViewGroup candidates = (ViewGroup) in(labels, R.id.add_label_floats);
        // The wait covers both lists: candidates must be loaded and the saved label must already
        // be shown.
        waitFor(() -> candidates.getChildCount() > 0 && chosen.getChildCount() == 1);
        // Clicking the only chosen label removes it, so the next click on title_right must be
        // refused with a toast and leave the page unchanged.
        chosen.getChildAt(0).performClick();
        click(perfect, R.id.title_right);
        assertEquals("请至少选中一个标签", toast());
        candidates.getChildAt(0).performClick();
        // ten labels are the most: an eleventh, from the next batch, stays a candidate
        while (candidates.getChildCount() > 0) {
            candidates.getChildAt(0).performClick();
        }
        in(labels, R.id.add_label_change).performClick();
        waitFor(() -> candidates.getChildCount() > 0);
        candidates.getChildAt(0).performClick();
        assertEquals(10, chosen.getChildCount());
        click(perfect, R.id.title_right);
        waitFor(() -> currentPage(perfect) == 1);

        // the saved photo lets the user on; five good-at songs are the most
        UploadAlbumFragment album = fragment(perfect, UploadAlbumFragment.class);
        // photoCount is read straight from the fragment; the seeded photo counts as 1, and that is
        // enough to pass this page.
        waitFor(() -> album.photoCount == 1);
        click(perfect, R.id.title_right);
        // Asserted at once without waiting: with nothing to upload, the page change is expected
        // right after the click.
        assertEquals(2, currentPage(perfect));
        AddSongFragment songs = fragment(perfect, AddSongFragment.class);
        waitFor(() -> songs.getSongCount() == 5);
        // each song's cover goes to its own cell
        ViewGroup cells = (ViewGroup) in(songs, R.id.add_song_foats);
        for (int i = 0; i < 5; i++) {
            SimpleDraweeView cover = (SimpleDraweeView) cells.getChildAt(i).findViewById(R.id.adapter_song_img);
            waitFor(() -> cover.getController() != null);
        }
        in(songs, R.id.add_song_img).performClick();
        idle();
        assertEquals("最多添加五首擅长歌曲", toast());
        // With five songs already present, the add button shows the toast and starts no activity,
        // so the next started activity is null.
        assertEquals(null, shadowOf(perfect).getNextStartedActivity());
        click(perfect, R.id.title_right);
        assertEquals(3, currentPage(perfect));

        // the price must be at least 1 and at most 8 characters long
        EditText price = (EditText) in(fragment(perfect, MinPriceFragment.class), R.id.edit_min_price);
        // 0.5 is below the minimum of 1 and is refused.
        price.setText("0.5");
        click(perfect, R.id.title_right);
        assertEquals("最低价格1元起", toast());
        // "123456.78" is nine characters, one more than the eight allowed, so it is refused as too
        // high.
        price.setText("123456.78");
        click(perfect, R.id.title_right);
        assertEquals("价格太高啦，重新设置吧！", toast());
        // After both refusals the wizard stays open and the server still does not mark the user as
        // a singer.
        assertTrue(!perfect.isFinishing());
        assertTrue(!call("GET", "user/self", token).getJSONObject("user").getBooleanValue("isSinger"));
    }

    /**
     * Starts from singer(), which gives one label, one photo and a price of 20. The test edits
     * each of these from the user centre and checks the server after every edit.
     */
    @Test
    public void editsOwnLabelsPhotosAndPrice() {
        String phone = newPhone();
        String token = singer(phone, "Cathy");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        UserCenterFragment center = fragment(main, UserCenterFragment.class);

        in(center, R.id.my_tag_txt).performClick();
        MyLabelActivity myLabels = show(MyLabelActivity.class, nextStarted(main, MyLabelActivity.class));
        AddLabelFragment labels = fragment(myLabels, AddLabelFragment.class);
        ViewGroup chosen = (ViewGroup) in(labels, R.id.add_label_mFloats);
        ViewGroup candidates = (ViewGroup) in(labels, R.id.add_label_floats);
        waitFor(() -> candidates.getChildCount() > 0);
        // The single label seeded by singer().
        assertEquals(1, chosen.getChildCount());
        // Removes the seeded label and adds two candidates, each taken from index 0 as it shifts;
        // the server then holds two labels.
        chosen.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        click(myLabels, R.id.title_right);
        waitFor(myLabels::isFinishing);
        assertEquals(2, call("GET", "label/get", token).getJSONArray("labels").size());

        in(center, R.id.my_photo_txt).performClick();
        UserPhotoActivity photos = show(UserPhotoActivity.class, nextStarted(main, UserPhotoActivity.class));
        ViewGroup tiles = (ViewGroup) in(fragment(photos, UploadAlbumFragment.class), R.id.upload_album_foats);
        // Two tiles appear while the server holds one photo. Deleting the tile at index 1 leaves
        // one tile and no photo on the server, so that index is the photo.
        waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(1).findViewById(R.id.common_img_delete).performClick();
        // Deletion is a server round trip, so the test waits for the success toast before counting
        // the tiles.
        waitFor(() -> "删除图片成功".equals(toast()));
        assertEquals(1, tiles.getChildCount());
        assertEquals(0, call("GET", "photo", token).getJSONArray("photos").size());

        in(center, R.id.user_center_prise_layout).performClick();
        UserMinPriceActivity price = show(UserMinPriceActivity.class, nextStarted(main, UserMinPriceActivity.class));
        // The price of 20 from singer() is shown with two decimals and a unit suffix.
        assertEquals("20.00元", ((TextView) price.findViewById(R.id.user_min_price_show)).getText().toString());
        ((EditText) in(fragment(price, MinPriceFragment.class), R.id.edit_min_price)).setText("35");
        // The value 35 was typed just above; this screen saves with head_success rather than
        // title_right.
        click(price, R.id.head_success);
        waitFor(price::isFinishing);
        assertEquals(35, call("GET", "user/self", token).getJSONObject("user").getDoubleValue("price"), 0.001);
    }

    /**
     * The singer stores a song as "bucket$key". A second user then opens that singer's songs by
     * the singerId from the POST response, and the test checks that both the song URL and the
     * lyrics URL come back signed on the object store.
     */
    @Test
    public void listsAUsersSongsWithSignedUrls() {
        String singerPhone = newPhone();
        String singerToken = singer(singerPhone, "Dora");
        JSONObject song = call("POST", "song", singerToken, "name", "小星星", "accompanyId", "31",
                "fileUrl", "mediadata-pri$song/dora.wav", "time", "01:00", "fileSize", "1K", "isShow", "2");
        String phone = newPhone();
        newUser(phone, "secret1", "Eve", "1");
        logIn(phone, "secret1");

        UserSongsActivity songs = show(UserSongsActivity.class, new Intent().putExtra("userId", song.getJSONObject("song").getString("singerId")));
        // items fills asynchronously from the server.
        waitFor(() -> songs.items.size() > 0);
        MediaBean bean = songs.items.get(0);
        assertEquals("小星星", bean.songName);
        // signed on the object store; the server keeps the song and lyrics as "bucket$key", as this screen reads them
        String store = System.getProperty("qc.oss.endpoint").replaceAll("/$", "");
        // "mediadata-pri$song/dora.wav" must become store +
        // "/mediadata-pri/song/dora.wav?Expires=...". The URL itself is the failure message, so a
        // mismatch prints it.
        assertTrue(bean.songOriginalUrl, bean.songOriginalUrl.startsWith(store + "/mediadata-pri/song/dora.wav?Expires="));
        // The lyrics come from accompaniment 31 and must sit at "/otherdata-pub/accompany/31.lrc",
        // also signed.
        assertTrue(bean.songLrcUrl, bean.songLrcUrl.startsWith(store + "/otherdata-pub/accompany/31.lrc?Expires="));
    }

    /**
     * The singer's list holds accompaniment 32, and the user's own list holds 31 and 33. The test
     * sings and deletes on the own list, then orders from the singer's list reached through chat.
     */
    @Test
    public void singsDeletesAndOrdersFromSingLists() {
        String singerPhone = newPhone();
        String singerToken = singer(singerPhone, "Fay");
        call("POST", "music/user/set", singerToken, "objectId", "32", "type", "2");
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Gus", "1").getString("token");
        call("POST", "music/user/set", token, "objectId", "31", "type", "2");
        call("POST", "music/user/set", token, "objectId", "33", "type", "2");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);

        // own list: sing the first song, delete the second
        in(fragment(main, UserCenterFragment.class), R.id.user_center_music_list_layout).performClick();
        UserSingListActivity own = show(UserSingListActivity.class, nextStarted(main, UserSingListActivity.class));
        ListView rows = (ListView) own.findViewById(R.id.user_sing_list_songs);
        // Header rows shift adapter positions, so songs are addressed as head + i throughout.
        int head = rows.getHeaderViewsCount();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == head + 2);
        String first = ((SingingBean) rows.getAdapter().getItem(head)).id;
        rows.getAdapter().getView(head, null, rows).findViewById(R.id.item_user_sing_action).performClick();
        // The confirmation's left button goes ahead, and SingingActivity must receive the first
        // row's bean under "bean".
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_bt_left).performClick();
        assertEquals(first, ((SingingBean) nextStarted(own, SingingActivity.class).getParcelableExtra("bean")).id);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, head + 1, 0);
        // The row view is built after the long click. The test reaches the delete control by
        // position, as the first child of the row's second child.
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(head + 1, null, rows);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> rows.getAdapter().getCount() == head + 1);
        // After the delete, only the first song is left on the server list.
        JSONArray left = call("GET", "music/user/get/" + userId(token), token).getJSONArray("accompanies");
        assertEquals(1, left.size());
        assertEquals(first, left.getJSONObject(0).getString("id"));

        // another user's list, from the chat with them: order from it
        String singerId = userId(singerToken);
        // The chat is opened directly with the singer's id and a GotyeUser for them, as extras
        // "o_uid" and "o_user".
        ChatActivity chat = show(ChatActivity.class, new Intent().putExtra("o_uid", singerId).putExtra("o_user", new GotyeUser(singerId)));
        click(chat, R.id.chat_user_sing_list);
        UserSingListActivity other = show(UserSingListActivity.class, nextStarted(chat, UserSingListActivity.class));
        // The title is built from the nickname given in singer().
        assertEquals("Fay的歌单", ((TextView) other.findViewById(R.id.title)).getText().toString());
        ListView otherRows = (ListView) other.findViewById(R.id.user_sing_list_songs);
        // The header count read on the own list is reused here, and one song row is expected.
        waitFor(() -> otherRows.getAdapter() != null && otherRows.getAdapter().getCount() == head + 1);
        View action = otherRows.getAdapter().getView(head, null, otherRows).findViewById(R.id.item_user_sing_action);
        assertEquals("点歌", ((TextView) action).getText().toString());
        action.performClick();
        // On another user's list the action button orders the song: SingOrderPayActivity receives
        // accompaniment 32 under "sing".
        assertEquals("32", ((SingingBean) nextStarted(other, SingOrderPayActivity.class).getParcelableExtra("sing")).id);
    }

    /**
     * The singer has two shown songs and one delivered order. The liked-songs tab sets one song as
     * shown and deletes the other; the sold tab then opens the order's detail.
     */
    @Test
    public void managesGoodAtSongsAndOpensASoldOrder() {
        String phone = newPhone();
        String token = singer(phone, "Hana");
        for (String accompany : new String[]{"31", "32"}) {
            call("POST", "song", token, "accompanyId", accompany, "fileUrl", "mediadata-pri$song/" + accompany + ".wav", "time", "01:00", "isShow", "1");
        }
        String orderId = deliveredOrder(token, newUser(newPhone(), "secret1", "Ivan", "1").getString("token"));
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.my_music_txt).performClick();
        UserSongGroupActivity group = show(UserSongGroupActivity.class, nextStarted(main, UserSongGroupActivity.class));

        UserLikeSongFragment liked = fragment(group, UserLikeSongFragment.class);
        // listView child counts are rows already laid out, so the wait covers both loading and
        // layout.
        waitFor(() -> liked.listView.getChildCount() == 2);
        MediaBean first = liked.dataList.get(0);
        liked.listView.getChildAt(0).findViewById(R.id.item_user_like_song_more).performClick();
        // After this menu item, row 0's show marker turns visible; the server check below expects
        // its isShow to be "2".
        tapItem(ShadowDialog.getLatestDialog(), "设置为展示歌曲");
        waitFor(() -> liked.listView.getChildAt(0).findViewById(R.id.item_user_like_song_show).getVisibility() == View.VISIBLE);
        liked.listView.getChildAt(1).findViewById(R.id.item_user_like_song_more).performClick();
        // Deleting needs the menu item and then the confirmation's left button.
        tapItem(ShadowDialog.getLatestDialog(), "删除这首歌");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_bt_left).performClick();
        waitFor(() -> liked.dataList.size() == 1);
        JSONArray left = call("GET", "song/list/my", token).getJSONArray("songs");
        assertEquals(1, left.size());
        assertEquals(first.songId, left.getJSONObject(0).getString("id"));
        assertEquals("2", left.getJSONObject(0).getString("isShow"));

        ((android.support.v4.view.ViewPager) group.findViewById(R.id.user_song_group_pager)).setCurrentItem(1);
        idle();
        // Page 1 of the pager holds the sold-songs fragment.
        UserSellSongFragment sold = fragment(group, UserSellSongFragment.class);
        waitFor(() -> sold.listView.getChildCount() == 1);
        sold.listView.getChildAt(0).findViewById(R.id.item_root).performClick();
        Intent detail = nextStarted(group, SongDetailActivity.class);
        assertEquals(orderId, ((SingOrder) detail.getParcelableExtra("singOrder")).id);
        // the song's lyrics, not on the phone yet, are fetched and shown
        new File(Constants.LYRIC_DIR + "33" + Constants.LRC_EXTENSION).delete();
        SongDetailActivity song = show(SongDetailActivity.class, detail);
        waitFor(() -> lyricRows(song) > 0);
    }

    /** The lines the screen's lyric view holds. */
    private static int lyricRows(Activity screen) {
        // Reads LrcView's private "rows" through reflection; a null list counts as 0 lines. A
        // reflection failure becomes an AssertionError, so it fails the test like any assertion.
        try {
            java.lang.reflect.Field rows = LrcView.class.getDeclaredField("rows");
            rows.setAccessible(true);
            List<?> lines = (List<?>) rows.get(screen.findViewById(R.id.singsing_lyric));
            return lines == null ? 0 : lines.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The buyer confirms a delivered order with stars, comments on it and then reports it. Each
     * step is checked on the order's server state.
     */
    @Test
    public void confirmsCommentsAndReportsABoughtSong() {
        // Every media source reports a 60000 ms length and no preparation delay, so the detail
        // screen's player can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Jack", "1").getString("token");
        String singerToken = singer(newPhone(), "Kate");
        String orderId = deliveredOrder(singerToken, token);
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.my_music_txt).performClick();
        UserSongGroupActivity group = show(UserSongGroupActivity.class, nextStarted(main, UserSongGroupActivity.class));
        ((android.support.v4.view.ViewPager) group.findViewById(R.id.user_song_group_pager)).setCurrentItem(2);
        // Page 2 of the pager holds the bought-songs fragment.
        idle();
        UserBuySongFragment bought = fragment(group, UserBuySongFragment.class);
        waitFor(() -> bought.listView.getChildCount() == 1);
        bought.listView.getChildAt(0).findViewById(R.id.item_root).performClick();
        SongDetailActivity detail = show(SongDetailActivity.class, nextStarted(group, SongDetailActivity.class));

        ((ViewGroup) detail.findViewById(R.id.comment_star)).getChildAt(3).performClick();
        // Star index 3 is zero-based and means four stars, which appears as starLevel 4 in the
        // server check below.
        tap(detail.findViewById(R.id.commit_comment));
        waitFor(() -> "确认歌曲成功！".equals(toast()));
        // Each success opens ShareActivity; reading it here keeps it from being mistaken for the
        // next screen started.
        nextStarted(detail, ShareActivity.class);

        click(detail, R.id.user_icon_review);
        // The comment box is a PopupWindow, so it is found through the application shadow rather
        // than the activity.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.coment_text)).setText("唱得真好");
        pop.findViewById(R.id.comment_text_send).performClick();
        waitFor(() -> "评论成功！".equals(toast()));
        nextStarted(detail, ShareActivity.class);
        // the order is closed and the singer paid
        assertEquals("6|4|唱得真好", row(call("GET", "order/" + orderId, token).getJSONObject("order"), "status", "starLevel", "comment"));
        // The order reads back as status 6, four stars and the comment, joined with "|". The
        // singer's balance of "20.00" matches the order price of 20 from deliveredOrder.
        assertEquals("20.00", call("GET", "user/wallet/total", singerToken).getString("balance"));

        click(detail, R.id.songdetail_complaint);
        ReportOrderActivity report = show(ReportOrderActivity.class, nextStarted(detail, ReportOrderActivity.class));
        type(report, R.id.report_content, "音质太差");
        tap(report.findViewById(R.id.report_txt));
        waitFor(() -> "操作成功!".equals(toast()));
        // After the report the order's status becomes 9.
        assertEquals(9, call("GET", "order/" + orderId, token).getJSONObject("order").getIntValue("status"));
    }

    /**
     * Opens the accompaniment catalogue from the own sing list. It filters by type, searches and
     * adds a found song, walks singer types, sends feedback, and adds a found singer to the sing
     * list.
     */
    @Test
    public void browsesSearchesAndAddsAccompanimentsAndSingers() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Leo", "1").getString("token");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.user_center_music_list_layout).performClick();
        UserSingListActivity own = show(UserSingListActivity.class, nextStarted(main, UserSingListActivity.class));
        click(own, R.id.title_right);
        SingingListActivity list = show(SingingListActivity.class, nextStarted(own, SingingListActivity.class));

        // by type, then by search; the found one is added to the sing list
        ListView rows = (ListView) list.findViewById(R.id.singing_list_view);
        ViewGroup types = (ViewGroup) list.findViewById(R.id.singing_list_types);
        // Three rows and twelve type chips are the counts the catalogue data gives on first load.
        waitFor(() -> rows.getAdapter().getCount() == 3 && types.getChildCount() == 12);
        // item() requires exactly one view with this text, so a type name that appears twice fails
        // here.
        item(types, "儿歌").performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("小星星", ((SingingBean) rows.getAdapter().getItem(0)).name);
        type(list, R.id.singing_list_search_et, "晚风");
        click(list, R.id.singing_list_search);
        waitFor(() -> rows.getAdapter().getCount() == 1 && "32".equals(((SingingBean) rows.getAdapter().getItem(0)).id));
        TextView add = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_singing_song_sing);
        assertEquals("加入歌单", add.getText().toString());
        add.performClick();
        // The add button's text changes only after the server accepts the song, so the test waits
        // for it.
        waitFor(() -> "已加入".equals(add.getText().toString()));
        assertEquals("32", call("GET", "music/user/get/" + userId(token), token).getJSONArray("accompanies").getJSONObject(0).getString("id"));

        // singer types lead to a type's singers: the tapped row's type, the last row's too
        click(list, R.id.singing_list_singers);
        SingerTypeActivity singerTypes = show(SingerTypeActivity.class, nextStarted(list, SingerTypeActivity.class));
        for (String name : new String[]{"大陆组合", "日韩歌手"}) {
            // Each tapped type row must hand its own name to the singer list, checked for two rows
            // before the last one below.
            assertEquals(name, tapRow(singerTypes, name).getStringExtra("name"));
        }
        Intent singersOfType = tapRow(singerTypes, "大陆男歌手");
        assertEquals("大陆男歌手", singersOfType.getStringExtra("name"));
        // The Intent from the tapped row is shown as a real SingerListActivity, which must list
        // exactly one singer.
        ListView singersShown = (ListView) show(SingerListActivity.class, singersOfType).findViewById(R.id.refresh_view);
        waitFor(() -> singersShown.getAdapter() != null && singersShown.getAdapter().getCount() == 1);
        assertEquals("示例男声", ((Singer) singersShown.getAdapter().getItem(0)).name);

        // a song missing from the catalogue is reported
        click(list, R.id.singing_list_feedback);
        SearchFeedbackActivity feedback = show(SearchFeedbackActivity.class, nextStarted(list, SearchFeedbackActivity.class));
        click(feedback, R.id.title_right);
        // Submitting with an empty name is refused with a prompt before anything is sent.
        assertEquals("请输入歌曲或歌手名", toast());
        type(feedback, R.id.search_feedback_et_name, "青花瓷");
        click(feedback, R.id.title_right);
        waitFor(() -> "感谢您的反馈！".equals(toast()));

        // search results (opened as MusicSearchPopupwindow does; no screen shows that popup): a found
        // singer's accompaniments, and the singer added to the sing list
        Intent search = new Intent(list, SingingListDetailsActivity.class).putExtra("key", "示例女声").putExtra("page", 1).putExtra("from", "3");
        SingingListDetailsActivity results = show(SingingListDetailsActivity.class, search);
        ListView found = (ListView) results.findViewById(R.id.singing_list_details_list);
        waitFor(() -> found.getAdapter().getCount() == 2);
        // Row 0 of the two results is a singer row; tapping its layout opens that singer's
        // accompaniments.
        found.getAdapter().getView(0, null, found).findViewById(R.id.adapter_singer_layout).performClick();
        SingerSingingActivity singer = show(SingerSingingActivity.class, nextStarted(results, SingerSingingActivity.class));
        ListView songs = (ListView) singer.findViewById(R.id.singer_singing_list);
        waitFor(() -> songs.getAdapter().getCount() == songs.getHeaderViewsCount() + 1);
        assertEquals("31", ((SingingBean) songs.getAdapter().getItem(songs.getHeaderViewsCount())).id);
        click(singer, R.id.title_right);
        // Adding the singer is confirmed by polling the server until its singers list has one
        // entry.
        waitFor(() -> call("GET", "music/user/get/" + userId(token), token).getJSONArray("singers").size() == 1);
    }

    /** An order the buyer made and paid and the singer then sang; returns its id. */
    private static String deliveredOrder(String singerToken, String buyerToken) {
        // Moves an order through its states in the order the server needs. The buyer saves and
        // pays for accompaniment 33 at 20, the payment report must succeed, the singer sets status
        // 2 and then delivers a recording.
        String orderId = call("POST", "order/save", buyerToken, "singerId", userId(singerToken), "accompanyId", "33",
                "price", "20", "payType", "2").getJSONObject("order").getString("id");
        call("POST", "order/" + orderId + "/payment", buyerToken, "payType", "2");
        assertTrue(reportPaid(orderId));
        call("POST", "order/" + orderId + "/status", singerToken, "status", "2");
        call("POST", "order/" + orderId + "/delivery", singerToken, "name", "送别", "fileUrl", "mediadata-pri$order/" + orderId + ".wav", "time", "01:00");
        return orderId;
    }

    /** The one view under root that reads text. */
    private static View item(View root, String text) {
        // The assertion uses the text as its message, so a failure names the text that matched
        // zero or several views.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** Taps the row of an item dialog that reads text (its rows answer touches only). */
    private static void tapItem(android.app.Dialog dialog, String text) {
        // Searches the dialog's whole decor view, since the item rows live in the dialog's window
        // and not in any activity.
        tap(item(dialog.getWindow().getDecorView(), text));
    }

    /** A singer made on the server as another device would; returns the token. */
    private static String singer(String phone, String nickname) {
        // Seeds one label (11), one photo and a price of 20, and only then sets the user as a
        // singer. Tests rely on these exact seeded counts and that price.
        String token = newUser(phone, "secret1", nickname, "2").getString("token");
        call("POST", "label/set", token, "labels", "11");
        call("POST", "photo", token, "photo", "imagedata-pri$" + phone + ".jpg");
        call("POST", "user/price", token, "price", "20");
        call("POST", "user/singer/set", token);
        return token;
    }

    /**
     * Controllers are kept newest first, so teardown runs in reverse order of opening.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    /** Opens the screen as open() does; it is destroyed after the test, so its bus subscribers go too. */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume. idle() then lets work posted
        // during startup run before the test reads views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shown.add(0, controller);
        idle();
        return controller.get();
    }

    @After
    public void destroyShown() {
        for (ActivityController<?> controller : shown) {
            controller.pause().stop().destroy();
        }
    }

    private static int currentPage(PerfectSingingActivity perfect) {
        // Wizard pages are ViewPager items, so the current item index is the page number used
        // across the wizard tests.
        return ((android.support.v4.view.ViewPager) perfect.findViewById(R.id.perfect_singing_viewpage)).getCurrentItem();
    }

    /** A finger's tap on the singer type row that shows the name; returns the singer list it opens. */
    private static Intent tapRow(SingerTypeActivity types, String name) {
        // The row is found by its text, and performItemClick is given that row's adapter position,
        // as a finger tap would report it.
        View row = withText(layout(types), name);
        types.listView.performItemClick(row, types.listView.getPositionForView(row), 0);
        return nextStarted(types, SingerListActivity.class);
    }

    private static View in(Fragment fragment, int id) {
        // The fragment's view must already exist, so this is used only after show() or idle() has
        // laid the screen out.
        return fragment.getView().findViewById(id);
    }

    private static String writeFile(String name, int size) throws IOException {
        // The name is a suffix after the "j13" prefix, which meets createTempFile's
        // three-character minimum. For example, ("photo.jpg", 2000) gives a file named j13 +
        // random digits + "photo.jpg" holding 2000 zero bytes, and its absolute path is returned.
        File file = File.createTempFile("j13", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getAbsolutePath();
    }
}
