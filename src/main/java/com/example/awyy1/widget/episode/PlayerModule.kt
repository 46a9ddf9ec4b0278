/*
 * Registers player helpers in Hilt's activity component, building them from the activity's
 * PlayerViewModel so retry work follows that view model's lifetime. No provider is scoped, so each
 * injection gets a new instance.
 */
package com.example.awyy1.widget.episode

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.example.awyy1.data.manager.UserDataManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope

@Module
@InstallIn(ActivityComponent::class)
object PlayerModule {
    
    /**
     * 提供 UserDataManager 实例
     */
    @Provides
    fun provideUserDataManager(@ApplicationContext context: Context): UserDataManager {
        // Application context keeps this manager from holding the activity.
        return UserDataManager(context)
    }
    
    /**
     * 提供 ErrorHandler 实例
     */
    @Provides
    fun provideErrorHandler(
        viewModel: PlayerViewModel,
        @ActivityContext context: Context
    ): ErrorHandler {
        return ErrorHandler(viewModel, context)
    }
    
    /**
     * 提供 RetryManager 实例
     */
    @Provides
    fun provideRetryManager(
        viewModel: PlayerViewModel,
        errorHandler: ErrorHandler
    ): RetryManager {
        // The ErrorHandler argument is built by provideErrorHandler for this call, because that
        // provider is unscoped.
        return RetryManager(viewModel, errorHandler, viewModel.viewModelScope)
    }
    
    /**
     * 提供 CoroutineScope
     */
    @Provides
    fun provideCoroutineScope(viewModel: PlayerViewModel): CoroutineScope {
        // Coroutines launched in this scope are cancelled when the view model is cleared.
        return viewModel.viewModelScope
    }
}
