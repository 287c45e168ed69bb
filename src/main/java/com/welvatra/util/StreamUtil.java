/*
 * Copies an input stream into a file or a byte array through a 10 KB buffer. save closes both
 * streams itself, while getBytes leaves the stream open for its caller.
 */
package com.welvatra.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small stream helpers for the downloaders and the icon adapters.
 */
public class StreamUtil {

	/**
	 * Writes the whole stream to the file and closes both. A null stream writes nothing.
	 */
	public static void save(InputStream in, String fileName) throws IOException {
		if (in == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			byte[] buffer = new byte[10 * 1024];
			int len;
			// read may return fewer bytes than the buffer holds, so only the first len bytes are
			// written, and -1 ends the loop.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Running close in finally releases both streams even when copying throws, and that
			// IOException still reaches the caller.
			close(in, out);
		}
	}

	/**
	 * Reads the stream to its end. Null when it cannot be read.
	 */
	public static byte[] getBytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[10 * 1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Bytes already read are dropped, so a partial read never passes for a whole one.
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * Closes whichever of the two is not null.
	 */
	public static void close(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
