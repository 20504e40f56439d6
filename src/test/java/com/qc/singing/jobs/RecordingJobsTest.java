/*
 * Drives the app's singing, voice-clip and playback screens end to end in Robolectric, with a
 * scripted microphone and 60 s media. Each test runs after devices() and before closeDevices().
 * Both of those touch process-wide shadow state that later tests would otherwise inherit. Screens
 * opened through build() are kept in screens so teardown can take them down. The singing tests
 * share one chain: startSinging opens the singing screen and checks the downloads and lyrics, then
 * singTuneAndPublish records, tunes and saves the take. assertMixed then compares the mix on disk
 * with what the server holds.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.ReleaseDynamicsActivity;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.activity.SongDetailActivity;
import com.qc.singing.activity.UserSingListActivity;
import com.qc.singing.activity.UserSongsActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.player.Constant;
import com.qc.singing.player.MediaPlayerService;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.MessageUtils;

import cn.zenrevik.sing.logic.media.DDAudioRecorder;
import cn.zenrevik.sing.logic.media.LoopHandler;
import cn.zenrevik.sing.logic.media.OnStateChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a song over an accompaniment, a voice clip, and playback.
 */
public class RecordingJobsTest extends JobTestBase {

    /** Bytes the microphone gives in all: about two seconds of 22050 Hz stereo 16-bit sound. */
    private static final int MIC_BYTES = 2 * 88200;

