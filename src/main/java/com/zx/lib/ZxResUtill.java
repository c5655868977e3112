/*
 * Keeps the game's resource paths and version on external storage. initResStaticData fills the
 * static roots from native code, and those roots then build the "config" file path that
 * saveGameVersionToFile and readGameVersionFromFile share, so it must run first. Other helpers
 * check card state and free space, copy asset trees onto the card recursively, map card paths back
 * to asset paths, and delete files or directory trees. Every path is built by string concatenation
 * under the external storage directory read once at class load.
 */
package com.zx.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZxResUtill{
	/**
	 * Zero until initResStaticData copies the native game version into it.
	 */
	public static int mGameVersion=0;
    public static String mSdAppResRoot=null;
    public static String mSdAppRoot=null;
    
    /**
     * Read once at class load; the other methods append "/" and a relative path to it.
     */
    public static final String sSdcardPath = Environment.getExternalStorageDirectory().getPath();

    public static final String assetResFilePath="res.jar";


    /**
     * Must run before the version is saved or read, because a still-null mSdAppResRoot would be
     * concatenated as the text "null" into the config path.
     */
    public static void initResStaticData(){
    	mGameVersion=GLThread.nativeGameVersion();
    	mSdAppResRoot=GLThread.nativeFileRootExt("zm_DuoKu");
    	mSdAppRoot=GLThread.nativeFileAppRootExt("zm_DuoKu");
    }

    //判断sd卡空间是否足够
    public static boolean isSpaceEnough(){
        File path = new File(sSdcardPath);
        StatFs stat = new StatFs(path.getPath());
        //多留4个block防止某些特例, 要求至少预留20MB以上的空间
        return stat.getBlockSize() * (stat.getAvailableBlocks() - 4L) > 20*1024*1024;
    }

    //判断是否有sdcard
    public static boolean isHaveSdCard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //将gameversion写到一个文件中
    public static void saveGameVersionToFile(int gameVersion){
    	FileOutputStream fileOut = null;
        DataOutputStream dataOut = null;
        try{
            // Overwrites the file with the four big-endian bytes from writeInt;
            // readGameVersionFromFile reads the same path back.
            fileOut = new FileOutputStream(new File(ZxResUtill.sSdcardPath+"/"+mSdAppResRoot+"config"));
            dataOut = new DataOutputStream(fileOut);
            dataOut.writeInt(gameVersion);
        }catch (Exception e){
            if(e!=null){
                e.printStackTrace();
            }
        }finally {
            try {
                if(fileOut!=null)
                    fileOut.close();
                if (dataOut != null)
                    dataOut.close();
            } catch (Exception e) {
                if(e!=null){
                    e.printStackTrace();
                }
            }
        }
    }

    //从文件中读取版本信息
    public static int readGameVersionFromFile() {
        FileInputStream fileIn = null;
        DataInputStream dataIn = null;
        File f=null;
        // Stays -1 when the file is absent or the read throws, for example on a file shorter than
        // four bytes.
        int oldVersion=-1;

        try {
             f = new File(ZxResUtill.sSdcardPath+"/"+mSdAppResRoot+"config");
            if (f.exists()) {
                // open file as file input stream
                fileIn = new FileInputStream(f);
                dataIn = new DataInputStream(fileIn);

                oldVersion = dataIn.readInt();
            }
        } catch (Exception e){
            if(e!=null){
                e.printStackTrace();
            }
        }finally {
            try {
                if(fileIn!=null)
                    fileIn.close();
                if (dataIn != null)
                    dataIn.close();
            } catch (Exception e) {
                if(e!=null){
                    e.printStackTrace();
                }
            }
        }
        return oldVersion;
    }
    
    //将sd卡中的地址转换成为asset中的地址
    public static String sdcardPath2AssetPath(String asset){
        String appName= GLThread.nativeFileAppRootExt("zm_DuoKu");
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        // Removes every occurrence of card path + app root + "/", with no separator added between
        // the first two. With "/sdcard" and "/game", "/sdcard/game/a/b.png" becomes "a/b.png".
        return  asset.replace(sdcardPath+appName+"/",""); 
    }

    // copy asset to sd card
    public static void copyResToSdCard(Context context, String src, String des){
        try{
            AssetManager aManager = context.getAssets();
            try {
                // 判断是否是文件，如果这个文件能够打开，则为文件，如果不存在，就为文件夹
                File tFile = new File(ZxResUtill.sSdcardPath + "/" + des);
                // Parent folders are created before the asset is opened, so they are also created
                // when src turns out to be a folder.
                if (tFile.getParentFile() != null && !tFile.getParentFile().exists()) {
                    tFile.getParentFile().mkdirs();
                }
                // Throws IOException when src is a folder, which sends control to the catch below.
                InputStream input = aManager.open(src);

                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(ZxResUtill.sSdcardPath + "/" + des);
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while((byteCount = input.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, byteCount);
                    }
                } finally {
                    input.close();
                    if (output != null)
                        output.close();
                }
            } catch (IOException e) {
                // 文件夹
                String[] names = aManager.list(src);
                for (int i = 0; i < names.length; i++) {
                    copyResToSdCard(context, src+ "/" + names[i], des + "/" + names[i]);
                }
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(File file){
        if(file.isFile()){
            file.delete();
        }else if(file.isDirectory()){
            deleteDir(file);
        }
        // Always true, whether or not anything was removed.
        return true;
    }

    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] dirs = dir.listFiles();
            for (int i = 0; dirs!=null && i < dirs.length; i++) {
                if(dirs[i].isDirectory()){
                    deleteDir(dirs[i]);
                }else if(dirs[i].isFile()){
                    deleteFile(dirs[i]);
                }
            }
        }
        // 目录此时为空，可以删除
        dir.delete();
        return true;
    }
}
