/*
 * Shows the power commands for the remote machine inside the actions sheet. Restart, safe-mode
 * restart, emergency reboot and shutdown each open a confirmation dialog. The two autologon
 * restarts act at once. Each confirmed command uses a group of nested classes: a click listener
 * fills the fragment's shared dialogBuilder and posts a show task. The show task creates and shows
 * the dialog and stores it on the click listener and on the viewer. Cancel and confirm listeners
 * reach the dialog, fragment and viewer back through that click listener.
 */
package app.viewer.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import logging.Logger;
import app.session.ActivityType;

import sw.viewer.Viewer;

public class RemoteCommandsFragment extends Fragment
{
    /**
     * These fields are package-private so the static nested listeners can reach them through their
     * fragment reference. dialogBuilder is rebuilt by whichever command button was clicked last.
     */
    Viewer viewer;
    AlertDialog.Builder dialogBuilder;
    ActionsBottomSheet sheet;

    /**
     * Creates the dialog on the UI thread from whatever dialogBuilder holds when it runs. It keeps
     * the dialog so the cancel button can dismiss it.
     */
    static class ShowRestartDialogTask implements Runnable
    {
        final RestartClickListener clickListener;

        ShowRestartDialogTask(RestartClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void run()
        {
            this.clickListener.dialog = this.clickListener.fragment.dialogBuilder.create();
            this.clickListener.dialog.show();
            // The shown dialog is also stored on the viewer, in viewer.alertDialog.
            this.clickListener.fragment.viewer.alertDialog = this.clickListener.dialog;
        }
    }

    /**
     * Dismisses the dialog that ShowRestartDialogTask stored, rather than the DialogInterface
     * argument. That field is set before the dialog is shown, so it is in place before a button
     * can be tapped.
     */
    static class RestartDismissListener implements DialogInterface.OnClickListener
    {
        final RestartClickListener clickListener;

        RestartDismissListener(RestartClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            this.clickListener.dialog.dismiss();
        }
    }

    static class RestartConfirmListener implements DialogInterface.OnClickListener
    {
        final RestartClickListener clickListener;

        RestartConfirmListener(RestartClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // Any exception from the restart call is logged and swallowed.
                this.clickListener.fragment.viewer.connection.remoteControl.restart();
            }
            catch (Exception e)
            {
                Logger.info("[RemoteCmds] btnRestart exception: " + e.getLocalizedMessage());
            }

            // Runs whether or not restart threw, so the sheet always closes after confirming.
            this.clickListener.fragment.sheet.dismiss();
        }
    }

    /**
     * Builds the restart confirmation each time the button is tapped, and owns the dialog that the
     * cancel listener dismisses.
     */
    static class RestartClickListener implements View.OnClickListener
    {
        final RemoteCommandsFragment fragment;
        AlertDialog dialog;

        RestartClickListener(RemoteCommandsFragment callbacks)
        {
            this.fragment = callbacks;
        }

        @Override
        public void onClick(View v)
        {
            // A new builder each click, with the viewer as its context; it replaces any builder
            // left from an earlier command.
            this.fragment.dialogBuilder = new AlertDialog.Builder(this.fragment.viewer);
            this.fragment.dialogBuilder.setTitle(ResourceIds2.restartTitle);
            // The message is the restart text and a shared footer, joined by a CR LF line break.
            String messageText = this.fragment.getString(ResourceIds2.restartMessage) + "\r\n" + this.fragment.getString(ResourceIds2.restartMessageFooter);
            this.fragment.dialogBuilder.setMessage(messageText);
            // Not cancelable, so the dialog closes only through its two buttons.
            this.fragment.dialogBuilder.setCancelable(false);
            this.fragment.dialogBuilder.setNegativeButton(ResourceIds2.cancelLabel, new RestartDismissListener(this));
            this.fragment.dialogBuilder.setPositiveButton(ResourceIds2.confirmLabel, new RestartConfirmListener(this));
            // Creating and showing the dialog is handed to the viewer's runOnUiThread instead of
            // being done here.
            this.fragment.viewer.runOnUiThread(new ShowRestartDialogTask(this));
        }
    }

    /**
     * Same pattern as ShowRestartDialogTask, for the safe-mode confirmation.
     */
    static class ShowSafeModeDialogTask implements Runnable
    {
        final SafeModeRestartClickListener clickListener;

