// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: network settings: a(connect timeout ms), b(socket timeout ms), c(most requests at once).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    private int connectTimeout = 15000;
    private int socketTimeout = 15000;
    private int maxConcurrentRequest = 5;

    public void a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void b(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void c(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }
}
