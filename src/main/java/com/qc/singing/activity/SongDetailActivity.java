/*
 * Shows one sung order: a square banner of the singer's photos, the singer's profile, playback of
 * the recording with a seek bar and scrolling lyrics, and a rating and comment panel. That panel's
 * layout depends on who is viewing and on the order's status and star level. initData takes the
 * SingOrder from the intent and starts the photo and singer requests. Only a successful singer
 * response calls prepareMediaBean, which builds the MediaBean off the main thread, starts playback
 * and then loads or downloads the lyric file. progressRunnable polls the shared MediaPlayer every
 * 500 ms until progressStopped is set, while play, pause, completion and error events arrive
 * through the event bus and drive the play icon and resetPlayer.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.lrc.DefaultLrcParser;
import com.qc.singing.lrc.LrcRow;
import com.qc.singing.lrc.LrcView;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.toolVIew.CommentPopWindow;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.ParallaxScrollView;
import com.qc.singing.view.QCImageView;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * The viewer's role is decided by comparing the logged-in user's id with the order's singerId and
 * with its customerId. The singerId comparison hides the review entry and picks the share text.
 * The customerId comparison selects the rating panel and the exit prompt.
 */
public class SongDetailActivity extends QCBaseActivity{

	/**
	 * 控件数据：请注意此对应关系，和ButterknifeAutoBind中是对应的
	 */
	@Bind(R.id.player_seekBar)
	HintSeekBar playerSeekBar;
	 
	@Bind(R.id.play_btn)
	ImageView playBtn;
	@Bind(R.id.report_lable_tips)
	TextView reportLableTips;

	@Bind(R.id.parallax_scrollView)
	ParallaxScrollView parallaxScrollView;

	@Bind(R.id.singsing_lyric)
	LrcView singsingLyric;
	@Bind(R.id.time_txt)
	TextView timeTxt;

	//用户信息
	@Bind(R.id.user_icon_img)
	QCImageView userIconImg;
	@Bind(R.id.user_name_txt)
	TextView userNameTxt;
  
	@Bind(R.id.title_text)
	TextView titleTxt;
	@Bind(R.id.title_image)
	ImageView titleLeft;

	@Bind(R.id.singing_title_layout)
	RelativeLayout titleLayout;

	@Bind(R.id.comment_yes)
	RelativeLayout commentYes;
	@Bind(R.id.commend_star)
	EvaluateRatingView commendStar;
	@Bind(R.id.comment_txt)
	TextView commentTxt;

	@Bind(R.id.head_img_layout)
	ConvenientBanner headImgLayout;
	@Bind(R.id.comment_no)
	RelativeLayout commentNo;

	@Bind(R.id.user_age_txt)
	TextView userAgeTxt;
	@Bind(R.id.user_constellation_txt)
	TextView userConstellationTxt;

	@Bind(R.id.layout_no_data)
	RelativeLayout layoutNoData;
	@Bind(R.id.comment_tips_txt1)
	TextView commentTipsTxt1;
	@Bind(R.id.comment_time_txt)
	TextView commentTimeTxt;
	@Bind(R.id.layout_have_data)
	RelativeLayout layoutHaveData;
	@Bind(R.id.current_time_txt)
	TextView currentTimeTxt;

	@Bind(R.id.user_icon_review)
	ImageView userIconReview;
	/**
	 * Kept in a field so that both outcomes of submitComment can dismiss the popup that collected
	 * the text. A new one is created on each tap of the review icon.
	 */
	CommentPopWindow commentPopWindow = null;
	@Bind(R.id.comment_star)
	EvaluateRatingView commentStar;
	@Bind(R.id.commit_comment)
	FilletBtView commitComment;
	@Bind(R.id.text_no_comment)
	TextView textNoComment;
	
	@Bind(R.id.content)
	FrameLayout content;
	
	
	 /**
	  * Read from the intent in initData. Apart from initData and resetPlayer, the methods here use
	  * it without a null check, so they rely on initData having found an order that has a song.
	  */
	 SingOrder singOrder=null;

	/**
	 * Filled on prepareMediaBean's worker thread. It stays null until the singer request succeeds,
	 * and while it is null the play button does nothing if no player exists.
	 */
	MediaBean mediaBean = null;
	/**
	 * Set to the lyric URL right after playback starts and just before prepareAccompany(true)
	 * reads it. If it is still empty at that point, the lyric file is read from disk instead of
	 * downloaded.
	 */
	String downloadUrl = null;//歌词下载
	/**
	 * Nothing in this class changes it, so the delayed post in initData always scrolls back to 0.
	 */
	int scrollY = 0;
	/**
	 * Last title-bar alpha, from 0 to 255, derived from the scroll progress in
	 * setupScrollListener.
	 */
	int titleAlpha;
	/**
	 * Makes the first translate callback reapply the stored titleAlpha, which is 0 at start,
	 * instead of using that callback's progress.
	 */
	boolean alphaInitialized = false;

	 
	/**
	 * loadPhotos fills this on success before handing it to the banner. After a failed request the
	 * banner gets the list as it stands, which may be empty.
	 */
	List<PhotosBean> photos = new ArrayList<>();
    /**
     * The single fallback image that HeadHolderView uses for a page whose data is null.
     */
    private static final int[] defaultPhotos={R.drawable.wesing_user_bg};
    
