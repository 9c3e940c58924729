package login;

import androidx.fragment.app.Fragment;

import org.britedor.mspa.console.NewLogin;

/**
 * The fingerprint tab of NewLogin, shown only when the user turned fingerprint login on. It holds
 * only what NewLogin hands it: the screen it belongs to.
 */
public class FingerprintLoginFragment extends Fragment {
    private NewLogin parentActivity;

    public void setParentActivity(NewLogin activity) {
        this.parentActivity = activity;
    }
}
