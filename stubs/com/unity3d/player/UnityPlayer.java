// Stand-in for Unity's UnityPlayer, the host that loads this plug-in in a game and is not rebuilt
// here. It holds only the two members the plug-in calls; the real class comes with Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Logs what the game object would have received. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs here; Unity instead calls the named method on that game object.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
