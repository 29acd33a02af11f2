/*
 * Binds the connection screen's layout to typed view references. Both inflate methods inflate
 * R.layout.fragment_connection and pass the root to bind. bind looks up twenty-eight child views
 * by id, in the fixed order of its body, and hands them with the root to the private constructor.
 * The first view that cannot be found stops the lookups and raises a NullPointerException naming
 * its id. A successful binding therefore has every public field set. The root must be a
 * ConstraintLayout, because bind casts it to one.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;

public final class FragmentConnectionBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, whose covariant return type gives callers the
   * ConstraintLayout without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout alert;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final ImageView clockImg;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final ConstraintLayout creditFreeUseLayout;

  @NonNull
  public final TextView creditTxt;

  /**
   * The three Button fields are only looked up. The binding attaches no click listeners, so any
   * behaviour comes from the code that holds the binding.
   */
  @NonNull
  public final Button disconnectBtn;

  @NonNull
  public final ImageView freeVendImg;

  @NonNull
  public final TextView freeVendNumTxt;

  @NonNull
  public final ImageView headerBg;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * A LottieAnimationView from the Lottie library. The binding neither starts nor configures the
   * animation.
   */
  @NonNull
  public final LottieAnimationView loadingAnim;

  @NonNull
  public final ImageView mainAppImage;

  @NonNull
  public final ImageView modeImg;

  @NonNull
  public final TextView modeTxt;

  @NonNull
  public final Button retryBtn;

  @NonNull
  public final Button selectNewBtn;

  @NonNull
  public final LinearLayout selectionContainer;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final TextView statusTxt;

  @NonNull
  public final TextView useTxt;

  @NonNull
  public final TextView vmSubtitleTxt;

  @NonNull
  public final TextView vmTitleTxt;

  @NonNull
  public final ImageView vmTypeImg;

  /**
   * Bound without an adapter or layout manager, since the binding sets neither. The owning code
   * must supply them before the list shows rows.
   */
  @NonNull
  public final RecyclerView wayToUseRecycler;

  /**
   * Private so that every instance passes through bind's null checks. The parameter order must
   * match the argument order in bind, because many parameters share a type and a swap would still
   * compile.
   */
  private FragmentConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout alert, @NonNull TextView alertText, @NonNull CardView cardView2,
      @NonNull ImageView clockImg, @NonNull ImageView closeImg,
      @NonNull ConstraintLayout creditFreeUseLayout, @NonNull TextView creditTxt,
      @NonNull Button disconnectBtn, @NonNull ImageView freeVendImg,
      @NonNull TextView freeVendNumTxt, @NonNull ImageView headerBg,
      @NonNull ConstraintLayout headerLayout, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout linearLayout4, @NonNull LottieAnimationView loadingAnim,
      @NonNull ImageView mainAppImage, @NonNull ImageView modeImg, @NonNull TextView modeTxt,
      @NonNull Button retryBtn, @NonNull Button selectNewBtn,
      @NonNull LinearLayout selectionContainer, @NonNull ConstraintLayout statusLayout,
      @NonNull TextView statusTxt, @NonNull TextView useTxt, @NonNull TextView vmSubtitleTxt,
      @NonNull TextView vmTitleTxt, @NonNull ImageView vmTypeImg,
      @NonNull RecyclerView wayToUseRecycler) {
    this.rootView = rootView;
    this.alert = alert;
    this.alertText = alertText;
    this.cardView2 = cardView2;
    this.clockImg = clockImg;
    this.closeImg = closeImg;
    this.creditFreeUseLayout = creditFreeUseLayout;
    this.creditTxt = creditTxt;
    this.disconnectBtn = disconnectBtn;
    this.freeVendImg = freeVendImg;
    this.freeVendNumTxt = freeVendNumTxt;
    this.headerBg = headerBg;
    this.headerLayout = headerLayout;
    this.infoLayout = infoLayout;
    this.linearLayout4 = linearLayout4;
    this.loadingAnim = loadingAnim;
    this.mainAppImage = mainAppImage;
    this.modeImg = modeImg;
    this.modeTxt = modeTxt;
    this.retryBtn = retryBtn;
    this.selectNewBtn = selectNewBtn;
    this.selectionContainer = selectionContainer;
    this.statusLayout = statusLayout;
    this.statusTxt = statusTxt;
    this.useTxt = useTxt;
    this.vmSubtitleTxt = vmSubtitleTxt;
    this.vmTitleTxt = vmTitleTxt;
    this.vmTypeImg = vmTypeImg;
    this.wayToUseRecycler = wayToUseRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that bind received, so getRoot().findViewById reaches the same views
    // the fields hold.
    return rootView;
  }

  @NonNull
  public static FragmentConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves placing getRoot() in a view tree
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here. The parent, when given, only supplies layout
    // params, and the attach step is done by hand below.
    View root = inflater.inflate(R.layout.fragment_connection, parent, false);
    // Requires a non-null parent when attachToParent is true. Otherwise addView is called on null
    // and a NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind that callers can use on a view inflated elsewhere, so both entry points apply
    // the same checks.
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so after a break it holds the id of the first missing
    // view. If alert_text were the only missing id, alert would be found first, id would end as
    // R.id.alert_text, and the remaining twenty-six lookups would be skipped.
    missingId: {
      id = R.id.alert;
      // A view that exists under this id but is not a ConstraintLayout throws ClassCastException
      // at this assignment, not a null result.
      ConstraintLayout alert = ViewBindings.findChildViewById(rootView, id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.alert_text;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.clock_img;
      ImageView clockImg = ViewBindings.findChildViewById(rootView, id);
      if (clockImg == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      // The Java names follow the resource ids with underscores dropped and the next letter
      // capitalised, as in creditFreeUse_layout and creditFreeUseLayout.
      id = R.id.creditFreeUse_layout;
      ConstraintLayout creditFreeUseLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditFreeUseLayout == null) {
        break missingId;
      }

      id = R.id.credit_txt;
      TextView creditTxt = ViewBindings.findChildViewById(rootView, id);
      if (creditTxt == null) {
        break missingId;
      }

      id = R.id.disconnect_btn;
      Button disconnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.freeVend_img;
      ImageView freeVendImg = ViewBindings.findChildViewById(rootView, id);
      if (freeVendImg == null) {
        break missingId;
      }

      id = R.id.freeVendNum_txt;
      TextView freeVendNumTxt = ViewBindings.findChildViewById(rootView, id);
      if (freeVendNumTxt == null) {
        break missingId;
      }

      id = R.id.header_bg;
      ImageView headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.loading_anim;
      // The view under loading_anim must be a LottieAnimationView, or the assignment throws
      // ClassCastException.
      LottieAnimationView loadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnim == null) {
        break missingId;
      }

      id = R.id.main_app_image;
      ImageView mainAppImage = ViewBindings.findChildViewById(rootView, id);
      if (mainAppImage == null) {
        break missingId;
      }

      id = R.id.mode_img;
      ImageView modeImg = ViewBindings.findChildViewById(rootView, id);
      if (modeImg == null) {
        break missingId;
      }

      id = R.id.mode_txt;
      TextView modeTxt = ViewBindings.findChildViewById(rootView, id);
      if (modeTxt == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.select_new_btn;
      Button selectNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectNewBtn == null) {
        break missingId;
      }

      id = R.id.selection_container;
      LinearLayout selectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionContainer == null) {
        break missingId;
      }

      id = R.id.status_layout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_txt;
      TextView statusTxt = ViewBindings.findChildViewById(rootView, id);
      if (statusTxt == null) {
        break missingId;
      }

      id = R.id.use_txt;
      TextView useTxt = ViewBindings.findChildViewById(rootView, id);
      if (useTxt == null) {
        break missingId;
      }

      id = R.id.vmSubtitle_txt;
      TextView vmSubtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (vmSubtitleTxt == null) {
        break missingId;
      }

      id = R.id.vmTitle_txt;
      TextView vmTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (vmTitleTxt == null) {
        break missingId;
      }

      id = R.id.vmType_img;
      ImageView vmTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (vmTypeImg == null) {
        break missingId;
      }

      // The last lookup, so a missing wayToUse_recycler is reported only after all twenty-seven
      // earlier views have been found.
      id = R.id.wayToUse_recycler;
      RecyclerView wayToUseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (wayToUseRecycler == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeeded. The root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentConnectionBinding((ConstraintLayout) rootView, alert, alertText, cardView2,
          clockImg, closeImg, creditFreeUseLayout, creditTxt, disconnectBtn, freeVendImg,
          freeVendNumTxt, headerBg, headerLayout, infoLayout, linearLayout4, loadingAnim,
          mainAppImage, modeImg, modeTxt, retryBtn, selectNewBtn, selectionContainer, statusLayout,
          statusTxt, useTxt, vmSubtitleTxt, vmTitleTxt, vmTypeImg, wayToUseRecycler);
    }
    // Reached only through a break, with id naming the failed lookup. getResourceName gives a name
    // such as package:id/wayToUse_recycler for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view ends here, so callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
