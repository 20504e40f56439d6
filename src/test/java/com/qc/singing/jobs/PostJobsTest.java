/*
 * Drives the post features end to end under Robolectric: composing a post from album, camera, song
 * and voice media, retrying after failed uploads, the plaza feed with paging, view counts and
 * playback, the detail screen's comments, reports, shares and tips, and deleting one's own posts.
 * Each test makes its users and data through server calls, logs in through MainActivity, then
 * clicks through the real screens. Activity results are handed between screens by hand through
 * returnResult or receiveResult. The Pictures provider answers the album's MediaStore queries from
 * its static paths list. The helpers at the end open screens, build list rows and write media
 * files under the app's external files directory.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.R;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.ImageGridActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.ReleaseDynamicsActivity;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.activity.BountyListActivity;
import com.qc.singing.activity.DynamicDetailActivity;
import com.qc.singing.activity.MyDynamicActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.MainApplication;
import com.qc.singing.activity.ImageShowActivity;
import com.qc.singing.bean.PlazaBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.PlazaFragment;
import com.qc.singing.toolVIew.ReleaseDynamicsRecordPopupwindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.simple.eventbus.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share the static Pictures.paths list, so each test that opens the album sets it before the
 * album queries.
 */
public class PostJobsTest extends JobTestBase {

