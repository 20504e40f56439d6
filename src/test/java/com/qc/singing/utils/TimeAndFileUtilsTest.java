/*
 * Checks TimeUtils' formatting of millisecond lengths, epoch dates and byte sizes. Also checks
 * that FileUtils moves an uploaded mix out of the synthesis folder into the music cache, named by
 * the song id.
 */
package com.qc.singing.utils;

import com.qc.singing.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TimeAndFileUtilsTest {

    @Test
    public void formatsLengthsDatesAndSizes() {
        // 65000 ms is 65 s, which is 1 min 5 s, hence "01:05".
        assertEquals("01:05", TimeUtils.formatTime(65000));
        // 3660000 ms is 61 min, and minutes are not carried into hours.
        assertEquals("61:00", TimeUtils.formatDuration(3660000L));
        TimeZone zone = TimeZone.getDefault();
        // UTC is set as the default zone so the expected text is fixed; the old zone is restored
        // after the check.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 91800000 ms is 25.5 h after the epoch, which is day 2 at 01:30 in UTC.
        assertEquals("1970-01-02 01:30", TimeUtils.formatDate(91800000L));
        TimeZone.setDefault(zone);
        assertEquals("512B", TimeUtils.formatFileSize(512));
        // 1572864 is 1.5 × 1048576, shown with one decimal.
        assertEquals("1.5MB", TimeUtils.formatFileSize(1572864));
    }

    @Test
    public void uploadedMixBecomesTheSongsCachedFile() throws Exception {
        FileUtils.createDirs();
        assertTrue(new File(Constants.SYNTHESIS_DIR).isDirectory());
        // Before anything is saved, song s1 has no cached file and the name is empty.
        assertEquals("", FileUtils.getCachedFileName(null, "s1"));
        // The mix is created as acc1 plus the suffix passed to saveUploadedSong below. After that
        // call it is gone from here, and s1.aac exists in the music cache.
        File mix = new File(Constants.SYNTHESIS_DIR + "acc1" + "_0101" + Constants.AAC_EXTENSION);
        assertTrue(mix.createNewFile());
        FileUtils.saveUploadedSong(null, "s1", "_0101");
        assertFalse(mix.exists());
        assertEquals("s1.aac", FileUtils.getCachedFileName(null, "s1"));
        assertTrue(new File(Constants.MUSIC_CACHE_PATH, "s1.aac").exists());
    }
}
