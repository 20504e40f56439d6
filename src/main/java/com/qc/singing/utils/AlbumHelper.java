/*
 * Lists the device's pictures from MediaStore, grouped by folder in the order of their newest
 * picture, each with its thumbnail path when MediaStore has one. getHelper returns one shared
 * instance, and init must give it a context before the first getImagesBucketList, since both
 * queries go through the resolver it sets. Thumbnails are read first into a map keyed by picture
 * id and joined to each picture row. The grouped result is cached until a caller asks for a
 * refresh.
 */
package com.qc.singing.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.qc.singing.module.ImageBucket;
import com.qc.singing.module.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures on the device, grouped by folder (MediaStore bucket), newest first.
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    /**
     * Null until init runs; every query goes through it.
     */
    private ContentResolver resolver;
    /**
     * Null until the first read, so that read always queries MediaStore.
     */
    private List<ImageBucket> buckets;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The folders with their pictures; read again from MediaStore when refresh is true or nothing
     * was read yet.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (buckets == null || refresh) {
            Map<String, String> thumbnails = readThumbnails();
            // The LinkedHashMap keeps folders in first-seen order. Since rows arrive
            // newest-modified first, the folder holding the newest picture comes first.
            Map<String, ImageBucket> byId = new LinkedHashMap<>();
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 id, 1 file path, 2 bucket id, 3
                    // bucket name.
                    String bucketId = cursor.getString(2);
                    ImageBucket bucket = byId.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        bucket.imageList = new ArrayList<>();
                        byId.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = cursor.getString(1);
                    // Null when no thumbnail row carries this picture's id.
                    item.thumbnailPath = thumbnails.get(cursor.getString(0));
                    bucket.imageList.add(item);
                    // Kept equal to imageList's size, since both change only here.
                    bucket.count++;
                }
                cursor.close();
            }
            // A null cursor still leaves an empty list here rather than null, so later calls do
            // not query again unless refresh is true.
            buckets = new ArrayList<>(byId.values());
        }
        return buckets;
    }

    /**
     * Thumbnail paths keyed by picture id.
     */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // If two thumbnail rows share a picture id, the later row replaces the earlier
                // one.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        return thumbnails;
    }
}
