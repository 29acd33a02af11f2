/*
 * Binds the otp_success_fragment layout to typed fields for its root ConstraintLayout, a Lottie
 * animation view, a button and two text views. Both inflate overloads build the view tree and pass
 * its root to bind, and bind can also be called on a view inflated elsewhere. bind looks up each
 * required child by ID and throws rather than return a partly filled object, so every public field
 * of an instance is non-null.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class OtpSuccessFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final LottieAnimationView resultAnm;

  @NonNull
  public final Button resultBtn;

  @NonNull
  public final TextView resultMessageTxt;

  @NonNull
  public final TextView resultTitleTxt;

  private OtpSuccessFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainContainer, @NonNull LottieAnimationView resultAnm,
      @NonNull Button resultBtn, @NonNull TextView resultMessageTxt,
      @NonNull TextView resultTitleTxt) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.resultAnm = resultAnm;
    this.resultBtn = resultBtn;
    this.resultMessageTxt = resultMessageTxt;
    this.resultTitleTxt = resultTitleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static OtpSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because with true inflate would return
    // the parent instead of the inflated root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.otp_success_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpSuccessFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The main container is the root view itself, so it is obtained by a cast rather than by a
      // child lookup.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.result_anm;
      LottieAnimationView resultAnm = ViewBindings.findChildViewById(rootView, id);
      if (resultAnm == null) {
        break missingId;
      }

      id = R.id.result_btn;
      Button resultBtn = ViewBindings.findChildViewById(rootView, id);
      if (resultBtn == null) {
        break missingId;
      }

      id = R.id.resultMessage_txt;
      TextView resultMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (resultMessageTxt == null) {
        break missingId;
      }

      id = R.id.resultTitle_txt;
      TextView resultTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (resultTitleTxt == null) {
        break missingId;
      }

      return new OtpSuccessFragmentBinding((ConstraintLayout) rootView, mainContainer, resultAnm,
          resultBtn, resultMessageTxt, resultTitleTxt);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
