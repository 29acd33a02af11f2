/*
 * Binds the views of the call_friend_tutorial_fragment layout to typed final fields, so callers
 * reach them without their own id lookups. An instance comes from inflate, which builds the view
 * tree and passes its root to bind, or from bind called directly on a tree that is already
 * inflated. bind looks up each required child view by id in a fixed order and builds the binding
 * only when all are found. Otherwise it throws a NullPointerException that names the first id that
 * was missing. The instance holds nothing beyond these view references and the root returned by
 * getRoot.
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

public final class CallFriendTutorialFragmentBinding implements ViewBinding {
  /**
   * The root view that was passed to bind, cast to ConstraintLayout. It stays private and is
   * exposed only through getRoot, so callers cannot replace it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView BadImage;

  @NonNull
  public final ConstraintLayout CallFriendCardBox;

  @NonNull
  public final ImageView GoodImage;

  @NonNull
  public final TextView HowToInviteTitle;

  /**
   * This field and the five LineSatisfactionPicture fields below are typed as plain View. bind
   * only needs a view with each id to exist, and any widget class under those ids is accepted
   * without a cast failure.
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
  public final ConstraintLayout Note;

  @NonNull
  public final TextView NoteText;

  @NonNull
  public final TextView NoteTitle;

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
   * The field has the same name as its type. Java allows this because type names and variable
   * names are resolved separately.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final TextView ServiceDescription;

  @NonNull
  public final TextView Step1Number;

  @NonNull
  public final TextView Step1Text;

  @NonNull
  public final TextView Step2Number;

  @NonNull
  public final TextView Step2Text;

  @NonNull
  public final TextView Step3Number;

  @NonNull
  public final TextView Step3Text;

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

  /**
   * Bound from R.id.account_img. The snake_case id becomes this camelCase field name, so search
   * the layout for account_img, not accountImg.
   */
  @NonNull
  public final ImageView accountImg;

  /**
   * Bound from R.id.guidelineSatisfied, which must be an androidx ConstraintLayout Guideline. A
   * view of another class under this id makes bind throw ClassCastException, not the missing-view
   * error.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ConstraintLayout howToInviteLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ImageView privacyImg;

  /**
   * This is androidx.appcompat.widget.Toolbar, not android.widget.Toolbar. The layout's toolbar id
   * must use the appcompat class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private CallFriendTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView BadImage, @NonNull ConstraintLayout CallFriendCardBox,
      @NonNull ImageView GoodImage, @NonNull TextView HowToInviteTitle,
      @NonNull View LineSatisfaction, @NonNull View LineSatisfactionPicture1,
      @NonNull View LineSatisfactionPicture2, @NonNull View LineSatisfactionPicture3,
      @NonNull View LineSatisfactionPicture4, @NonNull View LineSatisfactionPicture5,
      @NonNull ConstraintLayout Note, @NonNull TextView NoteText, @NonNull TextView NoteTitle,
      @NonNull ImageView OkImage, @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView ServiceDescription, @NonNull TextView Step1Number,
      @NonNull TextView Step1Text, @NonNull TextView Step2Number, @NonNull TextView Step2Text,
      @NonNull TextView Step3Number, @NonNull TextView Step3Text, @NonNull TextView TutorialTitle,
      @NonNull ImageView VeryBadImage, @NonNull ImageView VeryGoodImage,
      @NonNull TextView VerySatisfiedText, @NonNull TextView VeryUnsatisfiedText,
      @NonNull ImageView accountImg, @NonNull Guideline guidelineSatisfied,
      @NonNull Guideline guidelineUnsatisfied, @NonNull ConstraintLayout howToInviteLayout,
      @NonNull ConstraintLayout mainContainer, @NonNull ImageView privacyImg,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.BadImage = BadImage;
    this.CallFriendCardBox = CallFriendCardBox;
    this.GoodImage = GoodImage;
    this.HowToInviteTitle = HowToInviteTitle;
    this.LineSatisfaction = LineSatisfaction;
    this.LineSatisfactionPicture1 = LineSatisfactionPicture1;
    this.LineSatisfactionPicture2 = LineSatisfactionPicture2;
    this.LineSatisfactionPicture3 = LineSatisfactionPicture3;
    this.LineSatisfactionPicture4 = LineSatisfactionPicture4;
    this.LineSatisfactionPicture5 = LineSatisfactionPicture5;
    this.Note = Note;
    this.NoteText = NoteText;
    this.NoteTitle = NoteTitle;
    this.OkImage = OkImage;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    this.ScrollView = ScrollView;
    this.ServiceDescription = ServiceDescription;
    this.Step1Number = Step1Number;
    this.Step1Text = Step1Text;
    this.Step2Number = Step2Number;
    this.Step2Text = Step2Text;
    this.Step3Number = Step3Number;
    this.Step3Text = Step3Text;
    this.TutorialTitle = TutorialTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.accountImg = accountImg;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.howToInviteLayout = howToInviteLayout;
    this.mainContainer = mainContainer;
    this.privacyImg = privacyImg;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view given to bind. When inflate created it, this is the freshly inflated
    // layout root, not the parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static CallFriendTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not resolved against a
    // container. Callers that will add the root to a ViewGroup themselves usually want the
    // three-argument form with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallFriendTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters that fit
    // parent without attaching the view. With true, inflate would return parent instead of the new
    // root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.call_friend_tutorial_fragment, parent, false);
    // Attaching is done by hand after inflation, so the value handed to bind is always the
    // layout's own root. When attachToParent is true, parent must be non-null, since addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id checks, so inflating a layout that lacks a required view fails here with
    // the missing-view NullPointerException.
    return bind(root);
  }

  @NonNull
  public static CallFriendTutorialFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // The lookups run in this order, so when several views are missing the earliest one is
    // reported. For example, if both BadImage and toolbar are absent, the message names BadImage.
    missingId: {
      id = R.id.BadImage;
      // findChildViewById is generic, and the cast to ImageView happens at this assignment. A view
      // of another class under this id throws ClassCastException here rather than yielding null.
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.CallFriendCardBox;
      ConstraintLayout CallFriendCardBox = ViewBindings.findChildViewById(rootView, id);
      if (CallFriendCardBox == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      id = R.id.HowToInviteTitle;
      TextView HowToInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToInviteTitle == null) {
        break missingId;
      }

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

      id = R.id.Note;
      ConstraintLayout Note = ViewBindings.findChildViewById(rootView, id);
      if (Note == null) {
        break missingId;
      }

      id = R.id.NoteText;
      TextView NoteText = ViewBindings.findChildViewById(rootView, id);
      if (NoteText == null) {
        break missingId;
      }

      id = R.id.NoteTitle;
      TextView NoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteTitle == null) {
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

      id = R.id.ScrollView;
      // Inside the rest of this block, the simple name ScrollView used as an expression refers to
      // this local variable, not the class, because Java prefers a variable over a type when a
      // name could be either.
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.ServiceDescription;
      TextView ServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (ServiceDescription == null) {
        break missingId;
      }

      id = R.id.Step1Number;
      TextView Step1Number = ViewBindings.findChildViewById(rootView, id);
      if (Step1Number == null) {
        break missingId;
      }

      id = R.id.Step1Text;
      TextView Step1Text = ViewBindings.findChildViewById(rootView, id);
      if (Step1Text == null) {
        break missingId;
      }

      id = R.id.Step2Number;
      TextView Step2Number = ViewBindings.findChildViewById(rootView, id);
      if (Step2Number == null) {
        break missingId;
      }

      id = R.id.Step2Text;
      TextView Step2Text = ViewBindings.findChildViewById(rootView, id);
      if (Step2Text == null) {
        break missingId;
      }

      id = R.id.Step3Number;
      TextView Step3Number = ViewBindings.findChildViewById(rootView, id);
      if (Step3Number == null) {
        break missingId;
      }

      id = R.id.Step3Text;
      TextView Step3Text = ViewBindings.findChildViewById(rootView, id);
      if (Step3Text == null) {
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

      // The id is account_img in the layout. Renaming it there without changing this lookup leaves
      // a stale R.id reference, which fails to compile.
      id = R.id.account_img;
      ImageView accountImg = ViewBindings.findChildViewById(rootView, id);
      if (accountImg == null) {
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

      // Another snake_case id, how_to_invite_layout, mapped to the camelCase field
      // howToInviteLayout. privacy_img below follows the same rule.
      id = R.id.how_to_invite_layout;
      ConstraintLayout howToInviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToInviteLayout == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.privacy_img;
      ImageView privacyImg = ViewBindings.findChildViewById(rootView, id);
      if (privacyImg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
      // thrown. Arguments must follow the constructor's parameter order exactly, because many
      // share a type. Swapping two TextViews, such as Step1Text and Step2Text, still compiles but
      // binds each field to the wrong view.
      return new CallFriendTutorialFragmentBinding((ConstraintLayout) rootView, BadImage,
          CallFriendCardBox, GoodImage, HowToInviteTitle, LineSatisfaction,
          LineSatisfactionPicture1, LineSatisfactionPicture2, LineSatisfactionPicture3,
          LineSatisfactionPicture4, LineSatisfactionPicture5, Note, NoteText, NoteTitle, OkImage,
          SatisfactionBottomSheet, SatisfactionBottomSheetFeedbackSent,
          SatisfactionBottomSheetTitle, SatisfactionValueBlock, ScrollView, ServiceDescription,
          Step1Number, Step1Text, Step2Number, Step2Text, Step3Number, Step3Text, TutorialTitle,
          VeryBadImage, VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText, accountImg,
          guidelineSatisfied, guidelineUnsatisfied, howToInviteLayout, mainContainer, privacyImg,
          toolbar);
    }
    // id still holds the value set just before the failed lookup, so this names that view. If
    // NoteText were missing, id would be R.id.NoteText, and getResourceName would return a string
    // of the form package:id/NoteText.
    String missingId = rootView.getResources().getResourceName(id);
    // The id name is appended to a fixed prefix. The NoteText case gives "Missing required view
    // with ID: " followed by package:id/NoteText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
