/*
 * Room table row for one saved beat preset; Serializable lets a whole preset travel in an Intent
 * or Bundle.
 */
package com.draromex.education.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

// 数据库存储拍子数据
@Entity()
public class JiepaiData implements Serializable {

    /**
     * Room treats id 0 as unset on insert and assigns the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id; // 递增自动生成主键

    public String title; // 拍子名称
    public int bpm; // BPM
    public int count; // 几拍
    public long date; // 拍子日期
}
