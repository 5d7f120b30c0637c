/*
 * Helpers for files on external storage. Instance methods resolve names against SDPATH, which the
 * constructor sets, so creatSDDir, creatSDFile and isFileExist work on one root. write2SDFromInput
 * uses the first two to create a file and copy a stream into it. Static methods check the storage
 * state, save a BitmapDrawable as PNG and report free bytes under a path.
 */
package com.daldalia.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关工具类
 * 
 *
 */
public class FileUtils {
	/**
	 * The external storage root with a trailing slash, so names are appended without a leading
	 * one: "x/y.txt" becomes SDPATH + "x/y.txt".
	 */
	private String SDPATH;    //获得SD卡信息
	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";  
	}
	
    public String getSDPATH(){    
        return SDPATH;    
    }    
	
    /**  
     * 判断SD卡是否被挂载  
     */    
    public static boolean externalCardAvailable() {   
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);         
    }   
    
    /**  
     * 在SD卡上创建文件  
     */    
    public File creatSDFile(String fileName) throws IOException {    
        // createNewFile leaves an existing file as it is and throws IOException if the parent
        // folder is missing.
        File file = new File(SDPATH + fileName);     
        file.createNewFile();    
        return file;    
    }  
	
	/**
	 * Checks whether the external storage can be used
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		boolean result = true;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				boolean writable = FileUtils.checkFsWritable();
				result = writable;
			} else {
				result = true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Probes writability on the DCIM folder, creating it if absent. It returns false if that
	 * folder cannot be made.
	 */
	private static boolean checkFsWritable() {
		String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
		File directory = new File(directoryName);
		boolean success = directory.isDirectory() || directory.mkdirs();  
		if(success) {
			return directory.canWrite();
		} else {
			return false;
		}
		
	}

    /**  
     * 在SD卡上创建目录  
     */      
    public File creatSDDir(String dirName) {     
        File dir = new File(SDPATH + dirName);     
        // mkdir creates only the last level, so for "a/b" folder a must already exist. The File is
        // returned whether or not creation worked.
        if (!dir.exists()) {
			dir.mkdir();
		}
        return dir;    
    }  
          
    /**  
     * 判断SD卡上的文件夹或文件是否存在  
     */    
    public boolean isFileExist(String fileName){       
        File file = new File(SDPATH + fileName);       
        return file.exists();   
    }  
    
    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName,InputStream input){     
        File file = null;    
        OutputStream output= null;
        try {    
            creatSDDir(path);    
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);    
            byte buffer [] = new byte[4*1024];
            int len;
            while((len = input.read(buffer)) != -1){ 
                output.write(buffer, 0, len);    
            }
            output.flush();    
        }    
        catch(Exception e){    
            e.printStackTrace();    
            file = null;
        }    
        finally{    
            try{
                output.close();    
            }    
            catch(Exception e){    
                e.printStackTrace();    
            }    
        }     
        
        return file;    
    }    
    
    /**
     * 保存bitmap图片
     * @param drawable
     * @param fileName
     * @param dirPath
     */
    public static boolean saveImage(Drawable drawable, String fileName, String dirPath) {
        boolean saveSuccess = false;
        if(!externalCardAvailable()){
            Log.e("FileUtils","The external card is unavailable.[in saveImage method]");
        }else{
            if(fileName == null || fileName.trim().length() == 0){
                Log.e("FileUtils","the file name is null.[in saveImage method]");
            }else{
                FileOutputStream fileOutput = null;
                try{
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;    
                    Bitmap image = bitmapDrawable.getBitmap();   
                    File imagedriect = new File(dirPath);    
                    if(!imagedriect.exists()){    
                        imagedriect.mkdirs();    
                    }
                    File imageFile = new File(imagedriect, fileName);
                    // An existing file is kept; the FileOutputStream below truncates and
                    // overwrites it.
                    if(imageFile.exists()){
                        Log.w("FileUtils","The File ("+fileName+") has existed!");
                        imageFile.createNewFile();
                    }

                    fileOutput = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value 100 is ignored. The result is what
                    // compress reports.
                    saveSuccess = image.compress(Bitmap.CompressFormat.PNG,100,fileOutput);
                    if(saveSuccess){
                        Log.i("FileUtils",fileName+"---->>>save success.");
                    }else{
                        Log.i("FileUtils",fileName+"---->>>save fail.");
                    }
                }catch(IOException e){
                    e.printStackTrace();
                    saveSuccess = false;
                }finally{
                    if(fileOutput != null){
                        try {
                            fileOutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        return saveSuccess;
    }

	/**
	 * 获取存储空间剩余多少
	 * @param filePath
	 */
	public static long getAvailableStore(String filePath){
		// Free bytes are available blocks times block size, computed in long: 1000 blocks of 4096
		// give 4,096,000.
		StatFs statFs = new StatFs(filePath);
		long blocSize = statFs.getBlockSize();
		long availaBlock = statFs.getAvailableBlocks();
		long availableSpare = availaBlock * blocSize;
		return availableSpare;
	}
}