    /**
     * Runs before each test, so every test starts with a fresh microphone whose byte count begins
     * at zero.
     */
    @Before
    public void devices() {
        // Every file or URL a player opens is a 60 s song, as the catalogue's accompaniments are.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The microphone: a 1 kHz tone for MIC_BYTES, then silence that nothing records.
        final int[] given = {0};
        // Robolectric's AudioRecord shadow calls this for every read the recorder makes. It is the
        // only source of sound, so each take's length is bounded by MIC_BYTES.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Serves the smaller of the request and what is left, rounded down to whole 4-byte
                // stereo frames. For example, a 1002-byte read with plenty left gives 1000 bytes.
                // With 2 bytes left it gives 0.
                int n = Math.min(size, MIC_BYTES - given[0]) / 4 * 4;
                // Once MIC_BYTES are used up, reads return no data after a short pause, so a
                // recording thread polling in a loop does not spin at full speed.
                if (n <= 0) {
                    sleep(5);
                    return 0;
                }
                // Little-endian, because Android's PCM 16-bit samples are little-endian. The
                // buffer view starts at offset, so the caller's offset is respected.
                ByteBuffer b = ByteBuffer.wrap(data, offset, n).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < n / 4; i++) {
                    // given[0] / 4 is the frame count so far, so the phase carries on across reads
                    // and the tone stays continuous. At 1000 Hz and 22050 frames per second, one
                    // cycle is about 22 frames. The 8000 amplitude is about 24% of full scale.
                    short s = (short) (8000 * Math.sin((given[0] / 4 + i) * 2 * Math.PI * 1000 / 22050));
                    // The same sample goes to the left and right channels, so each frame is 4
                    // bytes.
                    b.putShort(s).putShort(s);
                }
                // Counted only after the frames are written, so the phase index inside the loop
                // uses the count from before this read.
                given[0] += n;
                // Paces reads: 1000 bytes every 2 ms is roughly six times real time, so a
                // two-second take arrives quickly without flooding the recorder.
                sleep(2);
                return n;
            }
        });
    }

    /** Screens a test built, destroyed afterwards as the system does once they have finished. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs after each test, even a failed one, so the microphone source and open screens never
     * leak into the next test.
     */
    @After
    public void closeDevices() {
        // The source is static shadow state; clearing it keeps the next test class from reading
        // this class's tone.
        ShadowAudioRecord.clearSource();
        for (ActivityController<?> screen : screens) {
            // Follows the system's order of lifecycle callbacks, so each screen's
            // onPause/onStop/onDestroy release players, receivers and bus subscriptions as on a
            // device.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Opens a screen from the intent another screen started and registers it for teardown. Callers
     * that close a screen themselves must remove it from screens first.
     */
    private <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has been posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller;
    }

    /**
     * Turns an interruption into a test failure, so this can be called from overrides and lambdas
     * that declare no checked exceptions.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The row view the list's own adapter makes for item i (after the header rows). */
    private static View row(ListView list, int i) {
        // A ListView with headers wraps its adapter so positions count the headers first. Adding
        // getHeaderViewsCount() makes i = 0 the first real item. Passing null as convertView makes
        // a fresh row view that is not attached to the list.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The one-second timer's ticks (it posts event 5 each second) until the screen shows the time given. */
    private static void singUntil(SingingActivity singing, String shown) {
        // The time is shown zero-padded as mm:ss, so comparing the strings as text orders them
        // like times ("00:09" < "00:10").
        TextView time = (TextView) singing.findViewById(R.id.singing_recording_time);
        // Stops at the first tick whose shown time is at or after the target. If the timer never
        // moves the text, this loop does not end.
        while (time.getText().toString().compareTo(shown) < 0) {
            // Each post stands in for one real tick, so fifty posts make the screen show 50 s
            // without waiting fifty seconds.
            EventBus.getDefault().post(MessageUtils.createMessage(5), SingingActivity.EVENT_TAG);
            idle();
        }
    }

    /**
     * Simulates a finger drag rather than only setting progress. Listeners that act in
     * onStopTrackingTouch (seeking, applying a volume) see the same three calls a touch would
     * make.
     */
    private static void drag(Activity activity, int seekBarId, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(seekBarId);
        // The shadow keeps the listener the screen registered. A plain SeekBar has no getter for
        // it.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /**
     * The lyric view keeps its current line in a private field, readable only through reflection.
     * The view's class must keep a field named currentRow of type int.
     */
    private static int currentLyricRow(SingingActivity singing) throws Exception {
        View lyric = singing.findViewById(R.id.singsing_lyric);
        java.lang.reflect.Field row = lyric.getClass().getDeclaredField("currentRow");
        row.setAccessible(true);
        return row.getInt(lyric);
    }

    /** Opens the screen started, waits for the downloads and starts singing; checks the lyrics follow. */
    private SingingActivity startSinging(Activity from, String songId) throws Exception {
        // Opens the screen that the caller's last action started, so the caller must have just
        // triggered the move to SingingActivity.
        SingingActivity singing = build(SingingActivity.class, nextStarted(from, SingingActivity.class)).get();
        // Accepts the headphones prompt shown as recording starts. Until it is answered, the
        // screen does not go on to sing.
        answer("录音时请插入耳机", true);
        // The accompaniment, original and lyrics came from the song's signed URLs.
        assertArrayEquals(server.getObject("otherdata-pub", "accompany/" + songId + ".wav"),
                Files.readAllBytes(new File(Constants.ACCOMPANIMENT_DIR + songId + Constants.AAC_EXTENSION).toPath()));
        // The lyrics check below needs these files, so their presence is asserted before time is
        // moved on.
        assertTrue(new File(Constants.ORIGINAL_SONG_DIR + songId + Constants.AAC_EXTENSION).isFile());
        assertTrue(new File(Constants.LYRIC_DIR + songId + Constants.LRC_EXTENSION).isFile());
        // The lyrics follow the accompaniment: at 11 s the second line is current.
        pass(11000);
        assertEquals(1, currentLyricRow(singing));
        return singing;
    }

    /** Sings past the 50 s minimum, saves, tunes and publishes; returns the take's length in bytes. */
    private long singTuneAndPublish(SingingActivity singing) {
        // Fifty seconds is the shortest take the save button accepts; see the three-second refusal
        // in the first test.
        singUntil(singing, "00:50");
        click(singing, R.id.singing_tx_save);
        // Two prompts follow a valid save, one for finishing the recording and one for the tuning
        // step. Both are accepted in that order.
        answer("正在录制歌曲", true);
        answer("拖动进度条", true);
        pass(100);
        // The raw take is written under a fixed name, so every test's take overwrites the same
        // file.
        File take = new File(Constants.SOUND_RECORDING_DIR + "record" + Constants.RAW_EXTENSION);
        assertTrue(take.length() > 0);
        // Tuning: the take plays through DQRawPlayer, its play bar spanning the take.
        SeekBar play = (SeekBar) singing.findViewById(R.id.music_pr_player);
        // The bar's max is the take's length in milliseconds at 88200 bytes per second. For
        // example, 176400 bytes give 2000. A tolerance of 1 absorbs the rounding of the integer
        // division.
        assertEquals(take.length() * 1000 / 88200, play.getMax(), 1);
        // Waits for playback to actually advance, so the tuning controls below act on a playing
        // take.
        waitFor(() -> play.getProgress() > 0);
        click(singing, R.id.music_layout_ktv);
        // After the KTV option is tapped, its label is drawn in opaque white (ARGB 0xffffffff).
        assertEquals(0xffffffff, ((TextView) singing.findViewById(R.id.music_ktv_tx)).getCurrentTextColor());
        // Sets the accompaniment to 40%. assertMixed relies on this value when it expects the
        // lead-in's peak at 40% of the accompaniment's own peak.
        drag(singing, R.id.music_pr_accompaniment, 40);
        drag(singing, R.id.music_pr_regulation, 125);
        click(singing, R.id.singing_tx_save);
        // The second save mixes and uploads, then closes the screen. The returned length is read
        // after that, so it is the final take's size.
        waitFor(singing::isFinishing);
        return take.length();
    }

    /**
     * The mix the server holds for the song is the one kept in the music cache: the take offset by +500 ms,
     * so its first half second is the accompaniment alone, at 40% (its sine peaks at 30% of full scale).
     */
    private static void assertMixed(JSONObject song, long take) throws Exception {
        // The mix is stored in the music cache under the song id, with the compressed-audio
        // extension, though its bytes are WAV.
        byte[] mixed = Files.readAllBytes(new File(Constants.MUSIC_CACHE_PATH, song.getString("id") + Constants.AAC_EXTENSION).toPath());
        assertEquals("RIFF", new String(mixed, 0, 4));
        // After the 44-byte WAV header, the data is the take plus 44100 bytes. That is 0.5 s at
        // 88200 bytes per second, which matches the +500 ms offset.
        assertEquals(take + 44100, mixed.length - 44);
        int peak = 0;
        // Reads only the first half second, where the voice has not started yet, so the peak there
        // comes from the accompaniment alone.
        ByteBuffer lead = ByteBuffer.wrap(mixed, 44, 44100).order(ByteOrder.LITTLE_ENDIAN);
        while (lead.hasRemaining()) {
            peak = Math.max(peak, Math.abs(lead.getShort()));
        }
        // 0.4 × 0.3 × 32767 ≈ 3932. The tolerance of 100 allows for sampling not landing exactly
        // on the sine's crest.
        assertEquals(0.4 * 0.3 * 32767, peak, 100);
        // fileUrl carries the bucket as a "mediadata-pri$" prefix. Stripping it leaves the object
        // key, e.g. "song/x.wav".
        String key = song.getString("fileUrl").replaceAll("^mediadata-pri\\$", "");
        assertArrayEquals(mixed, server.getObject("mediadata-pri", key));
    }

    @Test
    public void recordsAGoodAtSongOverTheAccompanimentAndPublishesIt() throws Exception {
        String phone = newPhone();
        // User type "1" marks a singer here. AcceptedOrder and deliveredOrder use "0" for buyers
        // and "1" for singers in the same way.
        String token = newUser(phone, "secret1", "Sing" + phone.substring(7), "1").getString("token");
        call("POST", "music/user/set", token, "objectId", "31", "type", "2");
        logIn(phone, "secret1");

        UserSingListActivity list = open(UserSingListActivity.class, null);
        ListView songs = (ListView) list.findViewById(R.id.user_sing_list_songs);
        // Waits until the adapter holds at least one item beyond the header rows, because the song
        // list loads asynchronously.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() > songs.getHeaderViewsCount());
        row(songs, 0).findViewById(R.id.item_user_sing_action).performClick();
        answer("您录制的歌曲将上传至", true);
        // Accompaniment 31 is the one the server names in the assertion below.
        SingingActivity singing = startSinging(list, "31");

        // Too short a take is refused.
        singUntil(singing, "00:03");
        // Saving at 3 s is refused with a toast, and the screen stays open, so the same screen
        // goes on to the valid take below.
        click(singing, R.id.singing_tx_save);
        assertEquals("请至少录制50秒", toast());

        long take = singTuneAndPublish(singing);
        // Uploaded and posted as one of the user's songs.
        nextStarted(singing, MainActivity.class);
        // Index 0 is taken as the newest song; the user has published only this one.
        JSONObject song = call("GET", "song/list/my", token).getJSONArray("songs").getJSONObject(0);
        assertEquals("31", song.getString("accompanyId"));
        assertEquals("小星星", song.getString("name"));
        assertMixed(song, take);
    }

    /** Opens the message screen's notices and taps the order notice from the user named. */
    private static void openOrderNotice(MainActivity main, String nickname) {
        // Switches the main screen to its message tab.
        click(main, R.id.main_item2);
        // The tab's fragment is not looked up by class. Any fragment whose view holds msg_pager
        // has that pager turned to page 1, where notices are listed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            ViewPager pager = f.getView() == null ? null : (ViewPager) f.getView().findViewById(R.id.msg_pager);
            if (pager != null) {
                pager.setCurrentItem(1);
                idle();
            }
        }
        View[] row = new View[1];
        // Re-lays the whole window at a fixed 1080×1920 on each check, so newly loaded rows get
        // sizes and positions before withText searches them.
        waitFor(() -> {
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            row[0] = withText(root, nickname + " 邀请你为ta演唱");
            return row[0] != null;
        });
        // withText returns the text view, not its row. The loop climbs until it reaches an
        // ancestor that contains msg_notice_root, whose click handler opens the order.
        while (row[0].findViewById(R.id.msg_notice_root) == null) {
            row[0] = (View) row[0].getParent();
        }
        row[0].findViewById(R.id.msg_notice_root).performClick();
        idle();
    }

    /**
     * A buyer's paid order for accompaniment 32, accepted by a new singer, who opens it from its notice
     * and starts singing it.
     */
    private class AcceptedOrder {
        /**
         * The buyer's whole login response. Later tests read both its token and its entity id from
         * it.
         */
        final JSONObject buyer;
        final String singerToken;
        final String orderId;
        final SingingActivity singing;

        AcceptedOrder(String buyerName, String singerName) throws Exception {
            String buyerPhone = newPhone();
            buyer = newUser(buyerPhone, "secret1", buyerName + buyerPhone.substring(7), "0");
            String singerPhone = newPhone();
            singerToken = newUser(singerPhone, "secret1", singerName + singerPhone.substring(7), "1").getString("token");
            // Makes the new user a singer and gets the id the order is addressed to.
            String singerId = call("POST", "user/singer/set", singerToken).getJSONObject("user").getString("id");
            orderId = call("POST", "order/alipay", buyer.getString("token"), "singerId", singerId,
                    "accompanyId", "32", "price", "5").getJSONObject("order").getString("id");
            // The order is created unpaid; reporting the payment moves it to paid before the
            // singer acts on it.
            assertTrue(reportPaid(orderId));
            // Status 2 is the singer's acceptance, which is what produces the invitation notice
            // opened below.
            call("POST", "order/" + orderId + "/status", singerToken, "status", "2");
            MainActivity main = logIn(singerPhone, "secret1");
            // The notice text carries the buyer's nickname, built the same way as at registration:
            // the name plus the last four phone digits.
            openOrderNotice(main, buyerName + buyerPhone.substring(7));
            singing = startSinging(main, "32");
        }
    }

    @Test
    public void deliversAnOrderSongAndReportsAnError() throws Exception {
        AcceptedOrder accepted = new AcceptedOrder("Buyer", "Singer");

        // The error report posts feedback/error for this accompaniment.
        click(accepted.singing, R.id.singing_fackbook);
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView first = (TextView) report.getContentView().findViewById(R.id.popupwindow_fackbook_1);
        first.performClick();
        // Waits rather than asserting at once, because the thanks toast appears only after the
        // feedback request returns.
        waitFor(() -> "感谢您的反馈！".equals(toast()));

        long take = singTuneAndPublish(accepted.singing);
        // The order now carries the song, and the buyer got a chat message about it.
        JSONObject order = call("GET", "order/" + accepted.orderId, accepted.singerToken).getJSONObject("order");
        // Status 5 is what the order shows once the sung song is attached.
        assertEquals(5, order.getIntValue("status"));
        assertMixed(order.getJSONObject("song"), take);
        // Reads the chat history with the buyer from the Gotye client, which is how the app tells
        // the buyer about a delivery.
        List<GotyeMessage> messages = GotyeAPI.getInstance().getMessageList(new GotyeUser(accepted.buyer.getJSONObject("entity").getString("id")), false);
        // Only the newest message is checked, and it must mention the order id.
        assertTrue(messages.get(messages.size() - 1).getText().contains(accepted.orderId));
    }

    @Test
    public void aRefusedDeliveryOffersToGiveUpTheSong() throws Exception {
        AcceptedOrder accepted = new AcceptedOrder("Payer", "Tenor");
        // Meanwhile the order is delivered from another phone, so this delivery is refused.
        server.putObject("mediadata-pri", "song/" + accepted.orderId + ".wav", new byte[4096]);
        call("POST", "order/" + accepted.orderId + "/delivery", accepted.singerToken, "fileUrl", "mediadata-pri$song/" + accepted.orderId + ".wav", "time", "00:30");

        singUntil(accepted.singing, "00:50");
        click(accepted.singing, R.id.singing_tx_save);
        answer("正在录制歌曲", true);
        answer("拖动进度条", true);
        pass(100);
        // Skips tuning: the second save goes straight to mixing and uploading, which fails because
        // the order is already delivered.
        click(accepted.singing, R.id.singing_tx_save);
        // Declining the upload-failure prompt gives up the song, and the screen must close either
        // way.
        answer("歌曲上传失败", false);
        assertTrue(accepted.singing.isFinishing());
    }

    /** Waits until the text shown reaches the time given (mm:ss). */
    private static void waitForTime(TextView time, String shown) {
        // Relies on the same zero-padded mm:ss ordering as singUntil, but polls instead of posting
        // ticks, so the clip's real timer drives the time.
        waitFor(() -> time.getText().toString().compareTo(shown) >= 0);
    }

    /** A new user opens the post screen and its voice clip window. */
    private ReleaseDynamicsActivity openVoiceClipWindow(String name) {
        String phone = newPhone();
        newUser(phone, "secret1", name + phone.substring(7), "0");
        logIn(phone, "secret1");
        ReleaseDynamicsActivity release = open(ReleaseDynamicsActivity.class, null);
        // Tapping the empty record area opens the voice clip popup. Callers then read it as the
        // latest popup.
        click(release, R.id.release_dynamics_record_nodata_layout);
        return release;
    }

    @Test
    public void recordsAVoiceClipForADynamic() throws Exception {
        ReleaseDynamicsActivity release = openVoiceClipWindow("Clip");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView time = (TextView) pop.findViewById(R.id.pop_dynamics_record_time);

        pop.findViewById(R.id.pop_dynamics_record_img).performClick();
        // Two seconds is shorter than the six-second minimum, so the stop tap below is refused.
        waitForTime(time, "00:02");
        // Under six seconds the clip is refused and recording goes on.
        pop.findViewById(R.id.pop_dynamics_record_img).performClick();
        // The toast gives the allowed range, from 6 s to 300 s. Recording continues after the
        // refusal.
        assertEquals("时间不低于6s，不超过300s", toast());
        waitForTime(time, "00:06");
        pop.findViewById(R.id.pop_dynamics_record_img).performClick();
        // The length at the moment of stopping. Playback counts down from it, and the post screen
        // shows it as "/" + this text.
        String recorded = time.getText().toString();

        // Played back: the time counts down from the clip's length; a second tap stops it.
        pop.findViewById(R.id.pop_dynamics_record_img_play).performClick();
        // Any earlier time proves the countdown has started.
        waitFor(() -> time.getText().toString().compareTo(recorded) < 0);
        pop.findViewById(R.id.pop_dynamics_record_img_play).performClick();
        // Stopping playback puts the full length back on the display.
        assertEquals(recorded, time.getText().toString());

        // Kept: the voice-only mix is the clip itself, and the screen shows it.
        pop.findViewById(R.id.pop_dynamics_record_img_save).performClick();
        TextView length = (TextView) release.findViewById(R.id.release_dynamics_record_count_time);
        waitFor(() -> ("/" + recorded).equals(length.getText().toString()));
        assertEquals(View.VISIBLE, release.findViewById(R.id.release_dynamics_record_data_layout).getVisibility());
        byte[] raw = Files.readAllBytes(new File(Constants.SOUND_RECORDING_DIR + "dynamics_record" + Constants.RAW_EXTENSION).toPath());
        byte[] mix = Files.readAllBytes(new File(Constants.SOUND_RECORDING_DIR + "dynamics_record_aac" + Constants.AAC_EXTENSION).toPath());
        assertTrue(raw.length > 0);
        assertEquals("RIFF", new String(mix, 0, 4));
        // The voice-only "mix" is the raw PCM behind a 44-byte WAV header, so its data must match
        // the raw file byte for byte.
        assertArrayEquals(raw, Arrays.copyOfRange(mix, 44, mix.length));
    }

    @Test
    public void closingTheVoiceClipWindowWhileRecordingStopsTheMicrophone() {
        openVoiceClipWindow("Shut");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.pop_dynamics_record_img).performClick();
        // One second is enough to prove the microphone is running before the window is closed.
        waitForTime((TextView) pop.findViewById(R.id.pop_dynamics_record_time), "00:01");
        pop.findViewById(R.id.pop_dynamics_record_cancel).performClick();
        answer("确定退出录音吗", true);
        // Checks only that the recorder singleton has left the Active state, not which state it is
        // in now.
        assertNotEquals(OnStateChangedListener.MediaState.Active, DDAudioRecorder.getInstance().state);
    }

    /** An order of song 33 the singer has delivered with a song file; returns the buyer's token, order id and singer's name. */
    private static String[] deliveredOrder(String buyerPhone) {
        // Buyer user type "0"; the singer below is registered as type "1".
        String buyer = newUser(buyerPhone, "secret1", "Listener" + buyerPhone.substring(7), "0").getString("token");
        String singerPhone = newPhone();
        String singer = newUser(singerPhone, "secret1", "Voice" + singerPhone.substring(7), "1").getString("token");
        String singerId = call("POST", "user/singer/set", singer).getJSONObject("user").getString("id");
        String orderId = call("POST", "order/alipay", buyer, "singerId", singerId, "accompanyId", "33", "price", "5")
                .getJSONObject("order").getString("id");
        assertTrue(reportPaid(orderId));
        call("POST", "order/" + orderId + "/status", singer, "status", "2");
        // A 4096-byte zero file stands as the delivered song, so the detail screen has an object
        // to stream.
        server.putObject("mediadata-pri", "song/" + orderId + ".wav", new byte[4096]);
        call("POST", "order/" + orderId + "/delivery", singer, "fileUrl", "mediadata-pri$song/" + orderId + ".wav", "time", "00:30");
        // The third element is the singer's nickname, which the buyer's notice text starts with.
        return new String[] {buyer, orderId, "Voice" + singerPhone.substring(7)};
    }

    private static int shownIcon(ImageView view) {
        // The shadow remembers the resource id a drawable was inflated from, so the button's
        // play/pause state can be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsADeliveredSongPausesAndResumesItAndPausesOnACall() {
        String phone = newPhone();
        String[] order = deliveredOrder(phone);
        MainActivity main = logIn(phone, "secret1");
        openOrderNotice(main, order[2]);
        ActivityController<SongDetailActivity> detail = build(SongDetailActivity.class, nextStarted(main, SongDetailActivity.class));
        ImageView play = (ImageView) detail.get().findViewById(R.id.play_btn);
        // PlayerControl makes the player and plays the song as the screen opens, and the button offers pause.
        waitFor(() -> MainApplication.getInstance().getMediaPlayer() != null && MainApplication.getInstance().getMediaPlayer().isPlaying());
        MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
        assertEquals(R.drawable.wesing_sing_pause, shownIcon(play));
        play.performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.wesing_sing_play, shownIcon(play));
        play.performClick();
        idle();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.wesing_sing_pause, shownIcon(play));

        // A call rings: PhoneStatusReceiver pauses the song; hung up, it plays on.
        TelephonyManager phoneService = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow only records the state; the broadcast below is what makes the app read it.
        shadowOf(phoneService).setCallState(TelephonyManager.CALL_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.wesing_sing_play, shownIcon(play));
        shadowOf(phoneService).setCallState(TelephonyManager.CALL_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertTrue(player.isPlaying());

        // Leaving the screen stops the song.
        screens.remove(detail);
        detail.pause().stop().destroy();
        assertFalse(player.isPlaying());
        // An empty playing id means the app no longer considers any song current.
        assertEquals("", MainApplication.getInstance().playerUtil.getPlayingSongId(main));
    }

    @Test
    public void playsTheSongListThroughThePlayerService() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Lister" + phone.substring(7), "1").getString("token");
        for (String name : new String[] {"one", "two"}) {
            server.putObject("mediadata-pri", "song/" + name + ".wav", new byte[4096]);
            // Two songs for accompaniment 31, each backed by its own uploaded file, so the list
            // has at least two items to choose from.
            call("POST", "song", token, "fileUrl", "mediadata-pri$song/" + name + ".wav", "accompanyId", "31", "name", name, "time", "00:30");
        }
        logIn(phone, "secret1");
        // No screen opens this list or starts the player service (it takes the shared player in onCreate): both are made here.
        MainApplication.getInstance().obtainMediaPlayer();
        // startCommand(0, 1) passes no flags and start id 1, which is enough for the service to
        // start listening for play actions.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        try {
            Bundle extras = new Bundle();
            extras.putString("userId", MainApplication.getInstance().getUserBean().id);
            UserSongsActivity songs = build(UserSongsActivity.class, new Intent().putExtras(extras)).get();
            // Waits until at least two items follow the header rows.
            waitFor(() -> songs.listView.getAdapter() != null && songs.listView.getAdapter().getCount() >= 2 + songs.listView.getHeaderViewsCount());
            MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
            // Read through the adapter with the header offset, so it is the same item row(…, 1)
            // draws.
            String secondId = ((MediaBean) songs.listView.getAdapter().getItem(songs.listView.getHeaderViewsCount() + 1)).songId;

            // The second row's play button: JUMP plays it; tapped again, PAUSE and then PLAY.
            View second = row(songs.listView, 1);
            second.findViewById(R.id.play_btn).performClick();
            waitFor(player::isPlaying);
            assertEquals(secondId, MainApplication.getInstance().playerUtil.getPlayingSongId(songs));
            assertEquals(secondId, MainApplication.getInstance().getCurrentMedia().songId);
            second.findViewById(R.id.play_btn).performClick();
            idle();
            assertFalse(player.isPlaying());
            second.findViewById(R.id.play_btn).performClick();
            idle();
            assertTrue(player.isPlaying());
        } finally {
            // Destroying the service in finally keeps its receivers from outliving a failed test.
            service.destroy();
        }
    }

    @Test
    public void theProgressLoopStoppedAndStartedWithinOneTickRunsOncePerTick() {
        int[] runs = {0};
        LoopHandler loop = new LoopHandler();
        // Each run bumps the counter, so the counter shows how many runs happened in total.
        loop.start(() -> runs[0]++);
        idle();
        loop.stop();
        loop.start(() -> runs[0]++);
        idle();
        // Moves the clock on one interval after the restart. Counting 1 from the first start, 1
        // from the restart and 1 from this tick gives 3. A first loop still running after stop()
        // would add another run.
        pass(loop.interval);
        assertEquals(3, runs[0]);
        loop.stop();
    }

    @Test
    public void thePlayActionPausesAPlayingSongAndThenResumesIt() {
        // the service starts once the app's background start-up has made the player settings
        waitFor(() -> MainApplication.getInstance().playerUtil != null);
        // The player is obtained before the service is created, because the service takes the
        // shared player in onCreate.
        MediaPlayer player = MainApplication.getInstance().obtainMediaPlayer();
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        try {
            MediaBean song = new MediaBean();
            song.songId = "toggle";
            song.songOriginalUrl = "http://127.0.0.1/toggle.wav";
            // A single-song playlist, so position 0 in the jump below is this song.
            MainApplication.getInstance().setPlaylist(new ArrayList<>(Arrays.asList(song)));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.ACTION_JUMP).putExtra("position", 0));
            waitFor(player::isPlaying);
            // With the song playing, ACTION_PLAY pauses it; the second broadcast resumes it.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.ACTION_PLAY));
            idle();
            assertFalse(player.isPlaying());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.ACTION_PLAY));
            idle();
            assertTrue(player.isPlaying());
        } finally {
            service.destroy();
        }
    }
}
