/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity. The real one loads the
 * game's native library and shows the GL surface; the engine is not part of this project, so this
 * is a plain Activity that the game's AppActivity can extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
