/*
 * Bottom-sheet dialog that lets the user choose one of several product accounts and then logs in
 * with the chosen account's token, region and email. setAccounts and setLogin must be called
 * before the dialog is set up, because setupDialog builds the RegionSelectorAdapter from accounts
 * and uses login as the context. Picking any row enables OK, and OK passes the selected account's
 * values to login.loginWithTokenAndRegion. Cancel, a back press or outside touch, and dragging the
 * sheet hidden each call login.cancelRegionSelect.
 */
package app.adddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.utils.json.AccountOption;

import app.adapters.RegionSelectorAdapter;
import app.transfer.adapter.RecyclerItemClickListener;

public class RegionSelectorSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private TextView messageView;
    private RecyclerView regionList;
    private RegionSelectorAdapter adapter;
    private ArrayList<AccountOption> accounts;
    /**
     * Dragging the sheet fully hidden counts as a cancel: login is told and the dialog closes.
     */
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View view, float v) {
        }

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                login.cancelRegionSelect();
                dismiss();
            }
        }
    };
    private Button cancelButton;
    private Button okButton;
    private Login login;
    /**
     * Used inside the OK listener to dismiss this sheet.
     */
    private RegionSelectorSheet self = this;

    public void setAccounts(ArrayList<AccountOption> accounts) {
        this.accounts = accounts;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The width is the screen width capped at 1500 pixels: a 2560-pixel-wide screen gets 1500
        // and a 1080-pixel one keeps 1080. The height fills the parent.
        int dialogWidth = Math.min(metrics.widthPixels, 1500);

        android.view.Window window = getDialog().getWindow();
        window.setLayout(dialogWidth, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        login.cancelRegionSelect();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View view = View.inflate(getContext(), org.britedor.mspa.console.R.layout.region_selector_bottom_sheet, null);
        dialog.setContentView(view);

        regionList = view.findViewById(org.britedor.mspa.console.R.id.rvRegions);
        regionList.setLayoutManager(new LinearLayoutManager(login));
        adapter = new RegionSelectorAdapter(accounts, login);
        regionList.setAdapter(adapter);
        // With no item animator, a change in the selection redraws rows at once, without a change
        // animation.
        regionList.setItemAnimator(null);

        regionList.addOnItemTouchListener(new RecyclerItemClickListener(login, regionList,
                new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public boolean onItemClick(View view, int position) {
                        adapter.selectItem(position);
                        // Any row enables OK. The OK handler reads adapter.selectedPosition, which
                        // selectItem sets just above.
                        okButton.setEnabled(true);
                        return true;
                    }

                    @Override
                    public void onItemSwiped(RecyclerView.ViewHolder holder, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public int getSwipeDirections(RecyclerView.ViewHolder holder, int position) {
                        return 0;
                    }
                }));

        cancelButton = view.findViewById(org.britedor.mspa.console.R.id.btnCancel);
        okButton = view.findViewById(org.britedor.mspa.console.R.id.btnOk);
        messageView = view.findViewById(org.britedor.mspa.console.R.id.tvMessage);

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                login.cancelRegionSelect();
                dismiss();
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // All three values come from the same selected AccountOption, so the token, region
                // and email always belong to one account.
                login.loginWithTokenAndRegion(
                        accounts.get(adapter.selectedPosition).loginAccountOption.loginToken,
                        accounts.get(adapter.selectedPosition).loginAccountOption.region,
                        accounts.get(adapter.selectedPosition).loginAccountOption.email
                );
                self.dismiss();
            }
        });

        // setContentView placed the view inside the bottom sheet container, and that container's
        // CoordinatorLayout params carry the sheet behavior.
        View parentView = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parentView.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if(behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior)behavior).addBottomSheetCallback(behaviorCallback);
        }

        // Each layout pass sets the sheet to expanded, so it opens at full height instead of
        // stopping at its peek height.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if(behavior != null && behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior)behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // String.replace swaps every #APPNAME# in the message for the app name, not just the first
        // one.
        messageView.setText(getString(org.britedor.mspa.console.R.string.multiple_product_accounts).replace("#APPNAME#", getString(org.britedor.mspa.console.R.string.app_name)));
    }
}