        ShowSafeModeDialogTask(SafeModeRestartClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void run()
        {
            this.clickListener.dialog = this.clickListener.fragment.dialogBuilder.create();
            this.clickListener.dialog.show();
            this.clickListener.fragment.viewer.alertDialog = this.clickListener.dialog;
        }
    }

    static class SafeModeDismissListener implements DialogInterface.OnClickListener
    {
        final SafeModeRestartClickListener clickListener;

        SafeModeDismissListener(SafeModeRestartClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Closes only the confirmation dialog; the sheet and its page stay open.
            this.clickListener.dialog.dismiss();
        }
    }

    static class SafeModeConfirmListener implements DialogInterface.OnClickListener
    {
        final SafeModeRestartClickListener clickListener;

        SafeModeConfirmListener(SafeModeRestartClickListener callback)
        {
            this.clickListener = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // A failure is logged, and the sheet is still dismissed below.
                this.clickListener.fragment.viewer.connection.remoteControl.restartSafeMode();
            }
            catch (Exception e)
            {
                Logger.info("[RemoteCmds] btnRestartSafeMode exception: " + e.getLocalizedMessage());
            }

            this.clickListener.fragment.sheet.dismiss();
        }
    }

    static class SafeModeRestartClickListener implements View.OnClickListener
    {
        final RemoteCommandsFragment fragment;
        AlertDialog dialog;

        SafeModeRestartClickListener(RemoteCommandsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            this.fragment.dialogBuilder = new AlertDialog.Builder(this.fragment.viewer);
            this.fragment.dialogBuilder.setTitle(ResourceIds2.restartSafeModeTitle);
            // Uses the same footer as the plain restart message.
            String messageText = this.fragment.getString(ResourceIds2.restartSafeModeMessage) + "\r\n" + this.fragment.getString(ResourceIds2.restartMessageFooter);
            this.fragment.dialogBuilder.setMessage(messageText);
            this.fragment.dialogBuilder.setCancelable(false);
            this.fragment.dialogBuilder.setNegativeButton(ResourceIds2.cancelLabel, new SafeModeDismissListener(this));
            this.fragment.dialogBuilder.setPositiveButton(ResourceIds2.confirmLabel, new SafeModeConfirmListener(this));
            this.fragment.viewer.runOnUiThread(new ShowSafeModeDialogTask(this));
        }
    }

    /**
     * Same pattern as the other show tasks, for the emergency reboot confirmation.
     */
    static class ShowEmergencyDialogTask implements Runnable
    {
        final EmergencyClickListener clickListener;

        ShowEmergencyDialogTask(EmergencyClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void run()
        {
            this.clickListener.dialog = this.clickListener.fragment.dialogBuilder.create();
            this.clickListener.dialog.show();
            this.clickListener.fragment.viewer.alertDialog = this.clickListener.dialog;
        }
    }

    static class EmergencyDismissListener implements DialogInterface.OnClickListener
    {
        final EmergencyClickListener clickListener;

        EmergencyDismissListener(EmergencyClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Unlike the other cancel listeners, this one calls the sheet's dismiss instead of
            // dismissing the stored dialog.
            this.clickListener.fragment.sheet.dismiss();
        }
    }

    static class EmergencyConfirmListener implements DialogInterface.OnClickListener
    {
        final EmergencyClickListener clickListener;

        EmergencyConfirmListener(EmergencyClickListener callback)
        {
            this.clickListener = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // As with the other commands, an exception is logged and the sheet closes anyway.
                this.clickListener.fragment.viewer.connection.remoteControl.emergencyReboot();
            }
            catch (Exception e)
            {
                Logger.info("[RemoteCmds] btnEmergency exception: " + e.getLocalizedMessage());
            }

            this.clickListener.fragment.sheet.dismiss();
        }
    }

    static class EmergencyClickListener implements View.OnClickListener
    {
        final RemoteCommandsFragment fragment;
        AlertDialog dialog;

