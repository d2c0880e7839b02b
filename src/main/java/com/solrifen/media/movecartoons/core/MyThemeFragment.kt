package com.solrifen.media.movecartoons.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

/** The app's fragment base: shows [getLayout], then sets up its views in [initViews]. */
abstract class MyThemeFragment<T> : Fragment() {
    abstract fun getLayout(): Int

    open fun initViews() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /** Cancels a request that is still running, if there is one. */
    fun cancelJob(job: Job?) {
        job?.cancel()
    }
}
