/*
 * Shows the gift and social settings as two switches. A tap never changes a setting directly; it
 * becomes a request to the hosting activity through UpdateSettingInterface. Each tap first flips
 * the switch back and checks the network. It then either calls the host, opens the profile editor
 * to enable gifts, or asks for confirmation before disabling social. The switches are reloaded
 * from UserDAO on every resume and again when the bus delivers UpdateProfileInfoSuccess. That
 * event also hides the overlay the host showed through showLoadingSpinner.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.user_profile.NewEditProfileActivity;
import com.renrafen.vending.ui.widget.dialogs.DisableSocialSettingDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.OSUtils;
import com.squareup.otto.Subscribe;

/**
 * The settings page of the main screen. Its host updates the gift and social settings of the
 * profile; while an update runs the page shows its loading overlay.
 */
public class SettingsFragment extends Fragment {

    /**
     * Finding a dialog under this tag stops repeated taps while offline from stacking several
     * notices.
     */
    private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";

    /**
     * Implemented by the host; setState is the new state of the setting sent to the server.
     */
    public interface UpdateSettingInterface {
        void updateGift(String setState);

        void updateSocial(String setState);
    }

    private View mOverlay;
    private SwitchCompat mGiftSwitch;
    private SwitchCompat mSocialSwitch;
    private UpdateSettingInterface listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // UpdateSettingInterface, so only such hosts can attach this fragment.
        listener = (UpdateSettingInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mOverlay = view.findViewById(R.id.overlay);
        mGiftSwitch = view.findViewById(R.id.giftSettingSwitch);
        mSocialSwitch = view.findViewById(R.id.socialSettingSwitch);
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        // drag gestures are consumed, so the switches change only on a tap
        View.OnTouchListener noDrag = (v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE;
        mGiftSwitch.setOnTouchListener(noDrag);
        mSocialSwitch.setOnTouchListener(noDrag);

        mGiftSwitch.setOnClickListener(v -> {
            // the switch has already moved: it shows the stored state again until the server has the new one
            boolean enable = mGiftSwitch.isChecked();
            mGiftSwitch.setChecked(!enable);
            // Offline, the switch stays at the stored state and only the notice dialog appears;
            // nothing is sent to the host.
            if (!hasConnection()) return;
            if (enable) {
                // gifts come to a complete profile: the edit-profile screen completes it and sends the setting
                Intent intent = new Intent(requireActivity(), NewEditProfileActivity.class);
                intent.putExtra("SETTINGS_SEND_GIFT", true);
                intent.putExtra("settingsSendGift", true);
                startActivity(intent);
            } else {
                // The switch is not moved here; it changes only when refreshSettings runs again,
                // on the bus event or on the next resume.
                listener.updateGift("N");
            }
        });

        mSocialSwitch.setOnClickListener(v -> {
            boolean enable = mSocialSwitch.isChecked();
            mSocialSwitch.setChecked(!enable);
            if (!hasConnection()) return;
            if (enable) {
                // Settings travel as the strings "Y" and "N", the same values refreshSettings
                // compares against.
                listener.updateSocial("Y");
            } else if (getParentFragmentManager().findFragmentByTag(DisableSocialSettingDialog.TAG) == null) {
                // the host sends "N" once the user confirms
                new DisableSocialSettingDialog().show(requireActivity().getSupportFragmentManager(), DisableSocialSettingDialog.TAG);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before registering means a change stored while paused, for example by the
        // edit-profile screen, is shown even though its bus event was missed.
        refreshSettings();
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    private boolean hasConnection() {
        if (OSUtils.hasInternetConnection(requireContext())) return true;
        // The same tag lookup keeps a single no-connection notice on screen however many switches
        // are tapped.
        if (getParentFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                .show(getParentFragmentManager(), NO_INTERNET_CONNECTION_TAG);
        }
        return false;
    }

    /** The switches show the settings stored for the user. */
    private void refreshSettings() {
        // Any value other than exactly "Y", null included, shows the switch off, because equals on
        // the literal returns false for null.
        mGiftSwitch.setChecked("Y".equals(UserDAO.hasMicroCreditFunctionality()));
        mSocialSwitch.setChecked("Y".equals(UserDAO.hasSocialFunctionality()));
    }

    @Subscribe
    public void onUpdateProfileInfoSuccess(MainPageActivity.UpdateProfileInfoSuccess event) {
        // The overlay hides first, then both switches are read again from UserDAO.
        removeLoadingSpinner();
        refreshSettings();
    }

    /**
     * The overlay doubles as the loading spinner. Callers pass View.VISIBLE or View.GONE.
     */
    public void showLoadingSpinner(int state) {
        // The visibility value is applied unchanged, so View.INVISIBLE would hide the overlay but
        // keep its space in the layout.
        mOverlay.setVisibility(state);
    }

    public void removeLoadingSpinner() {
        mOverlay.setVisibility(View.GONE);
    }
}
