package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;

/**
 * The settings page of the main screen. Its host updates the gift and social settings of the
 * profile; while an update runs the page shows its loading overlay.
 */
public class SettingsFragment extends Fragment {

    /**
     * Implemented by the host; setState is the new state of the setting sent to the server.
     */
    public interface UpdateSettingInterface {
        void updateGift(String setState);

        void updateSocial(String setState);
    }

    private View mOverlay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mOverlay = view.findViewById(R.id.overlay);
        return view;
    }

    /**
     * The overlay doubles as the loading spinner. Callers pass View.VISIBLE or View.GONE.
     */
    public void showLoadingSpinner(int state) {
        mOverlay.setVisibility(state);
    }

    public void removeLoadingSpinner() {
        mOverlay.setVisibility(View.GONE);
    }
}
