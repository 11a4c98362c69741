package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telravio.prathibhalms.Activities.AnswerActivity;
import com.telravio.prathibhalms.Activities.AttachSubListActivity;
import com.telravio.prathibhalms.Activities.LessonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Subjects, lessons, and uploading an answer. */
public class LearningTest extends PortalTestCase {

    @Test
    public void subjectsShowInCardsAndOpenTheirLessons() {
        signIn("biju@example.com", "biju123");
        AttachSubListActivity activity = Robolectric.buildActivity(AttachSubListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewForCategories);
        // The adapter appears once the subjects reply is handled. layOut then gives the
        // RecyclerView child card views that findViewById can search.
        waitUntil(() -> list.getAdapter() != null);
        layOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Physics", ((TextView) list.getChildAt(0).findViewById(R.id.categoryName)).getText().toString());
        assertEquals("2 Videos Completed", ((TextView) list.getChildAt(0).findViewById(R.id.numberOfCourses)).getText().toString());
        assertEquals("1 Videos", ((TextView) list.getChildAt(1).findViewById(R.id.numberOfVideo)).getText().toString());

        // Clicking the second card opens its lessons. The intent carries course 1 and subject 2 as
        // ints, and the completion count as the string "1".
        list.getChildAt(1).performClick();
        Intent lessons = waitForNextActivity();
        assertOpens(LessonActivity.class, lessons);
        assertEquals(1, lessons.getIntExtra("courseID", 0));
        assertEquals(2, lessons.getIntExtra("subjectID", 0));
        assertEquals("1", lessons.getStringExtra("lessComp"));
    }

    @Test
    public void refusedSubjectsCloseTheList() {
        // Nothing is signed in here and the request is refused, so the list shows a toast and
        // closes.
        AttachSubListActivity activity = Robolectric.buildActivity(AttachSubListActivity.class).setup().get();
        waitForToast("No subjects..");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lessonsOfTheSubjectOpenTheAnswerScreen() {
        LessonActivity activity = Robolectric.buildActivity(LessonActivity.class,
                new Intent().putExtra("courseID", 1).putExtra("subjectID", 1).putExtra("lessComp", "0")).setup().get();
        ListView list = (ListView) contentView(activity);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1, the second lesson, reads Force through its adapter item's toString.
        assertEquals("Force", list.getAdapter().getItem(1).toString());

        // Clicking position 1 opens the answer screen for lesson id 2.
        list.performItemClick(null, 1, 1);
        Intent answer = waitForNextActivity(activity);
        assertOpens(AnswerActivity.class, answer);
        assertEquals(2, answer.getIntExtra("lessonID", 0));
    }

    @Test
    public void subjectWithoutLessonsCloses() {
        // Subject 9 has no lessons, so the screen shows a toast and finishes instead of showing an
        // empty list.
        LessonActivity activity = Robolectric.buildActivity(LessonActivity.class, new Intent().putExtra("subjectID", 9)).setup().get();
        waitForToast("No lessons..");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedImagesAreUploadedForTheLesson() throws IOException {
        signIn("asha@example.com", "asha123");
        // A single pick comes back as the intent's data URI, pointing at a file the test wrote.
        AnswerActivity activity = pick(1, new Intent().setData(Uri.fromFile(image("motion.jpg", Color.RED))));
        GridView grid = activity.findViewById(R.id.gv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());

        ((Button) activity.findViewById(R.id.uploadDisplayImage)).performClick();
        waitForToast("Uploaded Successfully..");
        assertTrue(activity.isFinishing());
        // The portal stores the lesson id, the user id and the file's path under its upload
        // directory. A size above zero shows that the JPEG bytes arrived, not just the record.
        JsonObject upload = PORTAL.records("uploads").get(0).getAsJsonObject();
        assertEquals(1, upload.get("lesson_id").getAsInt());
        assertEquals(1, upload.get("user_id").getAsInt());
        assertTrue(Files.size(PORTAL.uploadDir().resolve(upload.get("file").getAsString())) > 0);
    }

    @Test
    public void unreachedUploadIsNotToldDoneAndCanBeSentAgain() throws IOException {
        signIn("asha@example.com", "asha123");
        AnswerActivity activity = pick(1, new Intent().setData(Uri.fromFile(image("motion.jpg", Color.RED))));
        Button upload = activity.findViewById(R.id.uploadDisplayImage);
        // With the network cut, the upload fails and the screen stays open with its picked image.
        // A second click after reconnecting sends it, and a count of exactly one shows the failed
        // try left no record.
        offline(() -> {
            upload.performClick();
            waitForToast("Not uploaded.. Please try again..");
        });
        assertTrue(!activity.isFinishing());
        assertEquals(0, PORTAL.records("uploads").size());

        upload.performClick();
        waitForToast("Uploaded Successfully..");
        assertEquals(1, PORTAL.records("uploads").size());
    }

    @Test
    public void severalPickedImagesAreUploadedTogether() throws IOException {
        signIn("asha@example.com", "asha123");
        Intent picked = new Intent();
        // Several picks arrive as ClipData: newRawUri makes the first item and addItem the second.
        // That gives two grid cells and then two uploads.
        picked.setClipData(ClipData.newRawUri("images", Uri.fromFile(image("one.jpg", Color.GREEN))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(image("two.jpg", Color.BLUE))));
        AnswerActivity activity = pick(2, picked);
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv)).getAdapter().getCount());

        ((Button) activity.findViewById(R.id.uploadDisplayImage)).performClick();
        waitUntil(() -> PORTAL.records("uploads").size() == 2);
    }

    @Test
    public void galleryImageIsReadFromTheFileTheMediaStoreNames() throws IOException {
        signIn("asha@example.com", "asha123");
        // The static path is set before the provider is registered, because each query reads it.
        // The authority media matches the content URI passed to pick below.
        GalleryProvider.path = image("gallery.jpg", Color.YELLOW).getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        AnswerActivity activity = pick(3, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ((Button) activity.findViewById(R.id.uploadDisplayImage)).performClick();
        waitUntil(() -> PORTAL.records("uploads").size() == 1);
        // The stored name comes from the file path the provider returns, gallery.jpg under lesson
        // 3 and user 1, not from the URI's last segment, 7.
        assertEquals("3/1/gallery.jpg", PORTAL.records("uploads").get(0).getAsJsonObject().get("file").getAsString());
    }

    /** The device's media store, which keeps each picture's file path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static, so the test can set it while Robolectric creates the provider instance itself.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query, whatever its URI or projection, returns one row with only the DATA
            // column, holding the configured file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing: they return no URI and zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void cancelledPickUploadsNothing() {
        // Cancelling stops before any upload, so no lesson extra or sign-in is set up.
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.chooseDisplayImage)).performClick();
        // RESULT_CANCELED arrives with null data, as a dismissed chooser returns it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitForToast("You haven't picked Image");
        // The upload button stays hidden, so there is nothing to send.
        assertEquals(View.GONE, activity.findViewById(R.id.uploadDisplayImage).getVisibility());
    }

    private static AnswerActivity pick(int lessonID, Intent picked) {
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("lessonID", lessonID)).setup().get();
        ((Button) activity.findViewById(R.id.chooseDisplayImage)).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The button wraps the image request in a chooser, and the result is delivered to that
        // chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        return activity;
    }

    /** A photo on the device, as the gallery would give it. */
    static File image(String name, int color) throws IOException {
        // A solid 640 by 480 fill still gives a decodable JPEG with some size. The colour is the
        // only difference between the files.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The app's own files directory, so the app can read the file back through a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
