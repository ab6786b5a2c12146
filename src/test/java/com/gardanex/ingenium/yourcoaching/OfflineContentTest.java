/*
 * Tests ActivityOfflineContent under Robolectric, using files written into the app's files folder
 * and titles stored in the "Mydata" preferences. Each test stores a user id and titles, then
 * writes files at <user id>/<feature>/... and launches the activity with the feature_name,
 * individual_course and course_id extras. It then lays out the RecyclerView and checks row titles
 * and the intent a tapped row starts. The Course test follows that intent into a second launch of
 * the same activity.
 */
package com.gardanex.ingenium.yourcoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfflineContentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Creates the missing user and feature folders first, because Files.write creates none. The
     * three bytes are arbitrary, since no test reads them back.
     */
    private File write(String path) throws Exception {
        File f = new File(app.getFilesDir(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * The flag goes in as the string "true" or "false", not a boolean, as the course row's own
     * intent carries it. course_id is left out entirely when null. setup() drives create, start
     * and resume, so the list is filled on return.
     */
    private ActivityOfflineContent open(String feature, String individual, String courseId) {
        Intent i = new Intent(app, ActivityOfflineContent.class)
                .putExtra("feature_name", feature).putExtra("individual_course", individual);
        if (courseId != null) i.putExtra("course_id", courseId);
        return Robolectric.buildActivity(ActivityOfflineContent.class, i).setup().get();
    }

    private RecyclerView list(ActivityOfflineContent a) {
        RecyclerView rv = a.findViewById(R.id.rv_offline_content);
        // Robolectric runs no layout pass by itself, and RecyclerView attaches row views only
        // during layout. Without this measure and 1080x1920 layout, getChildAt would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * The child index matches the adapter position only because each list here fits on screen
     * unscrolled.
     */
    private String title(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_file_name)).getText().toString();
    }

    @Test
    public void libraryListsFilesWithTitlesAndPlaysTappedFile() throws Exception {
        // The title key is the path relative to the user folder, while the file itself sits under
        // the folder named by client_user_id, which is 42 here.
        app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit()
                .putString("client_user_id", "42").putString("Library/a.mp4", "Intro").apply();
        File video = write("42/Library/a.mp4");

        ActivityOfflineContent a = open("Library", "false", null);
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Intro", title(rv, 0));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_content).getVisibility());

        rv.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls see the
        // launches in order.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityExoPlayerLatest.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started.getStringExtra("video_uri"));
        assertEquals("studybin", started.getStringExtra("from"));
    }

    @Test
    public void courseListsFoldersAndOpensTheCourse() throws Exception {
        app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit()
                .putString("client_user_id", "42").putString("c7", "Algebra")
                .putString("Course/c7/l1.mp4", "Lesson one").apply();
        File video = write("42/Course/c7/l1.mp4");

        RecyclerView courses = list(open("Course", "false", null));
        assertEquals("Algebra", title(courses, 0));
        // A course row plays nothing; it relaunches this activity with individual_course "true"
        // and the course id.
        courses.getChildAt(0).performClick();
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals("true", course.getStringExtra("individual_course"));
        assertEquals("c7", course.getStringExtra("course_id"));
        assertEquals("Course", course.getStringExtra("feature_name"));

        ActivityOfflineContent one = Robolectric.buildActivity(ActivityOfflineContent.class, course).setup().get();
        assertEquals("Algebra", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView lessons = list(one);
        assertEquals("Lesson one", title(lessons, 0));
        lessons.getChildAt(0).performClick();
        assertEquals(video.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("video_uri"));
    }

    @Test
    public void missingFolderFileAndUserIdFallBack() throws Exception {
        ActivityOfflineContent empty = open("Library", "false", null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_content).getVisibility());

        // no client_user_id stored: the folder is "null"; a file deleted after listing only toasts
        File video = write("null/Library/gone.mp4");
        RecyclerView rv = list(open("Library", "false", null));
        // No title is stored for Library/gone.mp4, so the row shows the fallback text.
        assertEquals("FILE NOT FOUND", title(rv, 0));
        assertTrue(video.delete());
        rv.getChildAt(0).performClick();
        // Launches made through buildActivity are not recorded, so null here shows the tap started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("File does not exist.", ShadowToast.getTextOfLatestToast());
    }
}