	/**
	 * Copy of the rating chosen in commentStar. A value of 0 means no star is picked, and
	 * submitStarLevel refuses it.
	 */
	int selectedStar = 0;
	
    private static final String className = SongDetailActivity.class.getSimpleName();
    
    /**
     * Copies every extra in bundle into the intent. The bundle must contain the SingOrder parcel
     * under "singOrder" for the screen to load anything beyond the title bar.
     */
    public static void start(Context context,Bundle bundle){
        Intent intent = new Intent(context, SongDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
	/**
	 * Sizes the banner to a square as wide as the screen, so 1080 px wide gives 1080 x 1080.
	 * headImgLayout is read right after the layout is set, so the bound fields must already be
	 * filled from this layout at that point.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_songdetail);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headImgLayout.getLayoutParams();
		 DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		params.width = metrics.widthPixels; 
		params.height = params.width;  
		headImgLayout.setLayoutParams(params);
		
		//初始化评价星星控件
		commentStar.setHaveClick(true);
		 // Sets up five clickable stars with none selected. The listener turns the commit button
		 // orange once any star is chosen and grey when the selection returns to 0. It also keeps
		 // selectedStar in step for submitStarLevel.
		 commentStar.setRating(5,0.0,R.drawable.wesing_review_star_selected,R.drawable.wesing_review_star_normal);
	        commentStar.setOnItemSelectListener(new EvaluateRatingView.OnItemSelectListener() {
	            @Override
	            public void onItemSelected(int position) {
	            	if(commentStar.getSelectedStar()!=0){
	            		commitComment.setColors(getResources().getColor(R.color.orange_ffa200), getResources().getColor(R.color.orange_ffa200));
	            	}else{
	            		commitComment.setColors(getResources().getColor(R.color.gray_dbdbdb), getResources().getColor(R.color.gray_dbdbdb));
	            	}
	            	selectedStar = commentStar.getSelectedStar();
	            }
	        });
	}

	@Override
	public int getContentViewId() {
		// Returns 0, because the layout is set directly in initViews.
		return 0;
	}

	@Override
	public String getPageName() {
		return className;
	}

	@Override
	public void onStatusIconClick(int status) {
		
	}

	/**
	 * Shows a loading indicator that the photo and singer callbacks dismiss, and starts the title
	 * bar fully transparent. Everything after setupScrollListener needs an order that has a song;
	 * without one, nothing else is loaded.
	 */
	@Override
	protected void initData() {
		//显示顶部加载框
		UiShowUtil.getInstance().showLoading(SongDetailActivity.this, true);
		
		updateTitleAlpha(0);
		//设置滚动视图为初始位置
		parallaxScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				parallaxScrollView.setScrollY(scrollY);
			}
		}, 300);
		
		setupScrollListener();

