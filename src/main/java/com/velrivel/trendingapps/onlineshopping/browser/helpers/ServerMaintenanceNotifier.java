/*
 * Shows and hides a single blocking server-down dialog that is shared through a static field, so
 * one caller can show it and another can hide it. The dialog attaches only to MainActivity. Its
 * one button closes it and finishes the activity.
 */
package com.velrivel.trendingapps.onlineshopping.browser.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velrivel.trendingapps.onlineshopping.browser.MainActivity;
import com.velrivel.trendingapps.onlineshopping.browser.R;

public class ServerMaintenanceNotifier {

    /**
     * Holds the last shown or restored dialog. It is kept after dismissal, so the checks test
     * whether its dialog is showing.
     */
    private static ServerMaintenanceDialog mDialog;
    public static void showDialog(final Activity activity) {
        FragmentManager fragmentManager = null;
        // Other activity types get no dialog, because only MainActivity's support fragment manager
        // is used.
        if (activity instanceof MainActivity) {
            fragmentManager = ((MainActivity)activity).getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            // A new dialog is made only when none is showing, so repeated calls while the server
            // is down do not stack dialogs.
            if (mDialog == null || mDialog.getDialog() == null || !mDialog.getDialog().isShowing()) {

                mDialog = ServerMaintenanceDialog.newInstance(activity.getString(R.string.dialog_server_down_title), activity.getString(R.string.dialog_server_down_message));
                mDialog.setCancelable(false);
                // showNow runs the fragment transaction at once rather than queuing it.
                mDialog.showNow(fragmentManager, ServerMaintenanceDialog.class.getSimpleName());
            }
        }
    }

    public static void hideDialog() {
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            // Allowing state loss lets this run after the activity has saved its state without
            // throwing.
            mDialog.dismissAllowingStateLoss();
        }
    }

    public static class ServerMaintenanceDialog extends DialogFragment {

        static ServerMaintenanceDialog newInstance(String title, String message) {
            ServerMaintenanceDialog f = new ServerMaintenanceDialog();

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            f.setArguments(args);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A dialog restored after a rotation becomes the shared instance
            mDialog = this;
            // Empty title and message are used if the fragment has no arguments.
            String title = "", message = "";

            Bundle args = getArguments();
            if (args != null) {
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setIcon(R.drawable.ic_alert)
                    .setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dismissAllowingStateLoss();
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                    );

            return builder.create();
        }
    }
}
