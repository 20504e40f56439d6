/*
 * Downloads an APK advertised by a start page, shows progress in an ongoing notification with a
 * cancel button, and opens the package installer when the download finishes. start() passes the
 * StartPageBean in the "start_page_key" extra. onStartCommand builds the target file under
 * Constants.APK_DIR and queues the download, and its listener drives showProgressNotification, the
 * progress updates and installApk. The bean id's hashCode serves as download id, notification id
 * and PendingIntent request code. The cancel button's broadcast reaches CancelDownloadReceiver,
 * which sets the cancelled flag that the progress callback checks.
 */
package com.qc.singing.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.qc.singing.R;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DownloadUtil;
import com.qc.singing.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 开屏页应用下载
 */

public class AppDownloadService extends Service {
	public static final String CANCEL_DOWNLOAD_ACTION = "com.qc.singing.cancel_download";
	DownloadManager downloadManager;
	StartPageBean currentBean;
	NotificationManager notificationManager = null;
	Notification notification = null;
	/**
	 * Shared between the cancel receiver and the download callbacks; once it is true, the next
	 * progress callback removes the notification and cancels the download again.
	 */
	boolean cancelled = false;
	int progressPercent = 0;
	/**
	 * progressPercent is the value shown in the notification and progressStep is the gap between
	 * label updates; both are reset on each start command.
	 */
	int progressStep = 0;
	private CancelDownloadReceiver cancelReceiver;

	public static void start(Context context,StartPageBean pageBean) {
		Intent intent =  new Intent();
		intent.setClass(context,AppDownloadService.class);
		intent.putExtra("start_page_key", pageBean);
		context.startService(intent);
	}

	private  void registerCancelReceiver(){
		cancelReceiver = new CancelDownloadReceiver();
		IntentFilter filter =  new IntentFilter();
		filter.addAction(CANCEL_DOWNLOAD_ACTION);
		registerReceiver(cancelReceiver,filter);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerCancelReceiver();
		//创建通知管理器
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//创建下载器
		downloadManager = new DownloadManager();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			currentBean = intent.getParcelableExtra("start_page_key");
			if(currentBean != null){
				final File needSave = new File(Constants.APK_DIR,currentBean.name+".apk");
				// The bean's name becomes part of the file path. A name that resolves outside
				// APK_DIR, for example one containing "../", makes the service skip the download.
				if(!isInsideDir(new File(Constants.APK_DIR, "."), needSave)){
					return super.onStartCommand(intent, flags, startId);
				}
				progressPercent = 0;
				progressStep = 3;
				cancelled = false;
				// This service's own DownloadManager is passed in, and it is the one the cancel
				// paths and onDestroy act on.
				DownloadUtil.getInstance(getApplicationContext()).enqueueDownload(currentBean.link,currentBean.id.hashCode(),needSave.getAbsolutePath(),new DownloadListener() {
					@Override public void onStart(int downloadId, long totalBytes) {
						// The notification is created here, so it exists before onProgress touches
						// notification.contentView.
						showProgressNotification(currentBean,(int)totalBytes);
					}

					@Override public void onRetry(int downloadId) {
					}

					@Override public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
						if(!cancelled){
							long percent = (long) (bytesWritten*100l/totalBytes);
							// The label advances one step per redraw. The first callback shows 3%;
							// the next redraw waits until the real percent reaches 6 and then
							// shows 6%, and so on. The label can therefore trail the bar, which is
							// set from the raw byte counts.
							if(progressPercent == 0 || percent - progressStep >= progressPercent){
								progressPercent += progressStep;
								RemoteViews updateRemoteViews = notification.contentView;
								updateRemoteViews.setProgressBar(R.id.notificationProgress, (int) totalBytes, (int) bytesWritten, false);
								notification.contentView = updateRemoteViews;
								updateRemoteViews.setTextViewText(R.id.notificationPercent,progressPercent + "%");
								notificationManager.notify(currentBean.id.hashCode(), notification);
							}
						}else{
							notificationManager.cancel(currentBean.id.hashCode());
							downloadManager.cancel(currentBean.id.hashCode());
						}
					}

					@Override public void onSuccess(int downloadId, String filePath) {
						File apkFile = new File(filePath);
						if(apkFile!=null&&apkFile.exists()){
							installApk(apkFile);
						}
						notificationManager.cancel(currentBean.id.hashCode());
					}

					@Override public void onFailure(int downloadId, int statusCode, String errMsg) {
						ToastUtil.show(getApplicationContext(),"下载失败！");
						// cancelAll removes every notification the app has shown, not only this
						// download's.
						notificationManager.cancelAll();
					}
				}, downloadManager);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as "apk2" from passing the prefix test
			// for "apk". An IOException during canonicalisation counts as outside.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void showProgressNotification(StartPageBean page,int total) {
		//创建一个普通的通知
		notification = new Notification();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.wesing_icon;
		notification.tickerText = "下载";
		//创建远程视图
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_app_download_layout);

		Intent clickIntent = new Intent();
		clickIntent.setAction(CANCEL_DOWNLOAD_ACTION);
		clickIntent.putExtra("id", page.id.hashCode());
		// FLAG_ONE_SHOT lets the cancel button send its broadcast once, and the id extra tells the
		// receiver which download to cancel.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), page.id.hashCode(), clickIntent, PendingIntent.FLAG_ONE_SHOT);
		remoteViews.setOnClickPendingIntent(R.id.cancel_download, pendingIntent);

		remoteViews.setTextViewText(R.id.notificationTitle, page.name + " 正在下载...");
		remoteViews.setTextViewText(R.id.notificationPercent, "0"+"%");
		remoteViews.setProgressBar(R.id.notificationProgress, total, 0, false);
		notification.contentView = remoteViews;
		notificationManager.notify(page.id.hashCode(), notification);
	}

	final void installApk(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(cancelReceiver!=null){
			unregisterReceiver(cancelReceiver);
		}
		if(downloadManager!=null){
			downloadManager.cancelAll();
		}
		if(notificationManager!=null){
			notificationManager.cancelAll();
		}
	}

	private class CancelDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CANCEL_DOWNLOAD_ACTION.equals(action)) {
				int downloadId = intent.getIntExtra("id", 0);
				downloadManager.cancel(downloadId);
				// The notification is removed using the current bean's id, so it targets the most
				// recently started download.
				notificationManager.cancel(currentBean.id.hashCode());
				cancelled = true;
			}
		}
	}
}
