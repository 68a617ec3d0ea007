/*
 * Places the preference fragment as the whole content view on first creation only; after a
 * recreate the fragment manager restores the existing fragment, and adding another would stack a
 * second copy.
 */
package eb.filelock.com.file;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts MyPreferenceFragment, the settings built from R.xml.settings.
 */
public class SetttingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyPreferenceFragment())
                    .commit();
        }
    }
}
