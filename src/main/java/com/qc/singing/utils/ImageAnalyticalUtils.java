/*
 * Builds and parses image references stored as "bucket$key", joined with commas when there are
 * several, and turns them or plain http URLs into PhotosBean objects holding display URLs and
 * cache keys. Cache keys are the object key plus a suffix from buildCacheKey, and URLs come from
 * XPOSSManager as public URLs for public buckets and signed URLs otherwise. buildPhotosBean falls
 * back to a drawable resource URI when it ends up without an http URL.
 */
package com.qc.singing.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.oss.XPOSSManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageAnalyticalUtils {

  public static final String SEPARATOR = ",";
  /**
   * Example: bucket "bk" with keys "x" and "y" is stored as "bk$x,bk$y".
   */
  public static final String KEY_SEPARATOR = "$";

  /**
   * Set only by the constructor; none of the static methods read it.
   */
  public String cacheFolder;


  public ImageAnalyticalUtils() {
    // Gives "WeSing/" + a 14-digit timestamp + user id. Needs a logged-in user, or getUserBean()
    // yields null and this throws.
    cacheFolder = "WeSing/" + currentTimeString() + MainApplication.getInstance().getUserBean().id;
  }

  /**
   * 拼接 PhotoKey
   */
  public static String joinPhotoKeys(String bucket, List<String> photoKeys) {
    StringBuilder sb = new StringBuilder();
    // An empty list gives an empty string, and every key is paired with the same bucket.
    for (int i = 0; i < photoKeys.size(); i++) {
      if (i != 0) {
        sb.append(SEPARATOR);
      }
      sb.append(bucket).append(KEY_SEPARATOR).append(photoKeys.get(i));
    }
    return sb.toString();
  }

  public static String joinKey(String bucket, String key) {
    StringBuilder sb = new StringBuilder();
    sb.append(bucket).append(KEY_SEPARATOR).append(key);
    return sb.toString();
  }


  public static String currentTimeString() {
    long ct = System.currentTimeMillis();
    // Uses the default locale and time zone, so the same moment can format differently on
    // differently configured devices.
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        .format(new Date(ct));
  }

  /**
   * 拆分出拼接串中的 PhotoKey 列表
   */
  public static List<String> splitPhotoKeys(String s) {
    List<String> clips = new ArrayList<>();
    // Every part must contain "$", or ps[1] throws ArrayIndexOutOfBoundsException; an empty string
    // gives an empty list. The "[$]" form is used because a bare "$" is a regex end anchor.
    if (TextUtils.isEmpty(s)) {
      return clips;
    }
    String[] parts = s.split(SEPARATOR);
    for (String p : parts) {
      String[] ps = p.split("[$]");
      clips.add(ps[1]);
    }
    return clips;
  }

  /*
   *  获取 bucket
   */
  public static String getBucket(String path) {
    String bucket = "";
    try {
      if (StringUtils.isNotEmpty(path)) {
        // Text before the first "$": "bk$x" gives "bk", and a path with no "$" is returned whole.
        String[] items = path.split("[$]");
        if (items.length > 0) {
          bucket = items[0];
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bucket;
  }

  /**
   * 获取 ObjectKey
   */
  public static String getObjectKey(String path) {
    String objectKey = "";
    try {
      if (StringUtils.isNotEmpty(path)) {
        // The part after the first "$": "bk$x" gives "x", "bk$x$y" also gives "x", and a path with
        // no "$" gives "".
        String[] items = path.split("[$]");
        if (items.length > 1) {
          objectKey = items[1];
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return objectKey;
  }

  public static PhotosBean toPhotosBean(String url, boolean publicBucket) {
    // Sizes of -1 add no size part to the key and leave bigCacheKey and bigPhoto unset.
    return buildPhotosBean(url, -1, -1, publicBucket);
  }

  public static PhotosBean buildPhotosBean(String url, int width, int height,
      boolean publicBucket) {
    PhotosBean photosBean = new PhotosBean();
    if (StringUtils.isHttpUrl(url)) {
      photosBean.photo = url;

      // For an http URL the URL itself stays the photo and only the key is parsed out of it.
      String[] parts = parseBucketAndKey(url);
      if (parts != null) {
        photosBean.cacheKey = parts[1];
      }

    } else if (StringUtils.isNotEmpty(url)) {
      // Example: "bk$x" at 200 by 100 gives cacheKey "x@200w_100h_1l_1e_1c_2o_1pr" and bigCacheKey
      // "x@2o_1pr".
      photosBean.cacheKey = buildCacheKey(getObjectKey(url), width, height);
      if (width > 0) {
        photosBean.bigCacheKey = buildOriginalCacheKey(getObjectKey(url));
      }
      String bucket = getBucket(url);
      if (StringUtils.isNotEmpty(photosBean.cacheKey) && StringUtils.isNotEmpty(bucket)) {
        // A public URL is used when the caller marks the bucket public or the bucket is
        // "imagedata-pub"; any other bucket is signed, and a signing failure is only printed,
        // leaving the final check to decide photo.
        if (publicBucket || bucket.equals("imagedata-pub")) {
          photosBean.photo = XPOSSManager.getPublicUrl(bucket, photosBean.cacheKey);
          if (width > 0 && StringUtils.isNotEmpty(photosBean.bigCacheKey)) {
            photosBean.bigPhoto = XPOSSManager.getPublicUrl(bucket, photosBean.bigCacheKey);
          }
        } else {
          try {
            photosBean.photo = XPOSSManager
                .getSignedUrl(bucket, photosBean.cacheKey,
                    60 * 60 * 60L);
          } catch (ClientException e) {
            e.printStackTrace();
          }
          if (width > 0 && StringUtils.isNotEmpty(photosBean.bigCacheKey)) {
            try {
              photosBean.bigPhoto = XPOSSManager
                  .getSignedUrl(bucket, photosBean.bigCacheKey,
                      60 * 60 * 60L);
            } catch (ClientException e) {
              e.printStackTrace();
            }
          }
        }
      }

    }
    // Empty input, a path missing its bucket or key, or a failed signing can all land here;
    // cacheKey is set to the same resource URI so the placeholder is cached under its own name.
    if (!StringUtils.isHttpUrl(photosBean.photo)) {
      photosBean.photo = "res:///" + R.drawable.wesing_discover_loading_error;
      photosBean.cacheKey = photosBean.photo;
    }
    return photosBean;
  }

  public static PhotosBean buildBlurBean(String url, int width, int height,
      boolean publicBucket) {

    PhotosBean photosBean = buildPhotosBean(url, width, height, publicBucket);
    // With an empty url the blur fields point at the same drawable resource URI used as the photo
    // fallback.
    if (StringUtils.isEmpty(url)) {
      photosBean.blurUrl = "res:///" + R.drawable.wesing_discover_loading_error;
      photosBean.blurCacheKey = photosBean.blurUrl;
    } else {

      // An http URL serves as its own blur URL, with no blur suffix added to the key.
      if (StringUtils.isHttpUrl(url)) {
        photosBean.blurUrl = url;
        String[] parts = parseBucketAndKey(url);
        if (parts != null) {
          photosBean.blurCacheKey = parts[1];
        }
      } else {

      // For a "bucket$key" path this builds the blur key and URL.
      photosBean.blurCacheKey = buildBlurCacheKey(
          getObjectKey(url), width, height);

      String bucket = getBucket(url);
      if (StringUtils.isNotEmpty(photosBean.blurCacheKey) && StringUtils
          .isNotEmpty(bucket)) {
        if (publicBucket || bucket.equals("imagedata-pub")) {
          photosBean.blurUrl = XPOSSManager.getPublicUrl(bucket, photosBean.blurCacheKey);
        } else {
          try {
            photosBean.blurUrl = XPOSSManager
                .getSignedUrl(bucket, photosBean.blurCacheKey,
                    60 * 60 * 60L);
          } catch (ClientException e) {
            e.printStackTrace();
          }
        }
      }
      }

    }
    return photosBean;
  }

  public static String buildBlurCacheKey(String key, int width, int height) {
    // Example: key "x" at 200 by 100 gives "x@200w_100h_1l_1e_1c_2o_1pr_50-30bl".
    return buildCacheKey(key, width, height) + "_50-30bl";
  }

  public static String buildOriginalCacheKey(String key) {
    return buildCacheKey(key, -1, -1);
  }

  /**
   * Both sizes must be positive to add the size part; otherwise only "@" precedes the fixed
   * "2o_1pr", so width 200 with height 0 gives "x@2o_1pr".
   */
  public static String buildCacheKey(String key, int width, int height) {
    StringBuilder s = new StringBuilder(key);
    if (width > 0 && height > 0) {
      s.append(String.format("@%sw_%sh_1l_1e_1c_", width, height));
    } else {
      s.append("@");
    }
    s.append("2o_1pr");
    return s.toString();
  }

  /**
   * 按指定宽高生成缩放后的图片地址，原图地址存为大图
   */
  public static PhotosBean fillResizedPhoto(PhotosBean bean, int width, int height) {
    // Runs only when both thumbnail and photo are set. The original URL moves to bigPhoto. If
    // signing throws, photo keeps the original URL and cacheKey holds the original key.
    if (bean != null && !TextUtils.isEmpty(bean.thumbnail) && !TextUtils
        .isEmpty(bean.photo)) {
      String[] parts = parseBucketAndKey(bean.photo);
      if (parts != null && parts.length > 1) {
        bean.bigPhoto = bean.photo;
        bean.bigCacheKey = parts[1];
        try {
          bean.cacheKey = buildCacheKey(parts[1], width, height);
          // Signed with the parsed bucket even when it is "imagedata-pub"; the thumbnail URL
          // itself is left as is and only its key is read below.
          bean.photo = XPOSSManager
              .getSignedUrl(parts[0], bean.cacheKey, 60 * 60 * 60L);
        } catch (ClientException e) {
          e.printStackTrace();
          bean.cacheKey = parts[1];
        }
      }
      parts = parseBucketAndKey(bean.thumbnail);
      if (parts != null && parts.length > 1) {
        bean.tCacheKey = parts[1];
      }
    }
    return bean;
  }

  /**
   * 设置本地缓存路径，并将原图转成签名的 OSS 地址
   */
  public static PhotosBean fillLocalPhoto(PhotosBean bean) {
    if (bean != null && !TextUtils.isEmpty(bean.thumbnail) && !TextUtils
        .isEmpty(bean.photo)) {
      // Here photo is read as a "bucket$key" path; localPath and cacheKey both come from its
      // object key, so key "x" gives cacheKey "x@2o_1pr".
      String key = ImageAnalyticalUtils.getObjectKey(bean.photo);
      bean.localPath = toLocalFilePath(key);
      bean.cacheKey = ImageAnalyticalUtils.buildOriginalCacheKey(key);
      String bucket = ImageAnalyticalUtils.getBucket(bean.photo);
      try {
        // Signed whatever the bucket; if signing throws, photo keeps the original path.
        bean.photo = XPOSSManager
            .getSignedUrl(bucket, bean.cacheKey, 60 * 60 * 60L);
      } catch (ClientException e) {
        e.printStackTrace();
      }
      String[] parts = parseBucketAndKey(bean.thumbnail);
      if (parts != null && parts.length > 1) {
        bean.tCacheKey = parts[1];
      }
    }
    return bean;
  }

  public static String[] parseBucketAndKey(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    String[] s = new String[2];
    s[0] = "imagedata-pub";
    // Any URL containing "imagedata-pri" anywhere is taken as the private bucket; all others
    // default to "imagedata-pub".
    if (url.contains("imagedata-pri")) {
      s[0] = "imagedata-pri";
    }

    String key = "com/";
    int beg = url.indexOf(key);
    int end = url.length();
    if (url.contains("?")) {
      end = url.indexOf("?");
    }
    // The key runs from just after the first "com/" to the first "?" or the end, so a URL ending
    // in "com/a/b.jpg?s=1" gives "a/b.jpg". When "com/" is absent, indexOf returns -1 and the key
    // starts at index 3.
    s[1] = url.substring(beg + key.length(), end);
    return s;
  }

  public static String toOssUrl(String path, boolean publicBucket) {
    String url = "";
    // http URLs come back unchanged; empty input, a missing bucket or key, or a signing failure
    // all return "".
    if (StringUtils.isHttpUrl(path)) {
      return path;
    }
    if (StringUtils.isNotEmpty(path)) {

      String objectKey = ImageAnalyticalUtils.getObjectKey(path);
      String bucket = ImageAnalyticalUtils.getBucket(path);

      if (StringUtils.isNotEmpty(objectKey) && StringUtils
          .isNotEmpty(bucket)) {
        // The public shortcut here checks "otherdata-pub", while the image builders check
        // "imagedata-pub".
        if (publicBucket || bucket
            .equals("otherdata-pub")) {
          url = XPOSSManager.getPublicUrl(bucket, objectKey);
        } else {
          try {
            url = XPOSSManager
                .getSignedUrl(bucket, objectKey,
                    60 * 60 * 60L);
          } catch (ClientException e) {
            e.printStackTrace();
          }
        }
      }

    }
    return url;
  }

  public static String toLocalFilePath(String key) {
    return String.format("file://%s%s.jpg", Constants.IMAGE_CACHE_DIR, key);
  }
}