    /** The device's pictures as MediaStore serves them: one folder holding the files listed. */
    public static class Pictures extends ContentProvider {
        /**
         * Paths returned by query, in order. The field is static so a test can replace it after
         * Robolectric has made the provider instance; while empty, query gives a cursor with no
         * rows.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to set up: every query is answered from paths at call time.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row below supplies four values. A
            // projection of another width makes MatrixCursor.addRow throw, so the caller is
            // expected to ask for four columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI gets rows; any other URI gets an empty cursor with the
            // requested columns. Ids run from 1, so three paths give rows 1, 2 and 3.
            for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < paths.size(); i++) {
                // The last two values are the same on every row, which keeps the pictures
                // together; the first test expects exactly one bucket from three rows.
                cursor.addRow(new Object[]{i + 1, paths.get(i), "7", "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query has behaviour; the type and write methods report nothing found or
            // changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Walks the whole compose flow: an empty submit, two album picks, one camera shot, a song
     * posted on the event bus, a voice clip from the record popup, then publishing, the stored
     * publication, the uploaded objects and the plaza row.
     */
    @Test
    public void publishesAPostWithThreePhotosASongAndAVoiceClip() throws IOException {
        String phone = newPhone();
        // The token is kept for reading the author's publications from the server at the end.
        String token = newUser(phone, "secret1", "Poster", "1").getString("token");
        MainActivity main = logIn(phone, "secret1");
        ReleaseDynamicsActivity release = release(main);

        // an empty post is refused
        click(release, R.id.title_right);
        // Submitting with no picture is refused with the toast asking for at least one picture,
        // before anything is uploaded.
        assertEquals("至少添加一张图片", toast());

        // two pictures ticked in the album's folder grid
        Robolectric.setupContentProvider(Pictures.class, "media");
        // Three PNG files are written now, so the paths the album reads point at real images.
        Pictures.paths = Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png"));
        click(release, R.id.release_dynamics_photo_nodata_layout);
        // The started intent is kept because receiveResult matches a result to its request by this
        // intent.
        Intent albumIntent = nextStarted(release, AlbumActivity.class);
        AlbumActivity album = open(AlbumActivity.class, albumIntent);
        GridView buckets = (GridView) album.findViewById(R.id.album_gridview);
        // The bucket adapter is not there at once, so the test polls instead of reading it
        // straight away.
        waitFor(() -> buckets.getAdapter() != null);
        assertEquals(1, buckets.getAdapter().getCount());
        // The grid has not been laid out, so a row view made by the adapter is passed to
        // performItemClick.
        buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
        Intent gridIntent = nextStarted(album, ImageGridActivity.class);
        ImageGridActivity grid = open(ImageGridActivity.class, gridIntent);
        GridView images = (GridView) grid.findViewById(R.id.album_gridview);
        assertEquals(3, images.getAdapter().getCount());
        // Only pictures 0 and 1 are ticked; c.png stays unselected.
        images.getAdapter().getView(0, null, images).findViewById(R.id.album_bucket_isselected).performClick();
        images.getAdapter().getView(1, null, images).findViewById(R.id.album_bucket_isselected).performClick();
        assertEquals("完成(2/3)", ((TextView) grid.findViewById(R.id.title_bar_success)).getText().toString());
        click(grid, R.id.title_bar_success);
        // The grid finishes after setting its result; waiting for that makes its result code and
        // data final before they are copied.
        waitFor(grid::isFinishing);
        // Results go back in stack order: grid to album, after which the album finishes too, then
        // album to the editor.
        returnResult(grid, album, gridIntent);
        assertTrue(album.isFinishing());
        returnResult(album, release, albumIntent);
        // One thumbnail child per chosen picture.
        assertEquals(2, ((LinearLayout) release.findViewById(R.id.release_dynamics_photo_data_list)).getChildCount());

        // the third taken with the camera
        click(release, R.id.release_dynamics_photo_data_add);
        albumIntent = nextStarted(release, AlbumActivity.class);
        // The hasCount extra carries the two pictures already chosen.
        assertEquals(2, albumIntent.getIntExtra("hasCount", 0));
        AlbumActivity cameraAlbum = open(AlbumActivity.class, albumIntent);
        click(cameraAlbum, R.id.title_bar_camera);
        // The camera app is never run; its request is captured so the output file can be written
        // by hand.
        Intent camera = shadowOf(cameraAlbum).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 640×480 JPEG written to the EXTRA_OUTPUT path plays the camera's part.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // RESULT_OK with no data intent, as a camera that writes to EXTRA_OUTPUT returns it.
        shadowOf(cameraAlbum).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(cameraAlbum::isFinishing);
        returnResult(cameraAlbum, release, albumIntent);
        assertEquals(3, ((LinearLayout) release.findViewById(R.id.release_dynamics_photo_data_list)).getChildCount());
        // With three pictures the add button is hidden.
        assertEquals(View.GONE, release.findViewById(R.id.release_dynamics_photo_data_add).getVisibility());

        // a song sung in the song list comes back as SingingActivity hands it over
        click(release, R.id.release_dynamics_music_nodata_layout);
        // The song list is only checked to start; the chosen song is injected below instead of
        // picked there.
        nextStarted(release, SingingListActivity.class);
        TransferUploadSongBean song = new TransferUploadSongBean();
        // The phone number makes the key unique for this run; the upload is later looked up on the
        // server by this exact key.
        String songKey = "WeSing/song" + phone;
        song.songUrl = songKey;
        song.targetPath = wav("mix.wav");
        song.songName = "Blue Moon";
        song.time = "00:03";
        // The tag must match the subscriber's tag exactly, or no handler receives the bean.
        EventBus.getDefault().post(song, "AddSongFragment_on_add_song");
        // Lets the posted event be handled before the song name label is read.
        idle();
        assertEquals("Blue Moon", ((TextView) release.findViewById(R.id.release_dynamics_music_name)).getText().toString());

        // a voice clip: the record popup (the recording job uses it too) hands over its saved file
        click(release, R.id.release_dynamics_record_nodata_layout);
        // The record popup is taken from the application shadow as the latest popup shown.
        ReleaseDynamicsRecordPopupwindow recorder = (ReleaseDynamicsRecordPopupwindow)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The listener is called directly with a file and 6000 ms, skipping real recording.
        recorder.recordListener.onRecordSaved(wav("voice.aac"), 6000);
        assertEquals(View.VISIBLE, release.findViewById(R.id.release_dynamics_record_data_layout).getVisibility());
        // 6000 ms is shown as /00:06.
        assertEquals("/00:06", text(release.findViewById(android.R.id.content), R.id.release_dynamics_record_count_time));

        type(release, R.id.release_dynamics_et, "My first post");
        click(release, R.id.title_right);
        // The editor closes only after publishing succeeds, so this wait covers every upload.
        waitFor(release::isFinishing);
        assertEquals("发布成功", toast());

        // The newest publication is expected first in the author's list.
        JSONObject post = call("GET", "publication/list/" + userId(token), token).getJSONArray("publications")
                .getJSONObject(0).getJSONObject("publication");
        assertEquals("My first post", post.getString("text"));
        // images is one comma-separated string: three entries, one per picture.
        assertEquals(3, post.getString("images").split(",").length);
        assertEquals("Blue Moon", post.getString("songName"));
        // The 6000 ms clip is stored as 00:06.
        assertEquals("00:06", post.getString("voiceLength"));
        // The voice URL holds the bucket name and a slash; skipping the 14 characters of
        // "mediadata-pri/" from its start leaves the object key, so ".../mediadata-pri/x.aac"
        // gives "x.aac".
        assertNotNull(server.getObject("mediadata-pri", post.getString("voice").substring(post.getString("voice").indexOf("mediadata-pri/") + 14)));
        // The song was stored under the key given in songUrl, unchanged.
        assertNotNull(server.getObject("mediadata-pri", songKey));
        for (String image : post.getString("images").split(",")) {
            // "imagedata-pub/" is also 14 characters, so the same offset gives each image key.
            assertNotNull(server.getObject("imagedata-pub", image.substring(image.indexOf("imagedata-pub/") + 14)));
        }
        // the plaza shows it
        PlazaFragment plaza = plaza(main);
        // The plaza may first show an older page, so the test polls until the new post leads the
        // list.
        waitFor(() -> "My first post".equals(plaza.dataList.get(0).publication.publication.text));
        assertEquals("My first post", text(row(plaza.listView, 0), R.id.dynamic_content_txt));
        assertEquals("Blue Moon", text(row(plaza.listView, 0), R.id.dynamic_music_name_txt));
    }

