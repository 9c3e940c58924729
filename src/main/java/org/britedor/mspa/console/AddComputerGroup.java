package org.britedor.mspa.console;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.adddevice.AddComputerFragment;
import app.adddevice.AddGroupFragment;
import app.transfer.adapter.BadgeDrawable;
import logging.Logger;

import org.britedor.mspa.console.utils.xml.PCGroupContent;

/**
 * Hosts two tabs, device and group, over a ViewPager. A visible snackbar gets dismiss() called on it
 * when the toolbar is tapped or a touch goes unhandled.
 */
public class AddComputerGroup extends AppCompatActivity {

    /**
     * Lets anonymous listeners and the pager adapter pass this activity on. It must be set before
     * the adapter is built in onCreate.
     */
    private AddComputerGroup activity;
    public Toolbar toolbar;
    private ViewPager viewPager;
    public TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private AddComputerFragment deviceFragment;
    private AddGroupFragment groupFragment;
    public PCGroupContent groupContent;
    private Snackbar snackbar;


    //show Snackbar Info message
    public void showInfoSnackBar(){
        // Builds a new snackbar on every call and replaces the field. The OK action reads the
        // field, so it acts on whichever snackbar is current. Failures are only logged.
        try {
            snackbar = Snackbar
                    .make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.take_this_link_, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

            // Lets a long message wrap to five lines instead of being cut short.
            tv.setMaxLines(5);

            snackbar.show();// Don't forget to show!
        }
        catch (Exception e){
            Logger.i("[showInfoSnackBar::showSnackbar] - Error: " + e.getMessage());
        }

    }

    //Check Snackbar existence
    public void showSnackbar(){
        // Acts as a toggle. With no snackbar yet, or when isShown() returns false, a new one is shown.
        // When isShown() returns true, dismiss() is called on the current one instead.
        try {
            if (snackbar == null) {
                showInfoSnackBar();
            } else {

                if (snackbar.isShown()) {
                    snackbar.dismiss();
                } else {
                    showInfoSnackBar();
                }
            }
        } catch (Exception e) {
            Logger.i("[AddComputerGroup::showSnackbar] - Error: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The device fragment gets the first chance at back. When it reports it handled it,
        // nothing else runs.
        if(deviceFragment.canNavigateBack()) {
            return;
        }
        // A "SelectGroup" fragment for which isVisible() returns true is handed to remove(). The toolbar's
        // close icon and title then go back to what onCreate sets. Otherwise default back handling
        // applies.
        if (getSupportFragmentManager().findFragmentByTag("SelectGroup") != null && getSupportFragmentManager().findFragmentByTag("SelectGroup").isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SelectGroup")).commitAllowingStateLoss();
            final BadgeDrawable closeIcon = new BadgeDrawable(activity, R.drawable.ic_close_20);
            toolbar.setNavigationIcon(closeIcon);
            toolbar.setTitle(R.string.add_new);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_computer_group);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Set a custom drawable for the Toolbar back button.
        final BadgeDrawable closeIcon = new BadgeDrawable(activity, R.drawable.ic_close_20);
        toolbar.setNavigationIcon(closeIcon);
        toolbar.setTitle(R.string.add_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The adapter constructor creates both fragments and passes activity to them, so activity
        // must already be assigned.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        // A missing extra only shows an error dialog. Setup continues and groupContent stays null,
        // so code reading this public field must handle null.
        groupContent = (PCGroupContent) getIntent().getSerializableExtra("groupContent");
        if(groupContent == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle(R.string.add_new_computer);
            alertBuilder.setMessage(R.string.error_accessing_groups);
            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    androidx.core.app.ActivityCompat.finishAfterTransition(activity);
                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        //Application of the Material Back Arrow click icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Routing through onBackPressed makes the close icon follow the same rules as the
               // back key.
               activity.onBackPressed();
            }
        });
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            // Consuming the touch keeps it from reaching default handling while the snackbar is
            // dealt with.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

//=====================================================

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragments the pager shows, built here or restored, are the same instances
         * onBackPressed reaches through the outer fields.
         */
        private TabPagerAdapter(FragmentManager fm) {

            super(fm);
            deviceFragment = new AddComputerFragment();
            groupFragment = new AddGroupFragment();
            // After a recreate the pager shows the fragments the manager restored, whose views are
            // built before the pager asks for them, so those replace the new ones here.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof AddComputerFragment) {
                    deviceFragment = (AddComputerFragment) fragment;
                } else if (fragment instanceof AddGroupFragment) {
                    groupFragment = (AddGroupFragment) fragment;
                }
            }
            deviceFragment.setActivity(activity);
            groupFragment.setActivity(activity);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem() and getPageTitle(). Any other position yields null or
            // the default title.
            return 2;
        }

        /**
         * Return fragment with respect to Position.
         */
        @Override
        public Fragment getItem(int position) {


            switch (position) {

                case 0:
                    return deviceFragment;
                case 1:
                    return groupFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {

                case 0:
                    return getString(R.string.device);
                case 1:
                    return getString(R.string.group);
            }
            return super.getPageTitle(position);
        }
    }
}
