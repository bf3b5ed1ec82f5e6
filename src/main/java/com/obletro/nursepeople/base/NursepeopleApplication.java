/*
 * Process-wide setup. onCreate stores the static context and instance, picks a cache directory,
 * configures the shared image loader and builds the default image display options. It also enables
 * push messages, with a custom notification builder and a click handler that opens
 * NotificationActivity. The instance is assigned before anything else so that getInstance works
 * for activities, which read the image options and the lazily created FinalDb through it. The
 * image loader is initialised here, ahead of any screen that calls ImageLoader.getInstance to
 * display images.
 */
package com.obletro.nursepeople.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.db.FinalDb;
import com.obletro.nursepeople.ui.activity.NotificationActivity;
import com.obletro.nursepeople.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

public class NursepeopleApplication extends Application{
    public static Context applicationContext;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static NursepeopleApplication instance;
    public ImageLoader imageLoaderInstance;
    public SharedPreferences mPrefs;
    private DisplayImageOptions options;
    public FinalDb finalDb;
    private String cacheDirPath;

    /**
     * Folder name appended to the external storage root in initCacheDirPath.
     */
    private final String LOCALPATH="/ElinkApp";
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationContext = this;
        instance = this;
        initCacheDirPath();
        initImageLoader();
        // Fills the cached options now, so later getDisplayImageOptions calls return this same
        // object.
        options = getDisplayImageOptions();

        /**
         * 初始化PushAgent实例并开启推送.
         */
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        /**
         * 消息处理,当消息到来时生成通知.
         */
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的样式.
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogUtils.e("msg", msg.getRaw().toString());
                // builder_id comes from the push message. Only the value 1 gets the custom layout;
                // any other value uses the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        //通过此处的判断,可以使不同的app有不同的图片
                        if ("亿灵义工".equals(getResources().getString(R.string.app_name))) {
                            myNotificationView.setImageViewResource(R.id.notification_large_icon, R.mipmap.ic_launcher_zhaniang);
                        } else if("玖久缘义工".equals(getResources().getString(R.string.app_name))){
                            myNotificationView.setImageViewResource(R.id.notification_large_icon, R.mipmap.ic_launcher);
                        }
                        builder.setContent(myNotificationView);
                        Notification mNotification = builder.build();
                        //设置为点击后自动消失
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        /**
         * 当用户在通知栏点击消息，处理消息
         */
        mPushAgent.setNotificationClickHandler(new UHandler() {

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                LogUtils.e("UMessage", uMessage.getRaw().toString());
                Intent intent = new Intent(context, NotificationActivity.class);
                // startActivity here is the Application's own, which needs FLAG_ACTIVITY_NEW_TASK
                // because it is not called from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //将消息内容传递
                intent.putExtra("UMessage.text",uMessage.text);
                intent.putExtra("UMessage.title",uMessage.title);
                //另外，也可以获取到服务端推送的key-value信息
                intent.putExtra("UMessage.key",uMessage.extra.get("key1"));
                startActivity(intent);
            }
        });
    }

    /**
     * Synchronized only around reading the field; it never creates an instance.
     */
    public static synchronized NursepeopleApplication getInstance() {
        return instance;
    }

    public void initImageLoader() {
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3. The explicit LRU memory
        // cache holds 1024 * 1024 * 2 = 2,097,152 bytes. The disk cache lives in the internal
        // getCacheDir, not in cacheDirPath, and its size value works out to 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                // maxwidth, max height, 即保存的每个缓存文件的最大长宽
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(5)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // 设置线程优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                // 同一图片在内存中不缓存多种尺寸
                .memoryCache(new LruMemoryCache(1024 * 1024 * 2))
                // 内存缓存不会超出你给的最大限制，到最大之后自动删除其他的内存
                .memoryCacheSize(1024 * 1024 * 3)
                // 提供一个内存缓存大小
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(getCacheDir()))
                .diskCacheSize(1024 * 1024 * 50)
                // 硬盘缓存50MB
                .diskCacheFileCount(100)
                // 缓存的File数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 用URI的MD5值作为缓存文件名
                .imageDownloader(new BaseImageDownloader(this)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();

        imageLoaderInstance = ImageLoader.getInstance();
        imageLoaderInstance.init(config);
    }

    /**
     * Built on the first call and then shared by every caller. RGB_565 decodes at 2 bytes per
     * pixel instead of 4, so a 480 x 800 bitmap takes 768,000 bytes rather than 1,536,000. The
     * default avatar is shown while loading, for empty uris and on failure.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default_avatar) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .build();
        }

        return options;
    }

    /**
     * Created on the first call and reused after that; BaseActivity.onCreate reaches it through
     * getInstance.
     */
    public FinalDb getFinalDb() {
        if (finalDb == null) {
            finalDb = FinalDb.create(this, true);
        }
        return finalDb;
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    /**
     * Uses a folder under external storage when that storage is mounted, and otherwise the
     * internal cache dir. mkdir creates only the last path segment, and cacheDirPath is set from
     * the File whether or not the folder exists.
     */
    private void initCacheDirPath() {
        File cacheDir = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory() + LOCALPATH);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        } else {
            cacheDir = getApplicationContext().getCacheDir();
        }
        cacheDirPath = cacheDir.getAbsolutePath();
    }
}
