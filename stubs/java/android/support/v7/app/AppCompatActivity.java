/*
 * Stand-in for the support library's AppCompatActivity: the support library is not served whole
 * here (its dependency android.arch.lifecycle:viewmodel is missing), so this plain Activity takes
 * its place. The project's code uses only what Activity already offers.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
