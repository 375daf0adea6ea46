/*
 * Downloads files through the server API on background threads and writes them to local paths.
 * Each public method starts a new thread that runs one of two Runnable tasks. Each task runs its
 * Retrofit call synchronously and copies the body to the file in 4 KB chunks. Only after a full
 * copy and flush does it record the result in Preferences: the resource task stores the saved path
 * under a CSS or JS key, and the update task stores the version code. The update task can also
 * report to an optional Handler with what codes 1 (start), 2 (progress, percent in arg1), 3
 * (failure) and 4 (done).
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvolio.webapp.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 下载工具类
 *
 */
public class FileDownloader {

	/**
	 * 下载更新apk程序文件
	 * 
	 * @param context
	 * 
	 * @param remotePath
	 *            : 远程下载路径
	 * @param localPath
	 *            : 本地保存路径
	 * 
	 */
	public void downloadUpdate(Context context, String remotePath,
			String localPath, String versionCode) {
		// A null handler makes the update task skip every UI message and the progress arithmetic.
		downloadUpdate(context, remotePath, localPath, versionCode, null);
	}

	/**
	 * 下载更新apk程序文件，同时通知UI，Handler可用于更新进度条
	 * 
	 * @param context
	 * 
	 * @param remotePath
	 *            : 远程下载路径
	 * @param localPath
	 *            : 本地保存路径
	 * 
	 * @param handler
	 *            : 用于更新UI
	 */
	public void downloadUpdate(Context context, String remotePath,
			String localPath, String versionCode, Handler handler) {

		// Returns at once; the download and every Handler message happen later on the new thread,
		// and each call starts its own untracked thread.
		new Thread(new UpdateDownloadTask(context, remotePath, localPath,
				versionCode, handler)).start();
	}

	/**
	 * 下载远程的CSS或者JS文件
	 * 
	 * @param context
	 * 
	 * @param remotePath
	 * @param localPath
	 * @param resourceType
	 *            : css为0，其他值为js
	 */
	public void downloadResource(Context context, String remotePath,
			String localPath, int resourceType) {

		// Returns at once; the caller learns the download finished only through the path stored in
		// Preferences.
		new Thread(new ResourceDownloadTask(context, remotePath, localPath,
				resourceType)).start();
	}

	/**
	 * 资源文件下载任务类，用于JS和CSS独立文件的后台更新
	 * 
	 */
	class ResourceDownloadTask implements Runnable {
		// 全局上下文
		private Context context;
		// 下载远程路径
		private String url;
		// 下载本地保存路径
		private String filePath;
		// 资源类型，0：CSS，其他：JS
		private int resourceType;

		/**
		 * resourceType 0 selects the CSS preference key, and any other value selects the JS key.
		 */
		public ResourceDownloadTask(Context context, String url,
				String filePath, int resourceType) {
			this.context = context;
			this.url = url;
			this.filePath = filePath;
			this.resourceType = resourceType;
		}

