package app.core.base.common

import android.app.Application
import app.albedor.PageRouter
import com.drarelia.analyticssdk.manager.PageNameMapper

/** App-wide set-up at start: the SDK's page mapper learns the app's page keys and names. */
class AppInitializer(application: Application) {
    init {
        PageNameMapper.addMappings(PageRouter.pageNames)
        PageNameMapper.setPageKeyProvider { activity ->
            PageRouter.activityPageMap[activity.javaClass.simpleName]
        }
    }
}
