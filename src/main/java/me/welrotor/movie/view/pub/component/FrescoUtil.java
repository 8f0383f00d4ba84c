/*
 * Configures the Fresco image pipeline and wraps fetch and cache operations on it. doInitialize
 * must run before the other pipeline calls. It wires an OkHttp network layer, a bitmap memory
 * cache capped at a quarter of the heap, and a 40 MB disk cache under FileManager.FILE_IMAGES. The
 * disk cache's trim registry hands its DiskTrimmable to a static field that clearDiskCache and
 * trimDiskCache use. The URL builders compose image addresses on ISchema.VC_WEB_SERVER, and
 * deleteUserCache uses them to evict a user's header images.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.DiskTrimmable;
import com.facebook.common.disk.DiskTrimmableRegistry;
import com.facebook.common.executors.UiThreadExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.util.FileManager;

public class FrescoUtil {
    /**
     * Read once at class load; the memory cache limit is a quarter of it, so a 256 MB heap gives a
     * 64 MB cache.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**最大内存缓存为堆的1/4*/
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    /**最大磁盘空间40M*/
    private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;

    /**
     * Subdirectory of FILE_IMAGES that holds the main disk cache.
     */
    private static final String IMAGE_PIPELINE_CACHE_MAIN = "imagepipeline_main";

    public static void doInitialize(){
        Context context = WelroTorApp.getWelroTorApp();
        OkHttpClient okHttpClient = new OkHttpClient();
        ImagePipelineConfig.Builder config = OkHttpImagePipelineConfigFactory
                .newBuilder(context,okHttpClient);
        config.setBitmapMemoryCacheParamsSupplier(new MemorySupplier());

        DiskCacheConfig.Builder dc = DiskCacheConfig.newBuilder();
        dc.setBaseDirectoryPath(FileManager.FILE_IMAGES);
        dc.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_MAIN);
        dc.setMaxCacheSize(MAX_DISK_CACHE_SIZE);
        /**磁盘trim机制*/
        dc.setDiskTrimmableRegistry(new DiskTrimmableRegistry() {
            @Override
            public void registerDiskTrimmable(DiskTrimmable diskTrimmable) {
                FrescoUtil.diskTrimmable = diskTrimmable;
            }

            @Override
            public void unregisterDiskTrimmable(DiskTrimmable diskTrimmable) {
                FrescoUtil.diskTrimmable = null;
            }
        });
        config.setMainDiskCacheConfig(dc.build());
        Fresco.initialize(context, config.build());
    }

    protected static DiskTrimmable diskTrimmable;

    public static void clearDiskCache(){
        if(diskTrimmable != null){
            diskTrimmable.trimToNothing();
        }
    }

    public static void trimDiskCache(){
        if(diskTrimmable != null){
            diskTrimmable.trimToMinimum();
        }
    }

    /**
     * Starts a decoded-image fetch for uri through the shared pipeline with context as the caller
     * id; the caller must close the returned DataSource.
     */
    private static DataSource<CloseableReference<CloseableImage>> createDataSource(Uri uri , Context context){
        ImageRequest request = null;
        request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource
                = pipeline.fetchDecodedImage(request, context);
        return dataSource;
    }

    /**
     * 取已解码的图片，没有结果时订阅回调并返回null
     * @param c
     * @param path
     * @param callBack
     */
    public static CloseableReference<CloseableImage> getCloseableImage(Context c , Uri path , BaseBitmapDataSubscriber callBack){
        DataSource<CloseableReference<CloseableImage>> dataSource = createDataSource(path , c);
        CloseableReference<CloseableImage> result = null;
        // If a result is ready at once, its reference is returned and the data source is closed.
        // Otherwise callBack runs later on the UI thread and null is returned, so callers must
        // handle both outcomes.
        if(dataSource.hasResult()){
            result = dataSource.getResult();
            dataSource.close();
        }else{
            dataSource.subscribe(callBack , UiThreadExecutorService.getInstance());
        }
        return result;
    }

    /**
     * The bitmap that a reference from getCloseableImage holds, as a copy of its own so that it
     * outlives the reference, which is closed here. The cast assumes a static bitmap.
     */
    public static Bitmap takeBitmap(CloseableReference<CloseableImage> imgRef){
        try {
            CloseableStaticBitmap image = (CloseableStaticBitmap) imgRef.get();
            Bitmap bitmap = image != null ? image.getUnderlyingBitmap() : null;
            return bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        } finally {
            CloseableReference.closeSafely(imgRef);
        }
    }

    /**
     * Evicts a user's header images for load types 1 and 4; type 4 matches no case in
     * getUserHeaderUrl, so that URI carries only the uid parameter.
     */
    public static void deleteUserCache(Long user){
        if(user != null){
            Uri uri1 = FrescoUtil.getUserHeaderUrl(user + "", 1);
            Uri uri2 = FrescoUtil.getUserHeaderUrl(user + "", 4);
            deleteCache(uri1);
            deleteCache(uri2);
        }
    }

    /**
     * Removes uri from the memory cache, then from the main disk cache by the encoded key that a
     * plain request for it yields.
     */
    public static void deleteCache(Uri uri){
        ImagePipeline ip = Fresco.getImagePipeline();
        ip.evictFromMemoryCache(uri);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(cacheKey);
    }

    /**
     * Uses the same key derivation as deleteCache, so it finds the file that deleteCache would
     * remove.
     */
    public static File getCacheFile(Uri uri){
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
        return Fresco.getImagePipelineFactory().getMainDiskStorageCache().getCacheFile(cacheKey);
    }

    /**
     * The quarter-heap size caps both the cache total and the eviction queue, while the entry
     * counts and the single-entry size are left at Integer.MAX_VALUE.
     */
    static class MemorySupplier implements Supplier<MemoryCacheParams> {
        @Override
        public MemoryCacheParams get() {
            return new MemoryCacheParams(FrescoUtil.MAX_MEMORY_CACHE_SIZE , Integer.MAX_VALUE, FrescoUtil.MAX_MEMORY_CACHE_SIZE , Integer.MAX_VALUE , Integer.MAX_VALUE);
        }
    }

    /**
     * 获取图片地址
     * @return
     */
    public static Uri getImageUrl(String id , int loadType){
        String dest = "http://" + ISchema.VC_WEB_SERVER + "/image?";
        // Load type 1 gives type=100, 2 gives type=200 and 3 gives type=small. Any other value
        // adds no type, so the query reads image?&id=...
        switch (loadType){
            case 1:{
                dest += "type=100";
                break;
            }
            case 2:{
                dest += "type=200";
                break;
            }
            case 3:{
                dest += "type=small";
                break;
            }
        }
        dest += "&id=" + id;
        Uri uri = Uri.parse(dest);
        return uri;
    }

    /**
     * Same scheme as getImageUrl but keyed by uid; HeaderImageView passes its load level as
     * loadType.
     */
    public static Uri getUserHeaderUrl(String uid , int loadType){
        String dest = "http://" + ISchema.VC_WEB_SERVER + "/image?";
        switch (loadType){
            case 1:{
                dest += "type=100";
                break;
            }
            case 2:{
                dest += "type=200";
                break;
            }
            case 3:{
                dest += "type=small";
                break;
            }
        }
        dest += "&uid=" + uid;
        Uri uri = Uri.parse(dest);
        return uri;
    }
}
