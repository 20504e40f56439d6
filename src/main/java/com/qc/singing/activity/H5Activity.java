/*
 * Hosts a web page in a bridge-enabled WebView under a title bar that mirrors the page title and
 * can offer sharing. Callers pass the url, and optionally canShare, through the launch methods;
 * initViews reads them, configures the view, loads the page and registers the QCBridge handlers.
 * Sharing asks the page for its config over the bridge and falls back to default content after 100
 * ms. Back navigation walks the web history before closing, and file uploads go through an image
 * picker whose result is handed to the stored upload callback.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.utils.QCBridge;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.view.QCBridgeWebView;

import java.io.File;

public class H5Activity extends QCBaseActivity {
    private static final String TAG = H5Activity.class.getSimpleName();

    @Bind(R.id.title_left) ImageButton titleLeft;
    @Bind(R.id.title_txt) TextView titleTxt;
    @Bind(R.id.title_right) ImageButton titleRight;
    @Bind(R.id.protocle_webview) QCBridgeWebView protocleWebview;
    private QCBridge bridge = null;
    String url;
    ValueCallback<Uri> uploadCallback;
    /**
     * Leaves canShare unset, so the default of true in initViews shows the share button.
     */
    public static void launch(Context context,String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public static void launchWithShare(Context context,String url,boolean canShare){
        Intent intent = new Intent(context,H5Activity.class);
        intent.putExtra("canShare",canShare);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_h5);
    }

    @Override
    public void onStatusIconClick(int viewId) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // bridge stays null until initViews creates it, so a resume before that skips the call.
        if(bridge!=null){
            bridge.callBackFunction();
        }
    }

    @Override
    protected void initViews() {
        titleTxt.setText("");
        titleRight.setImageResource(R.drawable.wesing_iconfont_fenxiang);
        titleRight.setVisibility(getIntent().getBooleanExtra("canShare",true)?View.VISIBLE:View.GONE);
        protocleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        protocleWebview.setDefaultHandler(new DefaultHandler());
        String agent =   protocleWebview.getSettings().getUserAgentString();
        agent+=" VSingApp (Example Corp.) version-32";
        protocleWebview.getSettings().setUserAgentString(agent);
        protocleWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String localtitle)
            {
                super.onReceivedTitle(view, localtitle);
                titleTxt.setText(localtitle);
            }

            // All three openFileChooser forms funnel into the one-argument form, which keeps the
            // page's callback in uploadCallback and opens the picker. They carry no @Override
            // because WebChromeClient does not declare them publicly.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String extra)
            {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                openFileChooser(uploadMsg);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                uploadCallback = uploadMsg;
                H5Activity.this.openFileChooser();
            }
        });
        url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank, but the bridge is registered either way.
        if (StringUtils.isNotEmpty(url)) {
            loadUrl(url);
        }

        bridge = new QCBridge(this, protocleWebview);
        bridge.registerFuction();
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right: // share link
                openShare();
                break;
            default:
                break;

        }
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the activity only when no earlier
        // page remains.
        if (!protocleWebview.canGoBack()) {
            finish();
        } else {
            protocleWebview.goBack();
        }
    }
    private  void openShare(){

        // 向 js 请求分享配置, 无回应时 100ms 后使用默认分享内容
        shareClicked = false;
        // shareClicked is shared by the bridge reply and the 100 ms timer. Whichever runs first
        // sets it and starts ShareActivity while the other returns, so one share screen opens per
        // tap, and the flag is reset above for each new request.
        protocleWebview.callHandler("getShareConfig", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (shareClicked) {
                    return;
                }
                shareClicked = true;
                ShareBean s = new ShareBean();
                    // An empty reply uses the default text, the page title and the loaded url.
                    // Otherwise title, desc and link each fall back the same way when missing, and
                    // imgUrl is set only if present. For example, {"title":"A"} gives title A, the
                    // default text and the loaded url with no image.
                    if (TextUtils.isEmpty(data)) {
                        s.setContent("买唱-你的私密点歌服务平台");
                        s.setTitle(protocleWebview.getTitle());
                        s.setLinkUrl(url);
                    }else {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String title = jsonObject.getString("title");
                        String desc = jsonObject.getString("desc");
                        String link = jsonObject.getString("link");
                        String imageUrl = jsonObject.getString("imgUrl");
                        if (TextUtils.isEmpty(title)) {
                            s.setTitle(protocleWebview.getTitle());
                        }else {
                            s.setTitle(title);
                        }

                        if (TextUtils.isEmpty(desc)) {
                            s.setContent("买唱-你的私密点歌服务平台");
                        }else {
                            s.setContent(desc);
                        }

                        if (TextUtils.isEmpty(link)) {
                            s.setLinkUrl(url);
                        }else {
                            s.setLinkUrl(link);
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            s.setImageUrl(imageUrl);
                        }
                    }
                ShareActivity.start(H5Activity.this, s);
            }
        });



        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // fallback runs there after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shareClicked) {
                    shareClicked = true;
                    ShareBean s = new ShareBean();
                    s.setContent("买唱-你的私密点歌服务平台");
                    s.setTitle(protocleWebview.getTitle());
                    s.setLinkUrl(url);

                    ShareActivity.start(H5Activity.this,s);
                }
            }
        }, 100);


    }



    boolean shareClicked = false;
    /**
     * 用in webView 中 加载url
     */
    public void loadUrl(String url){
        if(protocleWebview!=null){
            protocleWebview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown hides the view, then clears and destroys it after super.onDestroy. Any
        // Exception or Error thrown here is only printed, so the activity still finishes
        // destroying.
        try {
            if (protocleWebview != null) {
                protocleWebview.setVisibility(View.GONE);
                protocleWebview.getSettings().setBuiltInZoomControls(false);
                protocleWebview.clearView();
                protocleWebview.removeAllViews();
                protocleWebview.destroy();
            }
        }catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    /**
     * webview 选择本地文件
     */
    private int fileChooserRequestCode = 0;
    public void openFileChooser()
    {
        Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
        localIntent.setType("image/*");
        // Request code 0 is what onActivityResult matches to recognise this picker's result.
        startActivityForResult(localIntent, fileChooserRequestCode);//启动选择图片
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == fileChooserRequestCode)
        {
            // With no pending callback there is nothing to answer.
            if (uploadCallback == null) return;
            // -1 is Activity.RESULT_OK. A cancelled pick or a missing intent passes null, which
            // still answers the page's pending chooser.
            Uri uri = ((intent == null) || (resultCode != -1)) ? null : intent.getData();
            uploadCallback.onReceiveValue(uri);
            // Cleared after one delivery, since a ValueCallback is answered once, and a later
            // result with no open chooser then returns early above.
            uploadCallback = null;
        }
    }

}
