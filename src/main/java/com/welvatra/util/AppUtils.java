/*
 * Static helpers that cut a slash-separated path into folder, file name and suffix pieces, collect
 * file URIs for images whose stored path starts with a folder prefix, and format a price as text;
 * the methods share no state and can be called in any order.
 */
package com.welvatra.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 短小实用的方法
 * @ClassName: AppUtils 
 *
 */
public class AppUtils {

	/**
	 * 根据文件下载路径分割出文件夹名称
	 * @param path
	 * @return
	 */
	public static String splitOnlineFolderName(String path) {
		// Keeps everything before the last slash, so "a/b/c.mp3" gives "a/b"; a path with no slash
		// makes lastIndexOf return -1 and substring throw.
		return path.substring(0, path.lastIndexOf("/"));
	}

	/**
	 * 根据文件路径分割出文件名称
	 * "xxxttt.mp3"
	 * @param path
	 * @return
	 */
	public static String splitFileName(String path) {
		// With no slash the index is -1, plus one gives 0, so the whole path comes back unchanged.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 根据文件下载路径分割出文件路径
	 * "/xxxttt.mp3"
	 * @param path
	 * @return
	 */
	public static String splitFilePath(String path) {
		// The cut starts at the slash itself, so "a/b/c.mp3" gives "/c.mp3" with the leading slash
		// kept.
		return path.substring(path.lastIndexOf("/"));
	}

	/**
	 * 根据文件下载路径分割出文件夹路径
	 * "/xxxttt"
	 * @param path
	 * @return
	 */
	public static String splitFolderPath(String path) {
		path = path.substring(path.lastIndexOf("/"));
		// "a/b/c.mp3" becomes "/c.mp3", then "/c"; a last segment with no dot throws here.
		return path.substring(0, path.lastIndexOf("."));
	}
	
	/**
	 * 获取指定文件夹下的文件的URI集合
	 * @param FolderPath
	 * @return
	 */
	public static ArrayList<Uri> getFileUris(String FolderPath,ContentResolver resolver){
		
		// Rows match when their DATA path starts with FolderPath, and they come back sorted by
		// path; a % or _ inside FolderPath also acts as a LIKE wildcard.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// 查询图片数据
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
					MediaStore.Images.Media.DATA },
					MediaStore.Images.Media.DATA+ " LIKE ?",
				new String[] { FolderPath + "%" },
				MediaStore.Images.Media.DATA+ " ASC");
		// 遍历截取
		while (cursor.moveToNext()) {
			String path = cursor.getString(
					cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Uri uri = Uri.parse("file://"+path);
			uris.add(uri);
		}
		cursor.close();
		System.out.println("URI SIZE : -----" + uris.size());
		return uris;
	}
	
	/**
	 * 商品价格格式化,0转换为"免费"
	 * @param price
	 * @return
	 */
	public static String priceFormat(double price){

		String cost = null;

		if (price == 0) {
			cost = "免费";
		} else {
			cost = String.valueOf(price);
			if (cost.contains(".")) {
				// Pads a single decimal digit to two, so 12.5 gives "12.5", where 4 - 1 - 2 = 1,
				// and then "12.50"; 3 gives "3.0", then "3.00".
				if (cost.length() - 1 - cost.indexOf(".") == 1) {
					cost = cost + "0";
				}
			} else {
				cost = cost + ".00";
			}
		}
		return cost;
	}
}
