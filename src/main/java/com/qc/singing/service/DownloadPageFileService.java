/*
 * Fetches the start-page list from the server. When the response differs from the copy cached in
 * preferences, it stores the new response, deletes local files that no new page uses, and
 * downloads each page's image into Constants.START_PAGE_DIR under the page id. The request
 * callback keeps the raw response in cachedResponse during parseResponse, and handlePages, reached
 * through onResult, compares it with the saved copy. Image work runs in AnsyTry: the background
 * step rewrites each page's image address, and the main-thread step starts one download per page.
 */
package com.qc.singing.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.coolerfall.download.DownloadListener;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DownloadUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.PrefManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadPageFileService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HttpConnomRealization.getStartPages(getApplicationContext(), 1,
				2, 1, new QcHttpCallback() {
					// Set by parsePages and read by handlePages, so parsing must run before the
					// result callback for the comparison to see this response.
					String cachedResponse = null;

					@Override
					public Object parseResponse(NetworkResponse networkResponse, String response, Class clazz) {
						return parsePages(networkResponse,response,clazz);
					}

					@Override
					public void onResult(Object pagesList) {
						handlePages((List<StartPageBean>) pagesList);
					}

					public void handlePages(List<StartPageBean> pages) {
						PrefManager manager = PrefManager.getInstance();
						String cachedData = manager.getPrefs(getApplicationContext()).getString("start_page_key", "");
						// An unchanged response does nothing, so files already on disk are neither
						// deleted nor downloaded again.
						if (cachedResponse != null) {
							if (!cachedResponse.equals(cachedData)) {
								manager.putString(getApplicationContext(), "start_page_key", cachedResponse);
								final File cacheDir = new File(Constants.START_PAGE_DIR);
								// Stale files are removed before downloads start. An empty page
								// list yields an empty keep list, which clears the directory, and
								// startDownloads then does nothing.
								deleteStaleFiles(cacheDir, buildLocalPaths(pages));
								startDownloads(pages);
							}
						}
					}

					public List<StartPageBean> parsePages(NetworkResponse networkResponse, String response, Class clazz) {
						cachedResponse = response;
						List<StartPageBean> responseList = new ArrayList<>();
						JSONObject responseObj = JSON.parseObject(response);
						JSONObject start = responseObj.getJSONObject("resp");
						JSONArray array = start.getJSONArray("startPages");
						// A missing or empty startPages array yields an empty list rather than
						// null.
						if (array != null && array.size() > 0) {
							responseList = JsonObjectModule.parseList(array, StartPageBean.class);
						}
						return responseList;
					}

				});
		return super.onStartCommand(intent, flags, startId);
	}

	class AnsyTry extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs off the main thread, and only the first list in params is processed.
			List<StartPageBean> pages = processPages((List<StartPageBean>[]) params);
			return pages;
		}

		@Override
		protected void onPostExecute(Object o) {
			List<StartPageBean> pages = (List<StartPageBean>) o;
			downloadImages(pages);
		}

		protected void downloadImages(List<StartPageBean> pages) {
			super.onPostExecute(pages);
			for (StartPageBean page : pages) {
				final File needSave = new File(Constants.START_PAGE_DIR,
						page.id);
				// Page ids become file names, so a page whose id resolves outside START_PAGE_DIR
				// is skipped.
				if (!isInsideDir(new File(Constants.START_PAGE_DIR, "."), needSave)) {
					continue;
				}
				// The id's hashCode serves as the download id; only success is logged, and
				// failures are ignored.
				DownloadUtil.getInstance(getApplicationContext()).startDownload(page.image, needSave.getAbsolutePath(), page.id.hashCode(), new DownloadListener() {
					@Override
					public void onStart(int downloadId, long totalBytes) {
					}

					@Override
					public void onRetry(int downloadId) {
					}

					@Override
					public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
					}

					@Override
					public void onSuccess(int downloadId, String filePath) {
						XPLog.logWarn( "启动页下载成功");
					}

					@Override
					public void onFailure(int downloadId, int statusCode, String errMsg) {
					}
				});
			}
		}

		protected List<StartPageBean> processPages(
				List<StartPageBean>... pages) {
			List<StartPageBean> localPages = new ArrayList<StartPageBean>();
			if (pages != null && pages.length > 0) {
				List<StartPageBean> remotePags = pages[0];
				if (remotePags != null && remotePags.size() > 0) {
					for (StartPageBean rp : remotePags) {
						try {
							// When buildPhotosBean returns a result, the page takes its cacheKey
							// and photo. When it returns null or throws, the page keeps its
							// original image and is still added to the list.
							PhotosBean afp = ImageAnalyticalUtils
									.buildPhotosBean(rp.image, -1, -1, false);
							if (afp != null) {
								rp.imageKey = afp.cacheKey;
								rp.image = afp.photo;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						localPages.add(rp);
					}
				}
			}
			return localPages;
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	final void startDownloads(List<StartPageBean> pages) {
		if (pages != null && pages.size() > 0) {
			// A null or empty list skips the task entirely.
			new AnsyTry().execute(new List[]{pages});
		}
	}

	final List<String> buildLocalPaths(List<StartPageBean> pages) {
		List<String> localPaths = new ArrayList<String>();
		for (StartPageBean rp : pages) {
			// These paths are built the same way as the download targets, so comparing absolute
			// paths keeps exactly the current pages' files.
			final File needSave = new File(Constants.START_PAGE_DIR, rp.id);
			localPaths.add(needSave.getAbsolutePath());
		}
		return localPaths;
	}

	final void deleteStaleFiles(File cacheDir, List<String> keepList) {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Directories are emptied first and then deleted when they are not listed;
				// File.delete fails quietly on a directory that still has entries.
				if(file.isDirectory()){
					deleteStaleFiles(file,keepList);
					try {
						if(!keepList.contains(file.getAbsolutePath())){
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					if (file.exists()) {
						// For a plain file the recursive call gets no listing and returns at once,
						// so only the keep-list check matters.
						deleteStaleFiles(file,keepList);
						try {
							if(!keepList.contains(file.getAbsolutePath())){
								file.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
