/*
 * Downloads a zip of HTML content and unpacks it into a destination folder, with progress shown in
 * a notification. onStart reads the zip name, URL, destination folder and version from intent
 * extras and shows notification 9000. It then prepares an "html" folder under internal storage and
 * has Ion write the download there, updating the notification as bytes arrive. If the download
 * fails, the saved zip version is set to -1. If it succeeds, a new thread runs FileUtils.unzipFile
 * into destDir, and both its complete and error callbacks mark the notification as done.
 * onHandleIntent is empty, so all work starts from onStart.
 */
package it.mediaset.android.fantasportmediaset.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.notification.GCMUtils;
import it.mediaset.android.fantasportmediaset.service.unzip.UnzipFieldException;

import java.io.File;

import org.calderel.mobile.android.utils.app.FileUtils;

/**
 * service to download the zip file and unzip it
 * 
 * 
 */
public class UnzipService extends IntentService {
	private static final String TAG = UnzipService.class.getName();
	private String zipFile;
	private String url;
	private int version;
	private String destDir;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		downloadAndUnzipFile(intent);
	}

	private void downloadAndUnzipFile(final Intent intent) {
		// The id 9000 is reused in every update, so all progress and end states change this one
		// notification.
		final NotificationCompat.Builder mBuilder = GCMUtils.showDownloadNotification(this, 9000);
		
		this.zipFile = intent.getStringExtra("zipFile");
		this.url = intent.getStringExtra("url");
		if(!url.startsWith("http://") && !url.startsWith("https://")) {
			this.url = "http://" + this.url;
		}
		this.destDir = intent.getStringExtra("destDir");
		// The version defaults to 1 when the extra is missing.
		this.version = intent.getIntExtra("version", 1);
		// Removes a zip of this name lying directly in the files directory; the new download is
		// written inside "html" instead.
		File file = new File(getFilesDir(), "inserimento_formazione_html5_1.zip");
		if(file.exists()) {
			file.delete();
		}
		File mDir = new File(getFilesDir(), "html");
		if(mDir.exists()) {
			// File.delete removes a directory only when it is empty. mkdir then creates the folder
			// only if it no longer exists.
			mDir.delete();
		}
		mDir.mkdir();
		Ion.with(getApplicationContext())
		.load(this.url)
		.noCache()
		.progress(new ProgressCallback() {
			
			@Override
			public void onProgress(long downloaded, long total) {
				// Only the downloaded byte count is passed to the notification; total is not used.
				GCMUtils.updateDownloadNotificationStatus(UnzipService.this, mBuilder, 9000, downloaded, false);
			}
		})
		.write(new File(mDir, "inserimento_formazione_html5_1.zip"))
		.setCallback(new FutureCallback<File>() {

			@Override
			public void onCompleted(Exception e, final File file) {
				if(e!=null) {
					// -1 is stored as the zip version when the download fails.
					SharedPreferenceAdapter.saveZipVersion(getApplicationContext(), -1);
					Log.e(TAG, e.getLocalizedMessage(), e);
					BugSenseHandler.sendExceptionMessage(TAG,
							e.getLocalizedMessage(), e);
				} else {
					// Unzipping runs on its own thread instead of the download callback's thread.
					Thread t = new Thread() {
						@Override
						public void run() {
							try {
								FileUtils.unzipFile(file.getAbsolutePath(), destDir,
										UnzipService.this, version, new OnUnzipIsComplete() {
											
											@Override
											public void complete() {
												// 100 and true are passed on both success and error,
												// so the notification reaches the same end state
												// either way.
												GCMUtils.updateDownloadNotificationStatus(UnzipService.this, mBuilder, 9000, 100, true);
											}

											@Override
											public void error() {
												GCMUtils.updateDownloadNotificationStatus(UnzipService.this, mBuilder, 9000, 100, true);												
											}

										});
							} catch (UnzipFieldException e) {
								// A failed unzip also stores -1 as the zip version.
								SharedPreferenceAdapter.saveZipVersion(getApplicationContext(), -1);
							}
						}
					};
					
					t.start();
				}
				
			}
		});
	}

	public UnzipService() {
		super(UnzipService.class.getName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {

	}
	
	/**
	 * Callback that FileUtils.unzipFile uses to report how extraction ended.
	 */
	public interface OnUnzipIsComplete {
		void complete();

		void error();
	}

}
