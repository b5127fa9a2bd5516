/*
 * Lists the audio files saved under the Music/radio_madagasy folder, newest first, in a
 * RecyclerView with pull-to-refresh. onAttach stores the host activity, and onCreateView binds the
 * views, starts the spinner, then either loads at once or asks for a permission group chosen by
 * API level, with request code 200. onResume checks access again after 200 ms and refreshes. A
 * swipe and an adapter callback of "true" both go through onRefresh. loadRecordings rebuilds the
 * shared recordings list from MediaStore and always turns the spinner off.
 */
package burundi.com.radio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import burundi.com.radio.R;
import burundi.com.radio.adapters.Music_adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Recording_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,Music_adapter.Valuechange {

    SwipeRefreshLayout swipe_refresh;
    TextView no_list;
    RecyclerView recycler_main;
    FragmentActivity fragmentActivity;
    /**
     * The fragment owns this list. The same list object is handed to each new Music_adapter, and
     * loadRecordings clears and refills it on every load.
     */
    ArrayList<File> recordings = new ArrayList<>();

    /**
     * Requested as a group on API 23 to 29. Only the first entry, READ_EXTERNAL_STORAGE, is
     * checked before asking.
     */
    private String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE
            , android.Manifest.permission.INTERNET,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Requested as a group on API 30 and above. Only the first entry, READ_MEDIA_AUDIO (API 33+) or
     * READ_EXTERNAL_STORAGE (API 30 to 32), is checked before asking.
     */
    private String[] permissions2 = new String[]{  Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE ,
            Manifest.permission.RECORD_AUDIO, android.Manifest.permission.INTERNET };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_fragment, container, false);
        // assignids must run before anything touches swipe_refresh or no_list, and it also starts
        // the spinner.
        assignids(v);
        // fragmentActivity is already set here because onAttach runs before onCreateView.
        if (checkWriteExternalPermission()) {
            loadRecordings();
        } else {
            // No load happens on this path, so the spinner that assignids started is stopped here.
            swipe_refresh.setRefreshing(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //android 11 and above
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions2, 200);
                    }
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                //android 10 to 6
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 200);
                    }
                }

            } else {
                //android 5.1 and below
                loadRecordings();

            }
        }
        return v;
    }
    /**
     * Reports whether the first entry of permissions2 (API 30+) or WRITE_EXTERNAL_STORAGE (below 30)
     * is granted.
     * It needs fragmentActivity, so it must only run after onAttach.
     */
    private boolean checkWriteExternalPermission() {
        boolean result;
        // On API 33 this tests READ_MEDIA_AUDIO, on API 30 to 32 READ_EXTERNAL_STORAGE, and on API
        // 29 or lower WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (fragmentActivity.checkCallingOrSelfPermission(permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
            return result;
        } else {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (fragmentActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
            return result;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume_called", "resume_called");
        // Runs on the main looper 200 ms after every resume, so each return to the screen reloads
        // the list once access is held. It does not ask again, so a denial is not asked in a loop.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (checkWriteExternalPermission()) {
                    onRefresh();
                }
            }
        }, 200L);
    }

    /**
     * Rebuilds recordings from MediaStore on every call. Clearing it first stops repeated refreshes
     * from doubling the entries.
     */
    private void loadRecordings() {
        recordings.clear();

        // The loop below reads only DATA, the absolute path, and turns each row into a File.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA  // For file path if needed
        };

        String selection;
        String[] selectionArgs;

        // On API 29 and above, RELATIVE_PATH must equal "Music/radio_madagasy/" exactly, so files
        // in subfolders are not matched. Below 29, the LIKE pattern ".../Music/radio_madagasy/%"
        // matches any path under the folder, including subfolders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ : Use Scoped Storage
            selection = MediaStore.Audio.Media.RELATIVE_PATH + "=?";
            selectionArgs = new String[]{Environment.DIRECTORY_MUSIC + "/radio_madagasy/"};
        } else {
            // Android 9 and below
            File directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/radio_madagasy/");
            selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            selectionArgs = new String[]{directory.getAbsolutePath() + "/%"};
        }

        // The sort order is null because the order comes from the lastModified sort below.
        Cursor cursor = fragmentActivity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        // A null cursor and a cursor with no rows both end in the same "no recordings" message.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                File file = new File(filePath);
                // Skips MediaStore rows whose file is no longer on disk, so deleted files are not
                // listed.
                if (file.exists()) {
                    recordings.add(file);
                }
            }
            cursor.close();

            if (!recordings.isEmpty()) {
                // The arguments are swapped to sort newest first. With file1 at time 100 and file2
                // at time 200, Long.compare(200, 100) returns 1, which places file1 after file2.
                Collections.sort(recordings, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                });

                // A new adapter is built on each load with this fragment as its Valuechange
                // listener, so myvalues receives its callbacks.
                Music_adapter Adapter = new Music_adapter(fragmentActivity, recordings);
                recycler_main.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler_main.setAdapter(Adapter);
                Adapter.myclick(this);
                no_list.setVisibility(View.GONE);
            } else {
                no_list.setVisibility(View.VISIBLE);
                no_list.setText(getString(R.string.no_recordings_found));
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            no_list.setVisibility(View.VISIBLE);
            no_list.setText(getString(R.string.no_recordings_found));
        }

        // Runs on every branch, so a swipe never leaves the spinner showing.
        swipe_refresh.setRefreshing(false);
    }

    private void assignids(View v) {
        swipe_refresh = v.findViewById(R.id.swipe_refresh);
        no_list = v.findViewById(R.id.no_list);
        recycler_main = v.findViewById(R.id.recycler_main);
        // The spinner stays on until either loadRecordings or the missing-permission path in
        // onCreateView turns it off.
        swipe_refresh.setRefreshing(true);
        swipe_refresh.setOnRefreshListener(this);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        // Assumes the host is a FragmentActivity. Any other Context throws ClassCastException
        // here.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        if (checkWriteExternalPermission()) {
            // The delayed refresh can fire after the fragment is detached, and loadRecordings
            // needs the activity and getString.
            if (isAdded()) {
                loadRecordings();
            }
        } else {
            // With access still missing, a swipe stops the spinner and asks again, but only if the
            // first permission of the group is not yet granted.
            swipe_refresh.setRefreshing(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //android 11 and above
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions2, 200);
                    }
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                //android 10 to 6
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 200);
                    }
                }

            } else {
                //android 5.1 and below
                if (isAdded()) {
                    loadRecordings();
                }
            }
        }
    }

    @Override
    public void myvalues(String values) {
        // Only the exact string "true" triggers a reload, and any other value is ignored. A null
        // value throws NullPointerException, because equals is called on it.
        if (values.equals("true")){
            onRefresh();
        }
    }
}
