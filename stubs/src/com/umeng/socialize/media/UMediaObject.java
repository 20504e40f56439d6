// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: a media item attached to a share.
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
