package AppBase.NuroEngineX;

import android.app.Activity;

/**
 * The base of the game's activity.
 */
public class MainActivity extends Activity
{
}
