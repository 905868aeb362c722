/*
 * Intent extra keys shared between the code that starts GoDownloadService and the service that
 * reads them.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

public class PublicDefine {
	
	/**
	 * 下载的url的key
	 */
	public static final String DOWNLOAD_URL_KEY		= "downloadUrl";
	
	/**
	 * 下载的文件名的key
	 */
	public static final String DOWNLOAD_FILENAME_KEY= "downloadFileName";
	
	/**
	 * 是否安装goLocker
	 */
	public static final String INSTALL_GOLOCKER = "INSTALL_GOLOCKER";
}
