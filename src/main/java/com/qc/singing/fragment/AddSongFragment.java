/*
 * Lets the user build a list of up to five songs they sing well, shown as square cells in a
 * wrapping layout, and uploads newly recorded ones. On setup it fetches the user's saved songs
 * from the server and adds a cell for each, while songs picked elsewhere arrive through the
 * tagOnAddSong event. Each cell's cover URL is resolved on an EventBus async thread and handed
 * back through tagLoadImgHandler for loading. uploadSong sends the audio file to OSS, then
 * registers the song with the server, and posts true on tagAddSong once uploadedCount equals the
 * size of uploadSongs. The fragment must stay registered on the default EventBus between
 * createView and onDestroyView for these events to reach it.
 */
package com.qc.singing.fragment;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.MyViewGroupForWrap;
import com.qc.singing.view.QCImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 用于添加歌曲
 */
public class AddSongFragment extends QCBaseFragment{
	/**
	 * Event tags on the default EventBus; the public ones let other classes post to, or listen
	 * for, these events.
	 */
	public static final String tagOnFailure="AddSongFragment_onFailure";
	public static final String tagAddSong="AddSongFragment_AddSong";
	public static final String tagOnAddSong="AddSongFragment_on_add_song";
	public static final String tagLoadImgHandler="AddSongFragment_loadImgHandler";
	public static final String tagGetImageUrl="AddSongFragment_getImageUrl_ASYNC";
	private static final String logTag=AddSongFragment.class.getSimpleName();
	/**
	 * Width in pixels of each song cell and the side of its square cover; it is set in initViews
	 * before the song list is requested.
	 */
	private int cellSize=0;
	private QCImageView songImage;
	@Bind(R.id.add_song_foats) MyViewGroupForWrap addSongFoats;
	/**
	 * Holds both server-loaded songs, which have an empty targetPath, and songs added in this
	 * session; addSongImgClick refuses new picks once it holds five.
	 */
	public List<TransferUploadSongBean> uploadSongs=new ArrayList<TransferUploadSongBean>();
	/**
	 * Counts songs added through tagOnAddSong in this session, minus those of them later deleted.
	 */
	public int addedCount=0;
	/**
	 * Counts songs whose OSS upload and server save both succeeded.
	 */
	public int uploadedCount=0;
	/**
	 * Counts the cells actually in the layout, not the entries in uploadSongs.
	 */
	public int getSongCount(){
		return addSongFoats.getChildCount();
	}
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View v=View.inflate(getActivity(),R.layout.fragment_add_song,null);
		ButterKnife.bind(this, v);
		// Needed for the tagged subscriber methods below to receive events; undone in
		// onDestroyView.
		EventBus.getDefault().register(this);
		return v;
	}

	@Override
	public void onStatusClick(int statusType) {
		
	}

	@Override
	public void initViews() {
		// Half the screen width minus 70 px. For example, a 1080 px wide screen gives 540 - 70 =
		// 470. It is computed before loadSongList so server-loaded cells get a real size.
		cellSize = ScreenUtils.getScreenWidth(getActivity())/2-70;
		loadSongList();
	}
	@OnClick(R.id.add_song_img) void addSongImgClick(){
		// The limit counts server-loaded and newly added songs together; at five or more only a
		// toast is shown.
		if(uploadSongs.size()<5){
			SingingListActivity.start(getActivity(),"2", true,null);
		}else{
			ToastUtil.show(getActivity(), "最多添加五首擅长歌曲");
		}
		
	}
	/**
	 * 加载歌曲列表
	 */
	private void loadSongList(){
		// Fetches the current user's songs; parseResponse turns the reply into SongBeans and
		// onSuccess adds a cell for each.
		HttpConnomRealization.getSongList(MainApplication.getInstance().getUserBean().id, 1, 10,2, this, new QcHttpCallback() {
			@Override
			public Object parseResponse(NetworkResponse response,
											String jsonString, Class t) {
				return parseSongs(response,jsonString,t);
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				List<SongBean> songs=(List<SongBean>)object;
				addSongs(songs);
			}
			// Each server song becomes a TransferUploadSongBean with its server id as targetName,
			// which deleteSong later sends, and an empty targetPath, which the delete handler
			// checks.
			public void addSongs(List<SongBean> songs){
				for(int i=0;i<songs.size();i++){
					SongBean bean=songs.get(i);
					TransferUploadSongBean transferUploadSongBean=new TransferUploadSongBean();
					SingingBean singingBean=new SingingBean();
					singingBean.surfaceImage=bean.surface;
					singingBean.name=bean.name;
					transferUploadSongBean.singingBean=singingBean;
					transferUploadSongBean.targetPath="";
					transferUploadSongBean.targetName=bean.id;
					uploadSongs.add(transferUploadSongBean);
					addSongItem(transferUploadSongBean);
				}
              
			}
			@Override
			public void onError(int errorCode, String errorMsg) {
				UiShowUtil.getInstance().dismissLoading();
		        UiShowUtil.getInstance().showMessage(getActivity(), errorMsg);
			}
			@SuppressWarnings("unchecked")
			public List<SongBean> parseSongs(NetworkResponse response,String json,Class t){
				// Reads the songs array inside the reply's resp object.
				return JsonObjectModule.parseList(JSON.parseObject(json).getJSONObject("resp"), "songs", SongBean.class);
				
			}
		});
	}
	@Subscriber(tag=tagOnAddSong)
	public void onAddSong(TransferUploadSongBean transferUploadSongBean){
		// Counted as newly added; deleting such a song later decrements the count.
		addedCount++;
		uploadSongs.add(transferUploadSongBean);
		addSongItem(transferUploadSongBean);
	}
	/**
	 * 添加一首歌曲
	 */
	final void addSongItem(final TransferUploadSongBean song){
		final View songItemView = View.inflate(getActivity(),R.layout.add_song_item, null);
		RelativeLayout layout=(RelativeLayout)songItemView.findViewById(R.id.adapter_song_layout);
		layout.setLayoutParams(new ViewGroup.LayoutParams(cellSize,ViewGroup.LayoutParams.MATCH_PARENT));
		// The field is overwritten for every cell, so the cell's own view travels inside the
		// posted Pair rather than being read back from the field.
		songImage=(QCImageView)songItemView.findViewById(R.id.adapter_song_img);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(cellSize,cellSize);
		songImage.setLayoutParams(layoutParams);
		// Puts the crop focus point at the image's top-left corner.
		PointF pointF=new PointF();
		pointF.set(0f,0f);
		songImage.getHierarchy().setActualImageFocusPoint(pointF);
		final TextView songName=(TextView)songItemView.findViewById(R.id.adapter_song_song_name);
		final TextView singingName=(TextView)songItemView.findViewById(R.id.adapter_song_singing_name);
		ImageView delete=(ImageView)songItemView.findViewById(R.id.adapter_song_img_delete);
		RelativeLayout txLayout=(RelativeLayout)songItemView.findViewById(R.id.adapter_song_tx_layout); 
		// Copies the text block's params so it is cellSize wide and sits below the cover.
		RelativeLayout.LayoutParams txLayoutParams=new RelativeLayout.LayoutParams(txLayout.getLayoutParams());
		txLayoutParams.width=cellSize;
		txLayoutParams.addRule(RelativeLayout.BELOW, songImage.getId());
		txLayout.setLayoutParams(txLayoutParams);
		// The cover URL is resolved on a background thread by getImageUrl, which posts the result
		// to loadImgHandler, with this cell's image view.
		EventBus.getDefault().post(Pair.create(songImage, song), tagGetImageUrl);
		songName.setText(song.singingBean.name);
		singingName.setText(String.format("演唱：%s",MainApplication.getInstance().getUserBean().nickname));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left button deletes the song; the right one just closes the dialog.
				new Alert.Builder(getActivity())
				.setMessage("确定要删除歌曲吗?")
				.setCanceledOnTouchOutside(false)
				.setLeftButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface customAlertDialog,
												int id) {
								// The cell and list entry are removed before any network call, so
								// they are gone from the screen even if deleteSong then fails.
								addSongFoats.removeView(songItemView);
								uploadSongs.remove(song);
								// songs loaded from the server have no local path and are deleted remotely
								if("".equals(song.targetPath)){
									deleteSong(song.targetName);
								}else
								addedCount--;
							}
						}).setRightButton("取消", null).show();
			}
		});
		addSongFoats.addView(songItemView);
	}
	
	/**
	 * Runs on a background thread. It uses the song's cover when that URL is longer than five
	 * characters and otherwise the user's avatar, then builds a cellSize-square image request.
	 * Nothing is posted when buildPhotosBean returns null, so that cell's cover stays empty.
	 */
	@Subscriber(mode= ThreadMode.ASYNC,tag=tagGetImageUrl)
	public void getImageUrl(Pair<QCImageView, TransferUploadSongBean> cell){
		TransferUploadSongBean song = cell.second;
		String imgUrl;
		if(song.singingBean.surfaceImage!=null&&song.singingBean.surfaceImage.length()>5){
			imgUrl=song.singingBean.surfaceImage;
		}else{
			imgUrl=MainApplication.getInstance().getUserBean().headPortrait;
		}
		PhotosBean photoBean = ImageAnalyticalUtils.buildPhotosBean(imgUrl, cellSize, cellSize,false);
		if(photoBean!=null)
		  EventBus.getDefault().post(Pair.create(cell.first, photoBean), tagLoadImgHandler);
	}

	/**
	 * Shows a non-cancelable loading indicator and asks the server to delete the song by its id;
	 * success and error both hide the indicator.
	 */
	private void deleteSong(String songId){
		UiShowUtil.getInstance().showLoading(getActivity(), false);
		HttpConnomRealization.deleteSong(songId, this, new QcHttpCallback() {
			@Override
			public Object parseResponse(NetworkResponse response, String jsonString, Class t) {
				return parseResult(response,jsonString,t);
			}
			
			@Override
			public void onSuccess(Object object) {
				onDeleted((Boolean) object);
			}
			public void onDeleted(Boolean result) {
				UiShowUtil.getInstance().dismissLoading();
                 ToastUtil.show(getActivity(), "删除成功");
			}
			@Override
			public void onError(int errorCode, String errorMsg) {
				UiShowUtil.getInstance().dismissLoading();
				// Error code 20000 is not shown to the user; any other code produces a generic
				// failure toast.
				if(errorCode!=20000)
                    ToastUtil.show(getActivity(), "请求失败");
			}
			public Boolean parseResult(NetworkResponse response, String jsonString,
                    Class t) {
				return null;
			}
		});
	}
	/**
	 * Loads the resolved image into the view of the cell that asked for it.
	 */
	@Subscriber(tag=tagLoadImgHandler)
	public void loadImgHandler(Pair<QCImageView, PhotosBean> cell){
		ImageShow.loadImageWithType(cell.first,
				cell.second.photo, cell.second.cacheKey, ImageRequest.ImageType.SMALL);
	}
	/**
	 * Shows a non-cancelable progress dialog, uploads the audio through XPOSSManager to the
	 * mediadata-pri bucket and then saves the song record on the server. Upload failures post
	 * tagOnFailure, while an IOException thrown when starting the upload calls onFailure directly.
	 */
	public void uploadSong(final TransferUploadSongBean song){
    	final SingingSynthesisView dialog=new SingingSynthesisView(getActivity(),R.style.Dialog);
    	dialog.setCancelable(false);
    	dialog.show();
		dialog.showStatus("正在保存歌曲...");
		try {
			XPOSSManager.upload("mediadata-pri", song.songUrl, song.targetPath, "audio/wav",new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest arg0, long arg1,
									   long arg2) {
					// Turns bytes sent into a percentage, e.g. 512 of 2048 gives 25; multiplying
					// before dividing keeps the result from truncating to 0.
					dialog.updateProgress((int)(arg1*100/arg2));
				}
			}, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
				@Override
				public void onSuccess(PutObjectRequest request,
											PutObjectResult arg1) {
                
					UiShowUtil.getInstance().showLoading(getActivity(), false);
					// The local file's formatted size and the bucket-qualified object key are sent
					// to the server with the song's name, id, time and type.
					String size = TimeUtils.formatFileSize(new File(song.targetPath).length());
					String url = ImageAnalyticalUtils.joinKey("mediadata-pri",request.getObjectKey());
					HttpConnomRealization.uploadSong(song.singingBean.name,song.singingBean.id,
							url,
							song.time, size,
							song.type, AddSongFragment.this, new QcHttpCallback() {
								@Override
								public Object parseResponse(NetworkResponse response, String jsonString, Class t) {
									return parseSong(response,jsonString,t);
								}

								@Override
								public void onSuccess(Object object) {
									onSongSaved((SongBean) object);
								}
								public void onSongSaved(SongBean savedSong){
									uploadedCount++;
									UiShowUtil.getInstance().dismissLoading();
									FileUtils.saveUploadedSong(getActivity(),savedSong.id, song.targetName);
									// Posts tagAddSong once the saved-upload count equals the
									// number of songs in the list.
									if(uploadedCount==uploadSongs.size())
										EventBus.getDefault().post(true, tagAddSong);
								}
								@Override
								public void onError(int errorCode, String errorMsg) {
									UiShowUtil.getInstance().dismissLoading();
									UiShowUtil.getInstance().showMessage(getActivity(), errorMsg);
								}
								public SongBean parseSong(NetworkResponse response, String jsonString,
                                                          Class t) {
									return JsonObjectModule.parseObject(JSON.parseObject(jsonString).getJSONObject("resp"), "song", SongBean.class);
								}
							});
					
				}
				@Override
				public void onFailure(PutObjectRequest arg0,
											ClientException arg1, ServiceException arg2) {
					// The toast is reached through tagOnFailure, so onFailure runs as an EventBus
					// subscriber rather than inside the OSS callback.
					EventBus.getDefault().post(1, tagOnFailure);
					dialog.dismiss();
					if (arg1 != null){
						XPLog.logException(arg1,"ClientException");
					}
					if (arg2 != null) {
						XPLog.logException(arg2,"ServiceException");
					}
				}
			});
		} catch (IOException e) {
			CountUtil.reportError(getActivity(), e);
			e.printStackTrace();
			dialog.dismiss();
			onFailure(1);
		}
	}
	
	/**
	 * Shows the same failure toast whatever code is passed.
	 */
	@Subscriber(tag=tagOnFailure)
	public void onFailure(int code){
		ToastUtil.show(getActivity(), getString(R.string.singing_synthesis_view));
	}
	@Override
	public String getTitle() {
		return logTag;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		// Stops event delivery once the views have been unbound.
		EventBus.getDefault().unregister(this);
	}
	
}
