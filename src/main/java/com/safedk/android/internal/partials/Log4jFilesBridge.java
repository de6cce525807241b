/*
 * Opens file streams under the log4j package label for CreativeInfoManager. Input streams are
 * registered and returned unchanged. Output streams are passed to it, and its wrapped result is
 * returned instead of the raw stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Log4jFilesBridge {


    public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("Log4jFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/Log4jFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");

        FileInputStream ret = new FileInputStream(path);
        // Registration follows a successful open only.
        CreativeInfoManager.registerFileInputStream("org.apache.logging.log4j", ret, path);
        return ret;
    }

    public static FileOutputStream fileOutputStreamCtor(File f) throws FileNotFoundException {
        Logger.d("Log4jFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/Log4jFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        FileOutputStream ret = new FileOutputStream(f);
        // The path string comes from f.getPath() exactly as the File was built, whether relative
        // or absolute.
        return CreativeInfoManager.wrapFileOutputStream("org.apache.logging.log4j", f.getPath(), ret);
    }


    public static FileOutputStream fileOutputStreamCtor(String path, boolean bool ) throws FileNotFoundException {
        Logger.d("Log4jFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/Log4jFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;Z)Ljava/io/FileOutputStream;");

        // bool is the append flag: true writes after the existing content, and false truncates the
        // file first.
        FileOutputStream ret = new FileOutputStream(path, bool);
        return CreativeInfoManager.wrapFileOutputStream("org.apache.logging.log4j", path, ret);
    }


}
