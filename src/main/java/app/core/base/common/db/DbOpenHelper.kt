package app.core.base.common.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.solrifen.media.movecartoons.greendao.UploadBeanDao
import org.greenrobot.greendao.database.StandardDatabase

/** Opens the app's database and creates its tables. */
class DbOpenHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        UploadBeanDao.createTable(StandardDatabase(db), false)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        UploadBeanDao.createTable(StandardDatabase(db), true)
    }
}
