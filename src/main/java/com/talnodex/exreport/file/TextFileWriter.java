/*
 * Writes a string to a .txt file at the root of external storage, printing and swallowing any
 * error.
 */
package com.talnodex.exreport.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件写入操作类
 */
public class TextFileWriter {
	
	/**
	 * 将文本内容写入到文件中去
	 * 
	 */
	public static void writeTextFile(String fileName, String text) {
		FileOutputStream out = null;
		try {
			// Opening without append truncates an existing file of the same name; the text is
			// encoded with the platform default charset.
			out = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ fileName+".txt");
			out.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