    /**
     * Two failing publishes, each of which must close its progress dialog, then a successful one
     * that still uses the song key set at the start.
     */
    @Test
    public void aFailedUploadClosesTheProgressAndPublishingAgainKeepsTheSongKey() throws IOException {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Retrier", "1").getString("token");
        MainActivity main = logIn(phone, "secret1");
        ReleaseDynamicsActivity release = release(main);
        click(release, R.id.release_dynamics_photo_nodata_layout);
        // The album's result is delivered at once with one picture path in the data extra, without
        // opening the album.
        shadowOf(release).receiveResult(nextStarted(release, AlbumActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(picture("retry.png")))));
        idle();
        TransferUploadSongBean song = new TransferUploadSongBean();
        String songKey = "WeSing/retry" + phone;
        song.songUrl = songKey;
        // This file is not written yet, so the first publish fails at the song upload.
        song.targetPath = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.wav").getPath();
        song.songName = "Again";
        song.time = "00:03";
        EventBus.getDefault().post(song, "AddSongFragment_on_add_song");
        idle();

        // the song file is gone: the progress closes with the message
        click(release, R.id.title_right);
        // The failure toast may come later than the click, hence the poll.
        waitFor(() -> "上传歌曲失败".equals(toast()));
        idle();
        // Every dialog shown so far is checked, so any progress dialog left visible fails the
        // test.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("no progress left open", !dialog.isShowing());
        }

        // the song is there now, the voice clip is gone: the song goes up, the clip fails, the progress closes
        wav("gone.wav");
        click(release, R.id.release_dynamics_record_nodata_layout);
        ((ReleaseDynamicsRecordPopupwindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .recordListener.onRecordSaved(new File(song.targetPath).getParent() + "/no-voice.aac", 6000);
        click(release, R.id.title_right);
        waitFor(() -> "上传录音失败".equals(toast()));
        idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("no progress left open", !dialog.isShowing());
        }

        // without the clip it is published, the song under its own key
        click(release, R.id.release_dynamics_record_img_delete);
        // Confirms the delete question so the clip is removed from the post.
        answer("确定删除此录音吗", true);
        click(release, R.id.title_right);
        waitFor(release::isFinishing);
        JSONObject post = call("GET", "publication/list/" + userId(token), token).getJSONArray("publications")
                .getJSONObject(0).getJSONObject("publication");
        // songUrl is the object URL of the original key, so the retry reused the key set at the
        // start.
        assertEquals(server.objectUrl("mediadata-pri", songKey), post.getString("songUrl"));
        // fastjson's getString gives null for an absent key, so the post carries no voice.
        assertNull(post.getString("voice"));
        // the plaza refreshed on the new post shows it
        plaza(main);
    }

