/*
 * Plays a success animation, then closes with RESULT_OK. The close button and the back key take
 * the same path through close, so the caller gets RESULT_OK either way.
 */
package com.renrafen.vending.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

/**
 * Shown after a loyalty reward is unlocked: a success animation with its message. Closing it
 * returns RESULT_OK to the reward detail that started it.
 */
public class SuccessAnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_success_animation);

        LottieAnimationView animation = findViewById(R.id.success_animation);
        // The animation comes from a raw resource and starts playing as soon as the screen is
        // created.
        animation.setAnimation(R.raw.icn_success_grey);
        animation.playAnimation();

        View closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(v -> close());
    }

    @Override
    public void onBackPressed() {
        // Back is routed to close, so it returns RESULT_OK instead of the default cancelled
        // result.
        close();
    }

    private void close() {
        setResult(RESULT_OK);
        finish();
    }
}
