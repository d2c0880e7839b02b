/*
 * Sets up process-wide services when the application starts and keeps shared app state in the
 * companion object. onCreate sets up logging, then resolves a channel string from the installed
 * APK, trying a signing-block entry first and the zip comment second, and splits it into
 * ChannelConfig.channels. It then configures the player, the upload database session, the crash
 * handler, analytics lifecycle hooks, and the refresh and state layouts, and ends by queuing a
 * preload task. The companion loads the token and system info lazily from the "default_storage"
 * preferences, using one lock and volatile flags, while the setters update memory under that lock
 * and write JSON back.
 */
package com.solrifen.media.movecartoons

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.base.common.AppInitializer
import app.core.base.common.AppLogAdapter
import app.core.base.common.AppPlayerManager
import app.core.base.common.CrashHandler
import app.core.base.common.MainPreloadTask
import app.core.base.common.db.DaoSession
import app.core.base.common.db.DbManager
import app.core.base.common.db.DbOpenHelper
import app.albedor.AnalyticsReporter
import app.albedor.ChannelConfig
import app.albedor.PageTracker
import app.support.library.AppContext
import app.support.library.base.BaseApplication
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.manager.SessionManager
import com.solrifen.media.movecartoons.bean.TokenBean
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.system.SystemInfoBean
import com.solrifen.media.movecartoons.greendao.UploadBeanDao
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import d.a.a.b.a.m_2
import com.bumptech.glide.Glide
import com.drake.brv.utils.BRV
import com.drake.statelayout.StateConfig
import com.orhanobut.logger.LogcatLogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import org.greenrobot.greendao.database.StandardDatabase
import org.greenrobot.greendao.identityscope.IdentityScopeType
import org.greenrobot.greendao.internal.DaoConfig
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.concurrent.Executors
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class MyApp :BaseApplication(){
    override fun onCreate() {
        super.onCreate()
        BRV.modelId = 1
        AppContext.mode = 5

        // Set before anything reads the companion getters, because each of them opens
        // SharedPreferences through AppContext.context.
        AppContext.context =this
        // Every Logger call goes through this adapter and prints to logcat under the tag "DM".
        val config = PrettyFormatStrategy.newBuilder()
        config.tag("DM") //日志TAG
        config.logStrategy(LogcatLogStrategy())
        val printer = config.build()
        val logTrip = AppLogAdapter(printer)
        Logger.addLogAdapter(logTrip) //设置打印器

        // instance is lateinit, so any read of MyApp.instance before this line throws
        // UninitializedPropertyAccessException.
        instance = this
        val context: Context = instance
        // 渠道信息：先读取 V2 签名块，读取不到时再读取 zip 注释，结果缓存
        if (b.m.a.a.n1.e_2.d_4 == null) {
            val sourceDir: String? = try {
                context.applicationInfo?.sourceDir
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            val file = File(sourceDir!!)
            println("try to read channel info from apk : ${file.absolutePath}")
            // Only an existing regular file at the install path is searched for a signing-block
            // entry; in every other case the channel is null and the zip comment is read.
            var channel: String? = if (file.exists() && file.isFile) {
                // An IOException and a b.a0.a.a.c.a exception both leave the map null, so channel
                // ends up null and the zip-comment branch below runs.
                val idValueMap: Map<Int, ByteBuffer>? = try {
                    b.m.a.a.n1.e_2.p0(b.m.a.a.n1.e_2.q0(file))
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: b.a0.a.a.c.a) {
                    println("APK : ${file.absolutePath} not have apk signature block")
                    null
                }
                println("getByteBufferValueById , destApk ${file.absolutePath} IdValueMap = $idValueMap")
                // Only the entry under key -2012129793 is read; a null map or a missing key gives
                // a null buffer and then a null channel.
                val buffer = idValueMap?.get(-2012129793)
                println("getByteValueById , id = -2012129793 , value = $buffer")
                val bytes = if (buffer != null) {
                    // Copies from arrayOffset+position up to arrayOffset+limit, so only the
                    // buffer's visible window is taken even when it is a slice of a larger array;
                    // for example, offset 8, position 0 and limit 12 copy backing bytes 8 to 19.
                    Arrays.copyOfRange(
                        buffer.array(),
                        buffer.arrayOffset() + buffer.position(),
                        buffer.arrayOffset() + buffer.limit()
                    )
                } else {
                    null
                }
                try {
                    if (bytes != null && bytes.isNotEmpty()) {
                        // The trim drops leading and trailing characters at or below a space, such
                        // as newlines and NUL padding; an entry holding only such bytes becomes
                        // "", which is non-null and so skips the zip-comment fallback.
                        String(bytes, Charsets.UTF_8).trim { it <= ' ' }
                    } else {
                        null
                    }
                } catch (e: UnsupportedEncodingException) {
                    // Returning "" rather than null also skips the fallback below.
                    e.printStackTrace()
                    ""
                }
            } else {
                null
            }
            // A missing signing block or entry leaves channel null, and the zip comment is read.
            if (channel == null) {
                var apkPath: String? = null
                try {
                    apkPath = context.applicationInfo?.sourceDir
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val apkFile = File(apkPath!!)
                // Any exception while reading the zip comment stores "" for the channel.
                channel = try {
                    b.m.a.a.n1.e_2.y1(apkFile)
                } catch (e: Exception) {
                    println("APK : ${apkFile.absolutePath} not have channel info from Zip Comment")
                    ""
                }
            }
            // A null result is stored as null, so the lookup runs again the next time this code is
            // reached.
            b.m.a.a.n1.e_2.d_4 = channel
        }
        val channelInfo = b.m.a.a.n1.e_2.d_4
        // For example, "a=>b=>c" gives ["a", "b", "c"], and a string without "=>" gives a
        // one-element list; null or "" leaves ChannelConfig.channels as it was.
        if(!channelInfo.isNullOrEmpty()){
            ChannelConfig.channels = channelInfo.split("=>")
        }
        var versionName = ""
        val packageManager = m_2.S().packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(m_2.S().packageName, 0)
            versionName = packageInfo.versionName
        } catch (e2: PackageManager.NameNotFoundException) {
            e2.printStackTrace()
        }
        // 播放器内核与缓存管理
        PlayerFactory.setPlayManager(AppPlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        // 上传记录数据库
        val helper = DbOpenHelper(this, "upload_videos")
        val db = helper.writableDatabase
        val database = StandardDatabase(db)
        val daoConfigMap = HashMap<Class<*>, DaoConfig>()
        daoConfigMap[UploadBeanDao::class.java] = DaoConfig(database, UploadBeanDao::class.java)
        // Only UploadBeanDao is configured. With the Session identity scope, entities loaded again
        // by key in this session come back as the same object.
        val daoSession = DaoSession(database, IdentityScopeType.Session, daoConfigMap)
        DbManager.daoSession = daoSession
        resourses = getResources()
        AppInitializer(this)
        // 全局的异常捕获
        var xLogHandler = CrashHandler()
        // Replaces the default handler for every thread in the process, so uncaught exceptions
        // reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(xLogHandler)

        AnalyticsReporter.start()
        registerActivityLifecycleCallbacks(PageTracker.ActivityTracker)
        // ON_START fires when the first activity of the process starts, and ON_STOP fires after
        // the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> try {
                    SessionManager.getInstance().onAppForeground()
                } catch (e: Exception) {
                    // 统计失败时忽略
                }
                // Each call has its own try block, so a failing background notification still lets
                // the flush run.
                Lifecycle.Event.ON_STOP -> {
                    try {
                        SessionManager.getInstance().onAppBackground()
                    } catch (e: Exception) {
                        // 统计失败时忽略
                    }
                    try {
                        AnalyticsSdk.getInstance().flush()
                    } catch (e: Exception) {
                        // 统计失败时忽略
                    }
                }
                else -> { /* ignore */ }
            }
        })

        // 全局刷新
        // 设置全局的头部创建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        }

        // 设置全局的底部创建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        }

        // 设置全局的默认初始化器
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            layout.setEnableFooterFollowWhenNoMoreData(true)
            layout.setEnableHeaderTranslationContent(true)
            layout.setEnableRefresh(true) // 是否启用下拉刷新
            layout.setEnableLoadMore(false) // 是否启用上拉加载
        }

        // 全局默认空布局，网络错误布局，加载布局
        StateConfig.emptyLayout = R.layout.layout_empty
        StateConfig.errorLayout = R.layout.layout_network_error
        StateConfig.loadingLayout = R.layout.layout_loading
        // Queued last so the task runs after all setup above; the single-thread executor runs
        // queued tasks one at a time in submission order.
        cachePreloadExecutor.execute(MainPreloadTask.INSTANCE)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Other trim levels leave Glide's memory untouched.
        if (level == TRIM_MEMORY_UI_HIDDEN) { //UI隐藏的时候会调用
            Glide.get(this).trimMemory(level)
        }
    }

    companion object {
        lateinit var instance: MyApp
            private set

        lateinit  var resourses: Resources
            private set

        /**
         * The thread pool is created on first access, which here is the end of onCreate.
         */
        val cachePreloadExecutor by lazy { Executors.newSingleThreadExecutor() }
        /**
         * Each flag is written after its value is assigned, so a thread that reads true without
         * taking the lock also sees that value.
         */
        @Volatile
        var systemInfoLoaded = false
        @Volatile
        var userInfoLoaded = false
        @Volatile
        var tokenLoaded = false
        var systemInfo: SystemInfoBean? = null
            private set
        var cachedString: String? = null
        var userInfo: UserInfoBean? = null
        /**
         * The first read loads "USER_TOKEN". A missing, blank or unparsable value gives null but
         * still sets tokenLoaded, so later reads return null without reloading until setUserToken
         * is called.
         */
        var userToken: TokenBean? = null
            get() {
                if (!tokenLoaded) {
                    synchronized(lock) {
                        if (!tokenLoaded) {
                            val sp: SharedPreferences =
                                AppContext.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                            val string = sp.getString("USER_TOKEN", "")
                            field = fromJson(string,TokenBean::class.java)
                            tokenLoaded = true
                        }
                    }
                }
                return field
            }
            private set

        /**
         * Never returns null. When nothing is stored, each call returns a new empty
         * SystemInfoBean, so changes made to that default are not kept.
         */
        val systemInfoA: SystemInfoBean
            get() {
                if (!systemInfoLoaded) {
                    synchronized(lock) {
                        if (!systemInfoLoaded) {
                            val sp: SharedPreferences =
                                AppContext.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                            val string = sp.getString("SYSTEM_INFO", "")
                            systemInfo = fromJson(string,SystemInfoBean::class.java)
                            systemInfoLoaded = true
                        }
                    }
                }
                return systemInfo ?: SystemInfoBean()
            }
        val lock = Any()
        /**
         * Returns null for null or blank input and for any Throwable thrown while parsing.
         */
        fun <T> fromJson(s: String?, c: Class<T>?) = try {
            if (s.isNullOrBlank()) null else JSON.parseObject(s, c)
        } catch (t: Throwable) {
            null
        }
        /** Keeps the user the server just sent, for every screen that shows it. */
        fun updateUserInfo(user: UserInfoBean) {
            // Both fields get the same object. Nothing is written to preferences, so the user is
            // held only for the life of the process.
            userInfo = user
            userInfoBean = user
        }
       var defaultChannel = "0"
         var userInfoBean = UserInfoBean()

        /**
         * The flag is set under the lock so that a later systemInfoA read keeps this value instead
         * of loading the stored copy; apply() writes to disk asynchronously.
         */
        fun setSystemInfo(systemInfo: SystemInfoBean) {
            synchronized(lock) {
                this@Companion.systemInfo = systemInfo
                systemInfoLoaded = true
            }
            val json = JSON.toJSONString(systemInfo)
            val sp: SharedPreferences =
                AppContext.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
            val ed = sp.edit()
            ed.putString("SYSTEM_INFO",json)
            ed.apply()
        }
        /**
         * Passing null clears the in-memory token right away, and the flag stops the getter from
         * reloading it from preferences.
         */
        fun setUserToken(userToken: TokenBean?) {
            synchronized(lock) {
                this@Companion.userToken = userToken
                tokenLoaded = true
            }
            val json = JSON.toJSONString(userToken)
            val sp: SharedPreferences =
                AppContext.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
            val ed = sp.edit()
            ed.putString("USER_TOKEN",json)
            ed.apply()
        }

    }


}
