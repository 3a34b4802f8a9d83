/*
 * Sets up app-wide state when the process starts: it stores itself as a static instance,
 * initializes logging, and gives the analytics manager a context and an AppState describing the
 * app. It then installs a crash handler that schedules a relaunch through AlarmManager and ends
 * the process. The handler takes the activity class from the analytics manager's params at crash
 * time, so it is installed only after initWithParams.
 */
package com.lib.wd

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lib.wd.util.log.KLog
import kotlin.system.exitProcess
import analytics.AnalyticsManager
import analytics.AppState
import com.lib.wd.bean.WeChatConfig
import com.main.wd.activity.MainActivity
import ut.ActivityJumper

class BaseApplication : Application() {

    companion object {
        /**
         * Stays null until onCreate runs, and getInstance returns this nullable value as is.
         */
        private var instance: BaseApplication? = null
        fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        KLog.init(false)
        AnalyticsManager.getInstance().setContext(this)
        AnalyticsManager.getInstance().initWithParams(this, AppState(this).apply {
            mainActivityClass = MainActivity::class.java
            appName = getString(R.string.app_name)
            versionName = packageManager.getPackageInfo(this@BaseApplication.packageName, 0).versionName
            iconRes = R.mipmap.ic_launcher
            wechatConfig = WeChatConfig("wx0000000000000000", "")
            setJumper(ActivityJumper())
        })
        setupUncaughtExceptionHandler()
    }


    /**
     * Any uncaught exception on any thread schedules a relaunch of the main activity and
     * then kills the process.
     */
    private fun setupUncaughtExceptionHandler() {
        // Replaces any earlier default handler without calling it.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            val intent = Intent(applicationContext, AnalyticsManager.getInstance().params.mainActivityClass)
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the old task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val restartIntent =
                PendingIntent.getActivity(baseContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
            val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The indexed set is AlarmManager.set(type, triggerAt, operation); RTC fires on
            // wall-clock time without waking the device.
            mgr[AlarmManager.RTC, System.currentTimeMillis() + 1000] = restartIntent // 1秒钟后重启应用
            exitProcess(2)
        }
    }
}
