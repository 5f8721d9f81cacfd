/*
 * Empty abstract base for activities, adding nothing to ComponentActivity.
 */
package app.web;

import androidx.activity.ComponentActivity;

public abstract class BaseActivity extends ComponentActivity {
}
