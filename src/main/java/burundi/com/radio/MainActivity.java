/*
 * Puts a Recording_fragment into the activity's root content view on first creation only.
 */
package burundi.com.radio;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import burundi.com.radio.fragments.Recording_fragment;

/** The launcher activity: it shows the recordings screen. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment from the saved
        // state, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Recording_fragment())
                    .commit();
        }
    }
}
