package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.R;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.MyLabelActivity;
import com.qc.singing.activity.UserMinPriceActivity;
import com.qc.singing.activity.UserPhotoActivity;
import com.qc.singing.activity.UserSongsActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.activity.PerfectSingingActivity;
import com.qc.singing.activity.SettingsActivity;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.AddLabelFragment;
import com.qc.singing.fragment.AddSongFragment;
import com.qc.singing.fragment.MinPriceFragment;
import com.qc.singing.fragment.UploadAlbumFragment;
import com.qc.singing.fragment.UserCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SingerJobsTest extends JobTestBase {

    @Test
    public void becomesASinger() throws IOException {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Bob", "1").getString("token");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        in(fragment(main, UserCenterFragment.class), R.id.title_right2).performClick();
        SettingsActivity settings = show(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.mode_btn);
        PerfectSingingActivity perfect = show(PerfectSingingActivity.class, nextStarted(settings, PerfectSingingActivity.class));

        // labels: pick two candidates
        AddLabelFragment labels = fragment(perfect, AddLabelFragment.class);
        ViewGroup candidates = (ViewGroup) in(labels, R.id.add_label_floats);
        waitFor(() -> candidates.getChildCount() > 0);
        candidates.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        assertEquals(2, ((ViewGroup) in(labels, R.id.add_label_mFloats)).getChildCount());
        click(perfect, R.id.title_right);

        // photos: one picked in the album, uploaded
        UploadAlbumFragment album = fragment(perfect, UploadAlbumFragment.class);
        waitFor(() -> currentPage(perfect) == 1);
        in(album, R.id.upload_album_img).performClick();
        Intent pick = nextStarted(perfect, AlbumActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(writeFile("photo.jpg", 2000));
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        idle();
        click(perfect, R.id.title_right);
        waitFor(() -> currentPage(perfect) == 2);
        assertEquals(1, call("GET", "photo", token).getJSONArray("photos").size());

        // good-at song: picked from the accompaniments; the recorded file is handed back as SingingActivity does
        AddSongFragment songs = fragment(perfect, AddSongFragment.class);
        in(songs, R.id.add_song_img).performClick();
        SingingListActivity list = show(SingingListActivity.class, nextStarted(perfect, SingingListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.singing_list_view);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        SingingBean accompany = (SingingBean) rows.getAdapter().getItem(0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_singing_song_sing).performClick();
        nextStarted(list, SingingActivity.class);
        TransferUploadSongBean recorded = new TransferUploadSongBean();
        recorded.singingBean = accompany;
        recorded.songUrl = "song/" + phone + ".wav";
        recorded.targetPath = writeFile("song.wav", 4000);
        recorded.targetName = "1";
        recorded.type = "2";
        recorded.time = "01:00";
        EventBus.getDefault().post(recorded, AddSongFragment.tagOnAddSong);
        idle();
        click(perfect, R.id.title_right);
        waitFor(() -> currentPage(perfect) == 3);
        JSONObject song = call("GET", "song/list/my", token).getJSONArray("songs").getJSONObject(0);
        assertEquals(accompany.name, song.getString("name"));

        // minimum price, then the user is a singer
        MinPriceFragment price = fragment(perfect, MinPriceFragment.class);
        ((EditText) in(price, R.id.edit_min_price)).setText("12.5");
        click(perfect, R.id.title_right);
        waitFor(perfect::isFinishing);
        JSONObject user = call("GET", "user/self", token).getJSONObject("user");
        assertTrue(user.getBooleanValue("isSinger"));
        assertEquals(2, user.getIntValue("status"));
        assertEquals(12.5, user.getDoubleValue("price"), 0.001);
        assertEquals(2, call("GET", "label/get", token).getJSONArray("labels").size());
    }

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
        assertEquals(1, chosen.getChildCount());
        chosen.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        candidates.getChildAt(0).performClick();
        click(myLabels, R.id.title_right);
        waitFor(myLabels::isFinishing);
        assertEquals(2, call("GET", "label/get", token).getJSONArray("labels").size());

        in(center, R.id.my_photo_txt).performClick();
        UserPhotoActivity photos = show(UserPhotoActivity.class, nextStarted(main, UserPhotoActivity.class));
        ViewGroup tiles = (ViewGroup) in(fragment(photos, UploadAlbumFragment.class), R.id.upload_album_foats);
        waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(1).findViewById(R.id.common_img_delete).performClick();
        waitFor(() -> "删除图片成功".equals(toast()));
        assertEquals(1, tiles.getChildCount());
        assertEquals(0, call("GET", "photo", token).getJSONArray("photos").size());

        in(center, R.id.user_center_prise_layout).performClick();
        UserMinPriceActivity price = show(UserMinPriceActivity.class, nextStarted(main, UserMinPriceActivity.class));
        assertEquals("20.00元", ((TextView) price.findViewById(R.id.user_min_price_show)).getText().toString());
        ((EditText) in(fragment(price, MinPriceFragment.class), R.id.edit_min_price)).setText("35");
        click(price, R.id.head_success);
        waitFor(price::isFinishing);
        assertEquals(35, call("GET", "user/self", token).getJSONObject("user").getDoubleValue("price"), 0.001);
    }

    @Test
    public void listsAUsersSongsWithSignedUrls() {
        String singerPhone = newPhone();
        String singerToken = singer(singerPhone, "Dora");
        JSONObject song = call("POST", "song", singerToken, "name", "小星星", "accompanyId", "31",
                "fileUrl", "mediadata-pri$song/dora.wav", "time", "01:00", "fileSize", "1K", "isShow", "1");
        String phone = newPhone();
        newUser(phone, "secret1", "Eve", "1");
        logIn(phone, "secret1");

        UserSongsActivity songs = show(UserSongsActivity.class, new Intent().putExtra("userId", song.getJSONObject("song").getString("singerId")));
        waitFor(() -> songs.items.size() > 0);
        MediaBean bean = songs.items.get(0);
        assertEquals("小星星", bean.songName);
        System.out.println("DBG " + bean.songOriginalUrl + " " + bean.songLrcUrl + " " + bean.songIconUrl);
        assertTrue(bean.songOriginalUrl, bean.songOriginalUrl.startsWith(System.getProperty("qc.oss.endpoint").replaceAll("/$", "")));
        assertTrue(bean.songOriginalUrl, bean.songOriginalUrl.contains("?Expires="));
    }

    /** A singer made on the server as another device would; returns the token. */
    private static String singer(String phone, String nickname) {
        String token = newUser(phone, "secret1", nickname, "2").getString("token");
        call("POST", "label/set", token, "labels", "11");
        call("POST", "photo", token, "photo", "imagedata-pri$" + phone + ".jpg");
        call("POST", "user/price", token, "price", "20");
        call("POST", "user/singer/set", token);
        return token;
    }

    private final List<ActivityController<?>> shown = new ArrayList<>();

    /** Opens the screen as open() does; it is destroyed after the test, so its bus subscribers go too. */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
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
        idle();
    }

    private static int currentPage(PerfectSingingActivity perfect) {
        return ((android.support.v4.view.ViewPager) perfect.findViewById(R.id.perfect_singing_viewpage)).getCurrentItem();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static View in(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String writeFile(String name, int size) throws IOException {
        File file = File.createTempFile("j13", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getAbsolutePath();
    }
}