    /**
     * Checks that a camera result still arrives after the album is recreated between the capture
     * request and the result.
     */
    @Test
    public void aPhotoTakenWhileTheAlbumWasRecreatedComesBack() throws IOException {
        // the device's pictures, the same in every test: the album keeps the folders it read once
        Robolectric.setupContentProvider(Pictures.class, "media");
        Pictures.paths = Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png"));
        // canCamera enables the camera button; one new photo stays within MaxCount 3.
        Intent albumIntent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("canCamera", true).putExtra("needCheckSize", true).putExtra("MaxCount", 3);
        // setup() runs create through resume, so the title bar is ready to click.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup();
        idle();
        click(controller.get(), R.id.title_bar_camera);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // the system destroys the album while the camera is in front (the phone is turned) and makes it again
        AlbumActivity album = controller.recreate().get();
        idle();
        // The new instance never issued the camera request itself, so it has to know the output
        // file from what survived recreation.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(album::isFinishing);
        // One path in the data extra: the photo just taken.
        assertEquals(1, shadowOf(album).getResultIntent().getStringArrayListExtra("data").size());
    }

    @Test
    public void plazaPagesPostsAndRewardsCountsViewsShowsImagesAndPlays() {
        String author = newUser(newPhone(), "secret2", "Singer", "2").getString("token");
        // Thirty plain posts, plus the reward and the media post below, make 32 feed items; the
        // first page holds 30 of them.
        for (int i = 0; i < 30; i++) {
            call("POST", "publication/save", author, "text", "post " + i, "images", "imagedata-pub$plaza/p.png");
        }
        // The reward is made, paid, confirmed paid and grounded so it shows in the plaza between
        // posts.
        String reward = call("POST", "reward", author, "content", "Sing me a lullaby", "number", "1", "price", "5", "payType", "2")
                .getJSONObject("reward").getString("id");
        call("POST", "reward/" + reward + "/payment", author, "payType", "2");
        assertTrue(reportPaid(reward));
        call("POST", "reward/" + reward + "/ground", author);
        // The song and voice objects are stored first so playback has something to fetch.
        server.putObject("mediadata-pri", "plaza/song.wav", new byte[4096]);
        server.putObject("mediadata-pri", "plaza/voice.wav", new byte[4096]);
        // Media are named as bucket$key; the saved post's URLs then contain the key, as checked
        // during playback. The response nests publication inside publication.
        String id = call("POST", "publication/save", author, "text", "With media", "images", "imagedata-pub$plaza/p.png",
                "songUrl", "mediadata-pri$plaza/song.wav", "songName", "Plaza Tune", "songLength", "00:03",
                "voice", "mediadata-pri$plaza/voice.wav", "voiceLength", "00:02").getJSONObject("publication")
                .getJSONObject("publication").getString("id");
        String phone = newPhone();
        newUser(phone, "secret1", "Viewer", "1");
        PlazaFragment plaza = plaza(logIn(phone, "secret1"));

        // First page: 30 items.
        assertEquals(30, plaza.dataList.size());
        // Newest first: the media post made last, then the reward made before it, then post 29
        // downward.
        View media = row(plaza.listView, 0);
        assertEquals("With media", text(media, R.id.dynamic_content_txt));
        // A new post has no views yet.
        assertEquals("0人看过", text(media, R.id.dynamic_scanNum_txt));
        assertEquals("Sing me a lullaby", text(row(plaza.listView, 1), R.id.reward_content));
        assertEquals("post 29", text(row(plaza.listView, 2), R.id.dynamic_content_txt));

        // the next page goes on from the feed as it stood at page 1, even after a newer post
        call("POST", "publication/save", author, "text", "late post");
        // Measuring and laying out gives the list a size, so the large scroll reaches its end and
        // triggers the next page.
        plaza.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        plaza.listView.layout(0, 0, 480, 800);
        plaza.listView.scrollBy(0, 1000000);
        waitFor(() -> plaza.dataList.size() > 30);
        List<String> texts = new ArrayList<>();
        for (PlazaBean bean : plaza.dataList) {
            // Type 1 is a publication; any other item is read as a reward.
            texts.add(bean.type == 1 ? bean.publication.publication.text : bean.reward.reward.content);
        }
        // Of 32 items, index 31 is post 0, the oldest, which shows paging went on from the first
        // snapshot without shifting.
        assertEquals("post 0", texts.get(31));
        assertTrue(!texts.contains("late post"));

        // a photo opens in the image viewer and counts a view
        ((ViewGroup) media.findViewById(R.id.dynamic_iamges_grid)).getChildAt(0).performClick();
        nextStarted(plaza.getActivity(), ImageShowActivity.class);
        // The view is counted on the server, so the test polls the post until scanNum reaches 1.
        waitFor(() -> call("GET", "publication/" + id, author).getJSONObject("publication").getJSONObject("publication").getIntValue("scanNum") == 1);

        // the song and the voice clip play in the bottom bar
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        media.findViewById(R.id.dynamic_music_play_img).performClick();
        // the player is made as the song starts
        waitFor(() -> MainApplication.getInstance().getMediaPlayer() != null && MainApplication.getInstance().getMediaPlayer().isPlaying());
        // The current media is the song object from the media post.
        assertTrue(MainApplication.getInstance().getCurrentMedia().songOriginalUrl.contains("plaza/song.wav"));
        media.findViewById(R.id.dynamic_record_play_img).performClick();
        View bar = plaza.getView();
        // the bar shows the song already: it changes to the clip
        waitFor(() -> "Singer的录音".equals(text(bar, R.id.common_cur_name)));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.common_play_layout).getVisibility());
        assertTrue(MainApplication.getInstance().getCurrentMedia().songOriginalUrl.contains("plaza/voice.wav"));
        // After the switch the player plays the clip.
        waitFor(() -> MainApplication.getInstance().getMediaPlayer().isPlaying());
    }

    /**
     * Covers the detail screen: listing a comment, commenting, replying, reporting a comment and
     * the post, and opening share.
     */
    @Test
    public void postDetailListsAddsRepliesAndReportsCommentsReportsAndSharesThePost() {
        String author = newUser(newPhone(), "secret2", "Author", "2").getString("token");
        String id = post(author, "Detail post");
        // Type 1 with relationId attaches the comment to this publication; the same pair is used
        // to list comments below.
        call("POST", "comment", author, "content", "First!", "type", "1", "relationId", id);
        DynamicDetailActivity detail = detail(logIn(newReader("Reader"), "secret1"));
        waitFor(() -> detail.dataList.size() == 1);
        // Row 0 below the detail header is the author's comment.
        View first = comment(detail, 0);
        assertEquals("First!", text(first, R.id.dynamic_comment_content));

        // a comment of one's own
        click(detail, R.id.dynamic_comment_txt);
        send("Nice song");
        waitFor(() -> "评论成功!".equals(toast()));
        // a reply to the author's comment
        first.findViewById(R.id.item_view).performClick();
        send("Thanks");
        waitFor(() -> "回复成功!".equals(toast()));
        JSONArray comments = call("GET", "comment?type=1&relationId=" + id, author).getJSONArray("comments");
        // Three: the author's comment, the reader's own and the reply.
        assertEquals(3, comments.size());
        waitFor(() -> detail.dataList.size() == 3);
        // The reply points back at the nickname of the comment's author.
        assertEquals("Author", comment(comments, "Thanks").getJSONObject("reply").getString("nickname"));

        // the author's comment reported
        first.findViewById(R.id.item_view).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Intent report = nextStarted(detail, ReportOrderActivity.class);
        // The report screen gets the comment's id.
        assertEquals(comment(comments, "First!").getString("id"), report.getStringExtra("commentId"));
        submitReport(report);

        // the post reported, then shared
        click(detail, R.id.title_right);
        popup().getContentView().findViewById(R.id.dynamic_more_report).performClick();
        report = nextStarted(detail, ReportOrderActivity.class);
        // Reporting the post passes its id as dynamicId instead of a comment id.
        assertEquals(id, report.getStringExtra("dynamicId"));
        submitReport(report);
        click(detail, R.id.title_right);
        popup().getContentView().findViewById(R.id.dynamic_more_share).performClick();
        nextStarted(detail, ShareActivity.class);
    }

    /**
     * Tips from the wallet succeed and show on the post; the two other pay types leave the tip
     * unpaid and the balance untouched.
     */
    @Test
    public void tipsAPostByWalletAndLeavesAlipayAndWechatTipsUnpaid() {
        String author = newUser(newPhone(), "secret2", "Tipped", "2").getString("token");
        String id = post(author, "Tip me");
        String phone = newPhone();
        String tipper = newUser(phone, "secret1", "Tipper", "1").getString("token");
        // ten yuan in the wallet, recharged by Alipay as the wallet screen would
        String recharge = call("POST", "user/recharge/new", tipper, "number", "10", "type", "2").getJSONObject("recharge").getString("id");
        // The recharge is reported paid before tipping, so the wallet holds ten.
        assertTrue(reportPaid(recharge));
        DynamicDetailActivity detail = detail(logIn(phone, "secret1"));

        click(detail, R.id.dynamic_award_txt);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The preset amount is read from the dialog, so the balance check follows whatever the
        // dialog offers.
        double amount = Double.parseDouble(text(dialog, R.id.alert_like_money_price));
        dialog.findViewById(R.id.alert_like_money_go_pay).performClick();
        // pay_type_self pays from the wallet; a confirm dialog then opens and its right button
        // confirms.
        dialog.findViewById(R.id.pay_type_self).performClick();
        idle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.alert_bt_right).performClick();
        waitFor(() -> "支付成功".equals(toast()));
        // With an amount of 1, 9 remain; the 0.01 delta absorbs double rounding.
        assertEquals(10 - amount, call("GET", "user/wallet/total", tipper).getDoubleValue("balance"), 0.01);
        // Row 0 of the detail list is the post header.
        View head = row(detail.listView, 0);
        waitFor(() -> head.findViewById(R.id.dynamic_award_layout).getVisibility() == View.VISIBLE);
        // One tipper so far.
        assertEquals("1人打赏", text(head, R.id.dynamic_award_num));
        head.findViewById(R.id.dynamic_award_num).performClick();
        BountyListActivity bounties = open(BountyListActivity.class, nextStarted(detail, BountyListActivity.class));
        waitFor(() -> bounties.dataList.size() == 1);
        assertEquals("Tipper", bounties.dataList.get(0).nickname);

        // by Alipay (the payment app answers unpaid) and by WeChat (no WeChat app here)
        for (int payType : new int[]{R.id.pay_type_ali, R.id.pay_type_weixin}) {
            click(detail, R.id.dynamic_award_txt);
            View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            alert.findViewById(R.id.alert_like_money_go_pay).performClick();
            // Clicks the option whose id equals payType.
            alert.findViewById(R.id.pay_type_ali == payType ? R.id.pay_type_ali : R.id.pay_type_weixin).performClick();
            // The two types end differently: one hides the progress again, the other leaves it
            // showing.
            waitFor(() -> alert.findViewById(R.id.alert_like_money_progress).getVisibility() == (payType == R.id.pay_type_ali ? View.GONE : View.VISIBLE));
            // The tip dialog stays open in both cases.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Still one bounty and the same balance: neither unpaid attempt was recorded or charged.
        assertEquals(1, call("GET", "bounty?objId=" + id, tipper).getJSONArray("bounties").size());
        assertEquals(10 - amount, call("GET", "user/wallet/total", tipper).getDoubleValue("balance"), 0.01);
    }

    /**
     * Lists one's own posts, deletes the newer from its row menu and the older from its detail
     * screen.
     */
    @Test
    public void myPostsListsAndDeletesOwnPostsAlsoFromTheirDetail() {
        String phone = newPhone();
        String me = newUser(phone, "secret1", "Mine", "1").getString("token");
        post(me, "Older post");
        post(me, "Newer post");
        MainActivity main = logIn(phone, "secret1");
        // The third tab holds the link to one's own posts.
        click(main, R.id.main_item3);
        click(main, R.id.my_dynamic_txt);
        MyDynamicActivity mine = open(MyDynamicActivity.class, nextStarted(main, MyDynamicActivity.class));
        waitFor(() -> mine.dataList.size() == 2);
        assertEquals("我的动态", text(mine.findViewById(android.R.id.content), R.id.title_txt));
        View row = row(mine.listView, 0);
        assertEquals("Newer post", text(row, R.id.dynamic_content_txt));

        // On one's own post, the popup item under the report id deletes the post after a confirm.
        row.findViewById(R.id.dynamic_more_img).performClick();
        popup().getContentView().findViewById(R.id.dynamic_more_report).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> mine.dataList.size() == 1);
        assertEquals("Older post", text(row(mine.listView, 0), R.id.dynamic_content_txt));
        // The server agrees: one publication left.
        assertEquals(1, call("GET", "publication/list/" + userId(me), me).getJSONArray("publications").size());

        // the other one deleted from its detail
        row(mine.listView, 0).findViewById(R.id.dynamic_comment_txt).performClick();
        DynamicDetailActivity detail = open(DynamicDetailActivity.class, nextStarted(mine, DynamicDetailActivity.class));
        // A second passes so the popup that appears on opening the detail is up; it is dismissed
        // so the title menu becomes the latest popup.
        pass(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(detail, R.id.title_right);
        popup().getContentView().findViewById(R.id.dynamic_more_report).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The detail closes once the post is deleted.
        waitFor(detail::isFinishing);
        assertEquals("删除成功!", toast());
        assertEquals(0, call("GET", "publication/list/" + userId(me), me).getJSONArray("publications").size());
    }

    /**
     * Refuses blank and overlong comments, a zero tip and a tip the wallet cannot cover, with
     * nothing stored on the server.
     */
    @Test
    public void refusesBlankAndLongCommentsZeroTipsAndTipsBeyondTheWallet() {
        String author = newUser(newPhone(), "secret2", "Strict", "2").getString("token");
        String id = post(author, "Rules post");
        DynamicDetailActivity detail = detail(logIn(newReader("Broke"), "secret1"));

        click(detail, R.id.dynamic_comment_txt);
        // Spaces only count as empty.
        send("   ");
        assertEquals("请输入评论内容！", toast());
        // 141 'a' characters, made by replacing the zero chars of a new array, are refused as too
        // long.
        send(new String(new char[141]).replace('\0', 'a'));
        assertEquals("你的内容太长了，少一点吧！", toast());
        // Neither refused comment reached the server.
        assertEquals(0, call("GET", "comment?type=1&relationId=" + id, author).getJSONArray("comments").size());

        click(detail, R.id.dynamic_award_txt);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Switches the dialog to a custom amount.
        dialog.findViewById(R.id.alert_like_money_custom).performClick();
        EditText price = (EditText) dialog.findViewById(R.id.alert_like_money_custom_price);
        // Zero is refused as no amount.
        price.setText("0");
        dialog.findViewById(R.id.alert_like_money_go_pay).performClick();
        assertEquals("请输入打赏金额", toast());
        // 1.5 passes the amount check but this reader never recharged, so the wallet falls short.
        price.setText("1.5");
        dialog.findViewById(R.id.alert_like_money_go_pay).performClick();
        dialog.findViewById(R.id.pay_type_self).performClick();
        idle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.alert_bt_right).performClick();
        waitFor(() -> "余额不足".equals(toast()));
        // The tip dialog stays shown after the refusal.
        assertTrue(dialog.isShown());
        assertEquals(0, call("GET", "bounty?objId=" + id, author).getJSONArray("bounties").size());
    }

    /* ------------------------------------------------------------------ helpers */

    /** A post with one photo made on the server as another device would; returns its id. */
    private static String post(String token, String text) {
        // The image is named by bucket$key; this call uploads no object for it.
        return call("POST", "publication/save", token, "text", text, "images", "imagedata-pub$posts/p.png")
                .getJSONObject("publication").getJSONObject("publication").getString("id");
    }

    /**
     * Makes a user with password secret1 and returns the phone, which logIn needs, instead of the
     * token.
     */
    private static String newReader(String nickname) {
        String phone = newPhone();
        newUser(phone, "secret1", nickname, "1");
        return phone;
    }

    /** The newest post's detail, opened from its comment button in the plaza. */
    private static DynamicDetailActivity detail(MainActivity main) {
        // Row 0 is the newest item in the plaza, so the caller's post must be the latest made.
        PlazaFragment plaza = plaza(main);
        row(plaza.listView, 0).findViewById(R.id.dynamic_comment_txt).performClick();
        return open(DynamicDetailActivity.class, nextStarted(main, DynamicDetailActivity.class));
    }

    /** Comment row i of the detail, below its header. */
    private static View comment(DynamicDetailActivity detail, int i) {
        // Header rows come before the comments, so positions are shifted by the header count.
        return row(detail.listView, detail.adapter.getHeaderViewCount() + i);
    }

    private static JSONObject comment(JSONArray comments, String content) {
        // Matches on exact content; get() throws NoSuchElementException if none matches, failing
        // the test.
        return comments.stream().map(c -> (JSONObject) c).filter(c -> content.equals(c.getString("content"))).findFirst().get();
    }

    /** Types into the comment popup and sends. */
    private static void send(String text) {
        // The popup is the latest one shown; its text box is filled and its send button pressed.
        View popup = popup().getContentView();
        ((EditText) popup.findViewById(R.id.coment_text)).setText(text);
        popup.findViewById(R.id.comment_text_send).performClick();
    }

    /** Picks the first reason on the report screen and submits. */
    private static void submitReport(Intent intent) {
        ReportOrderActivity report = open(ReportOrderActivity.class, intent);
        ListView reasons = (ListView) report.findViewById(R.id.report_list);
        // The reason row view is made by the adapter, since the list has not been laid out.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        tap(report.findViewById(R.id.report_txt));
        waitFor(report::isFinishing);
        // The screen finishes and shows the success toast once the report is accepted.
        assertEquals("操作成功!", toast());
    }

    /** Taps the view showing this text. */
    private static void clickText(View root, String text) {
        // Depth-first search. A matching text view is tapped and its branch ends, but the parent's
        // loop goes on, so every match is tapped, not just the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            tap(root);
            return;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup gets
        // no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }


    /** Opens the post editor from MainActivity's release button. */
    private static ReleaseDynamicsActivity release(MainActivity main) {
        // main_item5 is tapped first, with a second passing after each tap before the editor's
        // start is read.
        click(main, R.id.main_item5);
        pass(1000);
        click(main, R.id.main_release_dynamic);
        pass(1000);
        return open(ReleaseDynamicsActivity.class, nextStarted(main, ReleaseDynamicsActivity.class));
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // The code and data set by from are delivered to to; started must be the intent to
        // requested, as the request is found by it.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Lets to handle the result before the caller reads its views.
        idle();
    }

    /** A picture file on the device, as the camera would have stored it. */
    private static String picture(String name) throws IOException {
        // A file of the same name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Written as PNG whatever the name: a plain 640×480 image.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** A short silent sound file. */
    private static String wav(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // 4096 zero bytes: the file exists with content but holds no audio header.
        java.nio.file.Files.write(file.toPath(), new byte[4096]);
        return file.getPath();
    }

    /** Opens the plaza from MainActivity's tab and waits for its first page. */
    private static PlazaFragment plaza(MainActivity main) {
        click(main, R.id.main_item4);
        // Polls until the fragment exists and has loaded at least one item.
        waitFor(() -> {
            PlazaFragment plaza = fragment(main.getSupportFragmentManager(), PlazaFragment.class);
            return plaza != null && !plaza.dataList.isEmpty();
        });
        return fragment(main.getSupportFragmentManager(), PlazaFragment.class);
    }

    /** Row `position` of the list, made and bound as the list makes it. */
    static View row(RecyclerView list, int position) {
        // Builds and binds a new holder instead of reading an on-screen child, so it works before
        // layout; the returned view is not attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type picks the layout per position, so a reward row and a post row are built
        // differently.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
