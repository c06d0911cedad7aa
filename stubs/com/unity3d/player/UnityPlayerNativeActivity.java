// Stand-in for Unity's player activity, which is not rebuilt here: like Unity's, it becomes the
// activity that the plug-ins start their activities and fragments from.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
