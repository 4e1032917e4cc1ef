/*
 * Robolectric tests of the Mine tab's rows. Each row click starts an activity, which open() takes
 * from the shadow and builds with the same intent, so its screen can be read as text. The feedback
 * test goes through the form and then back to the same row, which now opens the list.
 */
package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.utillib.activity.FeedbackActivity;
import com.draromex.utillib.activity.FeedbackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends TestSupport {
    /**
     * Set by each test before open() is called, since open clicks rows on it.
     */
    private MainActivity main;

    /** Taps a row of the Mine tab and opens the screen it starts. */
    private Activity open(int row) {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so the screen is laid out before its texts are
        // read.
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // Loads the started class by name; a missing class fails the test with an
            // AssertionError instead of returning null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    // Agreement, privacy policy and about.
    @Test
    public void agreementPrivacyAndAboutRowsOpenTheirScreens() {
        main = launchMain();
        main.findViewById(R.id.mine).performClick();
        // The second visible text of each page is the expected string; the first is not checked.
        assertEquals(main.getString(R.string.user_agreement), shown(open(R.id.tv_xieyi)).get(1));
        assertEquals(main.getString(R.string.privacy_policy), shown(open(R.id.tv_yinsi)).get(1));
        assertEquals(List.of("节拍器", "版本：1.00", main.getString(R.string.about_text)), shown(open(R.id.tv_about)));
    }

    private static void clickButton(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a view's text, so the first view carrying the label is the
        // button clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first over the children in order; a subtree with no EditText gives null, and the
        // search goes on to the next child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Feedback refuses empty text, is kept, and is listed once there is some.
    @Test
    public void feedbackFormRefusesEmptyTextThenListsTheFeedback() {
        main = launchMain();
        // With no feedback stored yet, the contact row opens the form; after a submission the same
        // row opens the list, as the later cast shows.
        FeedbackActivity form = (FeedbackActivity) open(R.id.tv_contact);
        clickButton(form, "提交");
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        editText(form.getWindow().getDecorView()).setText("节拍声音再大一点");
        clickButton(form, "提交");
        assertTrue(form.isFinishing());

        FeedbackListActivity list = (FeedbackListActivity) open(R.id.tv_contact);
        // The list fills through work posted to the looper, so the looper is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        // The third visible text ends with a line break followed by the submitted text.
        assertTrue(shown(list).get(2).endsWith("\n节拍声音再大一点"));
    }

    // Clearing the cache empties it and tells how much was freed.
    @Test
    public void clearCacheDeletesTheCacheAndTellsItsSize() throws Exception {
        main = launchMain();
        File dir = new File(main.getCacheDir(), "old");
        dir.mkdirs();
        // 1536 bytes is 1.5 KB, so the toast reads 1.50KB, with two decimals.
        Files.write(new File(dir, "a.tmp").toPath(), new byte[1536]);
        main.findViewById(R.id.tv_clear).performClick();
        assertEquals("释放1.50KB", ShadowToast.getTextOfLatestToast());
        // The subdirectory and its file are both gone, not only emptied.
        assertEquals(0, main.getCacheDir().listFiles().length);
    }
}
