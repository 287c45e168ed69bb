/*
 * Collects the strings the app uses to talk to the comic server. A request URL is built by
 * appending a command from Params to API_URL, then adding pairs of a "&name=" fragment from this
 * class and its value. The nested classes EC, ECCH and Search hold the key names for cartoon,
 * chapter and search fields. All members are compile-time constants, so nothing here holds state.
 */
package com.welvatra.constant;

public class API {
	

	public static final String SERVER_URL = "http://www.comic-server.example:8080/app1_3/";
	
	/**
	 * Ends with "command=", so a Params value must be appended next; for example API_URL +
	 * Params.LOGIN + ACCOUNT + name + PASSWARD + pw builds the login request.
	 */
	public static final String API_URL = SERVER_URL + "MainServlet?command=";

	public static final String SEARCH_KEY = "title";
	
	/**
	 * Each of these fragments starts with "&" and ends with "=", so the caller appends the value
	 * directly after it.
	 */
	public static final String ACCOUNT = "&account=";
	
	public static final String	EMAIL = "&email=";
	
	public static final String	PASSWARD = "&password=";
	
	public static final String	VIPCD = "&vipcd=";
	
	public static final String	CD = "&scd=";
	
	public static final String	PAGE = "&currentPage=";
	
	public static final String	KEY = "&key=";
	
	public static final String	MARK_PAGE = "&lastNum=";

	// 图片上传地址
	public static final String CONTENT_URL = SERVER_URL + "upload";
	
	
	
	public class Params{
		
		public static final String CARTOON_NEW = "GetCartoonAllJsonCommand";
		
		public static final String CARTOON_RECENT = "GetCartoonReadRecordJsonCommand";
		
		public static final String CARTOON_HOT = "GetCartoonByClickJsonCommand";
		
		public static final String CARTOON_TOP = "GetCartoonByRecommendJsonCommand";
		
		public static final String CARTOON_CHAPTER = "GetCartoonChapterJsonByCartoonCdCommand";
		
		public static final String SEARCH = "GetSearchCartoonRecordJsonCommand";
		
		/**
		 * Same command string as CARTOON_NEW.
		 */
		public static final String SEARCH_RESULT = "GetCartoonAllJsonCommand";
		
		public static final String REGIST = "AddVipJsonCommond";
		
		public static final String LOGIN = "GetVipJsonByValidateCommand";
		
		public static final String ADD_BOOKMARK = "AddCartoonBookMarkJsonCommand";
		
		public static final String PAY = "AddCartoonOrderDetailJsonCommand";
		
	}
	
	
	public class EC{
		
		public static final String CD = "cartooncd";
		
		public static final String ICON = "icon";
		
		public static final String TITLE = "title";
		
		public static final String AUTHOR = "author";
		
		public static final String RATE = "rate";
	}
	
	public class ECCH{
		
		public static final String CD = "listcd";
		
		public static final String TITLE = "title";
		
		public static final String URL = "downpath";
		
		public static final String TYPE = "type";
		
		public static final String NAME = "name";
		
		public static final String PRICE = "price";
		
		public static final String CURRENTPAGE = "currentPage";
		
		public static final String MAXPAGE = "maxPage";
	}		
	
	public class Search{
		
		public static final String KEYWORD = "keyWord";
		
		public static final String CD = "cd";
		
	}
	
	

}