		singOrder = (SingOrder)getIntent().getParcelableExtra("singOrder");
		if(singOrder!=null&&singOrder.song!=null){
			loadPhotos();
			
			//歌手本人不能评论
			if(MainApplication.getInstance().getUserBean().id.equals(singOrder.singerId)){
				((View) userIconReview.getParent()).setVisibility(View.GONE);
			}
			titleTxt.setText(singOrder.song.name);
			timeTxt.setText(singOrder.song.time);
			
			// Playback is started from this request's success rather than here, so a failed singer
			// lookup leaves the screen without audio.
			loadSingerInfo();
			//处理评论显示状态
			refreshCommentState();
			
			//重置进度显示
			currentTimeTxt.setText("00:00");
			playerSeekBar.setProgress(0);
			// The hint text formats the raw progress as a duration. Progress is in milliseconds
			// because progressRunnable sets the bar's max to the player's duration and its
			// progress to the current position.
			playerSeekBar.setOnProgressChangeListener(
					new HintSeekBar.OnSeekBarHintProgressChangeListener() {
						@Override
						public String onHintTextChanged(HintSeekBar hintSeekBar, int i) {
							return ""+TimeUtils.formatDuration(i);
						}
					});
			playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Runs for polled updates as well as for drags, and fromUser tells the lyric
					// view which kind it is.
					singsingLyric.updateTime(progress,true,fromUser);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
					if(null!=mediaPlayer){
						mediaPlayer.seekTo(seekBar.getProgress());
					}
				}
			});
		}
	}

	/**
	 * 初步进行数据准备
	 */
	final void prepareMediaBean(){
		
		// Fills mediaBean on a worker thread from singOrder.song, passing both the song URL and
		// the lyric URL through toOssUrl, and returns the song URL again. onPostExecute runs on
		// the main thread and continues only when that URL is non-empty. In that case playMedia
		// runs first, then downloadUrl is set, and prepareAccompany(true) starts progress polling
		// and lyric loading.
		new AsyncTask<Void,Void,String>(){
			
			@Override
			protected String doInBackground(Void... voids){
				//初始化
				mediaBean = new MediaBean();
				mediaBean.songId = singOrder.song.id;
				mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(singOrder.song.fileUrl,false);
				mediaBean.songLrcUrl = ImageAnalyticalUtils.toOssUrl(singOrder.song.lyricUrl,false);
				mediaBean.songName = singOrder.song.name;
				mediaBean.singerName = singOrder.singerName;
				return ImageAnalyticalUtils.toOssUrl(singOrder.song.fileUrl,false);
			}
			 
			@Override
			protected void onPostExecute(String res){
				onPrepared(res);
			}
			
			//准备好后调用
			protected void onPrepared(String res){
				super.onPostExecute(res);
				if(null!=mediaBean&&!StringUtils.isEmpty(res)){
					//开始缓冲播放
					playMedia(mediaBean);
					//赋给全局变量下载
					downloadUrl = mediaBean.songLrcUrl;
					//准备伴奏
					prepareAccompany(true);
				}
			}
		}.execute();
	}
	
	/**
	 * 加载用户照片
	 */
	private void loadPhotos() {

		// The style string embeds the screen width twice: a width of 1080 gives
		// "@1080h_1080w_1l_1pr".
		int wh = ScreenUtils.getScreenWidth(this);
		String picStyle = "@"+ wh +"h_"+ wh +"w_1l_1pr";
		HttpConnomRealization.getUserPhotos(singOrder.singerId,picStyle,this, new QcHttpCallback<List<PhotosBean>>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				// A failed request still starts the banner with whatever photos holds, so the
				// header is set up either way.
				UiShowUtil.getInstance().dismissLoading();
				UiShowUtil.getInstance().showMessage(SongDetailActivity.this,errorMsg);
				//开始轮换
				showBanner();
			}

			@Override
			public List<PhotosBean> parseResponse(NetworkResponse networkResponse, String body, Class<List<PhotosBean>> tClass) {
				JSONObject jsonObject = JSON.parseObject(body);
				// The list is read from the photos array inside the top-level resp object.
				return JsonObjectModule.parseList(jsonObject.getJSONObject("resp") ,"photos", PhotosBean.class);
			}

			@Override
			public void onSuccess(List<PhotosBean> photosBeans) {
				UiShowUtil.getInstance().dismissLoading();
				
				// Appends rather than replaces. The loop then visits every photo and sets
				// tCacheKey from the second element of the parsed thumbnail; a thumbnail that does
				// not parse keeps its old key.
				photos.addAll(photosBeans);
				String[] res = null;
				for(PhotosBean temp : photos){
					res = ImageAnalyticalUtils.parseBucketAndKey(temp.thumbnail);
					if(null!=res){
						temp.tCacheKey = res[1];
					}
				}
				//开始轮换
				showBanner();
			}

		});
	}
	
	/**
	 * 开始图片轮换
	 */
	final void showBanner(){
		// Each page is drawn by a new HeadHolderView. The indicator sits at the right, and pages
		// advance every 3000 ms until onDestroy stops the turning.
		headImgLayout.setPages(new CBViewHolderCreator<HeadHolderView>() {
      		   @Override
      		   public HeadHolderView createHolder() {
      		     return new HeadHolderView();
      		   }
      		 }, photos)
              //指示器靠右
              .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			headImgLayout.startTurning(3000);
	}
	
	/**
	 * 准备伴奏
	 * @param flag 为true时，同时准备歌词
	 */
	private void prepareAccompany(boolean flag){
		//延迟一下启动进度更新
		new Handler().postDelayed(new Runnable() {
			// Starts polling 100 ms later, and only if a player exists by then. Clearing
			// progressStopped first undoes an earlier resetPlayer, so the runnable keeps reposting
			// itself.
			public void run() {
				MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
				if(null!=mediaPlayer){
					 progressStopped = false;
					    handler.post(progressRunnable);
				}
		    }
		}, 100);
		
		// The play button passes false, so a restart after a reset does not fetch the lyrics
		// again. The file lives at LYRIC_DIR + accompanyId + LRC_EXTENSION. It is downloaded only
		// when it is missing and a URL is known; otherwise it is read directly, and a missing file
		// then just fails inside loadLyric.
		if(flag){
			//判断是否存在当前歌词
			String lrcFile_name = Constants.LYRIC_DIR+singOrder.accompanyId+ Constants.LRC_EXTENSION;
			File file = new File(lrcFile_name);
			if(!file.exists()&&!StringUtils.isEmpty(downloadUrl)){
				DownloadManager downloadManager = new DownloadManager();
				final DownloadRequest request = new DownloadRequest()
	               . setUrl(downloadUrl);
	               request.setDestFilePath(lrcFile_name);
	               request.setDownloadListener(downloadListener);
	               downloadManager.add(request);
			}else{
				loadLyric(lrcFile_name);
			}
		}
	}
	
	/**
	 * Only onSuccess acts: its message is treated as the saved lyric file path and loaded. A
	 * failed download does nothing and leaves the lyric view as it was.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onSuccess(int id, String message) {
			//重置歌词
			loadLyric(message);
		}
		
		@Override
		public void onStart(int id, long totalBytes) {
		}
		
		@Override
		public void onRetry(int id) {
			
		}
		
		@Override
		public void onProgress(int id, long finished, long progress) {
		}
		
		@Override
		public void onFailure(int id, int statusCode, String message) {

		}
		
	};
	/**
	 * 加载歌词
	 * @param message 歌词文件路径
	 */
	private void loadLyric(String message){
		// Reads the whole file and parses it. A null or empty result leaves the current lyric rows
		// in place, and a read error is only printed.
		try{
		//解析歌词
				List<LrcRow> lrcRows = DefaultLrcParser.parseLrc(StringUtils.readFile(message));
				//设置歌词行
				if(null!=singsingLyric&&null!=lrcRows&&lrcRows.size()>0){
					singsingLyric.setLrcRows(lrcRows);
				}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void setupScrollListener() {
		// Maps scroll progress to title alpha by clamping it to 0..100 and scaling it to 0..255.
		// For example, -5 gives 0, 40 gives (int)(0.4 * 255) = 102, and 150 gives 255.
		parallaxScrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {
			@Override
			public void onTranslate(int progress) {
		    	if(!alphaInitialized){
					  alphaInitialized = true;
					  
					  //设置顶部背景色透明度
					  updateTitleAlpha(titleAlpha);
		    	}else{
			    	int alpha = progress<0?0:progress;
			    	alpha = alpha<=100?alpha:100;
					titleAlpha = (int)(alpha/100f*255);
				    //设置顶部背景色透明度
				    updateTitleAlpha(titleAlpha);
		    	}
			}
		});
	}

	
	private void updateTitleAlpha(int titleAlpha) {
		// Builds a new drawable from title_bg_color on each call, so no alpha carries over from
		// the previous call.
		ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.title_bg_color));
		drawable.setAlpha(titleAlpha);
		titleLayout.setBackgroundDrawable(null);
		titleLayout.setBackgroundDrawable(drawable);
	}
 
	@OnClick({R.id.play_btn,R.id.user_icon_share,R.id.user_icon_review
		,R.id.commit_comment,R.id.songdetail_complaint,R.id.title_image})
	public void onClick(View clickView){
		// Handles all six click targets that are bound to this method, told apart by view id.
		switch(clickView.getId()){
		// If a player exists, this toggles between pause and resume, and the icon changes later
		// when PlayerControl's events reach eventAction. If no player exists, it replays mediaBean
		// when that has been built and restarts polling without reloading the lyrics.
		case R.id.play_btn://播放
			MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					PlayerControl.getInstance().pause();
				}else {
					PlayerControl.getInstance().resume();
				}
			}else{
				if(null!=mediaBean){//无则加入播放队列
					playMedia(mediaBean);
					//准备伴奏
					prepareAccompany(false);
				}
			}
			break;
		case R.id.user_icon_share://分享
			share();
			break;
		case R.id.user_icon_review://评论
			// A non-empty comment on the order blocks a second one before any popup is created.
			if(!TextUtils.isEmpty(singOrder.comment)){
				ToastUtil.show(SongDetailActivity.this, "你已经评论过了，不能再评论啦！");
				return;
			}
			commentPopWindow = new CommentPopWindow();
			commentPopWindow.setActionListener(new CommentPopWindow.CommentActionListener() {
				@Override
				public void onCommentSend(String comment) {
					submitComment(comment);
				}
			});
			commentPopWindow.show(this, findViewById(android.R.id.content));
			break;
		case R.id.commit_comment:
			submitStarLevel(selectedStar);
			break;
		case R.id.songdetail_complaint://举报
			// Opens the report screen with type 2 and the order id, and also resets the player so
			// that playback stops.
			Bundle bundle = new Bundle();
			bundle.putInt("type",2);
			bundle.putString("orderId",singOrder.id);
			ReportOrderActivity.start(this,bundle);
			//重置播放或释放播放器
			resetPlayer();
			break;
		case R.id.title_image://返回
			//买家本人且未评星时，提示确认
			if(MainApplication.getInstance().getUserBean().id.equals(singOrder.customerId)){
				if(9 == singOrder.status||6 == singOrder.status){
					finish();
					return;
				}
				if(singOrder.starLevel==0){
					showUnconfirmedAlert();
				}else{
					finish();
				}
			}else{
				finish();
			}
			break;
		}
	}
	/**
	 * 播放媒体资源
	 * @param mediaBean
	 */
	private void playMedia(MediaBean mediaBean){
		// Records the song id as the one playing before handing the bean to PlayerControl.
		// resetPlayer and onDestroy clear it by setting an empty id.
		MainApplication.getInstance().playerUtil.setPlayingSongId(this, mediaBean.songId); 
		PlayerControl.getInstance().play(mediaBean);
	}
	
	/**
	 * Does not call super. Every path either finishes directly or shows the exit alert, which
	 * mirrors the title back button, so the two must be changed together.
	 */
	@Override
	public void onBackPressed(){
		//买家本人且未评星时，提示确认
		if(MainApplication.getInstance().getUserBean().id.equals(singOrder.customerId)){
			if(9 == singOrder.status||6 == singOrder.status){
				finish();
				return;
			}
			if(singOrder.starLevel==0){
				showUnconfirmedAlert();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	/**
	 * 分享
	 */
	private void share(){
		String hrefUrl = null;
		String text ="";
		// The link is the same in both branches, built from the viewer's id and the order id. Only
		// the share text depends on whether the viewer is the singer.
		if(MainApplication.getInstance().getUserBean().id.equals(singOrder.singerId)){
			hrefUrl = Constants.SHARE_BASE_URL+"song/?uid="+MainApplication.getInstance().getUserBean().id +"&oid="+singOrder.id;
			text = "我在【买唱】卖唱，让我为你而唱";
		}else{
			hrefUrl = Constants.SHARE_BASE_URL+"song/?uid="+MainApplication.getInstance().getUserBean().id +"&oid="+singOrder.id;
		    text =	"歌神为我而唱，好歌与你分享!";
		}
		 
		ShareBean bean = new ShareBean();
		bean.setContent(text);
		//设置分享标题
		bean.setTitle(singOrder.song.name);
		//设置分享链接
		bean.setLinkUrl(hrefUrl);
		PhotosBean photoBean = ImageAnalyticalUtils.toPhotosBean(singOrder.song.avator,true);
		bean.setImageUrl(photoBean.photo);
		 
		ShareActivity.start(SongDetailActivity.this,bean);
	}
	 
	/**
	 * 当举报后，后想该页面发送消息，接收时同时处理确认页面
	 */
	@Subscriber(tag = "report_success")
	public void reportSucced(boolean flag){
		// Setting status 9 makes refreshCommentState show the reported layout and lets the
		// customer leave without the confirm prompt. flag is not used.
		singOrder.status = 9;
		refreshCommentState();
	}
	 
	/**
	 * 重置播放器状态
	 */
	public void  resetPlayer(){
		// Does nothing when no player exists. Otherwise it shows the play icon, rewinds the bar
		// and the player to 0, and reloads the lyrics from the local file. It then sets
		// progressStopped so the next poll stops reposting, clears the playing song id and stops
		// playback.
		MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
		if(mediaPlayer!=null){
			updatePlayButton(true);
			//重置拖动条
			playerSeekBar.setProgress(0);
			mediaPlayer.seekTo(0);
			//重置歌词
			 if(singOrder!=null){
				 loadLyric(Constants.LYRIC_DIR+singOrder.accompanyId+Constants.LRC_EXTENSION );
			 }
			 currentTimeTxt.setText("00:00");
			 progressStopped = true;
			//停止播放
			MainApplication.getInstance().playerUtil.setPlayingSongId(this,"");//将全局置为空的
			PlayerControl.getInstance().stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		//停止播放
		MainApplication.getInstance().playerUtil.setPlayingSongId(this,"");
		progressStopped = true;
		headImgLayout.stopTurning();
		PlayerControl.getInstance().stop();
		 // Removing every callback and message from handler cancels a pending progress poll, since
		 // progressRunnable only reposts itself on this handler.
		 if(handler!=null){
	           handler.removeCallbacksAndMessages(null);
	       }
		super.onDestroy();
	}
	 
	
	/**
	 * 更新播放按钮标志
	 */
	private void updatePlayButton(boolean flag){
		// true shows the play icon, used when stopped or paused; false shows the pause icon, used
		// while playing.
		if(flag){
			playBtn.setImageResource(R.drawable.wesing_sing_play);
		}else{
			playBtn.setImageResource(R.drawable.wesing_sing_pause);
		}
	}
	
	/**
	* 进度条
	*/
	boolean progressStopped = false;
	/**
	 * Main-thread handler that prepareAccompany uses to start the poll and that progressRunnable
	 * uses for its 500 ms reposts.
	 */
	Handler handler = new Handler();
	Runnable progressRunnable = new Runnable() {
	    @Override
	    public void run() {
	        // Each run copies the player's duration and position into the bar, which also moves
	        // the lyrics through the bar's listener, and then reposts itself in 500 ms. It stops
	        // reposting once progressStopped is set or once no player exists.
	        if (!progressStopped) {
	        	MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
	        	if(null!=mediaPlayer){
	        		int currentPostion = mediaPlayer.getCurrentPosition();
	        		 int duratuion = mediaPlayer.getDuration();
		               playerSeekBar.setMax(duratuion);
		               playerSeekBar.setProgress(currentPostion);
		               currentTimeTxt.setText(TimeUtils.formatDuration((long) currentPostion));
		               handler.postDelayed(progressRunnable, 500);

	        	}
               
	        } else {
	            handler.removeCallbacks(this);
	        }
	    }
	};
	/**
	 * 播放器事件处理
	 * @param message
	 */
	@Subscriber(tag = PlayerControl.EVENT_TAG)
	public void eventAction(Message message){
		// Play and resume show the pause icon, and pause shows the play icon. Completion, the 4113
		// code and errors all reset the player, and errors also show a network toast.
		switch(message.what){
		case PlayerControl.EVENT_PLAY:
		case PlayerControl.EVENT_RESUME:
			//标记为播放中
			updatePlayButton(false);
			break;
		case PlayerControl.EVENT_COMPLETE:
		case 4113:
			//重置播放器
			resetPlayer();
			break;
		case PlayerControl.EVENT_PAUSE:
			updatePlayButton(true);
			break;
		case PlayerControl.EVENT_ERROR:
			ToastUtil.show(SongDetailActivity.this, "播放出错，请检查网络！");
			resetPlayer();
			break;
		}
	}
	
/**************************************评论及概览显示处理************************************************/	
	/**
	 * 提交星级
	 * @param selestedStar
	 */
	private void submitStarLevel(final int selestedStar){
		// Zero stars is refused before any request is sent. parseResponse returns null, so
		// onSuccess ignores its argument and treats being called as the confirmation.
		if(0==selestedStar){
			ToastUtil.show(SongDetailActivity.this, "请选择星级，最少为一星！");
			return;
		}
		
		UiShowUtil.getInstance().showLoading(SongDetailActivity.this,true);
		HttpConnomRealization.confirmOrder(singOrder.id, selestedStar, SongDetailActivity.this, new QcHttpCallback<Boolean>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				UiShowUtil.getInstance().dismissLoading();
				UiShowUtil.getInstance().showMessage(SongDetailActivity.this, errorMsg);
			}

			@Override
			public Boolean parseResponse(NetworkResponse networkResponse, String response, Class<Boolean> tClass) {
				return null;
			}

			@Override
			public void onSuccess(Boolean aBoolean) {
				UiShowUtil.getInstance().dismissLoading();
				ToastUtil.show(SongDetailActivity.this, "确认歌曲成功！");
				//保存订单数据变化
				singOrder.starLevel = selestedStar;
				//界面关于评论的同时显示
				showConfirmedStar(selestedStar, true);
			}
		});
	}
	
	/**
	 * 修改显示事件流程
	 * @param selestedStar
	 * @param refresh
	 */
	private void showConfirmedStar(int selestedStar, boolean refresh) {
		// Does nothing when refresh is false. Otherwise it opens sharing first, then switches to a
		// read-only summary with the chosen stars. The tips split at 3 stars: 1 or 2 gives the
		// try-another-singer text, and 3 to 5 gives the other text. modifyDate must be a numeric
		// string, because Long.parseLong throws on anything else.
		if(refresh){
			share();
			
			//设置显示状态
			  commentNo.setVisibility(View.VISIBLE);
			  commentYes.setVisibility(View.GONE);
				commendStar.setHaveClick(false);
				commendStar.setRating(5,selestedStar,R.drawable.wesing_star_selected,R.drawable.wesing_star_normal);
				commentTimeTxt.setText(TimeUtils.formatDate(Long.parseLong(singOrder.song.modifyDate)));
				if(TextUtils.isEmpty(singOrder.comment)){
					 commentTxt.setText("你还没有评论哦，速去评论吧！");
				}else{
					commentTxt.setText(singOrder.comment);
				}
				layoutHaveData.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
				String tips = selestedStar<3?"Ta 的演唱还不够完美，找其他歌者试试吧，点歌前可以先试听作品哦！":"Ta 的演唱森森的打动了你！" ;
				commentTipsTxt1.setText(tips);
		}
	}
 
	/**
	 * 提交评论
	 * @param comment
	 */
	private void submitComment(final String comment){
		// Empty text is refused before any request is sent. The popup is dismissed on both failure
		// and success, and only success records the comment on the order.
		if(TextUtils.isEmpty(comment)){
			ToastUtil.show(SongDetailActivity.this, "请填写评论内容！");
			return;
		}
		
		UiShowUtil.getInstance().showLoading(SongDetailActivity.this, true);
		HttpConnomRealization.commentOrder(singOrder.id, comment, this, new QcHttpCallback<Boolean>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				UiShowUtil.getInstance().dismissLoading();
				UiShowUtil.getInstance().showMessage(SongDetailActivity.this, errorMsg);
				if(null!=commentPopWindow&&null!=commentPopWindow.popupWindow){
					commentPopWindow.popupWindow.dismiss();
				}
			}

			@Override
			public Boolean parseResponse(NetworkResponse networkResponse, String response, Class<Boolean> tClass) {
				return null;
			}

			@Override
			public void onSuccess(Boolean aBoolean) {
				UiShowUtil.getInstance().dismissLoading();
				if(null!=commentPopWindow&&null!=commentPopWindow.popupWindow){
					commentPopWindow.popupWindow.dismiss();
				}
				ToastUtil.show(SongDetailActivity.this, "评论成功！");
				singOrder.comment = comment;
				refreshAfterComment();
			}
		});
	}
	
	/**
	 * 评论后处理
	 */
	final void refreshAfterComment(){
		// Redraws the panel from the updated order, then opens sharing.
		refreshCommentState();
		share();
	}
	
	/**
	 * 初始化评论概览模块
	 */
	private void refreshCommentState(){
		//要根据订单状态和星级来确定显示内容
		//如果是本人确认界面
		if(MainApplication.getInstance().getUserBean().id.equals(singOrder.customerId)){
			// For the customer, status 9 shows the no-data layout with the report label and any
			// comment. With no star level the rating controls show, except at status 6, which
			// shows the no-data layout without the label. Once a star level exists, the read-only
			// summary shows.
			if(9 == singOrder.status){//举报
				commentNo.setVisibility(View.VISIBLE);
				commentYes.setVisibility(View.GONE);
				layoutHaveData.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				
				 
				if(!TextUtils.isEmpty(singOrder.comment)){
					textNoComment.setText(singOrder.comment);
				}
				//举报标记
				reportLableTips.setVisibility(View.VISIBLE);
			}else if(singOrder.starLevel==0){
				commentNo.setVisibility(View.GONE);
				commentYes.setVisibility(View.VISIBLE);
				if(6 == singOrder.status){
					commentNo.setVisibility(View.VISIBLE);
					commentYes.setVisibility(View.GONE);
					layoutHaveData.setVisibility(View.GONE);
					layoutNoData.setVisibility(View.VISIBLE);
					
					 
					if(!TextUtils.isEmpty(singOrder.comment)){
						textNoComment.setText(singOrder.comment);
					}
					//举报标记
					reportLableTips.setVisibility(View.GONE);
				}
			}else{
				commentNo.setVisibility(View.VISIBLE);
				commentYes.setVisibility(View.GONE);
				// Read-only stars at the order's level, with tips that split at 3 stars as in
				// showConfirmedStar.
				commendStar.setHaveClick(false);
				 commendStar.setIsExistDefault(false);
				commendStar.setRating(5,singOrder.starLevel,R.drawable.wesing_star_selected,R.drawable.wesing_star_normal);
				commentTimeTxt.setText(TimeUtils.formatDate(Long.parseLong(singOrder.song.modifyDate)));
				String tips = singOrder.starLevel<3?"Ta 的演唱还不够完美，找其他歌者试试吧，点歌前可以先试听作品哦！":"Ta 的演唱森森的打动了你" ;
				commentTipsTxt1.setText(tips);
				if(singOrder.starLevel!=0){
					if(TextUtils.isEmpty(singOrder.comment)){
						 commentTxt.setText("你还没有评论哦，速去评论吧！");
					}else{
						commentTxt.setText(singOrder.comment);
					}
					layoutHaveData.setVisibility(View.VISIBLE);
					layoutNoData.setVisibility(View.GONE);
				}else{
					layoutHaveData.setVisibility(View.GONE);
					layoutNoData.setVisibility(View.VISIBLE);
				}
			} 
		}else{
			// For anyone other than the customer, the read-only summary always shows. With no star
			// level it switches to the no-data layout carrying any comment, and from 3 stars up
			// the tips name the customer.
			commentNo.setVisibility(View.VISIBLE);
			commentYes.setVisibility(View.GONE);
			commendStar.setHaveClick(false);
			commendStar.setRating(5,singOrder.starLevel,R.drawable.wesing_star_selected,R.drawable.wesing_star_normal);
			commentTimeTxt.setText(TimeUtils.formatDate(Long.parseLong(singOrder.song.modifyDate)));
			 
			String tips = singOrder.starLevel<3?"你的演唱还有进步空间，加油噢！":"你的演唱森森的打动了  “"+singOrder.customerName+"”" ;
			commentTipsTxt1.setText(tips);
			if(singOrder.starLevel!=0){
				if(TextUtils.isEmpty(singOrder.comment)){
					 commentTxt.setText("你还没有评论哦，速去评论吧！");
				}else{
					commentTxt.setText(singOrder.comment);
				}
				layoutHaveData.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			}else{
				layoutHaveData.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				
				 
				if(!TextUtils.isEmpty(singOrder.comment)){
					textNoComment.setText(singOrder.comment);
				}
			}
		}
	}
	/**
	 * 加载歌手信息
	 */
	private void loadSingerInfo(){
		 
		// Success dismisses the loading indicator and calls prepareMediaBean, so playback starts
		// only once the singer is known. Failure only dismisses the loading indicator, after the
		// base handling.
		HttpConnomRealization.getUser(singOrder.singerId, this, new QcHttpCallback<UserBean>() {
			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				UiShowUtil.getInstance().dismissLoading();
			}

			@Override
			public void onSuccess(UserBean userBean) {
				UiShowUtil.getInstance().dismissLoading();
				 
				//准备
				prepareMediaBean();
				
				userNameTxt.setText(userBean.nickname);
				// The avatar image task is sized from the view's layout parameters.
				new ShowImageTask(userIconImg,
						userIconImg.getLayoutParams().width,userIconImg.getLayoutParams().height,false).execute(userBean.headPortrait);
				//构建星座
				userConstellationTxt.setText(userBean.astrological);
				//岁数
				userAgeTxt.setText(String.format("%s", userBean.age));
				
				//性别设置
				if(userBean.gender.equals("male")){
					// Only "male" and "female" set an icon and a background; any other value
					// leaves the age label as it was.
					Drawable drawable= getResources().getDrawable(R.drawable.wesing_home_gender_man);
					assert drawable != null;
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					userAgeTxt.setCompoundDrawables(drawable, null, null, null);
					userAgeTxt.setBackgroundResource(R.drawable.common_btn_blue_selector);
				}else if(userBean.gender.equals("female")){
					Drawable drawable= getResources().getDrawable(R.drawable.wesing_home_gender_woman);
					assert drawable != null;
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					userAgeTxt.setCompoundDrawables(drawable, null, null, null);
					userAgeTxt.setBackgroundResource(R.drawable.common_btn_red_selector);
				}
			}

			@Override
			public UserBean parseResponse(NetworkResponse networkResponse, String response, Class<UserBean> tClass) {
				UserBean user = null;
				try{
					// The user is read from the user object inside resp. Any parse error is
					// printed and yields null.
					JSONObject jsonObject = JSON.parseObject(response);
					 user = JsonObjectModule.parseObject(jsonObject.getJSONObject("resp") ,"user", UserBean.class);
				}catch(Exception e){
					e.printStackTrace();
				}
				return user;
			}
		});
	}
	
	/**
	 * 顶部轮播图片的Holder
	 */
    class HeadHolderView implements Holder<PhotosBean>{
    	   /**
    	    * createView sets this and UpdateUI then reuses it for the same holder, so UpdateUI
    	    * must follow createView.
    	    */
    	   private QCImageView imageView = null;
    	   @Override
    	   public View createView(Context context) {
    	     imageView = (QCImageView) View.inflate(SongDetailActivity.this,R.layout.activity_songdetail_image,null);
    	     return imageView;
    	   }

    	   @Override
    	   public void UpdateUI(Context context, int position, PhotosBean data) {
				if(null==data){
					imageView.setImageURI(Uri.parse("res:///"+defaultPhotos[0]));
				}else{
					ImageShow.loadImageWithType(imageView, data.thumbnail, data.tCacheKey, ImageRequest.ImageType.SMALL);
				}
    	   }
    }
    
	 /**
		* 没有确认时提示确认
		*/
		private void showUnconfirmedAlert(){
			// Only the right button finishes the activity; the left button is given no listener.
			new Alert.Builder(this).setMessage("您还没有确认歌曲，系统将在\n24小时后自动为您确认！")
					 .setLeftButton("马上确认", null)
					 .setRightButton("我要退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
					  
					.show();
		}
}
