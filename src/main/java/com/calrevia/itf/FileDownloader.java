package com.calrevia.itf;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程分块下载文件
 *
 * Start asks the server for the file's length, sizes savePath to it, then lets each thread fetch
 * one block with an HTTP range request and write it at its own offset of savePath. All of this
 * runs off the caller's thread; the listener hears the progress, then either the end or one
 * failure.
 */
public class FileDownloader {

	private final static String TAG = "CALREVIA SDK FileDownloader";
	private final static int CONNECT_TIMEOUT_MILLIS = 10000;
	private final static int READ_TIMEOUT_MILLIS = 30000;

	private final String mFileUri;
	private final String mSavePath;
	private final IDownloadProgressListener mListener;

	private long mTotalBytes = 0;
	private final AtomicLong mDownloadedBytes = new AtomicLong(0);
	private final AtomicBoolean mFailed = new AtomicBoolean(false);

	// ctx is taken to match AssistMethod.MutiThreadDownloadFile; the download does not need it.
	public FileDownloader(Context ctx, String fileUri, String savePath,
			IDownloadProgressListener listener) {
		mFileUri = fileUri;
		mSavePath = savePath;
		mListener = listener;
	}

	public void Start(final int threadCount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				_download(threadCount < 1 ? 1 : threadCount);
			}
		}).start();
	}

	private void _download(int threadCount) {
		try {
			mTotalBytes = _requestLength();
			if (mTotalBytes <= 0) {
				throw new IOException("unknown length");
			}
			RandomAccessFile file = new RandomAccessFile(mSavePath, "rw");
			file.setLength(mTotalBytes);
			file.close();
		} catch (IOException e) {
			_fail(e.toString());
			return;
		}

		// A file shorter than the thread count gets one thread a byte at most.
		final int count = (int) Math.min(threadCount, mTotalBytes);
		final long blockSize = mTotalBytes / count;
		Thread[] threads = new Thread[count];
		for (int i = 0; i < count; ++i) {
			final long start = i * blockSize;
			// The last block also takes what the division left over.
			final long end = (i == count - 1) ? mTotalBytes - 1 : start + blockSize - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					_downloadBlock(start, end);
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			try {
				t.join();
			} catch (InterruptedException e) {
				_fail(e.toString());
				return;
			}
		}

		if (!mFailed.get() && mListener != null) {
			mListener.onFinished(mSavePath);
		}
	}

	private HttpURLConnection _open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mFileUri).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		conn.setReadTimeout(READ_TIMEOUT_MILLIS);
		return conn;
	}

	private long _requestLength() throws IOException {
		HttpURLConnection conn = _open();
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			return conn.getContentLengthLong();
		} finally {
			conn.disconnect();
		}
	}

	private void _downloadBlock(long start, long end) {
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		try {
			conn = _open();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			int code = conn.getResponseCode();
			// A server that ignores the range answers 200 with the whole file, which only fits
			// when this block is the whole file.
			boolean whole = (start == 0 && end == mTotalBytes - 1);
			if (code != HttpURLConnection.HTTP_PARTIAL && !(whole && code == HttpURLConnection.HTTP_OK)) {
				throw new IOException("HTTP " + code + " for range " + start + "-" + end);
			}

			file = new RandomAccessFile(mSavePath, "rw");
			file.seek(start);
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long remaining = end - start + 1;
			int len;
			while (remaining > 0 && !mFailed.get()
					&& (len = is.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
				file.write(buffer, 0, len);
				remaining -= len;
				long done = mDownloadedBytes.addAndGet(len);
				if (mListener != null) {
					mListener.onProgress(done, mTotalBytes);
				}
			}
			is.close();
			if (remaining > 0 && !mFailed.get()) {
				throw new IOException("range " + start + "-" + end + " ended " + remaining + " bytes short");
			}
		} catch (IOException e) {
			_fail(e.toString());
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// Only the first failure reaches the listener; the other threads stop at their next read.
	private void _fail(String reason) {
		if (mFailed.compareAndSet(false, true)) {
			Log.e(TAG, "download failed: " + mFileUri + " | " + reason);
			if (mListener != null) {
				mListener.onFailed(mFileUri, reason);
			}
		}
	}
}
