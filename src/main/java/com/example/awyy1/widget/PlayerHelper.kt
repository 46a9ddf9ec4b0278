/*
 * Binds a CustomDouyinPlayer to a lifecycle: it gives the player the owner and VodItem, then
 * pauses on onPause, resumes on onResume and releases on onDestroy. The Activity and Fragment
 * shortcuts differ only in which owner they pass and their autoPlay default; both restore the play
 * position.
 */
package com.example.awyy1.widget

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.example.awyy1.data.remote.model.VodItem

object PlayerHelper {
    
    /**
     * 通用的播放器设置
     * @param player 播放器实例
     * @param lifecycleOwner 生命周期所有者 (Activity 用 this，Fragment 用 viewLifecycleOwner)
     * @param vodItem 视频数据
     * @param autoPlay 是否自动播放
     * @param restorePosition 是否恢复播放位置
     */
    fun setupPlayer(
        player: CustomDouyinPlayer,
        lifecycleOwner: LifecycleOwner,
        vodItem: VodItem,
        autoPlay: Boolean = true,
        restorePosition: Boolean = true
    ) {
        // The owner is handed over before the video data is loaded.
        player.setLifecycleOwner(lifecycleOwner)
        player.setVideoDataFromMacCms(vodItem, autoPlay, restorePosition)
        
        // 设置生命周期观察者
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                player.onVideoPause()
            }
            
            override fun onResume(owner: LifecycleOwner) {
                player.onVideoResume()
            }
            
            override fun onDestroy(owner: LifecycleOwner) {
                player.release()
            }
        })
    }
    
    /**
     * Activity 专用的快捷方法
     */
    fun setupForActivity(
        player: CustomDouyinPlayer,
        activity: AppCompatActivity,
        vodItem: VodItem,
        autoPlay: Boolean = true
    ) {
        // Activities default to autoPlay true, fragments to false.
        setupPlayer(player, activity, vodItem, autoPlay, true)
    }
    
    /**
     * Fragment 专用的快捷方法
     */
    fun setupForFragment(
        player: CustomDouyinPlayer,
        fragment: Fragment,
        vodItem: VodItem,
        autoPlay: Boolean = false
    ) {
        // viewLifecycleOwner throws if the fragment has no view, so this must run after the view
        // exists; the player is then released when the view is destroyed, not the fragment.
        setupPlayer(player, fragment.viewLifecycleOwner, vodItem, autoPlay, true)
    }
}
