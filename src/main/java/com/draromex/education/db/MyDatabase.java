/*
 * Room database with the single JiepaiData table at schema version 1; Room generates the
 * implementation behind getJiepaiDao.
 */
package com.draromex.education.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.draromex.education.db.entity.JiepaiData;

import database.JiepaiDao;

@Database(entities = {JiepaiData.class}, version = 1, exportSchema = false)
public abstract class MyDatabase extends RoomDatabase {
    public abstract JiepaiDao getJiepaiDao();
}
