/*
 * Shows a native alert dialog for Unity and reports the user's choice to the Unity object
 * EtceteraAndroidManager through UnitySendMessage. Building the dialog is posted to
 * UnityPlayer.currentActivity's UI thread. If that activity is null, the call only logs an error.
 * Button clicks send alertButtonClicked with the button's label, and cancelling sends
 * alertCancelled with an empty string.
 */
package com.selvevik.bitmangoext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class bitmangoext {
    /**
     * A lazily created singleton that holds no state.
     */
    static bitmangoext instance;

    private bitmangoext() {

    }

    public static bitmangoext instance() {
        if (instance == null) {
            instance = new bitmangoext();
        }
        return instance;
    }
    public static void showAlert(String title, String message, String positiveButton) {
        // An empty negative label means no negative button is added.
        showAlert(title, message, positiveButton, "");
    }
    public static void showAlert(final String title, final String message, final String positiveButton, final String negativeButton) {
        Log.d("SelvevikExt", "called showAlert");

        // Called only for its side effect of creating the singleton.
        instance();

        if(UnityPlayer.currentActivity == null) {
            Log.e("SelvevikExt", "showAlert : Activity is null..");
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setTitle(title).setMessage(message).setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "alertButtonClicked", positiveButton);
                            // dismiss does not trigger the cancel listener, so a positive click
                            // sends one message.
                            dialog.dismiss();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "alertCancelled", "");
                        }
                    });

                    // An empty label skips the negative button.
                    if (!(negativeButton.equals("")) && !(negativeButton.equals(null))) {
                        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "alertButtonClicked", negativeButton);
                                // cancel fires the OnCancelListener, so a negative click sends
                                // alertButtonClicked and then alertCancelled.
                                dialog.cancel();
                            }
                        });
                    }

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }
}
