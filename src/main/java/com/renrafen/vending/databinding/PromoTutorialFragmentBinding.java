/*
 * Holds typed references to the views of the promo_tutorial_fragment layout, so callers reach each
 * view as a field instead of looking it up by id. There are two ways to get an instance. inflate
 * builds the view tree from the layout and can add it to a parent, and it always ends by calling
 * bind. bind works on a tree that already exists: it looks up the view for every field by id under
 * the root, and it calls the private constructor, which copies each view into a final field, only
 * when all of them are found. If any lookup comes back null, no binding is built and a
 * NullPointerException names the first missing id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

public final class PromoTutorialFragmentBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value getRoot returns. bind fills it by casting the view it
   * receives, so it is the same object the caller passed to bind or that inflate created.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView BadImage;

  @NonNull
  public final TextView BeforeYouStartTitle;

  @NonNull
  public final ImageView GoodImage;

  /**
   * A ConstraintLayout found by id. If the layout gives this id to a view of another class, bind
   * fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final ConstraintLayout HowToAcceptPromoButtonBlock;

  /**
   * Each step has its number and its text in separate TextView fields. Both are required, so a
   * layout that drops one of a pair fails in bind even when the other is present.
   */
  @NonNull
  public final TextView HowToAcceptPromoStep1Number;

  @NonNull
  public final TextView HowToAcceptPromoStep1Text;

  @NonNull
  public final TextView HowToAcceptPromoStep2Number;

  @NonNull
  public final TextView HowToAcceptPromoStep2Text;

  @NonNull
  public final TextView HowToAcceptPromoStep3Number;

  @NonNull
  public final TextView HowToAcceptPromoStep3Text;

  @NonNull
  public final TextView HowToAcceptPromoStep4Number;

  @NonNull
  public final TextView HowToAcceptPromoStep4Text;

  /**
   * Step 5 alone has a details TextView besides its number and text. It sits before the step 5
   * number in both the field list and bind's lookup order.
   */
  @NonNull
  public final TextView HowToAcceptPromoStep5DetailsText;

  @NonNull
  public final TextView HowToAcceptPromoStep5Number;

  @NonNull
  public final TextView HowToAcceptPromoStep5Text;

  @NonNull
  public final TextView HowToAcceptPromoStep6Number;

  @NonNull
  public final TextView HowToAcceptPromoStep6Text;

  @NonNull
  public final TextView HowToAcceptPromoTitle;

  /**
   * Typed as plain View, so a widget of any class under this id passes bind's cast. Only View
   * methods are reachable without a further cast.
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
  public final TextView NoPromoText;

  @NonNull
  public final TextView NoPromoTitle;

  @NonNull
  public final ConstraintLayout NoteWhereToFindPromo;

  @NonNull
  public final TextView NoteWhereToFindPromoText;

  @NonNull
  public final TextView NoteWhereToFindPromoTitle;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final ConstraintLayout PrivacyIconBlock;

  @NonNull
  public final TextView PromoComboText;

  @NonNull
  public final TextView PromoComboTitle;

  @NonNull
  public final TextView PromoDiscountText;

  @NonNull
  public final TextView PromoDiscountTitle;

  @NonNull
  public final TextView PromoRewardText;

  @NonNull
  public final TextView PromoRewardTitle;

  @NonNull
  public final TextView PromoScheduledText;

  @NonNull
  public final TextView PromoScheduledTitle;

  /**
   * Four separate TextViews, found by R.id.PromoType1 to R.id.PromoType4. Each is its own required
   * lookup in bind.
   */
  @NonNull
  public final TextView PromoType1;

  @NonNull
  public final TextView PromoType2;

  @NonNull
  public final TextView PromoType3;

  @NonNull
  public final TextView PromoType4;

  @NonNull
  public final TextView PromoTypeText;

  @NonNull
  public final TextView PromoTypeTitle;

  /**
   * bind checks only that a view with this id exists somewhere below rootView and is a
   * ConstraintLayout. How it nests inside the other containers is not checked.
   */
  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  /**
   * The field shares its name with the android.widget.ScrollView class. Java reads the name as
   * this field where an expression is expected and as the class where a type is expected, so both
   * uses compile side by side in this file.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final TextView Step1BeforeYouStartNumber;

  @NonNull
  public final TextView Step1BeforeYouStartText;

  @NonNull
  public final TextView Step2BeforeYouStartNumber;

  @NonNull
  public final TextView Step2BeforeYouStartText;

  @NonNull
  public final TextView Step3BeforeYouStartNumber;

  @NonNull
  public final TextView Step3BeforeYouStartText;

  @NonNull
  public final ConstraintLayout SwitchBlock;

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
  public final ConstraintLayout WarningDataProfilingContainer;

  @NonNull
  public final TextView WarningDataProfilingText;

  @NonNull
  public final TextView WarningDataProfilingTitle;

  @NonNull
  public final ConstraintLayout WarningPrivacyContainer;

  @NonNull
  public final TextView WarningPrivacyText;

  @NonNull
  public final TextView WarningPrivacyTitle;

  @NonNull
  public final ConstraintLayout WhereToFindPromosButtonBlock;

  @NonNull
  public final ConstraintLayout WhereToFindPromosPromoButtonDescBlock;

  @NonNull
  public final TextView WhereToFindPromosPromoButtonDescText;

  @NonNull
  public final TextView WhereToFindPromosPromoPageText;

  @NonNull
  public final TextView WhereToFindPromosStep1Number;

  @NonNull
  public final TextView WhereToFindPromosStep1Text;

  @NonNull
  public final TextView WhereToFindPromosStep2Number;

  @NonNull
  public final TextView WhereToFindPromosStep2Text;

  @NonNull
  public final TextView WhereToFindPromosTitle;

  /**
   * Field names use camel case while some ids keep the layout's underscored spelling. This field
   * comes from R.id.account_img. In the same way, homeImg, homeImg2, homeTapPromoImage1,
   * homeTapPromoImage2, howToAcceptPromo, howToStartLayout, noPromoLayout, privacyImg,
   * promoButtonImage, promoTypeLayout, rechargeOnlineSwitch and whereToFindPromosLayout each come
   * from an underscored id.
   */
  @NonNull
  public final ImageView accountImg;

  /**
   * A ConstraintLayout Guideline. It is a View subclass, so findChildViewById returns it like any
   * other widget, and bind requires it just the same.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ImageView homeImg;

  @NonNull
  public final ImageView homeImg2;

  @NonNull
  public final ImageView homeTapPromoImage1;

  @NonNull
  public final ImageView homeTapPromoImage2;

  @NonNull
  public final ConstraintLayout howToAcceptPromo;

  @NonNull
  public final ConstraintLayout howToStartLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ConstraintLayout noPromoLayout;

  @NonNull
  public final ImageView privacyImg;

  @NonNull
  public final ImageView promoButtonImage;

  @NonNull
  public final ConstraintLayout promoTypeLayout;

  /**
   * The androidx.appcompat SwitchCompat, not the platform Switch. The view under
   * recharge_online_switch must be a SwitchCompat or a subclass, or bind's cast fails.
   */
  @NonNull
  public final SwitchCompat rechargeOnlineSwitch;

  /**
   * Typed as androidx.appcompat.widget.Toolbar, so the view with id toolbar must be that class or
   * a subclass for bind to succeed. The platform android.widget.Toolbar would not pass the cast.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout whereToFindPromosLayout;

  /**
   * Private, so bind is the only way to get an instance. Arguments are positional and many
   * neighbours share the type TextView. A call that swaps two of them still compiles but wires
   * each field to the other's view, so the argument list in bind must keep this parameter order.
   */
  private PromoTutorialFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView BadImage,
      @NonNull TextView BeforeYouStartTitle, @NonNull ImageView GoodImage,
      @NonNull ConstraintLayout HowToAcceptPromoButtonBlock,
      @NonNull TextView HowToAcceptPromoStep1Number, @NonNull TextView HowToAcceptPromoStep1Text,
      @NonNull TextView HowToAcceptPromoStep2Number, @NonNull TextView HowToAcceptPromoStep2Text,
      @NonNull TextView HowToAcceptPromoStep3Number, @NonNull TextView HowToAcceptPromoStep3Text,
      @NonNull TextView HowToAcceptPromoStep4Number, @NonNull TextView HowToAcceptPromoStep4Text,
      @NonNull TextView HowToAcceptPromoStep5DetailsText,
      @NonNull TextView HowToAcceptPromoStep5Number, @NonNull TextView HowToAcceptPromoStep5Text,
      @NonNull TextView HowToAcceptPromoStep6Number, @NonNull TextView HowToAcceptPromoStep6Text,
      @NonNull TextView HowToAcceptPromoTitle, @NonNull View LineSatisfaction,
      @NonNull View LineSatisfactionPicture1, @NonNull View LineSatisfactionPicture2,
      @NonNull View LineSatisfactionPicture3, @NonNull View LineSatisfactionPicture4,
      @NonNull View LineSatisfactionPicture5, @NonNull TextView NoPromoText,
      @NonNull TextView NoPromoTitle, @NonNull ConstraintLayout NoteWhereToFindPromo,
      @NonNull TextView NoteWhereToFindPromoText, @NonNull TextView NoteWhereToFindPromoTitle,
      @NonNull ImageView OkImage, @NonNull ConstraintLayout PrivacyIconBlock,
      @NonNull TextView PromoComboText, @NonNull TextView PromoComboTitle,
      @NonNull TextView PromoDiscountText, @NonNull TextView PromoDiscountTitle,
      @NonNull TextView PromoRewardText, @NonNull TextView PromoRewardTitle,
      @NonNull TextView PromoScheduledText, @NonNull TextView PromoScheduledTitle,
      @NonNull TextView PromoType1, @NonNull TextView PromoType2, @NonNull TextView PromoType3,
      @NonNull TextView PromoType4, @NonNull TextView PromoTypeText,
      @NonNull TextView PromoTypeTitle, @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView Step1BeforeYouStartNumber, @NonNull TextView Step1BeforeYouStartText,
      @NonNull TextView Step2BeforeYouStartNumber, @NonNull TextView Step2BeforeYouStartText,
      @NonNull TextView Step3BeforeYouStartNumber, @NonNull TextView Step3BeforeYouStartText,
      @NonNull ConstraintLayout SwitchBlock, @NonNull TextView TutorialText,
      @NonNull TextView TutorialTitle, @NonNull ImageView VeryBadImage,
      @NonNull ImageView VeryGoodImage, @NonNull TextView VerySatisfiedText,
      @NonNull TextView VeryUnsatisfiedText,
      @NonNull ConstraintLayout WarningDataProfilingContainer,
      @NonNull TextView WarningDataProfilingText, @NonNull TextView WarningDataProfilingTitle,
      @NonNull ConstraintLayout WarningPrivacyContainer, @NonNull TextView WarningPrivacyText,
      @NonNull TextView WarningPrivacyTitle, @NonNull ConstraintLayout WhereToFindPromosButtonBlock,
      @NonNull ConstraintLayout WhereToFindPromosPromoButtonDescBlock,
      @NonNull TextView WhereToFindPromosPromoButtonDescText,
      @NonNull TextView WhereToFindPromosPromoPageText,
      @NonNull TextView WhereToFindPromosStep1Number, @NonNull TextView WhereToFindPromosStep1Text,
      @NonNull TextView WhereToFindPromosStep2Number, @NonNull TextView WhereToFindPromosStep2Text,
      @NonNull TextView WhereToFindPromosTitle, @NonNull ImageView accountImg,
      @NonNull Guideline guidelineSatisfied, @NonNull Guideline guidelineUnsatisfied,
      @NonNull ImageView homeImg, @NonNull ImageView homeImg2, @NonNull ImageView homeTapPromoImage1,
      @NonNull ImageView homeTapPromoImage2, @NonNull ConstraintLayout howToAcceptPromo,
      @NonNull ConstraintLayout howToStartLayout, @NonNull ConstraintLayout mainContainer,
      @NonNull ConstraintLayout noPromoLayout, @NonNull ImageView privacyImg,
      @NonNull ImageView promoButtonImage, @NonNull ConstraintLayout promoTypeLayout,
      @NonNull SwitchCompat rechargeOnlineSwitch, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout whereToFindPromosLayout) {
    // No null checks here. The constructor relies on bind having rejected every null lookup before
    // calling it, which is what makes the @NonNull marks on the fields true.
    this.rootView = rootView;
    this.BadImage = BadImage;
    this.BeforeYouStartTitle = BeforeYouStartTitle;
    this.GoodImage = GoodImage;
    this.HowToAcceptPromoButtonBlock = HowToAcceptPromoButtonBlock;
    this.HowToAcceptPromoStep1Number = HowToAcceptPromoStep1Number;
    this.HowToAcceptPromoStep1Text = HowToAcceptPromoStep1Text;
    this.HowToAcceptPromoStep2Number = HowToAcceptPromoStep2Number;
    this.HowToAcceptPromoStep2Text = HowToAcceptPromoStep2Text;
    this.HowToAcceptPromoStep3Number = HowToAcceptPromoStep3Number;
    this.HowToAcceptPromoStep3Text = HowToAcceptPromoStep3Text;
    this.HowToAcceptPromoStep4Number = HowToAcceptPromoStep4Number;
    this.HowToAcceptPromoStep4Text = HowToAcceptPromoStep4Text;
    this.HowToAcceptPromoStep5DetailsText = HowToAcceptPromoStep5DetailsText;
    this.HowToAcceptPromoStep5Number = HowToAcceptPromoStep5Number;
    this.HowToAcceptPromoStep5Text = HowToAcceptPromoStep5Text;
    this.HowToAcceptPromoStep6Number = HowToAcceptPromoStep6Number;
    this.HowToAcceptPromoStep6Text = HowToAcceptPromoStep6Text;
    this.HowToAcceptPromoTitle = HowToAcceptPromoTitle;
    this.LineSatisfaction = LineSatisfaction;
    this.LineSatisfactionPicture1 = LineSatisfactionPicture1;
    this.LineSatisfactionPicture2 = LineSatisfactionPicture2;
    this.LineSatisfactionPicture3 = LineSatisfactionPicture3;
    this.LineSatisfactionPicture4 = LineSatisfactionPicture4;
    this.LineSatisfactionPicture5 = LineSatisfactionPicture5;
    this.NoPromoText = NoPromoText;
    this.NoPromoTitle = NoPromoTitle;
    this.NoteWhereToFindPromo = NoteWhereToFindPromo;
    this.NoteWhereToFindPromoText = NoteWhereToFindPromoText;
    this.NoteWhereToFindPromoTitle = NoteWhereToFindPromoTitle;
    this.OkImage = OkImage;
    this.PrivacyIconBlock = PrivacyIconBlock;
    this.PromoComboText = PromoComboText;
    this.PromoComboTitle = PromoComboTitle;
    this.PromoDiscountText = PromoDiscountText;
    this.PromoDiscountTitle = PromoDiscountTitle;
    this.PromoRewardText = PromoRewardText;
    this.PromoRewardTitle = PromoRewardTitle;
    this.PromoScheduledText = PromoScheduledText;
    this.PromoScheduledTitle = PromoScheduledTitle;
    this.PromoType1 = PromoType1;
    this.PromoType2 = PromoType2;
    this.PromoType3 = PromoType3;
    this.PromoType4 = PromoType4;
    this.PromoTypeText = PromoTypeText;
    this.PromoTypeTitle = PromoTypeTitle;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    this.ScrollView = ScrollView;
    this.Step1BeforeYouStartNumber = Step1BeforeYouStartNumber;
    this.Step1BeforeYouStartText = Step1BeforeYouStartText;
    this.Step2BeforeYouStartNumber = Step2BeforeYouStartNumber;
    this.Step2BeforeYouStartText = Step2BeforeYouStartText;
    this.Step3BeforeYouStartNumber = Step3BeforeYouStartNumber;
    this.Step3BeforeYouStartText = Step3BeforeYouStartText;
    this.SwitchBlock = SwitchBlock;
    this.TutorialText = TutorialText;
    this.TutorialTitle = TutorialTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.WarningDataProfilingContainer = WarningDataProfilingContainer;
    this.WarningDataProfilingText = WarningDataProfilingText;
    this.WarningDataProfilingTitle = WarningDataProfilingTitle;
    this.WarningPrivacyContainer = WarningPrivacyContainer;
    this.WarningPrivacyText = WarningPrivacyText;
    this.WarningPrivacyTitle = WarningPrivacyTitle;
    this.WhereToFindPromosButtonBlock = WhereToFindPromosButtonBlock;
    this.WhereToFindPromosPromoButtonDescBlock = WhereToFindPromosPromoButtonDescBlock;
    this.WhereToFindPromosPromoButtonDescText = WhereToFindPromosPromoButtonDescText;
    this.WhereToFindPromosPromoPageText = WhereToFindPromosPromoPageText;
    this.WhereToFindPromosStep1Number = WhereToFindPromosStep1Number;
    this.WhereToFindPromosStep1Text = WhereToFindPromosStep1Text;
    this.WhereToFindPromosStep2Number = WhereToFindPromosStep2Number;
    this.WhereToFindPromosStep2Text = WhereToFindPromosStep2Text;
    this.WhereToFindPromosTitle = WhereToFindPromosTitle;
    this.accountImg = accountImg;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.homeImg = homeImg;
    this.homeImg2 = homeImg2;
    this.homeTapPromoImage1 = homeTapPromoImage1;
    this.homeTapPromoImage2 = homeTapPromoImage2;
    this.howToAcceptPromo = howToAcceptPromo;
    this.howToStartLayout = howToStartLayout;
    this.mainContainer = mainContainer;
    this.noPromoLayout = noPromoLayout;
    this.privacyImg = privacyImg;
    this.promoButtonImage = promoButtonImage;
    this.promoTypeLayout = promoTypeLayout;
    this.rechargeOnlineSwitch = rechargeOnlineSwitch;
    this.toolbar = toolbar;
    this.whereToFindPromosLayout = whereToFindPromosLayout;
  }

  /**
   * Returns the same ConstraintLayout on every call. ViewBinding only asks for a View, and this
   * narrower return type lets callers use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Short form that inflates with no parent and no attaching, so the root gets no layout params
   * from a parent. The caller must add getRoot() to a container itself if the view should be
   * shown.
   */
  @NonNull
  public static PromoTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call. When attachToParent is true, parent must not be
   * null, because the new view is added to it. When attachToParent is false, parent may be null.
   */
  @NonNull
  public static PromoTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching is asked for, makes LayoutInflater return the
    // inflated root rather than parent, and bind needs that root. A non-null parent still lets the
    // inflater build layout params that suit that parent.
    View root = inflater.inflate(R.layout.promo_tutorial_fragment, parent, false);
    // Attaching happens after inflation and before binding. So if bind throws, the new view has
    // already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing or wrongly typed view throws from here, so neither inflate overload ever returns a
    // partly filled binding.
    return bind(root);
  }

  /**
   * Looks up each view by id under rootView, in field order, then builds the binding. Use it when
   * the tree already exists, for example a view handed in by a fragment or a list item. That tree
   * must contain every id below, and its top must be a ConstraintLayout.
   */
  @NonNull
  public static PromoTutorialFragmentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // A labeled block, not a loop. Each break skips the return and jumps straight to the error
    // code after the block, with id still holding the last id tried, which is the one whose lookup
    // returned null.
    missingId: {
      // Each step sets id before its lookup, so a break leaves id pointing at the failing view.
      // Java casts the returned view to the local's declared type, so a view with this id but
      // another class throws ClassCastException here and never reaches the missing-view error.
      id = R.id.BadImage;
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id was found below rootView. The lookups after this one are
      // skipped, so only the first missing id is reported even when several are absent.
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.BeforeYouStartTitle;
      TextView BeforeYouStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (BeforeYouStartTitle == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoButtonBlock;
      ConstraintLayout HowToAcceptPromoButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoButtonBlock == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep1Number;
      TextView HowToAcceptPromoStep1Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep1Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep1Text;
      TextView HowToAcceptPromoStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep1Text == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep2Number;
      TextView HowToAcceptPromoStep2Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep2Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep2Text;
      TextView HowToAcceptPromoStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep2Text == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep3Number;
      TextView HowToAcceptPromoStep3Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep3Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep3Text;
      TextView HowToAcceptPromoStep3Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep3Text == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep4Number;
      TextView HowToAcceptPromoStep4Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep4Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep4Text;
      TextView HowToAcceptPromoStep4Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep4Text == null) {
        break missingId;
      }

      // The details text is checked before the step 5 number. If both are missing, the error names
      // HowToAcceptPromoStep5DetailsText.
      id = R.id.HowToAcceptPromoStep5DetailsText;
      TextView HowToAcceptPromoStep5DetailsText = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep5DetailsText == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep5Number;
      TextView HowToAcceptPromoStep5Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep5Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep5Text;
      TextView HowToAcceptPromoStep5Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep5Text == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep6Number;
      TextView HowToAcceptPromoStep6Number = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep6Number == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoStep6Text;
      TextView HowToAcceptPromoStep6Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoStep6Text == null) {
        break missingId;
      }

      id = R.id.HowToAcceptPromoTitle;
      TextView HowToAcceptPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToAcceptPromoTitle == null) {
        break missingId;
      }

      // The declared type is View, so this lookup fails only when the id is absent, never because
      // of the view's class. The same holds for the five LineSatisfactionPicture lookups that
      // follow.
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

      id = R.id.NoPromoText;
      TextView NoPromoText = ViewBindings.findChildViewById(rootView, id);
      if (NoPromoText == null) {
        break missingId;
      }

      id = R.id.NoPromoTitle;
      TextView NoPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoPromoTitle == null) {
        break missingId;
      }

      id = R.id.NoteWhereToFindPromo;
      ConstraintLayout NoteWhereToFindPromo = ViewBindings.findChildViewById(rootView, id);
      if (NoteWhereToFindPromo == null) {
        break missingId;
      }

      id = R.id.NoteWhereToFindPromoText;
      TextView NoteWhereToFindPromoText = ViewBindings.findChildViewById(rootView, id);
      if (NoteWhereToFindPromoText == null) {
        break missingId;
      }

      id = R.id.NoteWhereToFindPromoTitle;
      TextView NoteWhereToFindPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteWhereToFindPromoTitle == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.PrivacyIconBlock;
      ConstraintLayout PrivacyIconBlock = ViewBindings.findChildViewById(rootView, id);
      if (PrivacyIconBlock == null) {
        break missingId;
      }

      id = R.id.PromoComboText;
      TextView PromoComboText = ViewBindings.findChildViewById(rootView, id);
      if (PromoComboText == null) {
        break missingId;
      }

      id = R.id.PromoComboTitle;
      TextView PromoComboTitle = ViewBindings.findChildViewById(rootView, id);
      if (PromoComboTitle == null) {
        break missingId;
      }

      id = R.id.PromoDiscountText;
      TextView PromoDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (PromoDiscountText == null) {
        break missingId;
      }

      id = R.id.PromoDiscountTitle;
      TextView PromoDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (PromoDiscountTitle == null) {
        break missingId;
      }

      id = R.id.PromoRewardText;
      TextView PromoRewardText = ViewBindings.findChildViewById(rootView, id);
      if (PromoRewardText == null) {
        break missingId;
      }

      id = R.id.PromoRewardTitle;
      TextView PromoRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (PromoRewardTitle == null) {
        break missingId;
      }

      id = R.id.PromoScheduledText;
      TextView PromoScheduledText = ViewBindings.findChildViewById(rootView, id);
      if (PromoScheduledText == null) {
        break missingId;
      }

      id = R.id.PromoScheduledTitle;
      TextView PromoScheduledTitle = ViewBindings.findChildViewById(rootView, id);
      if (PromoScheduledTitle == null) {
        break missingId;
      }

      // PromoType1 through PromoType4 are checked in number order. If several are missing, the
      // lowest-numbered one is the one reported.
      id = R.id.PromoType1;
      TextView PromoType1 = ViewBindings.findChildViewById(rootView, id);
      if (PromoType1 == null) {
        break missingId;
      }

      id = R.id.PromoType2;
      TextView PromoType2 = ViewBindings.findChildViewById(rootView, id);
      if (PromoType2 == null) {
        break missingId;
      }

      id = R.id.PromoType3;
      TextView PromoType3 = ViewBindings.findChildViewById(rootView, id);
      if (PromoType3 == null) {
        break missingId;
      }

      id = R.id.PromoType4;
      TextView PromoType4 = ViewBindings.findChildViewById(rootView, id);
      if (PromoType4 == null) {
        break missingId;
      }

      id = R.id.PromoTypeText;
      TextView PromoTypeText = ViewBindings.findChildViewById(rootView, id);
      if (PromoTypeText == null) {
        break missingId;
      }

      id = R.id.PromoTypeTitle;
      TextView PromoTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (PromoTypeTitle == null) {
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

      // The local variable also takes the class's name. Within the rest of this block, the simple
      // name ScrollView in an expression means this variable.
      id = R.id.ScrollView;
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.Step1BeforeYouStartNumber;
      TextView Step1BeforeYouStartNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1BeforeYouStartNumber == null) {
        break missingId;
      }

      id = R.id.Step1BeforeYouStartText;
      TextView Step1BeforeYouStartText = ViewBindings.findChildViewById(rootView, id);
      if (Step1BeforeYouStartText == null) {
        break missingId;
      }

      id = R.id.Step2BeforeYouStartNumber;
      TextView Step2BeforeYouStartNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2BeforeYouStartNumber == null) {
        break missingId;
      }

      id = R.id.Step2BeforeYouStartText;
      TextView Step2BeforeYouStartText = ViewBindings.findChildViewById(rootView, id);
      if (Step2BeforeYouStartText == null) {
        break missingId;
      }

      id = R.id.Step3BeforeYouStartNumber;
      TextView Step3BeforeYouStartNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3BeforeYouStartNumber == null) {
        break missingId;
      }

      id = R.id.Step3BeforeYouStartText;
      TextView Step3BeforeYouStartText = ViewBindings.findChildViewById(rootView, id);
      if (Step3BeforeYouStartText == null) {
        break missingId;
      }

      id = R.id.SwitchBlock;
      ConstraintLayout SwitchBlock = ViewBindings.findChildViewById(rootView, id);
      if (SwitchBlock == null) {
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

      id = R.id.WarningDataProfilingContainer;
      ConstraintLayout WarningDataProfilingContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningDataProfilingContainer == null) {
        break missingId;
      }

      id = R.id.WarningDataProfilingText;
      TextView WarningDataProfilingText = ViewBindings.findChildViewById(rootView, id);
      if (WarningDataProfilingText == null) {
        break missingId;
      }

      id = R.id.WarningDataProfilingTitle;
      TextView WarningDataProfilingTitle = ViewBindings.findChildViewById(rootView, id);
      if (WarningDataProfilingTitle == null) {
        break missingId;
      }

      id = R.id.WarningPrivacyContainer;
      ConstraintLayout WarningPrivacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningPrivacyContainer == null) {
        break missingId;
      }

      id = R.id.WarningPrivacyText;
      TextView WarningPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (WarningPrivacyText == null) {
        break missingId;
      }

      id = R.id.WarningPrivacyTitle;
      TextView WarningPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (WarningPrivacyTitle == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosButtonBlock;
      ConstraintLayout WhereToFindPromosButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosButtonBlock == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosPromoButtonDescBlock;
      ConstraintLayout WhereToFindPromosPromoButtonDescBlock = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosPromoButtonDescBlock == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosPromoButtonDescText;
      TextView WhereToFindPromosPromoButtonDescText = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosPromoButtonDescText == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosPromoPageText;
      TextView WhereToFindPromosPromoPageText = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosPromoPageText == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosStep1Number;
      TextView WhereToFindPromosStep1Number = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosStep1Number == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosStep1Text;
      TextView WhereToFindPromosStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosStep1Text == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosStep2Number;
      TextView WhereToFindPromosStep2Number = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosStep2Number == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosStep2Text;
      TextView WhereToFindPromosStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosStep2Text == null) {
        break missingId;
      }

      id = R.id.WhereToFindPromosTitle;
      TextView WhereToFindPromosTitle = ViewBindings.findChildViewById(rootView, id);
      if (WhereToFindPromosTitle == null) {
        break missingId;
      }

      // Here the id's spelling differs from the field name. R.id.account_img fills accountImg, and
      // an error at this step would show account_img rather than accountImg.
      id = R.id.account_img;
      ImageView accountImg = ViewBindings.findChildViewById(rootView, id);
      if (accountImg == null) {
        break missingId;
      }

      // Guidelines go through the same null check as visible widgets. A layout without either
      // guideline fails bind even though no field text or image depends on it.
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

      id = R.id.home_img;
      ImageView homeImg = ViewBindings.findChildViewById(rootView, id);
      if (homeImg == null) {
        break missingId;
      }

      id = R.id.home_img2;
      ImageView homeImg2 = ViewBindings.findChildViewById(rootView, id);
      if (homeImg2 == null) {
        break missingId;
      }

      id = R.id.home_tap_promo_image_1;
      ImageView homeTapPromoImage1 = ViewBindings.findChildViewById(rootView, id);
      if (homeTapPromoImage1 == null) {
        break missingId;
      }

      id = R.id.home_tap_promo_image_2;
      ImageView homeTapPromoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (homeTapPromoImage2 == null) {
        break missingId;
      }

      // From here on, most ids are underscored while the locals and fields use camel case. Each
      // R.id constant must match the layout's id spelling exactly for the lookup to find the view.
      id = R.id.how_to_accept_promo;
      ConstraintLayout howToAcceptPromo = ViewBindings.findChildViewById(rootView, id);
      if (howToAcceptPromo == null) {
        break missingId;
      }

      id = R.id.how_to_start_layout;
      ConstraintLayout howToStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToStartLayout == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.no_promo_layout;
      ConstraintLayout noPromoLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPromoLayout == null) {
        break missingId;
      }

      id = R.id.privacy_img;
      ImageView privacyImg = ViewBindings.findChildViewById(rootView, id);
      if (privacyImg == null) {
        break missingId;
      }

      id = R.id.promo_button_image;
      ImageView promoButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (promoButtonImage == null) {
        break missingId;
      }

      id = R.id.promo_type_layout;
      ConstraintLayout promoTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoTypeLayout == null) {
        break missingId;
      }

      // Must be a SwitchCompat or a subclass of it. A plain platform Switch under this id would
      // make the cast throw ClassCastException.
      id = R.id.recharge_online_switch;
      SwitchCompat rechargeOnlineSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rechargeOnlineSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every id was found with a non-null view of
      // the expected class.
      id = R.id.where_to_find_promos_layout;
      ConstraintLayout whereToFindPromosLayout = ViewBindings.findChildViewById(rootView, id);
      if (whereToFindPromosLayout == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after all lookups succeed. A root of another
      // class therefore throws ClassCastException here, after every search, rather than the
      // missing-view exception. The arguments follow the constructor's parameter order one for
      // one.
      return new PromoTutorialFragmentBinding((ConstraintLayout) rootView, BadImage,
          BeforeYouStartTitle, GoodImage, HowToAcceptPromoButtonBlock, HowToAcceptPromoStep1Number,
          HowToAcceptPromoStep1Text, HowToAcceptPromoStep2Number, HowToAcceptPromoStep2Text,
          HowToAcceptPromoStep3Number, HowToAcceptPromoStep3Text, HowToAcceptPromoStep4Number,
          HowToAcceptPromoStep4Text, HowToAcceptPromoStep5DetailsText, HowToAcceptPromoStep5Number,
          HowToAcceptPromoStep5Text, HowToAcceptPromoStep6Number, HowToAcceptPromoStep6Text,
          HowToAcceptPromoTitle, LineSatisfaction, LineSatisfactionPicture1,
          LineSatisfactionPicture2, LineSatisfactionPicture3, LineSatisfactionPicture4,
          LineSatisfactionPicture5, NoPromoText, NoPromoTitle, NoteWhereToFindPromo,
          NoteWhereToFindPromoText, NoteWhereToFindPromoTitle, OkImage, PrivacyIconBlock,
          PromoComboText, PromoComboTitle, PromoDiscountText, PromoDiscountTitle, PromoRewardText,
          PromoRewardTitle, PromoScheduledText, PromoScheduledTitle, PromoType1, PromoType2,
          PromoType3, PromoType4, PromoTypeText, PromoTypeTitle, SatisfactionBottomSheet,
          SatisfactionBottomSheetFeedbackSent, SatisfactionBottomSheetTitle,
          SatisfactionValueBlock, ScrollView, Step1BeforeYouStartNumber, Step1BeforeYouStartText,
          Step2BeforeYouStartNumber, Step2BeforeYouStartText, Step3BeforeYouStartNumber,
          Step3BeforeYouStartText, SwitchBlock, TutorialText, TutorialTitle, VeryBadImage,
          VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText, WarningDataProfilingContainer,
          WarningDataProfilingText, WarningDataProfilingTitle, WarningPrivacyContainer,
          WarningPrivacyText, WarningPrivacyTitle, WhereToFindPromosButtonBlock,
          WhereToFindPromosPromoButtonDescBlock, WhereToFindPromosPromoButtonDescText,
          WhereToFindPromosPromoPageText, WhereToFindPromosStep1Number, WhereToFindPromosStep1Text,
          WhereToFindPromosStep2Number, WhereToFindPromosStep2Text, WhereToFindPromosTitle,
          accountImg, guidelineSatisfied, guidelineUnsatisfied, homeImg, homeImg2,
          homeTapPromoImage1, homeTapPromoImage2, howToAcceptPromo, howToStartLayout, mainContainer,
          noPromoLayout, privacyImg, promoButtonImage, promoTypeLayout, rechargeOnlineSwitch,
          toolbar, whereToFindPromosLayout);
    }
    // Runs only after a break. getResourceName turns the int id into a name of the form
    // package:type/entry. For example, if home_img2 is the first lookup to fail, the name is
    // com.renrafen.vending:id/home_img2. Java keeps labels and variables in separate namespaces,
    // so this String does not clash with the label of the same name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException with the resource name appended through concat. bind only
    // reads the tree, so nothing in the views has changed when this is thrown. Callers that want
    // to recover must catch this exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
