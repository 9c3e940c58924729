/*
 * Login screen activity that hosts a tabbed pager with a password login page and, when stored
 * preferences enable it for the saved user, a fingerprint page. onCreate either finishes at once
 * when launched with the EXIT extra, or links the tab strip to the pager, initializes logging and
 * starts the startup task. The pager adapter builds both fragments once and hands them this
 * activity. Its page count is read from preferences, so onResume sets the adapter again, and it
 * also stops any background service saved under the console key and picks the logo from the stored
 * tier.
 */
package org.britedor.mspa.console;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import logging.Logger;

import startup.StartupTask;

import login.FingerprintLoginFragment;
import login.LoginFragment;

import org.britedor.mspa.console.adapters.AdjustableHeightViewPager;

import app.auth.AppUtils;

public class NewLogin extends AppCompatActivity {

    private LoginPagerAdapter pagerAdapter;
    /**
     * Set to this in onCreate before the adapter is built, because the adapter constructor passes
     * it to both fragments.
     */
    private NewLogin activity;
    public LoginFragment loginFragment;
    public AdjustableHeightViewPager viewPager;
    private ImageView logoImage;
    private TabLayout tabLayout;
    private FingerprintLoginFragment fingerprintFragment;

    @Override
    public void onBackPressed() {
        View current = getCurrentFocus();
        // With nothing focused, or with a tagged view focused, back behaves normally; a focused
        // view without a tag only loses focus and the activity stays.
        if (current == null) {
            super.onBackPressed();
        }
        else if (current.getTag() == null) {
            current.clearFocus();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means fragments are not restored, so the pager
        // always uses the adapter's freshly created instances.
        super.onCreate(null);

        setContentView(R.layout.new_login);

        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        // Calling finish inside onCreate skips onStart and onResume, so onResume never touches the
        // unassigned pager and logo fields.
        if(exit)
        {
            finish();
            return;
        }
        else
        {
            activity = this;

            logoImage = (ImageView)findViewById(R.id.ivLogo);

            tabLayout = (TabLayout)findViewById(R.id.slidingTabs);
            viewPager = (AdjustableHeightViewPager) findViewById(R.id.viewPager);
            // A limit of 2 keeps both pages alive while the user swipes between them.
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);

            Logger.init(activity);
            new StartupTask(activity).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the fingerprint permission request; other codes are ignored.
            case 1:
            {

                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.log("[NewLogin] - onRequestPermissionsResult - User accept fingerprint access");
                }
                else {
                    Logger.log("[NewLogin] - onRequestPermissionsResult - User decline fingerprint access");
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.dismissPendingNotifications(getApplicationContext());
        Intent svc = AppUtils.getIntentFromPreferences(getApplicationContext(), Console.backgroundKey);
        // The saved intent is deleted only if stopService did not throw; on failure it stays
        // stored and the next resume tries again.
        if (svc != null) {
            try {
                getApplicationContext().stopService(svc);
                AppUtils.deleteIntentFromPreferences(getApplicationContext(), Console.backgroundKey);
            } catch (Exception e) {
                Logger.log("[Login] onResume - Error trying to stop background service: " + e.getMessage());
            }
        }

        // Setting the adapter again makes the pager call getCount again, so a fingerprint setting
        // changed while away shows up.
        viewPager.setAdapter(pagerAdapter);

        SharedPreferences prefs = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        String tcTier = prefs.getString("tc_tier", "");
        // A missing tier defaults to an empty string, which selects the base logo.
        if(tcTier.equals("plus")) {
            logoImage.setImageResource(R.drawable.take_control_plus);
        }
        else {
            logoImage.setImageResource(R.drawable.logo_base_white_big);
        }
    }

    private class LoginPagerAdapter extends FragmentPagerAdapter {
        LoginPagerAdapter(FragmentManager fm) {
            super(fm);

            // Created once per adapter; getItem returns these same instances on every call.
            loginFragment = new LoginFragment();
            fingerprintFragment = new FingerprintLoginFragment();

            loginFragment.setParentActivity(activity);
            fingerprintFragment.setParentActivity(activity);
        }

        @Override
        public int getCount() {

            SharedPreferences prefs = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
            String username = prefs.getString("username", "");
            // The flag is keyed per user, for example "fingerprintann" for user "ann". Only the
            // value 1 gives two pages; a missing key defaults to 2 and gives one page.
            int fingereprintsROW = prefs.getInt("fingerprint" + username, 2);

            return (fingereprintsROW == 1) ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.login);
                case 1:
                    return getString(R.string.fingerprint);
                default:
                    return "";
            }
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return loginFragment;
                case 1:
                    return fingerprintFragment;
                default:
                    // Unreachable through the pager, since getCount never exceeds 2.
                    return null;
            }
        }
    }
}
