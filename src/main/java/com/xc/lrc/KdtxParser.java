/*
 * Parses a binary lyric blob into a Lyric with mode 2, reading fields in a fixed order. The blob
 * holds the sentence count, each sentence's times and pitches, a double offset, a global pitch
 * list split into per-sentence frame pitches, one discarded int, and then each sentence's GBK text
 * and words. readPitches and readWords index the list that readSentences fills, so the call order
 * in parse must match the stream layout. checkCount bounds every count by the bytes remaining.
 * parseHeader always returns null.
 */
package com.xc.lrc;

import cn.zenrevik.base.codec.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KdtxParser implements LyricParser {

	private final String TAG = "KdtxParser";

	@Override
	public Lyric parse(LyricsHeader header, byte[] mlrc) throws IOException {

		if (mlrc == null)
			return null;
		Lyric ly = null;

		InputStream in = new ByteArrayInputStream(mlrc);

		ly = new Lyric();
		ly.setMode(2);

		// A negative count, or one larger than the remaining bytes, throws IOException before
		// anything is allocated.
		int sentences = checkCount(IOUtils.readInt(in), in);

		ArrayList<Sentence> senList = new ArrayList<Sentence>(sentences);
		ly.setSentences(senList);

		readSentences(in, sentences, senList);

		ly.setOffset(IOUtils.readDouble(in));

		readPitches(in, sentences, senList);

		// This int is read and dropped only so the stream is positioned at the word block.
		IOUtils.readInt(in);

		readWords(in, sentences, senList);

		in.close();

		return ly;
	}

	@Override
	public LyricsHeader parseHeader(byte[] mlrc) {
		return null;
	}

	private void readPitches(InputStream inputStream, int sentences,
			List<Sentence> senList) throws IOException {
		// The global list holds one pitch per 100 ms; each sentence takes its slice by time.
		int pitchLen = checkCount(IOUtils.readInt(inputStream), inputStream);
		double pitches[] = new double[pitchLen];
		for (int i = 0; i < pitchLen; i++) {
			pitches[i] = IOUtils.readDouble(inputStream);
		}

		int pos = 0;
		for (int j = 0; j < sentences; j++) {
			// Example: start 1500 with duration 2300 gives start index 15 and len 23, copying
			// pitches[15..37]. Negative indices or indices past pitchLen leave 0.0, and a negative
			// duration gives an empty slice.
			int len = Math.max(0, senList.get(j).getDuration() / 100);
			double[] subPitches = new double[len];

			// 按每100ms一个取值截取本句的音高
			int start = (int) ((senList.get(j).getStartTime()) / 100);
			for (int b = start, k = 0; b < start + len && b < pitchLen; b++, k++) {
				if (b >= 0) {
					subPitches[k] = pitches[b];
				}
			}

			pos += len;

			senList.get(j).setFramePitches(subPitches);
		}
	}

	private void readSentences(InputStream dataInputStream, int sentences,
			List<Sentence> senList) throws IOException {
		for (int i = 0; i < sentences; i++) {
			Sentence sen = new Sentence();
			sen.setIndex(i);
			long startTime = IOUtils.readInt(dataInputStream);
			sen.setStartTime(startTime);
			// The stored value is the second int minus the first; 1000 and 3500 give a duration of
			// 2500.
			sen.setDuration((int) (IOUtils.readInt(dataInputStream) - startTime));

			int pitchLen = checkCount(IOUtils.readInt(dataInputStream), dataInputStream);
			double pitches[] = new double[pitchLen];
			for (int j = 0; j < pitchLen; j++) {
				pitches[j] = IOUtils.readDouble(dataInputStream);
			}
			sen.setPitches(pitches);
			senList.add(sen);
		}
	}

	private void readWords(InputStream dataInputStream, int sentences,
			List<Sentence> senList) throws IOException {

		for (int i = 0; i < sentences; i++) {

			int wordCount = checkCount(IOUtils.readInt(dataInputStream), dataInputStream);

			int bytesLen = checkCount(IOUtils.readInt(dataInputStream), dataInputStream);

			// Word byte sizes read below must fit within these sentence bytes, checked
			// cumulatively through bytesPos.
			byte[] sentenceBytes = IOUtils.readBytes(dataInputStream, bytesLen);
			String sentence = new String(sentenceBytes, "gbk");

			senList.get(i).setText(sentence);

			List<Word> wordList = new ArrayList<Word>(wordCount);
			senList.get(i).setWords(wordList);

			int charPos = 0, bytesPos = 0;
			for (int j = 0; j < wordCount; j++) {
				Word w = new Word();
				int size = IOUtils.readInt(dataInputStream);
				if (size < 0 || size > sentenceBytes.length - bytesPos) {
					throw new IOException("Invalid word length: " + size);
				}
				// Word times are scaled by 100; values 12 and 15 give startTime 1200 and duration
				// 300.
				long startTime = IOUtils.readInt(dataInputStream) * 100;

				byte[] wordBytes = new byte[size];
				w.setStartTime(startTime);
				w.setDuration((int) (IOUtils.readInt(dataInputStream) * 100 - startTime));
				w.setPitch(IOUtils.readInt(dataInputStream));

				for (int k = 0, l = bytesPos; l < bytesPos + size; k++, l++) {
					wordBytes[k] = sentenceBytes[l];
				}
				String word = new String(wordBytes, "gbk");
				w.setText(word);

				// The offset counts decoded chars, not bytes, so a two-byte GBK character advances
				// it by one.
				w.setCharOffset(charPos);
				charPos += word.length();

				wordList.add(j, w);
				bytesPos += size;
			}
		}
	}

	/**
	 * For a ByteArrayInputStream, available() is the number of unread bytes, so a count larger
	 * than the remaining data is rejected.
	 */
	private static int checkCount(int count, InputStream in) throws IOException {
		if (count < 0 || count > in.available()) {
			throw new IOException("Invalid length: " + count);
		}
		return count;
	}

}
