/*
 * Wraps the view tree inflated from the online_recharge_tutorial_fragment layout and gives direct,
 * typed references to sixty of its descendant views plus the root ConstraintLayout. Callers enter
 * through one of the inflate overloads, which inflate the layout and pass its root to bind, or
 * call bind directly when a root view already exists. bind resolves every id in a fixed order and
 * stops at the first one it cannot find. Otherwise it passes all resolved views to the private
 * constructor, which only stores them. After construction the object holds no other state and does
 * no further lookups, so reading a field is a plain reference access.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class OnlineRechargeTutorialFragmentBinding implements ViewBinding {
  /**
   * The same view object that was handed to bind, already cast to ConstraintLayout; callers reach
   * it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of five ImageViews (VeryBadImage, BadImage, OkImage, GoodImage, VeryGoodImage) found
   * purely by id. Nothing here sets images, click listeners or selection state, so any behaviour
   * attached to them comes from the code that uses this binding.
   */
  @NonNull
  public final ImageView BadImage;

  @NonNull
  public final TextView BeforeYouStartTitle;

  @NonNull
  public final TextView CommonMistakesDescText;

  @NonNull
  public final TextView CommonMistakesMistake1;

  @NonNull
  public final TextView CommonMistakesMistake2;

  @NonNull
  public final TextView CommonMistakesMistake3;

  @NonNull
  public final TextView CommonMistakesMistake4;

  @NonNull
  public final TextView CommonMistakesMistake5;

  @NonNull
  public final TextView CommonMistakesTitle;

  @NonNull
  public final TextView FailedRechargeText;

  @NonNull
  public final TextView FailedRechargeTitle;

  @NonNull
  public final ImageView GoodImage;

  /**
   * Typed as ConstraintLayout. If the layout put this id on a different view class, the assignment
   * in bind would fail with a ClassCastException rather than the missing-view
   * NullPointerException.
   */
  @NonNull
  public final ConstraintLayout HowToRechargeButtonBlock;

  @NonNull
  public final TextView HowToRechargeMultipleCardText;

  @NonNull
  public final TextView HowToRechargeNoCardText;

  /**
   * Step number and step text fields come in pairs for steps one to four. Adding a step means
   * adding a field, a constructor parameter, an assignment, a lookup in bind and an argument at
   * the matching position of the constructor call. Many parameters share the TextView type, so two
   * swapped arguments still compile but bind the wrong views.
   */
  @NonNull
  public final TextView HowToRechargeStep1Number;

  @NonNull
  public final TextView HowToRechargeStep1Text;

  @NonNull
  public final TextView HowToRechargeStep2Number;

  @NonNull
  public final TextView HowToRechargeStep2Text;

  @NonNull
  public final TextView HowToRechargeStep3Number;

  @NonNull
  public final TextView HowToRechargeStep3Text;

  @NonNull
  public final TextView HowToRechargeStep4Number;

  @NonNull
  public final TextView HowToRechargeStep4Text;

  @NonNull
  public final TextView HowToRechargeTitle;

  /**
   * The line views are held as plain View, so callers get only the View API unless they cast them.
   */
  @NonNull
  public final View LineSatisfaction;

  @NonNull
  public final View LineSatisfactionPicture1;

  @NonNull
  public final View LineSatisfactionPicture2;

  @NonNull
  public final View LineSatisfactionPicture3;

  @NonNull
  public final View LineSatisfactionPicture4;

  @NonNull
  public final View LineSatisfactionPicture5;

  @NonNull
  public final ConstraintLayout NoteAdditionalMethodsContainer;

  @NonNull
  public final TextView NoteAdditionalMethodsText;

  @NonNull
  public final TextView NoteAdditionalMethodsTitle;

  @NonNull
  public final ConstraintLayout NoteCardSecurityContainer;

  @NonNull
  public final TextView NoteCardSecurityText;

  @NonNull
  public final TextView NoteCardSecurityTitle;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  /**
   * The field has the same name as its class. Where a type is expected, as in the constructor
   * signature and the local declaration in bind, the simple name still means
   * android.widget.ScrollView. Where an expression is expected, it means the variable.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final TextView TutorialText;

  @NonNull
  public final TextView TutorialTitle;

  @NonNull
  public final ImageView VeryBadImage;

  @NonNull
  public final ImageView VeryGoodImage;

  @NonNull
  public final TextView VerySatisfiedText;

  @NonNull
  public final TextView VeryUnsatisfiedText;

  @NonNull
  public final ConstraintLayout WarningMultiplePurseContainer;

  @NonNull
  public final TextView WarningMultiplePurseText;

  @NonNull
  public final TextView WarningMultiplePurseTitle;

  @NonNull
  public final ConstraintLayout beforeYouStartLayout;

  @NonNull
  public final ConstraintLayout commonMistakesLayout;

  @NonNull
  public final ConstraintLayout failedRechargeLayout;

  /**
   * A Guideline is an invisible ConstraintLayout helper used only for positioning. Holding a
   * reference lets callers move it at runtime, for example through its percent or begin offset,
   * which shifts every view constrained to it.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ImageView homeTapPromoImage2;

  @NonNull
  public final ConstraintLayout howToRechargeLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * This is the AndroidX AppCompat Toolbar, not android.widget.Toolbar. A platform Toolbar
   * carrying this id in the layout would make the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores what bind found and does no checks of its own. The non-null guarantee comes
   * entirely from bind returning early on the first missing view.
   */
  private OnlineRechargeTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView BadImage, @NonNull TextView BeforeYouStartTitle,
      @NonNull TextView CommonMistakesDescText, @NonNull TextView CommonMistakesMistake1,
      @NonNull TextView CommonMistakesMistake2, @NonNull TextView CommonMistakesMistake3,
      @NonNull TextView CommonMistakesMistake4, @NonNull TextView CommonMistakesMistake5,
      @NonNull TextView CommonMistakesTitle, @NonNull TextView FailedRechargeText,
      @NonNull TextView FailedRechargeTitle, @NonNull ImageView GoodImage,
      @NonNull ConstraintLayout HowToRechargeButtonBlock,
      @NonNull TextView HowToRechargeMultipleCardText,
      @NonNull TextView HowToRechargeNoCardText, @NonNull TextView HowToRechargeStep1Number,
      @NonNull TextView HowToRechargeStep1Text, @NonNull TextView HowToRechargeStep2Number,
      @NonNull TextView HowToRechargeStep2Text, @NonNull TextView HowToRechargeStep3Number,
      @NonNull TextView HowToRechargeStep3Text, @NonNull TextView HowToRechargeStep4Number,
      @NonNull TextView HowToRechargeStep4Text, @NonNull TextView HowToRechargeTitle,
      @NonNull View LineSatisfaction, @NonNull View LineSatisfactionPicture1,
      @NonNull View LineSatisfactionPicture2, @NonNull View LineSatisfactionPicture3,
      @NonNull View LineSatisfactionPicture4, @NonNull View LineSatisfactionPicture5,
      @NonNull ConstraintLayout NoteAdditionalMethodsContainer,
      @NonNull TextView NoteAdditionalMethodsText, @NonNull TextView NoteAdditionalMethodsTitle,
      @NonNull ConstraintLayout NoteCardSecurityContainer, @NonNull TextView NoteCardSecurityText,
      @NonNull TextView NoteCardSecurityTitle, @NonNull ImageView OkImage,
      @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView TutorialText, @NonNull TextView TutorialTitle,
      @NonNull ImageView VeryBadImage, @NonNull ImageView VeryGoodImage,
      @NonNull TextView VerySatisfiedText, @NonNull TextView VeryUnsatisfiedText,
      @NonNull ConstraintLayout WarningMultiplePurseContainer,
      @NonNull TextView WarningMultiplePurseText, @NonNull TextView WarningMultiplePurseTitle,
      @NonNull ConstraintLayout beforeYouStartLayout,
      @NonNull ConstraintLayout commonMistakesLayout,
      @NonNull ConstraintLayout failedRechargeLayout, @NonNull Guideline guidelineSatisfied,
      @NonNull Guideline guidelineUnsatisfied, @NonNull ImageView homeTapPromoImage2,
      @NonNull ConstraintLayout howToRechargeLayout, @NonNull ConstraintLayout mainContainer,
      @NonNull Toolbar toolbar) {
    // The order of the assignments does not matter. Each field is final, so it is set exactly once
    // here and never changes for the life of the binding.
    this.rootView = rootView;
    this.BadImage = BadImage;
    this.BeforeYouStartTitle = BeforeYouStartTitle;
    this.CommonMistakesDescText = CommonMistakesDescText;
    this.CommonMistakesMistake1 = CommonMistakesMistake1;
    this.CommonMistakesMistake2 = CommonMistakesMistake2;
    this.CommonMistakesMistake3 = CommonMistakesMistake3;
    this.CommonMistakesMistake4 = CommonMistakesMistake4;
    this.CommonMistakesMistake5 = CommonMistakesMistake5;
    this.CommonMistakesTitle = CommonMistakesTitle;
    this.FailedRechargeText = FailedRechargeText;
    this.FailedRechargeTitle = FailedRechargeTitle;
    this.GoodImage = GoodImage;
    this.HowToRechargeButtonBlock = HowToRechargeButtonBlock;
    this.HowToRechargeMultipleCardText = HowToRechargeMultipleCardText;
    this.HowToRechargeNoCardText = HowToRechargeNoCardText;
    this.HowToRechargeStep1Number = HowToRechargeStep1Number;
    this.HowToRechargeStep1Text = HowToRechargeStep1Text;
    this.HowToRechargeStep2Number = HowToRechargeStep2Number;
    this.HowToRechargeStep2Text = HowToRechargeStep2Text;
    this.HowToRechargeStep3Number = HowToRechargeStep3Number;
    this.HowToRechargeStep3Text = HowToRechargeStep3Text;
    this.HowToRechargeStep4Number = HowToRechargeStep4Number;
    this.HowToRechargeStep4Text = HowToRechargeStep4Text;
    this.HowToRechargeTitle = HowToRechargeTitle;
    this.LineSatisfaction = LineSatisfaction;
    this.LineSatisfactionPicture1 = LineSatisfactionPicture1;
    this.LineSatisfactionPicture2 = LineSatisfactionPicture2;
    this.LineSatisfactionPicture3 = LineSatisfactionPicture3;
    this.LineSatisfactionPicture4 = LineSatisfactionPicture4;
    this.LineSatisfactionPicture5 = LineSatisfactionPicture5;
    this.NoteAdditionalMethodsContainer = NoteAdditionalMethodsContainer;
    this.NoteAdditionalMethodsText = NoteAdditionalMethodsText;
    this.NoteAdditionalMethodsTitle = NoteAdditionalMethodsTitle;
    this.NoteCardSecurityContainer = NoteCardSecurityContainer;
    this.NoteCardSecurityText = NoteCardSecurityText;
    this.NoteCardSecurityTitle = NoteCardSecurityTitle;
    this.OkImage = OkImage;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    this.ScrollView = ScrollView;
    this.TutorialText = TutorialText;
    this.TutorialTitle = TutorialTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.WarningMultiplePurseContainer = WarningMultiplePurseContainer;
    this.WarningMultiplePurseText = WarningMultiplePurseText;
    this.WarningMultiplePurseTitle = WarningMultiplePurseTitle;
    this.beforeYouStartLayout = beforeYouStartLayout;
    this.commonMistakesLayout = commonMistakesLayout;
    this.failedRechargeLayout = failedRechargeLayout;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.homeTapPromoImage2 = homeTapPromoImage2;
    this.howToRechargeLayout = howToRechargeLayout;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root that inflate produced or that bind was given. The binding neither attaches
   * nor detaches it, so placing it in a hierarchy is up to the caller unless the three-argument
   * inflate did so.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for callers that have no parent container at hand.
   */
  @NonNull
  public static OnlineRechargeTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Because there is no parent, LayoutInflater has nothing to build LayoutParams from. The
    // layout_* attributes on the layout's root element are therefore dropped until the caller adds
    // the view to a container.
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it supplies the LayoutParams for the inflated root even if
   * attachToParent is false. This keeps the root's layout_* attributes in effect.
   */
  @NonNull
  public static OnlineRechargeTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. With true, LayoutInflater returns the parent instead of
    // the layout's own root, and bind would then search from the wrong view and cast the parent to
    // ConstraintLayout. Attaching is done separately below.
    View root = inflater.inflate(R.layout.online_recharge_tutorial_fragment, parent, false);
    // With attachToParent true, parent must be non-null; otherwise addView is called on null and
    // throws NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView. If a required view is missing, the exception leaves the inflated root
    // already attached to the parent.
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout and must have descendants carrying all sixty ids
   * with the declared view classes. The root of online_recharge_tutorial_fragment is the expected
   * input. Each lookup searches below rootView.
   */
  @NonNull
  public static OnlineRechargeTutorialFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // A labeled block replaces sixty nested ifs. Any break jumps past the return straight to the
    // throw at the end, with id still holding the id that failed. For example, if both OkImage and
    // toolbar are absent, the OkImage check runs first, so its name is the one reported.
    missingId: {
      id = R.id.BadImage;
      // findChildViewById is generic, so the declared local type decides the cast. A view of the
      // wrong class fails here with ClassCastException, not at the null check below.
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.BeforeYouStartTitle;
      TextView BeforeYouStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (BeforeYouStartTitle == null) {
        break missingId;
      }

      id = R.id.CommonMistakesDescText;
      TextView CommonMistakesDescText = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesDescText == null) {
        break missingId;
      }

      id = R.id.CommonMistakesMistake1;
      TextView CommonMistakesMistake1 = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesMistake1 == null) {
        break missingId;
      }

      id = R.id.CommonMistakesMistake2;
      TextView CommonMistakesMistake2 = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesMistake2 == null) {
        break missingId;
      }

      id = R.id.CommonMistakesMistake3;
      TextView CommonMistakesMistake3 = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesMistake3 == null) {
        break missingId;
      }

      id = R.id.CommonMistakesMistake4;
      TextView CommonMistakesMistake4 = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesMistake4 == null) {
        break missingId;
      }

      id = R.id.CommonMistakesMistake5;
      TextView CommonMistakesMistake5 = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesMistake5 == null) {
        break missingId;
      }

      id = R.id.CommonMistakesTitle;
      TextView CommonMistakesTitle = ViewBindings.findChildViewById(rootView, id);
      if (CommonMistakesTitle == null) {
        break missingId;
      }

      id = R.id.FailedRechargeText;
      TextView FailedRechargeText = ViewBindings.findChildViewById(rootView, id);
      if (FailedRechargeText == null) {
        break missingId;
      }

      id = R.id.FailedRechargeTitle;
      TextView FailedRechargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (FailedRechargeTitle == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      id = R.id.HowToRechargeButtonBlock;
      ConstraintLayout HowToRechargeButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeButtonBlock == null) {
        break missingId;
      }

      id = R.id.HowToRechargeMultipleCardText;
      TextView HowToRechargeMultipleCardText = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeMultipleCardText == null) {
        break missingId;
      }

      id = R.id.HowToRechargeNoCardText;
      TextView HowToRechargeNoCardText = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeNoCardText == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep1Number;
      TextView HowToRechargeStep1Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep1Number == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep1Text;
      TextView HowToRechargeStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep1Text == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep2Number;
      TextView HowToRechargeStep2Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep2Number == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep2Text;
      TextView HowToRechargeStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep2Text == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep3Number;
      TextView HowToRechargeStep3Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep3Number == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep3Text;
      TextView HowToRechargeStep3Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep3Text == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep4Number;
      TextView HowToRechargeStep4Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep4Number == null) {
        break missingId;
      }

      id = R.id.HowToRechargeStep4Text;
      TextView HowToRechargeStep4Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeStep4Text == null) {
        break missingId;
      }

      id = R.id.HowToRechargeTitle;
      TextView HowToRechargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToRechargeTitle == null) {
        break missingId;
      }

      // From here the five picture lines and the base line are looked up as plain View, so any
      // view class with these ids is accepted.
      id = R.id.LineSatisfaction;
      View LineSatisfaction = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfaction == null) {
        break missingId;
      }

      id = R.id.LineSatisfactionPicture1;
      View LineSatisfactionPicture1 = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfactionPicture1 == null) {
        break missingId;
      }

      id = R.id.LineSatisfactionPicture2;
      View LineSatisfactionPicture2 = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfactionPicture2 == null) {
        break missingId;
      }

      id = R.id.LineSatisfactionPicture3;
      View LineSatisfactionPicture3 = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfactionPicture3 == null) {
        break missingId;
      }

      id = R.id.LineSatisfactionPicture4;
      View LineSatisfactionPicture4 = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfactionPicture4 == null) {
        break missingId;
      }

      id = R.id.LineSatisfactionPicture5;
      View LineSatisfactionPicture5 = ViewBindings.findChildViewById(rootView, id);
      if (LineSatisfactionPicture5 == null) {
        break missingId;
      }

      id = R.id.NoteAdditionalMethodsContainer;
      ConstraintLayout NoteAdditionalMethodsContainer = ViewBindings.findChildViewById(rootView, id);
      if (NoteAdditionalMethodsContainer == null) {
        break missingId;
      }

      id = R.id.NoteAdditionalMethodsText;
      TextView NoteAdditionalMethodsText = ViewBindings.findChildViewById(rootView, id);
      if (NoteAdditionalMethodsText == null) {
        break missingId;
      }

      id = R.id.NoteAdditionalMethodsTitle;
      TextView NoteAdditionalMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteAdditionalMethodsTitle == null) {
        break missingId;
      }

      id = R.id.NoteCardSecurityContainer;
      ConstraintLayout NoteCardSecurityContainer = ViewBindings.findChildViewById(rootView, id);
      if (NoteCardSecurityContainer == null) {
        break missingId;
      }

      id = R.id.NoteCardSecurityText;
      TextView NoteCardSecurityText = ViewBindings.findChildViewById(rootView, id);
      if (NoteCardSecurityText == null) {
        break missingId;
      }

      id = R.id.NoteCardSecurityTitle;
      TextView NoteCardSecurityTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteCardSecurityTitle == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.SatisfactionBottomSheet;
      ConstraintLayout SatisfactionBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (SatisfactionBottomSheet == null) {
        break missingId;
      }

      id = R.id.SatisfactionBottomSheetFeedbackSent;
      TextView SatisfactionBottomSheetFeedbackSent = ViewBindings.findChildViewById(rootView, id);
      if (SatisfactionBottomSheetFeedbackSent == null) {
        break missingId;
      }

      id = R.id.SatisfactionBottomSheetTitle;
      TextView SatisfactionBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (SatisfactionBottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.SatisfactionValueBlock;
      ConstraintLayout SatisfactionValueBlock = ViewBindings.findChildViewById(rootView, id);
      if (SatisfactionValueBlock == null) {
        break missingId;
      }

      // Declares a local whose name matches its type. Later references in this method to
      // ScrollView in an expression, such as the constructor argument, mean this variable.
      id = R.id.ScrollView;
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.TutorialText;
      TextView TutorialText = ViewBindings.findChildViewById(rootView, id);
      if (TutorialText == null) {
        break missingId;
      }

      id = R.id.TutorialTitle;
      TextView TutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (TutorialTitle == null) {
        break missingId;
      }

      id = R.id.VeryBadImage;
      ImageView VeryBadImage = ViewBindings.findChildViewById(rootView, id);
      if (VeryBadImage == null) {
        break missingId;
      }

      id = R.id.VeryGoodImage;
      ImageView VeryGoodImage = ViewBindings.findChildViewById(rootView, id);
      if (VeryGoodImage == null) {
        break missingId;
      }

      id = R.id.VerySatisfiedText;
      TextView VerySatisfiedText = ViewBindings.findChildViewById(rootView, id);
      if (VerySatisfiedText == null) {
        break missingId;
      }

      id = R.id.VeryUnsatisfiedText;
      TextView VeryUnsatisfiedText = ViewBindings.findChildViewById(rootView, id);
      if (VeryUnsatisfiedText == null) {
        break missingId;
      }

      id = R.id.WarningMultiplePurseContainer;
      ConstraintLayout WarningMultiplePurseContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningMultiplePurseContainer == null) {
        break missingId;
      }

      id = R.id.WarningMultiplePurseText;
      TextView WarningMultiplePurseText = ViewBindings.findChildViewById(rootView, id);
      if (WarningMultiplePurseText == null) {
        break missingId;
      }

      id = R.id.WarningMultiplePurseTitle;
      TextView WarningMultiplePurseTitle = ViewBindings.findChildViewById(rootView, id);
      if (WarningMultiplePurseTitle == null) {
        break missingId;
      }

      // Layout ids in snake_case map to camelCase fields, as with before_you_start_layout to
      // beforeYouStartLayout. Renaming the id in the layout changes the R.id constant named here,
      // not the field name.
      id = R.id.before_you_start_layout;
      ConstraintLayout beforeYouStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (beforeYouStartLayout == null) {
        break missingId;
      }

      id = R.id.common_mistakes_layout;
      ConstraintLayout commonMistakesLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonMistakesLayout == null) {
        break missingId;
      }

      id = R.id.failed_recharge_layout;
      ConstraintLayout failedRechargeLayout = ViewBindings.findChildViewById(rootView, id);
      if (failedRechargeLayout == null) {
        break missingId;
      }

      id = R.id.guidelineSatisfied;
      Guideline guidelineSatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSatisfied == null) {
        break missingId;
      }

      id = R.id.guidelineUnsatisfied;
      Guideline guidelineUnsatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineUnsatisfied == null) {
        break missingId;
      }

      // The id home_tap_promo_image_2 becomes the field homeTapPromoImage2; the trailing digit is
      // kept as-is.
      id = R.id.home_tap_promo_image_2;
      ImageView homeTapPromoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (homeTapPromoImage2 == null) {
        break missingId;
      }

      id = R.id.how_to_recharge_layout;
      ConstraintLayout howToRechargeLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToRechargeLayout == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // Last of the sixty checks. Reaching the return below means every earlier lookup produced a
      // non-null view.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only after all children are found. A root
      // of another class still throws ClassCastException at this point, even with every id
      // present. Arguments must follow the constructor's parameter order exactly.
      return new OnlineRechargeTutorialFragmentBinding((ConstraintLayout) rootView, BadImage,
          BeforeYouStartTitle, CommonMistakesDescText, CommonMistakesMistake1,
          CommonMistakesMistake2, CommonMistakesMistake3, CommonMistakesMistake4,
          CommonMistakesMistake5, CommonMistakesTitle, FailedRechargeText, FailedRechargeTitle,
          GoodImage, HowToRechargeButtonBlock, HowToRechargeMultipleCardText,
          HowToRechargeNoCardText, HowToRechargeStep1Number, HowToRechargeStep1Text,
          HowToRechargeStep2Number, HowToRechargeStep2Text, HowToRechargeStep3Number,
          HowToRechargeStep3Text, HowToRechargeStep4Number, HowToRechargeStep4Text,
          HowToRechargeTitle, LineSatisfaction, LineSatisfactionPicture1, LineSatisfactionPicture2,
          LineSatisfactionPicture3, LineSatisfactionPicture4, LineSatisfactionPicture5,
          NoteAdditionalMethodsContainer, NoteAdditionalMethodsText, NoteAdditionalMethodsTitle,
          NoteCardSecurityContainer, NoteCardSecurityText, NoteCardSecurityTitle, OkImage,
          SatisfactionBottomSheet, SatisfactionBottomSheetFeedbackSent,
          SatisfactionBottomSheetTitle, SatisfactionValueBlock, ScrollView, TutorialText,
          TutorialTitle, VeryBadImage, VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText,
          WarningMultiplePurseContainer, WarningMultiplePurseText, WarningMultiplePurseTitle,
          beforeYouStartLayout, commonMistakesLayout, failedRechargeLayout, guidelineSatisfied,
          guidelineUnsatisfied, homeTapPromoImage2, howToRechargeLayout, mainContainer, toolbar);
    }
    // Only reached through a break, so id is the first missing id in check order. getResourceName
    // turns it into the full package:type/entry form, ending in id/toolbar when toolbar is the
    // missing one, which makes the message readable without looking up the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers of bind and inflate never null-check the
    // result. A missing view shows up as an exception at bind time, not later at first use of a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
