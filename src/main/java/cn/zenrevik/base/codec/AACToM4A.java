/*
 * Wraps a raw AAC stream in an MP4 container using mp4parser. The AAC file becomes the single
 * track of a Movie, DefaultMp4Builder turns that movie into a box tree, and the tree is written
 * through the output file's channel.
 */
package cn.zenrevik.base.codec;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AACToM4A {
	public void convertToM4A(String aacFilePath, String m4aFilePath) throws Exception {
		FileInputStream fis = new FileInputStream(aacFilePath);
		Movie movie = new Movie();

		AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(fis.getChannel()));
		movie.addTrack(aacTrack);

		DefaultMp4Builder mp4Builder = new DefaultMp4Builder();
		Container out = mp4Builder.build(movie);

		FileOutputStream fos = new FileOutputStream(m4aFilePath);
		out.writeContainer(fos.getChannel());
		fos.close();
		fis.close();
	}
}
