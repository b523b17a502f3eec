/*
 * Command-line search through every zip archive from a directory for the first entry whose name
 * contains a given text, taking the directory and the text as its two arguments. Archives are read
 * in DirFileReader order. The search prints each archive it opens and stops at the first match or
 * when no archive is left.
 */
package com.gallevan.fastcat.user.kisti;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileFinder {
	public static void main(String[] args) throws IOException {
		String dir = args[0];
		String filename = args[1];
		new ZipFileFinder().find(dir, filename);
	}
	
	private void find(String dir, String filename) throws IOException {
		File dirFile = new File(dir);
		DirFileReader dfr = new DirFileReader(dirFile, "utf-8");
		
		while (true) {
			File oneFile = dfr.readFile();
			if (oneFile == null) {
				System.out.println("no more file!");
				break;
			} else {
				System.out.println("Open file = " + oneFile.getAbsolutePath() + ", " + oneFile.length());
				
				ZipFile zip = null;
				boolean found = false;
				try {
					zip = new ZipFile(oneFile);
					
					Enumeration<? extends ZipEntry> entries = zip.entries();
					
					int c = 0;
					
					while (entries.hasMoreElements()) {
						c++;
						ZipEntry oneEntry = entries.nextElement();
						while (oneEntry.isDirectory()) {
							oneEntry = entries.nextElement();
						}
						String entryFileName = oneEntry.getName();
						
						if (entryFileName.contains(filename)) {
							System.out.println("FOUND >> " + entryFileName);
							found = true;
							break;
						}
						
					} 
				} catch(Exception e) {
					System.out.println("error file = " + oneFile.getAbsolutePath());
				} finally {
					if (zip != null) zip.close();
				}
				// 찾았으면 종료하고, 아니면 다음 파일을 검사한다.
				if (found) {
					break;
				}
			}
		}
	}
}
