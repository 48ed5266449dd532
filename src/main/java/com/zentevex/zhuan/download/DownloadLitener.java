/*
 * Callback that receives a DownloadInfo, registered with the download manager by
 * BaseFragmentDownload.
 */
package com.zentevex.zhuan.download;

public interface DownloadLitener {
    void OnDownloadLitener(DownloadInfo downloadInfo);
}
