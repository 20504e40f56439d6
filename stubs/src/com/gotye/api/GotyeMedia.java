// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// the media file of an image or audio message: its local path (getPathEx, the full-size file,
// is the same file here) and its remote URL (none, as nothing is uploaded).
package com.gotye.api;

import java.io.Serializable;

public class GotyeMedia implements Serializable {
    String path = "";
    String url = "";

    public GotyeMedia() {
    }

    public String getPath() {
        return path;
    }

    public String getPathEx() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
