/*
 * Drives MainActivity under Robolectric against real files in the public Music folder and its
 * radio_madagasy subfolder. Each test writes files with record, then calls start, which can grant
 * the audio-media permission first. It reads the visible row names through rows and the empty-list
 * label through message. setUp registers MediaIndexProvider under MediaStore's authority, so media
 * queries see the files the test just wrote. After each lifecycle step, idle runs posted work so
 * the list is laid out before it is read.
 */
package burundi.com.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import burundi.com.radio.fragments.Recording_fragment;
import mediastore.MediaIndexProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Files placed directly here, outside folder, must not appear in the list.
     */
    File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    File folder = new File(music, "radio_madagasy");
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Must run before the activity starts, so the media queries made during the first resume
        // already have a provider.
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
        folder.mkdirs();
    }

    File record(File in, String name, long modified) throws Exception {
        File file = new File(in, name);
        // Fails at once if the file already exists or its time can't be set, since order tests
        // rely on these stamps; for example, 3000000 ms sorts above 2000000 ms.
        assertTrue(file.createNewFile() && file.setLastModified(modified));
        return file;
    }

    MainActivity start(boolean granted) {
        if (granted) {
            // Granting before setup means the first resume already finds the permission held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        }
        // setup takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due within a second on the main looper: the refresh after resume, layout, animations. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    List<String> rows() {
        // Reads only attached child views, which are the laid-out rows, not the adapter's full
        // data; enough for the few rows these tests make.
        RecyclerView list = controller.get().findViewById(R.id.recycler_main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    TextView message() {
        return controller.get().findViewById(R.id.no_list);
    }

    @Test
    public void startOpensRecordingsScreenAndAsksForMediaGroup() {
        MainActivity activity = start(false);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Recording_fragment);
        // Checks the whole request array in order: audio media first, then microphone, then
        // internet.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void listsFolderRecordingsNewestFirst() throws Exception {
        record(folder, "old.mp3", 1000000);
        record(folder, "new.mp3", 3000000);
        record(folder, "middle.mp3", 2000000);
        // This newer file outside radio_madagasy shows the list is limited to that folder, not all
        // of Music.
        record(music, "other.mp3", 4000000);
        start(true);
        assertEquals(Arrays.asList("new.mp3", "middle.mp3", "old.mp3"), rows());
    }

    @Test
    public void messageShowsOnEmptyFolderAndHidesOnceListed() throws Exception {
        start(true);
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No recordings found", message().getText().toString());
        record(folder, "first.mp3", 1000000);
        // Pausing and resuming mimics returning to the screen; the test expects the list to reload
        // on resume.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("first.mp3"), rows());
        assertEquals(View.GONE, message().getVisibility());
    }

    @Test
    public void withoutPermissionAsksThenResumeAfterGrantLoads() throws Exception {
        record(folder, "first.mp3", 1000000);
        MainActivity activity = start(false);
        assertTrue(rows().isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked.requestedPermissions[0]);
        controller.pause().resume(); // the dialog closes, denied: no new request
        idle();
        // assertSame proves the last request is the very same object, so the resume after a denial
        // asked nothing new.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("first.mp3"), rows());
    }

    @Test
    public void onApi31ReadStorageGrantLoads() throws Exception {
        record(folder, "first.mp3", 1000000);
        int sdk = Build.VERSION.SDK_INT;
        // Makes the device report API 31, where the screen is expected to ask for
        // READ_EXTERNAL_STORAGE instead of READ_MEDIA_AUDIO.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
        try {
            MainActivity activity = start(false);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            controller.pause().resume();
            idle();
            assertEquals(Arrays.asList("first.mp3"), rows());
        } finally {
            // Restores the real level even when an assertion fails, since the static field would
            // otherwise carry into later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void pullToRefreshReloadsAndStopsSpinner() throws Exception {
        record(folder, "first.mp3", 1000000);
        MainActivity activity = start(true);
        record(folder, "second.mp3", 2000000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // The spinner is switched on by hand because the listener is called directly below,
        // without a swipe gesture.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout exposes no getter for its listener, so reflection reads the private
        // mListener field the fragment set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertEquals(Arrays.asList("second.mp3", "first.mp3"), rows());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void deleteRemovesFileAndRowThenShowsMessageWhenLastGoes() throws Exception {
        File first = record(folder, "first.mp3", 1000000);
        File second = record(folder, "second.mp3", 2000000);
        RecyclerView list = start(true).findViewById(R.id.recycler_main);
        // Row 0 is second.mp3, the newer file, because the list is newest first.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertFalse(second.exists());
        assertEquals(Arrays.asList("first.mp3"), rows());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertFalse(first.exists());
        // Deleting the last row must also bring back the empty-list label, through the adapter's
        // "true" report.
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, message().getVisibility());
    }
}