        EmergencyClickListener(RemoteCommandsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            this.fragment.dialogBuilder = new AlertDialog.Builder(this.fragment.viewer);
            this.fragment.dialogBuilder.setTitle(ResourceIds2.emergencyRebootTitle);
            // Passes the message resource id directly, so this dialog has no footer line, unlike
            // restart and shutdown.
            this.fragment.dialogBuilder.setMessage(ResourceIds2.emergencyRebootMessage);
            this.fragment.dialogBuilder.setCancelable(false);
            this.fragment.dialogBuilder.setNegativeButton(ResourceIds2.cancelLabel, new EmergencyDismissListener(this));
            this.fragment.dialogBuilder.setPositiveButton(ResourceIds2.confirmLabel, new EmergencyConfirmListener(this));
            this.fragment.viewer.runOnUiThread(new ShowEmergencyDialogTask(this));
        }
    }

    static class ShowShutdownDialogTask implements Runnable
    {
        final ShutdownClickListener clickListener;

        ShowShutdownDialogTask(ShutdownClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void run()
        {
            // Creates and shows the shutdown confirmation, and keeps it for
            // ShutdownDismissListener.
            this.clickListener.dialog = this.clickListener.fragment.dialogBuilder.create();
            this.clickListener.dialog.show();
            this.clickListener.fragment.viewer.alertDialog = this.clickListener.dialog;
        }
    }

    static class ShutdownDismissListener implements DialogInterface.OnClickListener
    {
        final ShutdownClickListener clickListener;

        ShutdownDismissListener(ShutdownClickListener callbacks)
        {
            this.clickListener = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            this.clickListener.dialog.dismiss();
        }
    }

    static class ShutdownConfirmListener implements DialogInterface.OnClickListener
    {
        final ShutdownClickListener clickListener;

        ShutdownConfirmListener(ShutdownClickListener callback)
        {
            this.clickListener = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // The flag is set before shutdown is called, inside the try, so it stays true even
                // if shutdown throws.
                this.clickListener.fragment.viewer.isSessionLocked = true;
                this.clickListener.fragment.viewer.connection.remoteControl.shutdown();
            }
            catch (Exception e)
            {
                Logger.info("[RemoteCmds] btnShutdown exception: " + e.getLocalizedMessage());
            }

            // The sheet closes whether or not the shutdown call succeeded.
            this.clickListener.fragment.sheet.dismiss();
        }
    }

    static class ShutdownClickListener implements View.OnClickListener
    {
        final RemoteCommandsFragment fragment;
        AlertDialog dialog;

        ShutdownClickListener(RemoteCommandsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            this.fragment.dialogBuilder = new AlertDialog.Builder(this.fragment.viewer);
            this.fragment.dialogBuilder.setTitle(ResourceIds2.shutdownTitle);
            // The shutdown message has its own footer, unlike the restart dialogs, which share
            // one.
            String messageText = this.fragment.getString(ResourceIds2.shutdownMessage) + "\r\n" + this.fragment.getString(ResourceIds2.shutdownMessageFooter);
            this.fragment.dialogBuilder.setMessage(messageText);
            this.fragment.dialogBuilder.setCancelable(false);
            this.fragment.dialogBuilder.setNegativeButton(ResourceIds2.cancelLabel, new ShutdownDismissListener(this));
            this.fragment.dialogBuilder.setPositiveButton(ResourceIds2.confirmLabel, new ShutdownConfirmListener(this));
            this.fragment.viewer.runOnUiThread(new ShowShutdownDialogTask(this));
        }
    }

