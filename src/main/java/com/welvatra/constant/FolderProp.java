/*
 * Folder suffixes, each starting with a slash for appending to a storage root, as FD_Prop does.
 */
package com.welvatra.constant;

public class FolderProp {
	
	/**
	 * 在线漫画本地缓存文件夹
	 */
	public final static String ONLINE_CACHE_FOLDER = "/youmandao/online";
	
	/**
	 * 离线漫画本地存储文件夹
	 */
	public final static String OUTLINE_FOLDER = "/youmandao/outline";
		
	/**
	 * 封面图片缓存文件夹
	 */
	public static final String ICON_CACHE = "/youmandao/cache";
	
	
	
}
