/*
 * Gives typed access to the views of the gift_card_tutorial_fragment layout. A caller gets an
 * instance in one of two ways: one of the two inflate methods inflates
 * R.layout.gift_card_tutorial_fragment and passes the new root to bind, or the caller calls bind
 * directly on a tree already inflated from that layout. bind looks up each ID under the root in a
 * fixed order. It stops at the first ID it cannot find and throws a NullPointerException naming
 * that ID. Otherwise it hands every lookup to the private constructor, which stores each one in a
 * final field, and getRoot returns the root that bind received.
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

/**
 * Instances hold only final references set once in the constructor, so a binding stays tied to the
 * one view tree it was built from. Binding a second tree needs a new call to bind or inflate.
 */
public final class GiftCardTutorialFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object bind received, cast to
   * ConstraintLayout, so it is never looked up again.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView BadImage;

  /**
   * Fields declared ConstraintLayout give callers the ConstraintLayout API without a cast. The
   * view in the layout must be that class or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final ConstraintLayout CardNotWorkingContainer;

  @NonNull
  public final TextView CardNotWorkingText;

  @NonNull
  public final TextView CardNotWorkingTitle;

  @NonNull
  public final ConstraintLayout CreditCardMethodContainer;

  @NonNull
  public final TextView CreditCardMethodText;

  @NonNull
  public final TextView CreditCardMethodTitle;

  /**
   * TextView fields such as this one expose the full TextView API, for example setText, on the
   * view found under the matching R.id name.
   */
  @NonNull
  public final TextView FindGiftCardsTitle;

  @NonNull
  public final ConstraintLayout GiftCardCumulativeContainer;

  @NonNull
  public final TextView GiftCardCumulativeText;

  @NonNull
  public final TextView GiftCardCumulativeTitle;

  @NonNull
  public final ConstraintLayout GiftCardExpiryContainer;

  @NonNull
  public final TextView GiftCardExpiryText;

  @NonNull
  public final TextView GiftCardExpiryTitle;

  /**
   * The five ImageView fields with Image in their names (VeryBadImage, BadImage, OkImage,
   * GoodImage, VeryGoodImage) are independent references. Nothing in this class links them or
   * tracks a selection among them.
   */
  @NonNull
  public final ImageView GoodImage;

  @NonNull
  public final TextView HowToBuyGiftCardsDesc;

  @NonNull
  public final TextView HowToBuyGiftCardsTitle;

  @NonNull
  public final TextView HowToUseGiftCardsDesc;

  @NonNull
  public final TextView HowToUseGiftCardsOption1Text;

  @NonNull
  public final TextView HowToUseGiftCardsOption2Text;

  @NonNull
  public final TextView HowToUseGiftCardsOptionsText;

  @NonNull
  public final TextView HowToUseGiftCardsTitle;

  /**
   * Declared as plain View, so the lookup in bind accepts any view class for this ID. Callers get
   * only the base View API unless they cast.
   */
  @NonNull
  public final View LineSatisfaction;

  /**
   * LineSatisfactionPicture1 through LineSatisfactionPicture5 are also plain View. As with
   * LineSatisfaction, the layout can change their view class without breaking bind.
   */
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

  /**
   * Mode1 and Mode2 each come as a Number and a Text TextView, a pair a caller sets separately.
   */
  @NonNull
  public final TextView Mode1Number;

  @NonNull
  public final TextView Mode1Text;

  @NonNull
  public final TextView Mode2Number;

  @NonNull
  public final TextView Mode2Text;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final TextView PaymentMethodsText;

  @NonNull
  public final TextView PaymentMethodsTitle;

  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  /**
   * The field has the same name as its type, android.widget.ScrollView. Where a simple name could
   * mean either a type or a variable, Java picks the variable, so a static reference to the class
   * from this scope needs the fully qualified name.
   */
  @NonNull
  public final ScrollView ScrollView;

  /**
   * Step fields come in Number and Text pairs per section: FindGiftCards has steps 1 to 3,
   * HowToBuyGiftCards has 1 to 5, and HowToUseGiftCards has 1 to 6. Step2HowToUseGiftCards also
   * has an extra WebPageText view.
   */
  @NonNull
  public final TextView Step1FindGiftCardsNumber;

  @NonNull
  public final TextView Step1FindGiftCardsText;

  @NonNull
  public final TextView Step1HowToBuyGiftCardsNumber;

  @NonNull
  public final TextView Step1HowToBuyGiftCardsText;

  @NonNull
  public final TextView Step1HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step1HowToUseGiftCardsText;

  @NonNull
  public final TextView Step2FindGiftCardsNumber;

  @NonNull
  public final TextView Step2FindGiftCardsText;

  @NonNull
  public final TextView Step2HowToBuyGiftCardsNumber;

  @NonNull
  public final TextView Step2HowToBuyGiftCardsText;

  @NonNull
  public final TextView Step2HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step2HowToUseGiftCardsText;

  /**
   * This is the one Step view without a Number partner. Code that walks the step pairs by index
   * must treat it separately.
   */
  @NonNull
  public final TextView Step2HowToUseGiftCardsWebPageText;

  @NonNull
  public final TextView Step3FindGiftCardsNumber;

  @NonNull
  public final TextView Step3FindGiftCardsText;

  @NonNull
  public final TextView Step3HowToBuyGiftCardsNumber;

  @NonNull
  public final TextView Step3HowToBuyGiftCardsText;

  @NonNull
  public final TextView Step3HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step3HowToUseGiftCardsText;

  @NonNull
  public final TextView Step4HowToBuyGiftCardsNumber;

  @NonNull
  public final TextView Step4HowToBuyGiftCardsText;

  @NonNull
  public final TextView Step4HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step4HowToUseGiftCardsText;

  @NonNull
  public final TextView Step5HowToBuyGiftCardsNumber;

  @NonNull
  public final TextView Step5HowToBuyGiftCardsText;

  @NonNull
  public final TextView Step5HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step5HowToUseGiftCardsText;

  @NonNull
  public final TextView Step6HowToUseGiftCardsNumber;

  @NonNull
  public final TextView Step6HowToUseGiftCardsText;

  /**
   * TutorialTitle and TutorialText are plain TextView references like the section titles, with no
   * special handling here.
   */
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
  public final ConstraintLayout WalletMethodContainer;

  @NonNull
  public final TextView WalletMethodText;

  @NonNull
  public final TextView WalletMethodTitle;

  @NonNull
  public final ConstraintLayout WarningMinCreditContainer;

  @NonNull
  public final TextView WarningMinCreditText;

  @NonNull
  public final TextView WarningMinCreditTitle;

  @NonNull
  public final TextView WelfareGiftCardsDesc;

  @NonNull
  public final TextView WelfareGiftCardsTitle;

  /**
   * The field is camelCase, but bind looks it up under R.id.credit_card_method. Renaming the ID in
   * the layout changes the R.id name bind refers to, not this field name by itself. wallet_method
   * and the *_layout IDs follow the same mapping.
   */
  @NonNull
  public final ImageView creditCardMethod;

  /**
   * Guideline is a ConstraintLayout helper. Here it is stored like any other view, so a caller can
   * change its position through its layout params.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ConstraintLayout howToBuyGiftCardsLayout;

  @NonNull
  public final ConstraintLayout howToUseGiftCardsLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ConstraintLayout paymentMethodsLayout;

  @NonNull
  public final ImageView servicesIcon;

  /**
   * Typed as the androidx.appcompat Toolbar, not android.widget.Toolbar. That is the type
   * AppCompatActivity.setSupportActionBar accepts, and the layout must use the appcompat class or
   * the assignment in bind fails.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView walletMethod;

  @NonNull
  public final ConstraintLayout welfareGiftCardsLayout;

  @NonNull
  public final ConstraintLayout whereToFindGiftCardsLayout;

  /**
   * Private, so bind is the only way to create a binding, and every instance therefore comes from
   * a full, successful lookup. Many parameters share the same type, so swapping two TextView
   * arguments in the call from bind would still compile but store views in the wrong fields. The
   * argument order there must match this list exactly.
   */
  private GiftCardTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView BadImage, @NonNull ConstraintLayout CardNotWorkingContainer,
      @NonNull TextView CardNotWorkingText, @NonNull TextView CardNotWorkingTitle,
      @NonNull ConstraintLayout CreditCardMethodContainer, @NonNull TextView CreditCardMethodText,
      @NonNull TextView CreditCardMethodTitle, @NonNull TextView FindGiftCardsTitle,
      @NonNull ConstraintLayout GiftCardCumulativeContainer,
      @NonNull TextView GiftCardCumulativeText, @NonNull TextView GiftCardCumulativeTitle,
      @NonNull ConstraintLayout GiftCardExpiryContainer, @NonNull TextView GiftCardExpiryText,
      @NonNull TextView GiftCardExpiryTitle, @NonNull ImageView GoodImage,
      @NonNull TextView HowToBuyGiftCardsDesc, @NonNull TextView HowToBuyGiftCardsTitle,
      @NonNull TextView HowToUseGiftCardsDesc, @NonNull TextView HowToUseGiftCardsOption1Text,
      @NonNull TextView HowToUseGiftCardsOption2Text,
      @NonNull TextView HowToUseGiftCardsOptionsText, @NonNull TextView HowToUseGiftCardsTitle,
      @NonNull View LineSatisfaction, @NonNull View LineSatisfactionPicture1,
      @NonNull View LineSatisfactionPicture2, @NonNull View LineSatisfactionPicture3,
      @NonNull View LineSatisfactionPicture4, @NonNull View LineSatisfactionPicture5,
      @NonNull TextView Mode1Number, @NonNull TextView Mode1Text, @NonNull TextView Mode2Number,
      @NonNull TextView Mode2Text, @NonNull ImageView OkImage,
      @NonNull TextView PaymentMethodsText, @NonNull TextView PaymentMethodsTitle,
      @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView Step1FindGiftCardsNumber, @NonNull TextView Step1FindGiftCardsText,
      @NonNull TextView Step1HowToBuyGiftCardsNumber, @NonNull TextView Step1HowToBuyGiftCardsText,
      @NonNull TextView Step1HowToUseGiftCardsNumber, @NonNull TextView Step1HowToUseGiftCardsText,
      @NonNull TextView Step2FindGiftCardsNumber, @NonNull TextView Step2FindGiftCardsText,
      @NonNull TextView Step2HowToBuyGiftCardsNumber, @NonNull TextView Step2HowToBuyGiftCardsText,
      @NonNull TextView Step2HowToUseGiftCardsNumber, @NonNull TextView Step2HowToUseGiftCardsText,
      @NonNull TextView Step2HowToUseGiftCardsWebPageText,
      @NonNull TextView Step3FindGiftCardsNumber, @NonNull TextView Step3FindGiftCardsText,
      @NonNull TextView Step3HowToBuyGiftCardsNumber, @NonNull TextView Step3HowToBuyGiftCardsText,
      @NonNull TextView Step3HowToUseGiftCardsNumber, @NonNull TextView Step3HowToUseGiftCardsText,
      @NonNull TextView Step4HowToBuyGiftCardsNumber, @NonNull TextView Step4HowToBuyGiftCardsText,
      @NonNull TextView Step4HowToUseGiftCardsNumber, @NonNull TextView Step4HowToUseGiftCardsText,
      @NonNull TextView Step5HowToBuyGiftCardsNumber, @NonNull TextView Step5HowToBuyGiftCardsText,
      @NonNull TextView Step5HowToUseGiftCardsNumber, @NonNull TextView Step5HowToUseGiftCardsText,
      @NonNull TextView Step6HowToUseGiftCardsNumber, @NonNull TextView Step6HowToUseGiftCardsText,
      @NonNull TextView TutorialText, @NonNull TextView TutorialTitle,
      @NonNull ImageView VeryBadImage, @NonNull ImageView VeryGoodImage,
      @NonNull TextView VerySatisfiedText, @NonNull TextView VeryUnsatisfiedText,
      @NonNull ConstraintLayout WalletMethodContainer, @NonNull TextView WalletMethodText,
      @NonNull TextView WalletMethodTitle, @NonNull ConstraintLayout WarningMinCreditContainer,
      @NonNull TextView WarningMinCreditText, @NonNull TextView WarningMinCreditTitle,
      @NonNull TextView WelfareGiftCardsDesc, @NonNull TextView WelfareGiftCardsTitle,
      @NonNull ImageView creditCardMethod, @NonNull Guideline guidelineSatisfied,
      @NonNull Guideline guidelineUnsatisfied, @NonNull ConstraintLayout howToBuyGiftCardsLayout,
      @NonNull ConstraintLayout howToUseGiftCardsLayout, @NonNull ConstraintLayout mainContainer,
      @NonNull ConstraintLayout paymentMethodsLayout, @NonNull ImageView servicesIcon,
      @NonNull Toolbar toolbar, @NonNull ImageView walletMethod,
      @NonNull ConstraintLayout welfareGiftCardsLayout,
      @NonNull ConstraintLayout whereToFindGiftCardsLayout) {
    // Only stores references, with no checks and no side effects. The order of these assignments
    // has no effect.
    this.rootView = rootView;
    this.BadImage = BadImage;
    this.CardNotWorkingContainer = CardNotWorkingContainer;
    this.CardNotWorkingText = CardNotWorkingText;
    this.CardNotWorkingTitle = CardNotWorkingTitle;
    this.CreditCardMethodContainer = CreditCardMethodContainer;
    this.CreditCardMethodText = CreditCardMethodText;
    this.CreditCardMethodTitle = CreditCardMethodTitle;
    this.FindGiftCardsTitle = FindGiftCardsTitle;
    this.GiftCardCumulativeContainer = GiftCardCumulativeContainer;
    this.GiftCardCumulativeText = GiftCardCumulativeText;
    this.GiftCardCumulativeTitle = GiftCardCumulativeTitle;
    this.GiftCardExpiryContainer = GiftCardExpiryContainer;
    this.GiftCardExpiryText = GiftCardExpiryText;
    this.GiftCardExpiryTitle = GiftCardExpiryTitle;
    this.GoodImage = GoodImage;
    this.HowToBuyGiftCardsDesc = HowToBuyGiftCardsDesc;
    this.HowToBuyGiftCardsTitle = HowToBuyGiftCardsTitle;
    this.HowToUseGiftCardsDesc = HowToUseGiftCardsDesc;
    this.HowToUseGiftCardsOption1Text = HowToUseGiftCardsOption1Text;
    this.HowToUseGiftCardsOption2Text = HowToUseGiftCardsOption2Text;
    this.HowToUseGiftCardsOptionsText = HowToUseGiftCardsOptionsText;
    this.HowToUseGiftCardsTitle = HowToUseGiftCardsTitle;
    this.LineSatisfaction = LineSatisfaction;
    this.LineSatisfactionPicture1 = LineSatisfactionPicture1;
    this.LineSatisfactionPicture2 = LineSatisfactionPicture2;
    this.LineSatisfactionPicture3 = LineSatisfactionPicture3;
    this.LineSatisfactionPicture4 = LineSatisfactionPicture4;
    this.LineSatisfactionPicture5 = LineSatisfactionPicture5;
    this.Mode1Number = Mode1Number;
    this.Mode1Text = Mode1Text;
    this.Mode2Number = Mode2Number;
    this.Mode2Text = Mode2Text;
    this.OkImage = OkImage;
    this.PaymentMethodsText = PaymentMethodsText;
    this.PaymentMethodsTitle = PaymentMethodsTitle;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    // The left side is the field and the right side is the parameter, both named ScrollView. The
    // this qualifier is what tells them apart.
    this.ScrollView = ScrollView;
    this.Step1FindGiftCardsNumber = Step1FindGiftCardsNumber;
    this.Step1FindGiftCardsText = Step1FindGiftCardsText;
    this.Step1HowToBuyGiftCardsNumber = Step1HowToBuyGiftCardsNumber;
    this.Step1HowToBuyGiftCardsText = Step1HowToBuyGiftCardsText;
    this.Step1HowToUseGiftCardsNumber = Step1HowToUseGiftCardsNumber;
    this.Step1HowToUseGiftCardsText = Step1HowToUseGiftCardsText;
    this.Step2FindGiftCardsNumber = Step2FindGiftCardsNumber;
    this.Step2FindGiftCardsText = Step2FindGiftCardsText;
    this.Step2HowToBuyGiftCardsNumber = Step2HowToBuyGiftCardsNumber;
    this.Step2HowToBuyGiftCardsText = Step2HowToBuyGiftCardsText;
    this.Step2HowToUseGiftCardsNumber = Step2HowToUseGiftCardsNumber;
    this.Step2HowToUseGiftCardsText = Step2HowToUseGiftCardsText;
    this.Step2HowToUseGiftCardsWebPageText = Step2HowToUseGiftCardsWebPageText;
    this.Step3FindGiftCardsNumber = Step3FindGiftCardsNumber;
    this.Step3FindGiftCardsText = Step3FindGiftCardsText;
    this.Step3HowToBuyGiftCardsNumber = Step3HowToBuyGiftCardsNumber;
    this.Step3HowToBuyGiftCardsText = Step3HowToBuyGiftCardsText;
    this.Step3HowToUseGiftCardsNumber = Step3HowToUseGiftCardsNumber;
    this.Step3HowToUseGiftCardsText = Step3HowToUseGiftCardsText;
    this.Step4HowToBuyGiftCardsNumber = Step4HowToBuyGiftCardsNumber;
    this.Step4HowToBuyGiftCardsText = Step4HowToBuyGiftCardsText;
    this.Step4HowToUseGiftCardsNumber = Step4HowToUseGiftCardsNumber;
    this.Step4HowToUseGiftCardsText = Step4HowToUseGiftCardsText;
    this.Step5HowToBuyGiftCardsNumber = Step5HowToBuyGiftCardsNumber;
    this.Step5HowToBuyGiftCardsText = Step5HowToBuyGiftCardsText;
    this.Step5HowToUseGiftCardsNumber = Step5HowToUseGiftCardsNumber;
    this.Step5HowToUseGiftCardsText = Step5HowToUseGiftCardsText;
    this.Step6HowToUseGiftCardsNumber = Step6HowToUseGiftCardsNumber;
    this.Step6HowToUseGiftCardsText = Step6HowToUseGiftCardsText;
    this.TutorialText = TutorialText;
    this.TutorialTitle = TutorialTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.WalletMethodContainer = WalletMethodContainer;
    this.WalletMethodText = WalletMethodText;
    this.WalletMethodTitle = WalletMethodTitle;
    this.WarningMinCreditContainer = WarningMinCreditContainer;
    this.WarningMinCreditText = WarningMinCreditText;
    this.WarningMinCreditTitle = WarningMinCreditTitle;
    this.WelfareGiftCardsDesc = WelfareGiftCardsDesc;
    this.WelfareGiftCardsTitle = WelfareGiftCardsTitle;
    this.creditCardMethod = creditCardMethod;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.howToBuyGiftCardsLayout = howToBuyGiftCardsLayout;
    this.howToUseGiftCardsLayout = howToUseGiftCardsLayout;
    this.mainContainer = mainContainer;
    this.paymentMethodsLayout = paymentMethodsLayout;
    this.servicesIcon = servicesIcon;
    this.toolbar = toolbar;
    this.walletMethod = walletMethod;
    this.welfareGiftCardsLayout = welfareGiftCardsLayout;
    // Assigning a final field twice would not compile, so each parameter must map to exactly one
    // field here.
    this.whereToFindGiftCardsLayout = whereToFindGiftCardsLayout;
  }

  /**
   * Returns the stored root without searching again. The cost is constant however many children
   * the layout has.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with attach false. The inflated root therefore gets no layout params from
   * a parent, and the caller must add it to a container itself.
   */
  @NonNull
  public static GiftCardTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must not be null, because it is dereferenced
   * to add the root. When parent is non-null, the inflater still uses it to build layout params
   * for the root even if attachToParent is false.
   */
  @NonNull
  public static GiftCardTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. With true, LayoutInflater.inflate returns the parent
    // instead of the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.gift_card_tutorial_fragment, parent, false);
    // The root is added before bind runs. If bind then throws for a missing ID, the inflated view
    // stays attached to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same way whichever inflate overload was used.
    return bind(root);
  }

  /**
   * Accepts any view tree inflated from this layout, not only one from inflate. Each call does a
   * full set of lookups and returns a new binding; nothing is cached between calls. If several IDs
   * are missing, the exception names only the first one in this order.
   */
  @NonNull
  public static GiftCardTutorialFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // The block ends in a return, so the throw code after it is reached only through a break. Each
    // break leaves id holding the ID that failed.
    missingId: {
      // Worked case: if BadImage is found but CardNotWorkingContainer is not, the second check
      // breaks with id set to R.id.CardNotWorkingContainer. The message then names that resource,
      // and no later lookup runs.
      id = R.id.BadImage;
      // findChildViewById is generic, so assigning its result to ImageView inserts a cast. A view
      // of another class under this ID throws ClassCastException here rather than taking the
      // missing-ID path.
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.CardNotWorkingContainer;
      ConstraintLayout CardNotWorkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (CardNotWorkingContainer == null) {
        break missingId;
      }

      id = R.id.CardNotWorkingText;
      TextView CardNotWorkingText = ViewBindings.findChildViewById(rootView, id);
      if (CardNotWorkingText == null) {
        break missingId;
      }

      id = R.id.CardNotWorkingTitle;
      TextView CardNotWorkingTitle = ViewBindings.findChildViewById(rootView, id);
      if (CardNotWorkingTitle == null) {
        break missingId;
      }

      id = R.id.CreditCardMethodContainer;
      ConstraintLayout CreditCardMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardMethodContainer == null) {
        break missingId;
      }

      id = R.id.CreditCardMethodText;
      TextView CreditCardMethodText = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardMethodText == null) {
        break missingId;
      }

      id = R.id.CreditCardMethodTitle;
      TextView CreditCardMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardMethodTitle == null) {
        break missingId;
      }

      id = R.id.FindGiftCardsTitle;
      TextView FindGiftCardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (FindGiftCardsTitle == null) {
        break missingId;
      }

      // Each step repeats the same three moves: set id, look up, break on null. A new view added
      // to the layout needs all three, in addition to a field, a constructor parameter and an
      // argument in the final call.
      id = R.id.GiftCardCumulativeContainer;
      ConstraintLayout GiftCardCumulativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardCumulativeContainer == null) {
        break missingId;
      }

      id = R.id.GiftCardCumulativeText;
      TextView GiftCardCumulativeText = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardCumulativeText == null) {
        break missingId;
      }

      id = R.id.GiftCardCumulativeTitle;
      TextView GiftCardCumulativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardCumulativeTitle == null) {
        break missingId;
      }

      id = R.id.GiftCardExpiryContainer;
      ConstraintLayout GiftCardExpiryContainer = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardExpiryContainer == null) {
        break missingId;
      }

      id = R.id.GiftCardExpiryText;
      TextView GiftCardExpiryText = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardExpiryText == null) {
        break missingId;
      }

      id = R.id.GiftCardExpiryTitle;
      TextView GiftCardExpiryTitle = ViewBindings.findChildViewById(rootView, id);
      if (GiftCardExpiryTitle == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      // The lookup order matches the order of the fields and constructor parameters, which keeps
      // the three lists easy to compare when one is edited.
      id = R.id.HowToBuyGiftCardsDesc;
      TextView HowToBuyGiftCardsDesc = ViewBindings.findChildViewById(rootView, id);
      if (HowToBuyGiftCardsDesc == null) {
        break missingId;
      }

      id = R.id.HowToBuyGiftCardsTitle;
      TextView HowToBuyGiftCardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToBuyGiftCardsTitle == null) {
        break missingId;
      }

      id = R.id.HowToUseGiftCardsDesc;
      TextView HowToUseGiftCardsDesc = ViewBindings.findChildViewById(rootView, id);
      if (HowToUseGiftCardsDesc == null) {
        break missingId;
      }

      id = R.id.HowToUseGiftCardsOption1Text;
      TextView HowToUseGiftCardsOption1Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToUseGiftCardsOption1Text == null) {
        break missingId;
      }

      id = R.id.HowToUseGiftCardsOption2Text;
      TextView HowToUseGiftCardsOption2Text = ViewBindings.findChildViewById(rootView, id);
      if (HowToUseGiftCardsOption2Text == null) {
        break missingId;
      }

      id = R.id.HowToUseGiftCardsOptionsText;
      TextView HowToUseGiftCardsOptionsText = ViewBindings.findChildViewById(rootView, id);
      if (HowToUseGiftCardsOptionsText == null) {
        break missingId;
      }

      id = R.id.HowToUseGiftCardsTitle;
      TextView HowToUseGiftCardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToUseGiftCardsTitle == null) {
        break missingId;
      }

      id = R.id.LineSatisfaction;
      // Assigned to View, so the inserted cast always succeeds for any found view. Only absence
      // can fail this step.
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

      id = R.id.Mode1Number;
      TextView Mode1Number = ViewBindings.findChildViewById(rootView, id);
      if (Mode1Number == null) {
        break missingId;
      }

      id = R.id.Mode1Text;
      TextView Mode1Text = ViewBindings.findChildViewById(rootView, id);
      if (Mode1Text == null) {
        break missingId;
      }

      id = R.id.Mode2Number;
      TextView Mode2Number = ViewBindings.findChildViewById(rootView, id);
      if (Mode2Number == null) {
        break missingId;
      }

      id = R.id.Mode2Text;
      TextView Mode2Text = ViewBindings.findChildViewById(rootView, id);
      if (Mode2Text == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.PaymentMethodsText;
      TextView PaymentMethodsText = ViewBindings.findChildViewById(rootView, id);
      if (PaymentMethodsText == null) {
        break missingId;
      }

      id = R.id.PaymentMethodsTitle;
      TextView PaymentMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (PaymentMethodsTitle == null) {
        break missingId;
      }

      // A failure at this lookup means all earlier IDs were found. The exception message tells how
      // far the lookups got.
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

      // From here to the end of bind, ScrollView as a simple name refers to this local variable.
      id = R.id.ScrollView;
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      // The Step lookups run section by section within each step number, in the same order as the
      // fields.
      id = R.id.Step1FindGiftCardsNumber;
      TextView Step1FindGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1FindGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step1FindGiftCardsText;
      TextView Step1FindGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step1FindGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step1HowToBuyGiftCardsNumber;
      TextView Step1HowToBuyGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1HowToBuyGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step1HowToBuyGiftCardsText;
      TextView Step1HowToBuyGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step1HowToBuyGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step1HowToUseGiftCardsNumber;
      TextView Step1HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step1HowToUseGiftCardsText;
      TextView Step1HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step1HowToUseGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step2FindGiftCardsNumber;
      TextView Step2FindGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2FindGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step2FindGiftCardsText;
      TextView Step2FindGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step2FindGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step2HowToBuyGiftCardsNumber;
      TextView Step2HowToBuyGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2HowToBuyGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step2HowToBuyGiftCardsText;
      TextView Step2HowToBuyGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step2HowToBuyGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step2HowToUseGiftCardsNumber;
      TextView Step2HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step2HowToUseGiftCardsText;
      TextView Step2HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step2HowToUseGiftCardsText == null) {
        break missingId;
      }

      // This view has no Number lookup beside it, matching its field.
      id = R.id.Step2HowToUseGiftCardsWebPageText;
      TextView Step2HowToUseGiftCardsWebPageText = ViewBindings.findChildViewById(rootView, id);
      if (Step2HowToUseGiftCardsWebPageText == null) {
        break missingId;
      }

      id = R.id.Step3FindGiftCardsNumber;
      TextView Step3FindGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3FindGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step3FindGiftCardsText;
      TextView Step3FindGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step3FindGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step3HowToBuyGiftCardsNumber;
      TextView Step3HowToBuyGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3HowToBuyGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step3HowToBuyGiftCardsText;
      TextView Step3HowToBuyGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step3HowToBuyGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step3HowToUseGiftCardsNumber;
      TextView Step3HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step3HowToUseGiftCardsText;
      TextView Step3HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step3HowToUseGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step4HowToBuyGiftCardsNumber;
      TextView Step4HowToBuyGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step4HowToBuyGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step4HowToBuyGiftCardsText;
      TextView Step4HowToBuyGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step4HowToBuyGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step4HowToUseGiftCardsNumber;
      TextView Step4HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step4HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step4HowToUseGiftCardsText;
      TextView Step4HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step4HowToUseGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step5HowToBuyGiftCardsNumber;
      TextView Step5HowToBuyGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step5HowToBuyGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step5HowToBuyGiftCardsText;
      TextView Step5HowToBuyGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step5HowToBuyGiftCardsText == null) {
        break missingId;
      }

      id = R.id.Step5HowToUseGiftCardsNumber;
      TextView Step5HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step5HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step5HowToUseGiftCardsText;
      TextView Step5HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step5HowToUseGiftCardsText == null) {
        break missingId;
      }

      // Step6 exists only for HowToUseGiftCards, so these are the last Step lookups.
      id = R.id.Step6HowToUseGiftCardsNumber;
      TextView Step6HowToUseGiftCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step6HowToUseGiftCardsNumber == null) {
        break missingId;
      }

      id = R.id.Step6HowToUseGiftCardsText;
      TextView Step6HowToUseGiftCardsText = ViewBindings.findChildViewById(rootView, id);
      if (Step6HowToUseGiftCardsText == null) {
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

      // Container lookups only find views by ID. They do not check which parent each view sits in,
      // so moving a view to another container in the layout does not affect bind.
      id = R.id.WalletMethodContainer;
      ConstraintLayout WalletMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (WalletMethodContainer == null) {
        break missingId;
      }

      id = R.id.WalletMethodText;
      TextView WalletMethodText = ViewBindings.findChildViewById(rootView, id);
      if (WalletMethodText == null) {
        break missingId;
      }

      id = R.id.WalletMethodTitle;
      TextView WalletMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (WalletMethodTitle == null) {
        break missingId;
      }

      id = R.id.WarningMinCreditContainer;
      ConstraintLayout WarningMinCreditContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningMinCreditContainer == null) {
        break missingId;
      }

      id = R.id.WarningMinCreditText;
      TextView WarningMinCreditText = ViewBindings.findChildViewById(rootView, id);
      if (WarningMinCreditText == null) {
        break missingId;
      }

      id = R.id.WarningMinCreditTitle;
      TextView WarningMinCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (WarningMinCreditTitle == null) {
        break missingId;
      }

      id = R.id.WelfareGiftCardsDesc;
      TextView WelfareGiftCardsDesc = ViewBindings.findChildViewById(rootView, id);
      if (WelfareGiftCardsDesc == null) {
        break missingId;
      }

      id = R.id.WelfareGiftCardsTitle;
      TextView WelfareGiftCardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (WelfareGiftCardsTitle == null) {
        break missingId;
      }

      // Uses the snake_case resource name, while the local and field use camelCase.
      id = R.id.credit_card_method;
      ImageView creditCardMethod = ViewBindings.findChildViewById(rootView, id);
      if (creditCardMethod == null) {
        break missingId;
      }

      id = R.id.guidelineSatisfied;
      // Guideline lookups use the same generic call, so the layout element must be a Guideline or
      // a subclass.
      Guideline guidelineSatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSatisfied == null) {
        break missingId;
      }

      id = R.id.guidelineUnsatisfied;
      Guideline guidelineUnsatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineUnsatisfied == null) {
        break missingId;
      }

      id = R.id.how_to_buy_gift_cards_layout;
      ConstraintLayout howToBuyGiftCardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToBuyGiftCardsLayout == null) {
        break missingId;
      }

      id = R.id.how_to_use_gift_cards_layout;
      ConstraintLayout howToUseGiftCardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToUseGiftCardsLayout == null) {
        break missingId;
      }

      // A view with this ID must exist below the root; bind does not treat the root itself as
      // mainContainer.
      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.payment_methods_layout;
      ConstraintLayout paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsLayout == null) {
        break missingId;
      }

      id = R.id.servicesIcon;
      ImageView servicesIcon = ViewBindings.findChildViewById(rootView, id);
      if (servicesIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The cast here expects the appcompat Toolbar, matching the import.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wallet_method;
      ImageView walletMethod = ViewBindings.findChildViewById(rootView, id);
      if (walletMethod == null) {
        break missingId;
      }

      id = R.id.welfare_gift_cards_layout;
      ConstraintLayout welfareGiftCardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (welfareGiftCardsLayout == null) {
        break missingId;
      }

      // This is the last required lookup. Once it succeeds, construction can no longer hit the
      // missing-ID path.
      id = R.id.where_to_find_gift_cards_layout;
      ConstraintLayout whereToFindGiftCardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (whereToFindGiftCardsLayout == null) {
        break missingId;
      }

      // The cast of rootView runs only after every child is found. A root of the wrong class but
      // with all IDs present throws ClassCastException here instead of the NullPointerException
      // below.
      return new GiftCardTutorialFragmentBinding((ConstraintLayout) rootView, BadImage,
          CardNotWorkingContainer, CardNotWorkingText, CardNotWorkingTitle,
          CreditCardMethodContainer, CreditCardMethodText, CreditCardMethodTitle, FindGiftCardsTitle,
          GiftCardCumulativeContainer, GiftCardCumulativeText, GiftCardCumulativeTitle,
          GiftCardExpiryContainer, GiftCardExpiryText, GiftCardExpiryTitle, GoodImage,
          HowToBuyGiftCardsDesc, HowToBuyGiftCardsTitle, HowToUseGiftCardsDesc,
          HowToUseGiftCardsOption1Text, HowToUseGiftCardsOption2Text, HowToUseGiftCardsOptionsText,
          HowToUseGiftCardsTitle, LineSatisfaction, LineSatisfactionPicture1,
          LineSatisfactionPicture2, LineSatisfactionPicture3, LineSatisfactionPicture4,
          LineSatisfactionPicture5, Mode1Number, Mode1Text, Mode2Number, Mode2Text, OkImage,
          PaymentMethodsText, PaymentMethodsTitle, SatisfactionBottomSheet,
          SatisfactionBottomSheetFeedbackSent, SatisfactionBottomSheetTitle,
          SatisfactionValueBlock, ScrollView, Step1FindGiftCardsNumber, Step1FindGiftCardsText,
          Step1HowToBuyGiftCardsNumber, Step1HowToBuyGiftCardsText, Step1HowToUseGiftCardsNumber,
          Step1HowToUseGiftCardsText, Step2FindGiftCardsNumber, Step2FindGiftCardsText,
          Step2HowToBuyGiftCardsNumber, Step2HowToBuyGiftCardsText, Step2HowToUseGiftCardsNumber,
          Step2HowToUseGiftCardsText, Step2HowToUseGiftCardsWebPageText,
          Step3FindGiftCardsNumber, Step3FindGiftCardsText, Step3HowToBuyGiftCardsNumber,
          Step3HowToBuyGiftCardsText, Step3HowToUseGiftCardsNumber, Step3HowToUseGiftCardsText,
          Step4HowToBuyGiftCardsNumber, Step4HowToBuyGiftCardsText, Step4HowToUseGiftCardsNumber,
          Step4HowToUseGiftCardsText, Step5HowToBuyGiftCardsNumber, Step5HowToBuyGiftCardsText,
          Step5HowToUseGiftCardsNumber, Step5HowToUseGiftCardsText, Step6HowToUseGiftCardsNumber,
          Step6HowToUseGiftCardsText, TutorialText, TutorialTitle, VeryBadImage, VeryGoodImage,
          VerySatisfiedText, VeryUnsatisfiedText, WalletMethodContainer, WalletMethodText,
          WalletMethodTitle, WarningMinCreditContainer, WarningMinCreditText,
          WarningMinCreditTitle, WelfareGiftCardsDesc, WelfareGiftCardsTitle, creditCardMethod,
          guidelineSatisfied, guidelineUnsatisfied, howToBuyGiftCardsLayout,
          howToUseGiftCardsLayout, mainContainer, paymentMethodsLayout, servicesIcon, toolbar,
          walletMethod, welfareGiftCardsLayout, whereToFindGiftCardsLayout);
    }
    // Turns the failing integer ID into its full resource name in the package:type/entry form. For
    // example, it ends in id/toolbar when the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a binding with unset views. The
    // message joins a fixed prefix with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
