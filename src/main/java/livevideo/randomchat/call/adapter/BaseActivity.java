package livevideo.randomchat.call.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens with a toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the toolbar this screen's action bar.
     */
    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
