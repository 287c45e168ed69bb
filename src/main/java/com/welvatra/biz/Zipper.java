/*
 * Extracts a zip archive into a directory, records the extracted files through LocalComicManager,
 * and then deletes the archive. A missing archive leaves only the target directory created, and an
 * empty one is just deleted. Entries that would land outside the target directory are skipped.
 */
package com.welvatra.biz;

import com.welvatra.dao.LocalComicManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Zipper {
	/**
	 * 将制定的zip包解压到制定的路径
	 * @param filePath
	 * @param unZipDir
	 * @throws ZipException
	 * @throws IOException
	 */
	public static void unZip(String url, String filePath, String unZipDir, LocalComicManager localComicManager) throws ZipException, IOException
	{
		System.out.println("开始解压" + filePath + "到" + unZipDir);
		File file = new File(filePath);
		File path = new File(unZipDir);
		if(!path.exists())
			path.mkdirs();
		
		if(file.exists() && file.length() > 0)
		{
			System.out.println(filePath + "存在");
			ZipFile zip = new ZipFile(file);
			// Entries are listed through this stream, but their bytes are read from the ZipFile by
			// the same entry.
			ZipInputStream in = new ZipInputStream(new FileInputStream(filePath));
			// The trailing separator makes the prefix test exact: with unZipDir /sd/c, entry ../x
			// resolves to /sd/x and a sibling path /sd/cx/y also fails, so both are skipped.
			String dirPath = path.getCanonicalPath() + File.separator;
            ZipEntry entry = null;
            while((entry=in.getNextEntry())!=null)
            {
                    File f = new File(unZipDir, entry.getName());

                    //跳过解压目录之外的条目
                    if(!f.getCanonicalPath().startsWith(dirPath)) continue;

                    //如果是文件夹，那么直接创建
                    if(entry.isDirectory()){f.mkdirs();continue;}

                    //如果是文件，那么要先创建其所在的文件夹
                    File parent = f.getParentFile();
                    if(parent!=null && !parent.exists()) parent.mkdirs();
                   
                    FileOutputStream out = new FileOutputStream(f);

                    BufferedInputStream bin = new BufferedInputStream(zip.getInputStream(entry));
                    int len = 0;
                    byte[] bs = new byte[1024];
                    while((len=bin.read(bs))!=-1)
                    {
                            out.write(bs,0,len);
                    }

                    bin.close();
                    out.close();
                    
                    // Runs after every extracted file: a row for url with that file's path is
                    // inserted only while checkComicInfo reports nothing for url.
                    if(!localComicManager.checkComicInfo(url))
                    	localComicManager.insertComic(url, unZipDir + "/" + entry.getName());
            }
           
         
            zip.close();
            in.close();
            // Reached only after every entry was written; an exception earlier leaves the archive
            // on disk.
            if(file.exists())
    			file.delete();
            System.out.println("解压成功");
		}
		else if(file.exists() && file.length() == 0)
			file.delete();

	}
}
