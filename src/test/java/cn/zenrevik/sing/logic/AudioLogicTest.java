/*
 * Tests AudioLogic's mix and reverb against values computed here. Sine waves are written to a
 * temporary folder as raw 16-bit little-endian PCM, or as a mono WAV with a 44-byte header. After
 * mixing, the output is read back as samples from byte 44 on. The expected mix is rebuilt sample
 * by sample in the test, with the voice shift taken from DQRawPlayer.msToBytes, so the mix stays
 * tied to how the player offsets the voice.
 */
package cn.zenrevik.sing.logic;

import cn.zenrevik.sing.logic.media.DQRawPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AudioLogicTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static short[] wave(int n, int amplitude, double step) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            // Truncating cast to short; amplitudes up to 30000 stay inside the 16-bit range.
            s[i] = (short) (amplitude * Math.sin(i * step));
        }
        return s;
    }

    private static byte[] bytes(short[] s) {
        ByteBuffer b = ByteBuffer.allocate(s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(s);
        return b.array();
    }

    private static short[] samples(byte[] b, int from) {
        short[] s = new short[(b.length - from) / 2];
        // Skips the first from bytes, such as a 44-byte header; an odd trailing byte is dropped by
        // the division.
        ByteBuffer.wrap(b, from, b.length - from).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** 44100 Hz mono WAV: the mix must bring it to the take's 22050 Hz stereo. */
    private File monoWav44k(short[] s) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte header: RIFF size 36 + data bytes, a 16-byte fmt chunk, PCM format 1, 1
        // channel, 44100 Hz, byte rate 44100 * 2 = 88200, block align 2, 16 bits, then the data
        // size.
        b.put("RIFF".getBytes()).putInt(36 + s.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(s.length * 2)
                .put(bytes(s));
        File f = tmp.newFile("acc.wav");
        Files.write(f.toPath(), b.array());
        return f;
    }

    private short[] mixed(AudioLogic logic, File accompany, File voice) throws Exception {
        // nanoTime keeps names apart, because mixed runs three times in one test inside the same
        // folder.
        File out = new File(tmp.getRoot(), "out" + System.nanoTime() + ".aac");
        final int[] last = new int[2];
        logic.setProcessListener(new AudioLogic.ProcessListener() {
            @Override
            public void onProcess(int type, int cur, int total) {
                last[0] = cur;
                last[1] = total;
            }
        });
        assertEquals(0, logic.mix(accompany == null ? null : accompany.getPath(), voice.getPath(), out.getPath()));
        // The last progress report seen must have cur equal to total, meaning the mix reported
        // itself finished.
        assertEquals(last[1], last[0]);
        return samples(Files.readAllBytes(out.toPath()), 44);
    }

    @Test
    public void mixAddsGainedAccompanimentAndVoiceShiftedAsThePlayerDoes() throws Exception {
        short[] acc44 = wave(2 * 22050, 30000, 0.01);
        File accompany = monoWav44k(acc44);
        short[] voice = wave(2 * 22050, 20000, 0.03);
        File voiceFile = tmp.newFile("voice.raw");
        Files.write(voiceFile.toPath(), bytes(voice));

        for (int offsetMs : new int[] {200, -300}) {
            AudioLogic logic = new AudioLogic();
            logic.setAccompanyVolume(0.5f);
            logic.setVoiceVolume(2);
            logic.setVoiceOffset(offsetMs);
            short[] out = mixed(logic, accompany, voiceFile);

            // DQRawPlayer: a positive offset plays the voice later, a negative one earlier.
            int shift = DQRawPlayer.msToBytes(Math.abs(offsetMs)) / 2 * (offsetMs < 0 ? 1 : -1);
            assertEquals(voice.length - shift, out.length);
            for (int i = 0; i < out.length; i++) {
                int frame = i / 2;
                // Output frame f takes accompaniment sample 2f, halving 44100 Hz to 22050 Hz, in
                // both stereo channels, at gain 0.5.
                float a = 2 * frame < acc44.length ? acc44[2 * frame] * 0.5f : 0;
                int v = i + shift;
                float sum = a + (v >= 0 && v < voice.length ? voice[v] * 2f : 0);
                // The expected sum is clamped to the 16-bit range before truncation, as the mix
                // must do.
                assertEquals("offset " + offsetMs + " sample " + i,
                        (int) Math.max(-32768, Math.min(32767, sum)), out[i]);
            }
        }

        // The voice alone, as a clip is saved: no accompaniment, unchanged gain.
        AudioLogic logic = new AudioLogic();
        logic.setVoiceVolume(1);
        logic.setOffset(0);
        // With a null accompaniment path and gain 1, the output must equal the input voice sample
        // for sample.
        assertArrayEquals(voice, mixed(logic, null, voiceFile));
    }

    @Test
    public void eachReverbPresetChangesTheSignalAndOriginalDoesNot() {
        byte[] signal = bytes(wave(22050, 12000, 0.05));
        byte[][] results = new byte[5][];
        AudioLogic logic = new AudioLogic();
        for (int preset = 0; preset < 5; preset++) {
            // Reset before each preset so every result depends only on that preset, not on state
            // left by the previous run.
            logic.revInit();
            logic.revSet(preset);
            // A fresh copy each time, because revProcess works in place and signal must stay
            // unchanged for the comparisons.
            results[preset] = signal.clone();
            logic.revProcess(22050, 2, results[preset]);
        }
        // Preset 0 must leave the bytes untouched; presets 1 to 4 must each change them and differ
        // from one another.
        assertArrayEquals(signal, results[0]);
        for (int p = 1; p < 5; p++) {
            assertFalse("preset " + p, Arrays.equals(signal, results[p]));
            for (int q = 1; q < p; q++) {
                assertFalse("presets " + q + " and " + p, Arrays.equals(results[q], results[p]));
            }
        }
    }

    @Test
    public void mixFailsWhenTheVoiceFileIsMissing() {
        File out = new File(tmp.getRoot(), "out.aac");
        // A missing voice file must give a negative return code instead of an exception.
        assertTrue(new AudioLogic().mix(null, new File(tmp.getRoot(), "none.raw").getPath(), out.getPath()) < 0);
    }
}
