/*
 * Keeps one Room database for the whole process, built on the first request and handed out through
 * getDatabase.
 */
package database;

import android.content.Context;

import androidx.room.Room;

import com.draromex.education.db.MyDatabase;

public class DatabaseManager {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile DatabaseManager instance;
    private final MyDatabase database;

    /**
     * The application context is used so the database does not hold the activity that first asked
     * for it.
     */
    private DatabaseManager(Context context) {
        // HomeFragment and JiepaiDialog call the DAO on the main thread.
        database = Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, "jiepai.db")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Double-checked locking: only the first call builds the database, and later calls ignore
     * their context and return the same manager.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public MyDatabase getDatabase() {
        return database;
    }
}
