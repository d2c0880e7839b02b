package app.core.base.common.db

/** Holds the greenDAO session that MyApp opens. */
object DbManager {
    lateinit var daoSession: DaoSession
}
