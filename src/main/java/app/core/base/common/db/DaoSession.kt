package app.core.base.common.db

import com.solrifen.media.movecartoons.greendao.UploadBeanDao
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.identityscope.IdentityScopeType
import org.greenrobot.greendao.internal.DaoConfig

/** The greenDAO session over the DAOs whose configs it is given. */
class DaoSession(db: Database, type: IdentityScopeType, daoConfigMap: Map<Class<*>, DaoConfig>) :
    AbstractDaoSession(db) {
    val uploadBeanDao: UploadBeanDao

    init {
        val config = daoConfigMap.getValue(UploadBeanDao::class.java).clone()
        config.initIdentityScope(type)
        uploadBeanDao = UploadBeanDao(config, this)
        registerDao(com.solrifen.media.movecartoons.bean.UploadBean::class.java, uploadBeanDao)
    }
}
