package com.calrevia.itf;

/**
 * <br/> 接口IDownloadProgressListener：下载进度回调
 * The callbacks come from the download threads, not from the thread that started the download.
 */
public interface IDownloadProgressListener {
	//下载进度：已下载字节数 / 文件总字节数
	public void onProgress(long downloadedBytes, long totalBytes);
	//下载完成
	public void onFinished(String savePath);
	//下载失败
	public void onFailed(String fileUri, String reason);
}
