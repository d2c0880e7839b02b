package b.a.a.a.u.b0

import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A page of videos from [source], each marked with the [page] it came on (the feed opens there). */
class c_2(source: Flow<List<VideoItemBean>>, page: Int) : Flow<List<VideoItemBean>> by source.map({ list ->
    list.onEach { it.realPage = page }
})

/** The short dramas' pages, marked the same way. */
typealias f_2 = c_2