		@Override
		public void run() {
			Call<ResponseBody> call = MainApplication
					.getServerAPI().download(url);
			Response<ResponseBody> response = null;

			try {
				// execute blocks this worker thread; a network failure is only logged, and the
				// task ends with no file written and no preference touched.
				response = call.execute();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// A response outside the 2xx range is dropped without touching the file or
			// Preferences.
			if (response.isSuccessful()) {
				File file = new File(filePath);

				InputStream is = response.body().byteStream();

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					byte data[] = new byte[4 * 1024];
					while (true) {
						int count = is.read(data);
						if (count == -1)
							break;
						fos.write(data, 0, count);
					}
					// The preference is written only after the whole body has been copied and
					// flushed, so any exception during the copy skips updating it.
					fos.flush();
					// 根据不同的类型，将本地路径保存在SharedPreferences中
					if (resourceType == 0) {
						// 缓存css的下载绝对路径
						Preferences.putPreference(
								context, "downloadcsspath", filePath);
					} else {
						// 缓存js的下载绝对路径
						Preferences.putPreference(context, "downloadjspath", filePath);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closes the file, the byte stream and the body; an error while closing is
					// only logged.
					try {
						if (fos != null) {
							fos.close();
						}
						is.close();
						response.body().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * apk安装包的后台更新，根据响应体的长度确定文件大小
	 * 
	 */
	class UpdateDownloadTask implements Runnable {
		// 全局上下文
		private Context context;
		// 下载远程路径
		private String url;
		// 下载本地保存路径
		private String filePath;
		// handler用于协作与UI的交流
		private Handler handler;
		// 版本号
		private String versionCode;

		public UpdateDownloadTask(Context context, String url,
				String filePath, String versionCode, Handler handler) {
			this.context = context;
			this.url = url;
			this.filePath = filePath;
			this.handler = handler;
			this.versionCode = versionCode;
		}

		@Override
		public void run() {

			Call<ResponseBody> call = MainApplication
					.getServerAPI().download(url);

			Response<ResponseBody> response = null;
			try {
				// A network failure here sends failure code 3 before ending the task.
				response = call.execute();
			} catch (IOException e) {
				e.printStackTrace();
				if (handler != null) {
					// 下载失败信号
					handler.sendEmptyMessage(3);
				}
				return;
			}
			// Responses outside the 2xx range go to the else branch, which sends failure code 3.
			if (response.isSuccessful()) {
				File file = new File(filePath);
				// OkHttp reports -1 when the size is unknown; that value and zero are treated as
				// failure, because progress is divided by this length.
				long contentLength = response.body().contentLength();

				if (contentLength <= 0) {
					if (handler != null) {
						// 下载失败信号
						handler.sendEmptyMessage(3);
					}
					response.body().close();
					return;
				}

				InputStream is = null;
				FileOutputStream fos = null;

				try {
					is = response.body().byteStream();
					fos = new FileOutputStream(file);
					byte data[] = new byte[4 * 1024];
					// total counts the bytes written so far, and lastProgress is the last
					// percentage sent, so that only increases are reported.
					long total = 0;
					int progress = 0;
					int lastProgress = 0;

					// 下载开始信号
					if (handler != null)
						handler.sendEmptyMessage(1);

					while (true) {
						// 读取每次循环读取的输入流数据
						int count = is.read(data);
						// 读取结束跳出循环
						if (count == -1)
							break;
						// 写入数据
						fos.write(data, 0, count);
						// handler为null则无需更新下载进度
						if (handler != null) {
							total += count;
							// Example: with contentLength 200000, after the first 4096-byte read
							// total*100 is 409600 and dividing gives 2, so the first message
							// carries 2; the long multiplication comes before the division so that
							// large files keep their precision.
							progress = (int) (total * 100 / contentLength);
							// 避免下载进度的重复刷新
							if (progress > lastProgress) {
								// 进度增加时发送进度刷新信号
								Message message = handler.obtainMessage();
								// Sent only when the percentage rises, so there are at most 100
								// progress messages however many chunks arrive.
								message.what = 2;
								message.arg1 = progress;
								handler.sendMessage(message);
								// 把旧的下载进度更新为最新进度
								lastProgress = progress;
							}
						}
					}
					// The version code is recorded only after the full file has been written and
					// flushed, and code 4 follows it.
					fos.flush();
					// 写入已经更新到的版本号
					Preferences.putPreference(context,
							"updateVersionCode", versionCode);
					Log.d("tag", "ok  ok");
					// 下载完成信号
					if (handler != null)
						handler.sendEmptyMessage(4);
				} catch (Exception e) {
					// Any exception during the copy removes the stored version code and deletes
					// the partly written file before code 3 is sent.
					e.printStackTrace();
					// 移除已保存的版本号和有问题的文件
					Preferences.removePreference(context,
							"updateVersionCode");
					if (file.exists())
						file.delete();
					// 下载失败信号
					if (handler != null)
						handler.sendEmptyMessage(3);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
						response.body().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// 下载失败
				if (handler != null)
					handler.sendEmptyMessage(3);
			}
		}
	}
}
