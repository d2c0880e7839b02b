// Stand-in for the vendor support library's view-model base, which no registry serves: the
// members the app calls.
package com.qunidayede.supportlibrary.core.viewmodel

import androidx.lifecycle.ViewModel

/** A view model told when it is made and when it is cleared. */
abstract class BaseViewModel : ViewModel() {
    init {
        @Suppress("LeakingThis")
        onCreate()
    }

    abstract fun onCreate()

    abstract fun onDestroy()

    override fun onCleared() {
        onDestroy()
    }
}
