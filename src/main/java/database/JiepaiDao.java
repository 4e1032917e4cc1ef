package database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.draromex.education.db.entity.JiepaiData;

import java.util.List;

@Dao
public interface JiepaiDao {

    /**
     * A row with an existing id is replaced, so a renamed row is saved through insert too.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(JiepaiData data);

    @Delete
    void delete(JiepaiData data);

    // 最新保存的在前
    @Query("SELECT * FROM JiepaiData ORDER BY date DESC")
    List<JiepaiData> query();
}
