/*
 * Keeps submitted feedback strings as one list in Paper storage under a single key; add reads the
 * whole list, puts the new entry first and writes the list back.
 */
package feedback;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/**
 * 用户提交的反馈，最新的在前
 */
public class FeedbackStore {
    private static final String KEY = "FEEDBACK";

    public static boolean hasFeedback() {
        return !list().isEmpty();
    }

    public static List<String> list() {
        return Paper.book().read(KEY, new ArrayList<>());
    }

    public static void add(String feedback) {
        List<String> list = list();
        list.add(0, feedback);
        Paper.book().write(KEY, list);
    }
}
