/*
 * Work that may throw, plus the path given to finish listeners.
 */
package com.welvatra.entity;

public interface DownloadTaskType 
{
	void runnable() throws Exception;
	String getPath();
}
