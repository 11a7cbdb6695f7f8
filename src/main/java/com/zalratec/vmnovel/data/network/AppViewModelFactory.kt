/*
 * Builds any view model by reflection, through a public constructor that takes an Application.
 * getInstance keeps one factory, made from the first application passed in; later arguments are
 * ignored.
 */
package com.zalratec.vmnovel.data.network

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the app's view models, each from the application.
 */
class AppViewModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {
    /**
     * A class without that constructor makes getConstructor throw NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(Application::class.java).newInstance(application)

    companion object {
        private var instance: AppViewModelFactory? = null

        @JvmStatic
        fun getInstance(application: Application): AppViewModelFactory =
                instance ?: AppViewModelFactory(application).also { instance = it }
    }
}
