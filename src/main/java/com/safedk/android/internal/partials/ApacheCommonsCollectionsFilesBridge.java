/*
 * Opens a FileInputStream for a path and registers the stream and path with CreativeInfoManager
 * under the collections4 package label, then returns that same stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ApacheCommonsCollectionsFilesBridge {


    public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("ApacheCommonsCollectionsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ApacheCommonsCollectionsFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");

        FileInputStream ret = new FileInputStream(path);
        // This is reached only after the open succeeds, so a missing file throws first and nothing
        // is registered.
        CreativeInfoManager.registerFileInputStream("org.apache.commons.collections4", ret, path);
        return ret;
    }



}
