/*
 * Bottom-sheet dialog that lists the technicians from an OnlineTechLimitReached reply and lets the
 * user pick one to kick so the Login activity can go on. setLogin and setTechLimit must be called
 * before the dialog is set up, because setupDialog builds the adapter from them and uses login as
 * the context. Picking a row enables OK only when that tech's online flag reads "true". OK asks
 * for confirmation and then calls login.kickTech with the selected position. Cancel, a back press
 * or outside touch, and dragging the sheet hidden each call login.cancelKick.
 */
package app.adddevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.utils.xml.OnlineTechLimitReached;

import app.adapters.TechListAdapter;
import app.transfer.adapter.RecyclerItemClickListener;

public class LoginKickSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private RecyclerView sheetList;
    private OnlineTechLimitReached techLimit;
    private TechListAdapter adapter;
    /**
     * Dragging the sheet fully hidden counts as a cancel: it reports to login and closes the
     * dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View view, float v) {
        }

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                reportCancelKick();
                dismiss();
            }
        }
    };
    private Button cancelButton;
    private Button okButton;
    private Login login;
    /**
     * Used inside the confirmation dialog's listener, where dismiss would otherwise refer to that
     * dialog rather than this sheet.
     */
    private LoginKickSheet self = this;
    /**
     * Reset to false in setupDialog, so each dialog built can report a cancel once through
     * reportCancelKick.
     */
    private boolean kickCancelReported;

    /**
     * The hide callback and onCancel both route through here, so together they call
     * login.cancelKick at most once per dialog. The Cancel button calls login directly.
     */
    private void reportCancelKick() {
        if(!kickCancelReported) {
            kickCancelReported = true;
            login.cancelKick();
        }
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setTechLimit(OnlineTechLimitReached techLimit) {
        this.techLimit = techLimit;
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
        reportCancelKick();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        kickCancelReported = false;
        final View view = View.inflate(getContext(), org.britedor.mspa.console.R.layout.login_kick_bottom_sheet, null);
        dialog.setContentView(view);

        sheetList = view.findViewById(org.britedor.mspa.console.R.id.rvTechs);
        // login serves as the context for the layout manager, the adapter and the touch listener.
        sheetList.setLayoutManager(new LinearLayoutManager(login));
        adapter = new TechListAdapter(techLimit, login);
        sheetList.setAdapter(adapter);
        // With no item animator, a change in the selection redraws rows at once, without a change
        // animation.
        sheetList.setItemAnimator(null);

        sheetList.addOnItemTouchListener(new RecyclerItemClickListener(login, sheetList,
                new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public boolean onItemClick(View view, int position) {
                        adapter.selectItem(position);
                        // OK follows the flag of the tech just selected, compared without regard
                        // to case, so picking an offline tech turns OK off again.
                        okButton.setEnabled(techLimit.techs.get(adapter.selectedPosition).online.toLowerCase().equals("true"));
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

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                login.cancelKick();
                dismiss();
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(login);
                builder.setTitle(org.britedor.mspa.console.R.string.online_tech_limit);
                // total is parsed as an integer. Above zero, for example "2", picks the in-session
                // kick message; "0" picks the plain one. Text that is not a number throws
                // NumberFormatException.
                builder.setMessage(
                        Integer.parseInt(techLimit.techs.get(adapter.selectedPosition).total) > 0 ?
                                org.britedor.mspa.console.R.string.online_tech_limit_kick_in_session_confirm :
                                org.britedor.mspa.console.R.string.online_tech_limit_kick_confirm
                );
                // The user has to answer Yes or No; a back press or outside touch does not close
                // the confirmation.
                builder.setCancelable(false);
                builder.setPositiveButton(org.britedor.mspa.console.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int i) {
                        // The kick is identified only by position, so techLimit.techs and the
                        // adapter rows must be in the same order.
                        login.kickTech(adapter.selectedPosition);
                        dialogInterface.dismiss();
                        // Closes the sheet itself after the kick, not just the confirmation
                        // dialog.
                        self.dismiss();
                    }
                });
                builder.setNegativeButton(org.britedor.mspa.console.R.string.no, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                android.app.AlertDialog messageDialog = builder.create();

                messageDialog.show();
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
    }
}
