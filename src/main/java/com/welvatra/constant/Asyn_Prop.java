/*
 * Key names for requests and for values passed between components: login and registration
 * parameter keys, request identifiers for each kind of cartoon query, and keys for image URLs and
 * bookmark data. Login and registration use the same "account" and "password" strings, so either
 * set of constants names the same parameter.
 */
package com.welvatra.constant;

public class Asyn_Prop {

	/**
	 * 登录请求参数键
	 */
	public static final String LOGIN_REQUEST_ACCOUNT = "account";
	public static final String LOGIN_REQUEST_PASSWORD = "password";
	
	/**
	 * 注册请求参数键
	 */
	public static final String REGIST_REQUEST_ACCOUNT = "account";
	public static final String REGIST_REQUEST_PASSWORD = "password";
	public static final String REGIST_REQUEST_EMAIL = "email";
	
	
	/**
	 * 漫画章节请求
	 */
	public static final String CARTOONCHAPTER_REQUEST = "cartoonsChapterRequest";
	
	/**
	 * 漫画阅读记录请求
	 */
	public static final String CARTOONRECENT_REQUEST = "cartoonsRecentRequest";
	
	/**
	 * 漫画数据请求
	 */
	public static final String CARTOONDATA_REQUEST = "cartoonsDataRequest";
	
	/**
	 * 漫画搜索请求
	 */
	public static final String SEARCH_REQUEST = "searchRequest";
	
	/**
	 * 漫画搜索结果请求
	 */
	public static final String SEARCH_RESULT_REQUEST = "searchResultRequest";
	
	/**
	 * 书签请求
	 */
	public static final String ADD_BOOKMARK_REQUEST = "addBookMarkRequest";
	
	/**
	 * 充值请求
	 */
	public static final String PAY_REQUEST = "payRequest";
	
	/**
	 * 正文图片的url
	 */
	public static final String IMAGE_URL = "imageUrl";
	
	/**
	 * 封面图的url
	 */
	public static final String ICON_URL = "iconUrl";
	
	/**
	 * 阅读器当前图片页面的地址
	 */
	public static final String IMAGE_CURRENT_PAGE = "imageUrl";
	
	/**
	 * 添加书签索引键[cd]
	 */
	public static final String ADD_BOOKMARK_CD = "addBookMarkCd";
	
	/**
	 * 添加书签索引键[page]
	 */
	public static final String ADD_BOOKMARK_PAGE = "addBookMarkPage";

}
