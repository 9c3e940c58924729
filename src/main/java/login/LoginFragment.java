package login;

import androidx.fragment.app.Fragment;

import org.britedor.mspa.console.NewLogin;

/**
 * The password tab of NewLogin. It holds only what NewLogin hands it: the screen it belongs to.
 */
public class LoginFragment extends Fragment {
    private NewLogin parentActivity;

    public void setParentActivity(NewLogin activity) {
        this.parentActivity = activity;
    }
}
