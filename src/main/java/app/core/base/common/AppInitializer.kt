package app.core.base.common

import android.app.Application
import app.albedor.PageRouter
import app.image.ImageModelLoader
import com.bumptech.glide.Glide
import com.drarelia.analyticssdk.manager.PageNameMapper
import java.io.InputStream

/**
 * App-wide set-up at start: the SDK's page mapper learns the app's page keys and names, and Glide
 * loads the app's image URLs through [ImageModelLoader], which decodes them.
 */
class AppInitializer(application: Application) {
    init {
        Glide.get(application).registry.prepend(String::class.java, InputStream::class.java, ImageModelLoader.Factory())
        PageNameMapper.addMappings(PageRouter.pageNames)
        PageNameMapper.setPageKeyProvider { activity ->
            PageRouter.activityPageMap[activity.javaClass.simpleName]
        }
    }
}
