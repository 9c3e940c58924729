/*
 * Bottom sheet of viewer options that opens the settings or about screens, toggles the input
 * method, switches the keyboard mode and, for two kinds of default keyboard, toggles predictive
 * input. Every control reads or writes fields on the viewer's remote desktop fragment, so
 * setViewer must be called before the view is created. Text buttons only flip their neighbouring
 * switch, and the switches' change listeners do the actual work.
 */
package app.ui.viewer;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import app.util.ComponentBinder;

import sw.viewer.Viewer;

public class ConnectionSettingsSheet extends BottomSheetDialogFragment
{
    private Viewer viewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate( LayoutRes.connectionSettings, container, false );
        Button settingsButton = view.findViewById( ResourceIds.settingsButton );
        Button aboutButton = view.findViewById( ResourceIds.aboutButton );
        Button inputMethodButton = view.findViewById( ResourceIds.inputMethodButton );
        final Button keyboardButton = view.findViewById( ResourceIds.keyboardButton );
        final ImageButton keyboardIconButton = view.findViewById( ResourceIds.keyboardIconButton );
        final Switch inputMethodSwitch = view.findViewById( ResourceIds.inputMethodSwitch );
        final Switch keyboardSwitch = view.findViewById( ResourceIds.keyboardSwitch );
        LinearLayout llKeyboard = view.findViewById( ResourceIds.keyboardLayout );

        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes the sheet first, then asks the viewer activity to open its settings
                // screen.
                dismiss();
                viewer.openSettings();
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
                viewer.openAbout();
            }
        });

        inputMethodButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flipping the switch fires its change listener, so the row label and the switch
                // share one code path.
                inputMethodSwitch.setChecked( !inputMethodSwitch.isChecked() );
            }
        });

        keyboardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                keyboardSwitch.setChecked( !keyboardSwitch.isChecked() );
            }
        });

        keyboardIconButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // toggleKeyboardMode returns the new mode: 0 maps to the standard icon and any
                // other value to the alternate one, the same mapping used when the sheet opens.
                if(viewer.remoteDesktopFragment.toggleKeyboardMode()==0)
                {
                    keyboardIconButton.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.keyboardIcon ) );
                }
                else
                {
                    keyboardIconButton.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.keyboardIconAlternate ) );
                }
            }
        });

        // The listener is attached before the setChecked call below, so when inputMethodEnabled is
        // true that call also runs setInputMethodEnabled(true) once; when it is false the switch
        // state does not change and nothing fires.
        inputMethodSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                viewer.remoteDesktopFragment.setInputMethodEnabled( isChecked );
            }
        });
        inputMethodSwitch.setChecked( viewer.remoteDesktopFragment.inputMethodEnabled );

        // The predictive keyboard option is only offered for SwiftKey and Google keyboards
        if( Settings.Secure.getString(
                viewer.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD ).contains( "com.touchtype.swiftkey" )
                ||
            Settings.Secure.getString(
                viewer.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD ).contains( "com.google.android" ) )
        {
            // Here the value is set before the listener is attached, so opening the sheet writes
            // nothing back.
            keyboardSwitch.setChecked( viewer.remoteDesktopFragment.predictiveKeyboard );
            keyboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Each change updates the fragment's flag, refills the input field with ten
                    // spaces and stores the value under "predictiveKeyboard" in the private
                    // "viewer" preferences; apply writes it in the background.
                    viewer.remoteDesktopFragment.predictiveKeyboard = isChecked;
                    viewer.remoteDesktopFragment.inputField.setText("          ");
                    viewer.getSharedPreferences("viewer", Context.MODE_PRIVATE).edit().putBoolean("predictiveKeyboard", viewer.remoteDesktopFragment.predictiveKeyboard).apply();
                }
            });
        }
        else
        {
            // Hides the whole predictive row when the default input method id contains neither
            // package substring.
            llKeyboard.setVisibility( View.GONE );
        }

        // Shows the icon for the current mode on open, with the same 0-or-other rule as the
        // toggle.
        if(viewer.remoteDesktopFragment.getKeyboardMode()==0)
        {
            keyboardIconButton.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.keyboardIcon ) );
        }
        else
        {
            keyboardIconButton.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.keyboardIconAlternate ) );
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs in onStart, once the dialog exists, so getDialog and getView are both available to
        // the binder.
        ComponentBinder.configureDialog( getActivity(), getDialog() );
        ComponentBinder.configureView( getView(), this );
    }

    public void setViewer(Viewer viewer)
    {
        // Needed before onCreateView; the setup code and every listener dereference it.
        this.viewer = viewer;
    }
}
