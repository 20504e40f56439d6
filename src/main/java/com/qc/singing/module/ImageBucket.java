/*
 * Groups a named bucket's ImageItem list with a count field that starts at zero.
 */
package com.qc.singing.module;

import java.util.List;

public class ImageBucket extends JsonObjectModule {
	public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
