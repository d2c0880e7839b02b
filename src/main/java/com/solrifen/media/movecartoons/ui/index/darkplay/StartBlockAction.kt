/*
 * When invoked, opens ModulePostBlockActivity for the block in the view model's current home
 * response and ignores the LinearLayout it is given. The response must already be loaded.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import android.widget.LinearLayout

import com.solrifen.media.movecartoons.ui.index.post.block.ModulePostBlockActivity

import kotlin.jvm.functions.Function1

class StartBlockAction(private val fragment:DarkTabSingleFragment,private val model: PostHomeViewModel) :
    Function1<LinearLayout, Unit> {
    override fun invoke(it:LinearLayout) {
        ModulePostBlockActivity.start(fragment.requireContext(), model.mPostHomeResponse.value!!.block_name, model.mPostHomeResponse.value!!.block_id)
    }

}
