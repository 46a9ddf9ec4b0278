/*
 * Opens "maccms.db" through ORMLite and builds its schema from eight model classes. On a fresh
 * install, onCreate creates all eight tables at once. An existing version-1 database goes through
 * onUpgrade and gains only the liked-video table. The upgrade uses the if-not-exists form, so it
 * does not fail if that table is already present.
 */
package com.example.awyy1.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.example.awyy1.data.model.DownloadRecordItem
import com.example.awyy1.data.model.FavoriteItem
import com.example.awyy1.data.model.LikedVideoItem
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.data.model.NovelChapterCache
import com.example.awyy1.data.model.PageVisitRecord
import com.example.awyy1.data.model.UserOnlineRecord
import com.example.awyy1.data.model.WatchHistoryItem
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * 数据库帮助类
 * 使用 ORMLite 创建和管理 SQLite 数据库
 */
class DatabaseHelper(context: Context) : 
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * 创建数据库表
     */
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource, FavoriteItem::class.java)
            TableUtils.createTable(connectionSource, WatchHistoryItem::class.java)
            TableUtils.createTable(connectionSource, DownloadRecordItem::class.java)
            TableUtils.createTable(connectionSource, NovelBookshelfItem::class.java)
            TableUtils.createTable(connectionSource, NovelChapterCache::class.java)
            TableUtils.createTable(connectionSource, UserOnlineRecord::class.java)
            TableUtils.createTable(connectionSource, PageVisitRecord::class.java)
            // 点赞观看记录表
            TableUtils.createTable(connectionSource, LikedVideoItem::class.java)
        } catch (e: Exception) {
            // Wraps any table-creation failure in an unchecked exception, so it propagates out of
            // the database open instead of being swallowed.
            throw RuntimeException("数据库创建失败", e)
        }
    }

    /**
     * 升级数据库（版本变化时调用）
     */
    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        // 版本 2 新增点赞观看记录表
        if (oldVersion < 2) {
            // Runs when oldVersion is below 2, which on an upgrade to version 2 means a database
            // stored at version 1.
            TableUtils.createTableIfNotExists(connectionSource, LikedVideoItem::class.java)
        }
    }

    companion object {
        private const val DATABASE_NAME = "maccms.db"
        /**
         * When this number is higher than the version stored on the device, SQLiteOpenHelper calls
         * onUpgrade with the stored value as oldVersion. New installs go straight to onCreate.
         */
        private const val DATABASE_VERSION = 2
    }
}
