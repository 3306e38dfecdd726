/*
 * Packs a single file, or the .vcf and .vcard files directly inside a folder, into a zip archive,
 * and unpacks an archive into a directory. zip chooses the packing path by whether the source is a
 * directory, and each packer can delete its sources once the archive is closed. Unpacking walks
 * the entries in order and creates folders and files under the output directory, skipping any
 * entry whose canonical path lies outside it. I/O errors are printed and not passed on, so callers
 * get no sign of failure.
 */
package com.android.aoben.tools.gzip;

import com.android.aoben.tools.LogX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static void zip(String filePath, String toFilePath, boolean isDel){
		File file = new File(filePath);
		// A path that does not exist is not a directory, so it goes to zipFile, where opening the
		// input fails and the error is only printed.
		if(file.isDirectory()){
			zipFiles(filePath, toFilePath, isDel);
		}else{
			zipFile(filePath, toFilePath, isDel);
		}
	}
	private static void zipFile(String filePath,String zipname, boolean isDel){
		try {
			FileOutputStream fos = new FileOutputStream(zipname);
			ZipOutputStream zipOut = new ZipOutputStream(fos);
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(filePath);
			
			// The entry holds only the base name, so "/sdcard/a.txt" is stored as "a.txt" with no
			// folders.
			ZipEntry ze = new ZipEntry(file.getName());
			zipOut.putNextEntry(ze);
			int c;
			while((c = fis.read())!=-1){
				zipOut.write(c);
			}
			fis.close();
			zipOut.close();
			if(isDel){
				file.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 压缩文件夹当中的vcf/vcard文件
	private static void zipFiles(String filePath, String zipName, boolean isDel){
		File[] files = new File(filePath).listFiles();
		// An unreadable or missing folder lists as null, and there is nothing to pack.
		if (files == null) {
			return;
		}
		ArrayList<File> packed = new ArrayList<File>();
		try {
			FileOutputStream fos = new FileOutputStream(zipName);
			ZipOutputStream zipOut = new ZipOutputStream(fos);
			long startTime = System.currentTimeMillis();
			for(int i=0; i<files.length; i++){
				int index = files[i].getName().lastIndexOf(".");
				// index > 0 needs at least one character before the dot, so a file named just
				// ".vcf" is left out; the match is case-sensitive, so "A.VCF" is skipped too.
				if((index > 0) && (".vcf".equals(files[i].getName().substring(index)) || ".vcard".equals(files[i].getName().substring(index)))){
				
					FileInputStream fis = new FileInputStream(files[i]);
			
					ZipEntry ze = new ZipEntry(files[i].getName());
					zipOut.putNextEntry(ze);
					int c;
					while((c = fis.read())!=-1){
						zipOut.write(c);
					}
					fis.close();
					packed.add(files[i]);
				}
			}
			zipOut.close();
			// The sources are deleted only once the archive is complete and closed.
			if(isDel){
				for(File f : packed){
					f.delete();
				}
			}
			long endTime = System.currentTimeMillis();
			// Integer division logs whole seconds: a 999 ms run logs 0 and a 1999 ms run logs 1.
			LogX.trace("---ZipUtils---", "***use time(s): " + (endTime - startTime)/1000);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    public static void upZipFile(String zipFileName, String outputDirectory, boolean deleteZipFile) {  
        File zipFile = new File(zipFileName);  
        upZipFile(zipFile, outputDirectory, deleteZipFile);
    }
	
	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile  压缩文件
	 * @param outputDirectory 解压缩的目标目录
	 * @param delZipFile 解压后是否删除压缩文件
	 */	
	public static void upZipFile(File zipFile, String outputDirectory, boolean delZipFile){  
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry = in.getNextEntry();  
			while(entry != null){  
				File dir = new File(outputDirectory);
				if(!dir.exists()){  
					dir.mkdirs();  
				}  
				if(entry.isDirectory()){
					String name = entry.getName();
					// Directory entry names end in one trailing character that is cut off, so
					// "docs/" becomes "docs"; the folder is made only if it lies inside the output
					// directory.
					name = name.substring(0, name.length()-1);
					File folder = new File((outputDirectory + File.separator + name));
					if(isInside(outputDirectory, folder)){
						folder.mkdir();
					}
				}  
				else{  
					// With no separator in the name, index is 0 and the parent part is empty, so
					// the parent folder is the output directory itself; for "docs/a.txt" with "/"
					// as separator, index is 4 and the parent is "docs".
					int index = entry.getName().lastIndexOf(File.separator)==-1 ? 0 : entry.getName().lastIndexOf(File.separator);
					String name = entry.getName().substring(0, index); 
					File folder = new File((outputDirectory + File.separator + name));
					File file = new File((outputDirectory + File.separator + entry.getName()));
					if(isInside(outputDirectory, folder) && isInside(outputDirectory, file)){
						folder.mkdirs();
						file.createNewFile();  
						if(file.isFile()){  
							FileOutputStream out = new FileOutputStream(file);  
							int b;  
							while((b = in.read()) != -1){
								out.write(b);
							}
							out.close();  
						}  
					}
				}  			
				entry = in.getNextEntry();
			}  
			in.close();
			if(delZipFile){
				zipFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}  
	}

	private static boolean isInside(String outputDirectory, File file) throws IOException {
		String base = new File(outputDirectory + File.separator).getCanonicalPath();
		String path = file.getCanonicalPath();
		// Putting the separator on the prefix keeps a sibling such as "/data/out2/x" from matching
		// the base "/data/out"; a path equal to the base itself also counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
}
