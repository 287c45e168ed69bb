/*
 * Shared settings for downloads and the local databases: the offline storage path, the read buffer
 * size, the status strings stored per download task, thread pool limits, and the table and column
 * names. The assistants use Table and Column together to build their CREATE statements, and the
 * managers use them to build queries. Renaming one here changes the schema only of newly created
 * databases, while databases that already exist keep the old names.
 */
package com.welvatra.constant;

import android.os.Environment;

public class FD_Prop {

		/**
		 * Evaluated once when the class loads: the external storage root with OUTLINE_FOLDER
		 * appended.
		 */
		public static final String STRORAGE_PATH = Environment.getExternalStorageDirectory().toString() + FolderProp.OUTLINE_FOLDER;
	
		/**
		 * Bytes read from the network per pass while a download is written to its file.
		 */
		public static final int BUFFER_CACHE = 10 * 1024;
		
		/**
		 * Status values for a download task; TaskInfoManager.getTaskInfos matches the status
		 * column against a given string exactly.
		 */
		public static final String FINISHED = "finished";
		
		public static final String UNFINISH = "unfinish";
		
		public static final String INTERRUPTED = "interrupted";
	
		//----------------------------THREAD POOL PROP-------------------------
		public static final int MAX_POOL_SIZE = 3;
		
		public static final long KEEP_ALIVE_TIME = 60 * 1000;
	
		//!--------------------------DATATBASE PROP-----------------------------
		public class Table{
		
			public static final String TASK_INFO = "task_info";
			
			public static final String BOOKSTACKS_CARTOON = "cartoon";
			
			public static final String BOOKSTACKS_CARTOON_CHAPTER = "cartoon_chapter";
		
			public static final String COMIC_INFO = "comic_info";
			
			public static final String COMIC_TITLE_INFO = "comic_title_info";
		}
		
		public class Column{
		
			public static final String TI_ID = "id";
		
			public static final String TI_PATH = "path";
		
			public static final String TI_TITLE = "title";
		
			public static final String TI_SEEK = "seek";
		
			public static final String TI_LENGTH = "length";
		
			public static final String TI_STATUS = "status";
			//------------------------------------------------
			public static final String CI_ID = "id";
			
			public static final String CI_LOCAL_PATH = "local_path";
			
			public static final String CI_PATH = "path";
			//------------------------------------------------
			public static final String CARTOON_ID = "id";
			
			/**
			 * CARTOON_CD is also the link column in cartoon_chapter, tying each chapter row to its
			 * cartoon.
			 */
			public static final String CARTOON_CD = "cartoon_cd";
			
			public static final String CARTOON_TITLE = "title";
			
			public static final String CARTOON_ICON = "icon_data";
			//------------------------------------------------
			public static final String CARTOON_CHAPTER_ID = "id";
			
			public static final String CARTOON_CHAPTER_CD = "chapter_cd";
			
			public static final String CARTOON_CHAPTER_TITLE = "title";
			
			public static final String CARTOON_CHAPTER_NAME = "name";
			
			public static final String CARTOON_CHAPTER_TYPE = "type";
			
			public static final String CARTOON_CHAPTER_MAXPAGE = "max_page";
			
			//------------------------------------------------
			public static final String CTI_ID = "id";
			
			public static final String CTI_PATH = "path";
			
			public static final String CTI_TITLE = "title";
		}
}
