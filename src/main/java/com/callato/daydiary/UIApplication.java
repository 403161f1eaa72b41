/*
 * Runs once at app start: onCreate stores the running instance in a static field, then resolves
 * four storage directories and sets up the Universal Image Loader singleton. Other code reads the
 * directories through the public static fields and the application through getInstance, so all of
 * them are null until onCreate has run.
 */
package com.callato.daydiary;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class UIApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static UIApplication instance;

    public static File cacheDir;
    public static File cameraDir;
    public static File cropDir;
    public static File dbDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader();
    }

    public static UIApplication getInstance() {
        return instance;
    }

    /**
     * The directory fields are assigned before the configuration is built, because the disc cache
     * below is rooted at cacheDir.
     */
    private void initImageLoader() {
        // ImageLoader config
        cacheDir = StorageUtils.getOwnCacheDirectory(this, "/daydiary/cache");
        cameraDir = StorageUtils.getOwnCacheDirectory(this, "/daydiary/camera");
        cropDir = StorageUtils.getOwnCacheDirectory(this, "/daydiary/crop");
        dbDir = StorageUtils.getOwnCacheDirectory(this, "/daydiary/db");

        // Five loader threads run at priority NORM_PRIORITY - 2, that is 5 - 2 = 3. The memory
        // cache holds 2 * 1024 * 1024 = 2,097,152 bytes and keeps one size per image. Disc-cache
        // file names are MD5 hashes of the image URI. LIFO serves the newest request first, so
        // rows scrolled into view load before older ones.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiscCache(cacheDir))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout, readTimeout
                .writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