    public RemoteCommandsFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.layoutRemoteCommands, container, false);

        Button restartButton = view.findViewById(ResourceIds.restartButton);
        Button restartAutologonButton = view.findViewById(ResourceIds.restartAutologonButton);
        Button restartSafeModeButton = view.findViewById(ResourceIds.restartSafeModeButton);
        Button restartSafeModeAutologonButton = view.findViewById(ResourceIds.restartSafeModeAutologonButton);
        Button emergencyRebootButton = view.findViewById(ResourceIds.emergencyRebootButton);
        Button shutdownButton = view.findViewById(ResourceIds.shutdownButton);
        Button btnBottom = view.findViewById(ResourceIds.bottomButton);
        ImageButton maxBtnBottom = view.findViewById(ResourceIds.bottomImageButton);
        LinearLayout activeOptionsRow = view.findViewById(ResourceIds.activeOptionsRow);
        LinearLayout secondActiveOptionsRow = view.findViewById(ResourceIds.secondActiveOptionsRow);

        restartButton.setOnClickListener(new RestartClickListener(this));
        restartSafeModeButton.setOnClickListener(new SafeModeRestartClickListener(this));
        emergencyRebootButton.setOnClickListener(new EmergencyClickListener(this));
        shutdownButton.setOnClickListener(new ShutdownClickListener(this));
        // Has no confirmation dialog. When connected and autologon is available it restarts at
        // once. When connected without autologon it opens the detail screen for
        // ActivityType.restartAutologon. When not connected it opens the chat page. Every branch
        // closes the sheet first.
        restartAutologonButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (RemoteCommandsFragment.this.viewer.connection.connected)
                    {
                        RemoteCommandsFragment.this.sheet.dismiss();

                        if (RemoteCommandsFragment.this.viewer.connection.autologonAvailable)
                        {
                            // Called with two empty strings.
                            RemoteCommandsFragment.this.viewer.connection.remoteControl.restartAutologon("", "");
                        }
                        else
                            RemoteCommandsFragment.this.viewer.showDetailFragment(ActivityType.restartAutologon);
                    }
                    else
                    {
                        RemoteCommandsFragment.this.sheet.dismiss();
                        RemoteCommandsFragment.this.viewer.showChatPage();
                    }
                }
                catch (Exception e)
                {
                    // An exception from any branch is only logged. If it comes from the connection
                    // check, the sheet stays open.
                    Logger.info("[RemoteCmds] btnRestartAutologon exception: " + e.getLocalizedMessage());
                }
            }
        });

        // Same branching as the autologon restart, but with the safe-mode call and
        // ActivityType.restartSafeModeAutologon.
        restartSafeModeAutologonButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (RemoteCommandsFragment.this.viewer.connection.connected)
                    {
                        RemoteCommandsFragment.this.sheet.dismiss();

                        if (RemoteCommandsFragment.this.viewer.connection.autologonAvailable)
                        {
                            RemoteCommandsFragment.this.viewer.connection.remoteControl.restartSafeModeAutologon("", "");

                        }
                        else
                            RemoteCommandsFragment.this.viewer.showDetailFragment(ActivityType.restartSafeModeAutologon);

                    }
                    else
                    {
                        RemoteCommandsFragment.this.sheet.dismiss();
                        RemoteCommandsFragment.this.viewer.showChatPage();
                    }
                }
                catch (Exception e)
                {
                    Logger.info("[RemoteCmds] btnRestartSafeModeAutologon exception: " + e.getLocalizedMessage());
                }
            }
        });
        btnBottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns to the controls page through showPage(0), which pushes a new entry
                // instead of closing the sheet.
                RemoteCommandsFragment.this.sheet.showPage(0);
            }
        });
        maxBtnBottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { btnBottom.performClick(); }
        });

        // these rows are only shown for an active viewer and are disabled while the remote side is busy
        if (!this.viewer.active)
        {
            activeOptionsRow.setVisibility(View.GONE);
            secondActiveOptionsRow.setVisibility(View.GONE);
        }
        else
        {
            // busy is read once, when the view is created. The rows do not change if the remote
            // side's state changes while this page is open.
            setRowEnabled(activeOptionsRow, !this.viewer.connection.remoteControl.busy);
            setRowEnabled(secondActiveOptionsRow, !this.viewer.connection.remoteControl.busy);
        }

        // Only the exact lowercase string "true" disables the button. For example, "TRUE" or
        // "false" leaves it enabled.
        emergencyRebootButton.setEnabled(!this.viewer.serverResponse.disableEmergencyRebootAccess.equals("true"));

        return view;
    }

    /**
     * A layout's enabled flag does not reach its children, so the row's buttons are set as well.
     */
    private static void setRowEnabled(ViewGroup row, boolean enabled)
    {
        row.setEnabled(enabled);
        // Only direct children are changed, so a control nested inside another layout within the
        // row keeps its state.
        for (int i = 0; i < row.getChildCount(); i++)
        {
            row.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Set by ActionsBottomSheet.showPage. Every dialog listener and button handler here dismisses
     * or switches the sheet through this reference.
     */
    public void setSheet(ActionsBottomSheet sheet)
    {
        this.sheet = sheet;
    }

    public void setViewer(Viewer viewer)
    {
        this.viewer = viewer;
    }
}
