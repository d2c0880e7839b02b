/*
 * Handles a chapter's completion by stopping the fragment's animator, then reporting a COMPLETE
 * read event for the chapter captured at construction.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.drarelia.analyticssdk.enums.ReadBehaviorEnum
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapterInfoBean
import kotlin.jvm.internal.Lambda

class PlayModeChapterComplete(val fragment: PlayModeFragment, val capturedChapter: NovelChapterInfoBean) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeComplete()
    }

    /**
     * invoke delegates here; the animator is stopped before the event is tracked.
     */
    fun invokeComplete() {
        fragment.stopAnimator();
        fragment.trackAudioNovelEvent(capturedChapter, ReadBehaviorEnum.COMPLETE);
    }
}
