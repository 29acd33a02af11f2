/*
 * Gives typed, non-null references to the views of one inflated layout resource, so callers reach
 * each view through a field instead of looking it up again. Both inflate overloads lead into bind.
 * bind searches the root for each id in a fixed order and calls the private constructor only after
 * every search has succeeded. The constructor stores the results in public final fields. The first
 * failed search ends the process with a NullPointerException, so a returned binding never holds a
 * null view. The root passed to bind must be a ConstraintLayout, and getRoot returns that same
 * object for as long as the binding lives.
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
 * Immutable holder for the views of one inflated layout. Every reference is set once in the
 * private constructor and never reassigned, so a binding always describes the tree it was built
 * from. Instances come only from the static inflate and bind methods, so every instance has passed
 * the checks in bind. A binding keeps its root and every referenced view reachable, so its owner
 * should drop it once it is finished with that view tree.
 */
public final class ConnectToFridgeTutorialFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which meets the ViewBinding interface with the
   * narrower ConstraintLayout return type. It is the same object that was handed to bind, only
   * cast. Changes made through getRoot therefore act on the live view tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public view fields follow one fixed order. The same order appears in the constructor
   * parameters, the constructor body, the lookups in bind and the argument list of the final
   * constructor call. Adding, removing or renaming a view means changing all five places in step.
   * The compiler catches a missing assignment or a wrong argument count, but it does not catch two
   * same-typed views swapped in an argument list.
   */
  @NonNull
  public final TextView AllLedText;

  /**
   * Each field's declared type is the type bind asks findChildViewById for. That method is
   * generic, so the cast to ImageView happens at the assignment inside bind. A layout that puts
   * another view class under this id therefore fails with a ClassCastException during binding, not
   * when the field is used later.
   */
  @NonNull
  public final ImageView BadImage;

  /**
   * The numbered step views are looked up and checked one by one. Nothing in this code ties a
   * number view to its matching text view, so any pairing between them comes only from the layout.
   */
  @NonNull
  public final TextView BuyStep1Number;

  @NonNull
  public final TextView BuyStep1Text;

  @NonNull
  public final TextView BuyStep2Number;

  @NonNull
  public final TextView BuyStep2Text;

  @NonNull
  public final TextView BuyStep3Number;

  @NonNull
  public final TextView BuyStep3Text;

  @NonNull
  public final TextView BuyStep4Number;

  @NonNull
  public final TextView BuyStep4Text;

  @NonNull
  public final TextView BuyStep5Number;

  @NonNull
  public final TextView BuyStep5Text;

  @NonNull
  public final TextView BuyStep6Number;

  @NonNull
  public final TextView BuyStep6Text;

  /**
   * Container fields are typed as ConstraintLayout, so callers can use ConstraintLayout methods on
   * them without a cast. The view under each such id must be a ConstraintLayout or a subclass, or
   * bind throws while assigning it.
   */
  @NonNull
  public final ConstraintLayout CardNotWorkingContainer;

  @NonNull
  public final TextView CardNotWorkingText;

  @NonNull
  public final TextView CardNotWorkingTitle;

  @NonNull
  public final TextView ConnectBoxText;

  @NonNull
  public final ConstraintLayout ConnectButtonBlock;

  @NonNull
  public final ConstraintLayout ConnectTextBox;

  @NonNull
  public final ConstraintLayout CreditCardMethodContainer;

  @NonNull
  public final TextView CreditCardMethodText;

  @NonNull
  public final TextView CreditCardMethodTitle;

  @NonNull
  public final ConstraintLayout CreditCardPreauthContainer;

  @NonNull
  public final TextView CreditCardPreauthText;

  @NonNull
  public final TextView CreditCardPreauthTitle;

  @NonNull
  public final ImageView GoodImage;

  @NonNull
  public final TextView GreenLedText;

  @NonNull
  public final TextView HowToBuyTitle;

  @NonNull
  public final TextView HowToStartTitle;

  @NonNull
  public final ConstraintLayout LedTable;

  @NonNull
  public final ConstraintLayout LedTableBlock;

  @NonNull
  public final TextView LedTableText;

  @NonNull
  public final TextView LedTableTitle;

  /**
   * Typed as plain View, so bind accepts any view class under this id. Callers get only View
   * methods unless they cast, and such a cast is checked only at run time.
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
  public final TextView Mode1Number;

  @NonNull
  public final TextView Mode1Text;

  @NonNull
  public final TextView Mode2Number;

  @NonNull
  public final TextView Mode2Text;

  @NonNull
  public final ConstraintLayout NoteOpenFridge;

  @NonNull
  public final TextView NoteOpenFridgeText;

  @NonNull
  public final TextView NoteOpenFridgeTitle;

  @NonNull
  public final ConstraintLayout NotePurse;

  @NonNull
  public final TextView NotePurseText;

  @NonNull
  public final TextView NotePurseTitle;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final ConstraintLayout OverTheTotalContainer;

  @NonNull
  public final TextView OverTheTotalText;

  @NonNull
  public final TextView OverTheTotalTitle;

  @NonNull
  public final TextView PaymentMethodsText;

  @NonNull
  public final TextView PaymentMethodsTitle;

  @NonNull
  public final TextView RedLedText;

  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  /**
   * This field has the same simple name as the android.widget.ScrollView type. Inside this class,
   * where that name appears in an expression, Java resolves it to this field rather than the type.
   * A static member of the widget class used here therefore needs its fully qualified name. In
   * type positions, such as this field's own declaration, the name still means the class.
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
  public final TextView Step4BoxText;

  @NonNull
  public final TextView Step4Number;

  @NonNull
  public final TextView Step4Text;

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
  public final TextView WarningPermissionText;

  @NonNull
  public final TextView WarningPermissionTitle;

  @NonNull
  public final ConstraintLayout WarningProductPositionContainer;

  @NonNull
  public final TextView YellowLedText;

  /**
   * From here on, field names start with a lower-case letter and drop the underscores of their
   * resource ids. For example, all_led_image becomes allLedImage and close_layout becomes
   * closeLayout. Ids already written in camel case, such as guidelineSatisfied, keep their
   * spelling. Searching for a field name will therefore not always find the matching id.
   */
  @NonNull
  public final ImageView allLedImage;

  @NonNull
  public final ConstraintLayout closeLayout;

  @NonNull
  public final ConstraintLayout connectLayout;

  @NonNull
  public final ImageView creditCardMethod;

  @NonNull
  public final ImageView firstImg;

  @NonNull
  public final TextView firstSubtitleTxt;

  @NonNull
  public final TextView firstTitleTxt;

  @NonNull
  public final ConstraintLayout getLayout;

  @NonNull
  public final ImageView greenLedImage;

  /**
   * Guideline is a ConstraintLayout helper that positions other children and draws nothing. It
   * still sits in the view tree with an id, so bind finds and requires it like any other child.
   * Changing its position at run time, for example with setGuidelinePercent, moves the views
   * constrained to it.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ConstraintLayout howToBuyLayout;

  @NonNull
  public final ConstraintLayout howToStartLayout;

  @NonNull
  public final View line;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView number1;

  @NonNull
  public final TextView number2;

  @NonNull
  public final TextView number3;

  @NonNull
  public final ConstraintLayout paymentMethodsLayout;

  @NonNull
  public final ImageView purseImage;

  @NonNull
  public final ImageView redLedImage;

  @NonNull
  public final ImageView secondImg;

  @NonNull
  public final TextView secondSubtitleTxt;

  @NonNull
  public final TextView secondTitleTxt;

  @NonNull
  public final ImageView thirdImg;

  @NonNull
  public final TextView thirdSubtitleTxt;

  @NonNull
  public final TextView thirdTitleTxt;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar. The layout
   * must use the appcompat class or a subclass of it. A platform Toolbar under this id is not that
   * type, so it would fail the cast at its lookup in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView walletMethod;

  @NonNull
  public final ImageView yellowLedImage;

  private ConnectToFridgeTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView AllLedText, @NonNull ImageView BadImage, @NonNull TextView BuyStep1Number,
      @NonNull TextView BuyStep1Text, @NonNull TextView BuyStep2Number, @NonNull TextView BuyStep2Text,
      @NonNull TextView BuyStep3Number, @NonNull TextView BuyStep3Text, @NonNull TextView BuyStep4Number,
      @NonNull TextView BuyStep4Text, @NonNull TextView BuyStep5Number, @NonNull TextView BuyStep5Text,
      @NonNull TextView BuyStep6Number, @NonNull TextView BuyStep6Text,
      @NonNull ConstraintLayout CardNotWorkingContainer, @NonNull TextView CardNotWorkingText,
      @NonNull TextView CardNotWorkingTitle, @NonNull TextView ConnectBoxText,
      @NonNull ConstraintLayout ConnectButtonBlock, @NonNull ConstraintLayout ConnectTextBox,
      @NonNull ConstraintLayout CreditCardMethodContainer, @NonNull TextView CreditCardMethodText,
      @NonNull TextView CreditCardMethodTitle, @NonNull ConstraintLayout CreditCardPreauthContainer,
      @NonNull TextView CreditCardPreauthText, @NonNull TextView CreditCardPreauthTitle,
      @NonNull ImageView GoodImage, @NonNull TextView GreenLedText, @NonNull TextView HowToBuyTitle,
      @NonNull TextView HowToStartTitle, @NonNull ConstraintLayout LedTable,
      @NonNull ConstraintLayout LedTableBlock, @NonNull TextView LedTableText,
      @NonNull TextView LedTableTitle, @NonNull View LineSatisfaction,
      @NonNull View LineSatisfactionPicture1, @NonNull View LineSatisfactionPicture2,
      @NonNull View LineSatisfactionPicture3, @NonNull View LineSatisfactionPicture4,
      @NonNull View LineSatisfactionPicture5, @NonNull TextView Mode1Number,
      @NonNull TextView Mode1Text, @NonNull TextView Mode2Number, @NonNull TextView Mode2Text,
      @NonNull ConstraintLayout NoteOpenFridge, @NonNull TextView NoteOpenFridgeText,
      @NonNull TextView NoteOpenFridgeTitle, @NonNull ConstraintLayout NotePurse,
      @NonNull TextView NotePurseText, @NonNull TextView NotePurseTitle,
      @NonNull ImageView OkImage, @NonNull ConstraintLayout OverTheTotalContainer,
      @NonNull TextView OverTheTotalText, @NonNull TextView OverTheTotalTitle,
      @NonNull TextView PaymentMethodsText, @NonNull TextView PaymentMethodsTitle,
      @NonNull TextView RedLedText, @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView ServiceDescription, @NonNull TextView Step1Number,
      @NonNull TextView Step1Text, @NonNull TextView Step2Number, @NonNull TextView Step2Text,
      @NonNull TextView Step3Number, @NonNull TextView Step3Text, @NonNull TextView Step4BoxText,
      @NonNull TextView Step4Number, @NonNull TextView Step4Text, @NonNull TextView TutorialTitle,
      @NonNull ImageView VeryBadImage, @NonNull ImageView VeryGoodImage,
      @NonNull TextView VerySatisfiedText, @NonNull TextView VeryUnsatisfiedText,
      @NonNull ConstraintLayout WalletMethodContainer, @NonNull TextView WalletMethodText,
      @NonNull TextView WalletMethodTitle, @NonNull ConstraintLayout WarningMinCreditContainer,
      @NonNull TextView WarningMinCreditText, @NonNull TextView WarningMinCreditTitle,
      @NonNull TextView WarningPermissionText, @NonNull TextView WarningPermissionTitle,
      @NonNull ConstraintLayout WarningProductPositionContainer, @NonNull TextView YellowLedText,
      @NonNull ImageView allLedImage, @NonNull ConstraintLayout closeLayout,
      @NonNull ConstraintLayout connectLayout, @NonNull ImageView creditCardMethod,
      @NonNull ImageView firstImg, @NonNull TextView firstSubtitleTxt,
      @NonNull TextView firstTitleTxt, @NonNull ConstraintLayout getLayout,
      @NonNull ImageView greenLedImage, @NonNull Guideline guidelineSatisfied,
      @NonNull Guideline guidelineUnsatisfied, @NonNull ConstraintLayout howToBuyLayout,
      @NonNull ConstraintLayout howToStartLayout, @NonNull View line,
      @NonNull ConstraintLayout mainContainer, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView number1, @NonNull TextView number2, @NonNull TextView number3,
      @NonNull ConstraintLayout paymentMethodsLayout, @NonNull ImageView purseImage,
      @NonNull ImageView redLedImage, @NonNull ImageView secondImg,
      @NonNull TextView secondSubtitleTxt, @NonNull TextView secondTitleTxt,
      @NonNull ImageView thirdImg, @NonNull TextView thirdSubtitleTxt,
      @NonNull TextView thirdTitleTxt, @NonNull Toolbar toolbar, @NonNull ImageView walletMethod,
      @NonNull ImageView yellowLedImage) {
    // Every field is final, so the compiler requires each one to be assigned exactly once in this
    // constructor. Forgetting the assignment for a newly added field is therefore a compile error
    // rather than a silent null. An assignment that stores the wrong parameter still compiles if
    // the types match.
    this.rootView = rootView;
    this.AllLedText = AllLedText;
    this.BadImage = BadImage;
    this.BuyStep1Number = BuyStep1Number;
    this.BuyStep1Text = BuyStep1Text;
    this.BuyStep2Number = BuyStep2Number;
    this.BuyStep2Text = BuyStep2Text;
    this.BuyStep3Number = BuyStep3Number;
    this.BuyStep3Text = BuyStep3Text;
    this.BuyStep4Number = BuyStep4Number;
    this.BuyStep4Text = BuyStep4Text;
    this.BuyStep5Number = BuyStep5Number;
    this.BuyStep5Text = BuyStep5Text;
    this.BuyStep6Number = BuyStep6Number;
    this.BuyStep6Text = BuyStep6Text;
    this.CardNotWorkingContainer = CardNotWorkingContainer;
    this.CardNotWorkingText = CardNotWorkingText;
    this.CardNotWorkingTitle = CardNotWorkingTitle;
    this.ConnectBoxText = ConnectBoxText;
    this.ConnectButtonBlock = ConnectButtonBlock;
    this.ConnectTextBox = ConnectTextBox;
    this.CreditCardMethodContainer = CreditCardMethodContainer;
    this.CreditCardMethodText = CreditCardMethodText;
    this.CreditCardMethodTitle = CreditCardMethodTitle;
    this.CreditCardPreauthContainer = CreditCardPreauthContainer;
    this.CreditCardPreauthText = CreditCardPreauthText;
    this.CreditCardPreauthTitle = CreditCardPreauthTitle;
    this.GoodImage = GoodImage;
    this.GreenLedText = GreenLedText;
    this.HowToBuyTitle = HowToBuyTitle;
    this.HowToStartTitle = HowToStartTitle;
    this.LedTable = LedTable;
    this.LedTableBlock = LedTableBlock;
    this.LedTableText = LedTableText;
    this.LedTableTitle = LedTableTitle;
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
    this.NoteOpenFridge = NoteOpenFridge;
    this.NoteOpenFridgeText = NoteOpenFridgeText;
    this.NoteOpenFridgeTitle = NoteOpenFridgeTitle;
    this.NotePurse = NotePurse;
    this.NotePurseText = NotePurseText;
    this.NotePurseTitle = NotePurseTitle;
    this.OkImage = OkImage;
    this.OverTheTotalContainer = OverTheTotalContainer;
    this.OverTheTotalText = OverTheTotalText;
    this.OverTheTotalTitle = OverTheTotalTitle;
    this.PaymentMethodsText = PaymentMethodsText;
    this.PaymentMethodsTitle = PaymentMethodsTitle;
    this.RedLedText = RedLedText;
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
    this.Step4BoxText = Step4BoxText;
    this.Step4Number = Step4Number;
    this.Step4Text = Step4Text;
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
    this.WarningPermissionText = WarningPermissionText;
    this.WarningPermissionTitle = WarningPermissionTitle;
    this.WarningProductPositionContainer = WarningProductPositionContainer;
    this.YellowLedText = YellowLedText;
    this.allLedImage = allLedImage;
    this.closeLayout = closeLayout;
    this.connectLayout = connectLayout;
    this.creditCardMethod = creditCardMethod;
    this.firstImg = firstImg;
    this.firstSubtitleTxt = firstSubtitleTxt;
    this.firstTitleTxt = firstTitleTxt;
    this.getLayout = getLayout;
    this.greenLedImage = greenLedImage;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.howToBuyLayout = howToBuyLayout;
    this.howToStartLayout = howToStartLayout;
    this.line = line;
    this.mainContainer = mainContainer;
    this.mainLayout = mainLayout;
    this.number1 = number1;
    this.number2 = number2;
    this.number3 = number3;
    this.paymentMethodsLayout = paymentMethodsLayout;
    this.purseImage = purseImage;
    this.redLedImage = redLedImage;
    this.secondImg = secondImg;
    this.secondSubtitleTxt = secondSubtitleTxt;
    this.secondTitleTxt = secondTitleTxt;
    this.thirdImg = thirdImg;
    this.thirdSubtitleTxt = thirdSubtitleTxt;
    this.thirdTitleTxt = thirdTitleTxt;
    this.toolbar = toolbar;
    this.walletMethod = walletMethod;
    this.yellowLedImage = yellowLedImage;
  }

  /**
   * Returns the root view given to bind, narrowed from the View type the interface declares to
   * ConstraintLayout. Callers can use ConstraintLayout methods on it without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Only reads the stored field and performs no lookup, so repeated calls are cheap and always
    // return the same object.
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching. With a null parent
   * the inflater has no parent type to build LayoutParams from. Layout attributes on the root
   * element are therefore not applied until the view is added to a parent that supplies its own.
   */
  @NonNull
  public static ConnectToFridgeTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must not be
   * null, because addView is called on it. When attachToParent is false, parent may be null, and
   * if given it only supplies LayoutParams of the right type for the inflated root.
   */
  @NonNull
  public static ConnectToFridgeTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the inflater's attach flag, whatever attachToParent says. With false
    // the inflater returns the inflated root itself. With true it would return parent, and bind
    // would then search parent and try to cast it to ConstraintLayout. Passing parent here still
    // lets the inflater build LayoutParams for the root from its layout attributes.
    View root = inflater.inflate(R.layout.connect_to_fridge_tutorial_fragment, parent, false);
    // Attaching by hand keeps the returned view as the layout's root. addView appends that root
    // after any children parent already has, using the LayoutParams built during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and the missing-view handling live in bind, so both inflate overloads report a
    // missing view in the same way.
    return bind(root);
  }

  /**
   * Binds a view tree that already exists, such as one inflated earlier from this layout. rootView
   * must be a ConstraintLayout because the constructor call casts it. Any other class fails with a
   * ClassCastException, but only after every lookup has passed. Each lookup walks the tree under
   * rootView again, so bind is best called once per tree and the result kept.
   */
  @NonNull
  public static ConnectToFridgeTutorialFragmentBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported by its resource name.
    int id;
    // The labelled block works as a forward jump. Each successful lookup falls through to the next
    // one, and break missingId skips the rest, including the return, and lands on the error code
    // after the block. Locals declared inside are visible only within the block, which is why the
    // constructor call sits at its end. The label shares its name with the String declared after
    // the block; labels and variables live in separate namespaces, so they do not clash.
    missingId: {
      // Setting id before each lookup is what lets the error path name the failing view: after a
      // break, id still holds the id just searched. Reordering the lookups would change which id
      // is reported when several views are missing. For example, if both BadImage and toolbar are
      // absent, the message names BadImage because it is checked earlier.
      id = R.id.AllLedText;
      // findChildViewById searches the views below rootView for this id and returns null when
      // nothing matches. If the id appears more than once in the tree, the first match the search
      // reaches is bound and the others are ignored.
      TextView AllLedText = ViewBindings.findChildViewById(rootView, id);
      if (AllLedText == null) {
        break missingId;
      }

      id = R.id.BadImage;
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.BuyStep1Number;
      TextView BuyStep1Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep1Number == null) {
        break missingId;
      }

      id = R.id.BuyStep1Text;
      TextView BuyStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep1Text == null) {
        break missingId;
      }

      id = R.id.BuyStep2Number;
      TextView BuyStep2Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep2Number == null) {
        break missingId;
      }

      id = R.id.BuyStep2Text;
      TextView BuyStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep2Text == null) {
        break missingId;
      }

      id = R.id.BuyStep3Number;
      TextView BuyStep3Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep3Number == null) {
        break missingId;
      }

      id = R.id.BuyStep3Text;
      TextView BuyStep3Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep3Text == null) {
        break missingId;
      }

      id = R.id.BuyStep4Number;
      TextView BuyStep4Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep4Number == null) {
        break missingId;
      }

      id = R.id.BuyStep4Text;
      TextView BuyStep4Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep4Text == null) {
        break missingId;
      }

      id = R.id.BuyStep5Number;
      TextView BuyStep5Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep5Number == null) {
        break missingId;
      }

      id = R.id.BuyStep5Text;
      TextView BuyStep5Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep5Text == null) {
        break missingId;
      }

      id = R.id.BuyStep6Number;
      TextView BuyStep6Number = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep6Number == null) {
        break missingId;
      }

      id = R.id.BuyStep6Text;
      TextView BuyStep6Text = ViewBindings.findChildViewById(rootView, id);
      if (BuyStep6Text == null) {
        break missingId;
      }

      // ConstraintLayout lookups narrow the result just as the text and image lookups do. A
      // container replaced in the layout by another ViewGroup class therefore fails here rather
      // than at a later use.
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

      id = R.id.ConnectBoxText;
      TextView ConnectBoxText = ViewBindings.findChildViewById(rootView, id);
      if (ConnectBoxText == null) {
        break missingId;
      }

      id = R.id.ConnectButtonBlock;
      ConstraintLayout ConnectButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (ConnectButtonBlock == null) {
        break missingId;
      }

      id = R.id.ConnectTextBox;
      ConstraintLayout ConnectTextBox = ViewBindings.findChildViewById(rootView, id);
      if (ConnectTextBox == null) {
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

      id = R.id.CreditCardPreauthContainer;
      ConstraintLayout CreditCardPreauthContainer = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardPreauthContainer == null) {
        break missingId;
      }

      id = R.id.CreditCardPreauthText;
      TextView CreditCardPreauthText = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardPreauthText == null) {
        break missingId;
      }

      id = R.id.CreditCardPreauthTitle;
      TextView CreditCardPreauthTitle = ViewBindings.findChildViewById(rootView, id);
      if (CreditCardPreauthTitle == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      id = R.id.GreenLedText;
      TextView GreenLedText = ViewBindings.findChildViewById(rootView, id);
      if (GreenLedText == null) {
        break missingId;
      }

      id = R.id.HowToBuyTitle;
      TextView HowToBuyTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToBuyTitle == null) {
        break missingId;
      }

      id = R.id.HowToStartTitle;
      TextView HowToStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToStartTitle == null) {
        break missingId;
      }

      id = R.id.LedTable;
      ConstraintLayout LedTable = ViewBindings.findChildViewById(rootView, id);
      if (LedTable == null) {
        break missingId;
      }

      id = R.id.LedTableBlock;
      ConstraintLayout LedTableBlock = ViewBindings.findChildViewById(rootView, id);
      if (LedTableBlock == null) {
        break missingId;
      }

      id = R.id.LedTableText;
      TextView LedTableText = ViewBindings.findChildViewById(rootView, id);
      if (LedTableText == null) {
        break missingId;
      }

      id = R.id.LedTableTitle;
      TextView LedTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (LedTableTitle == null) {
        break missingId;
      }

      // Plain View lookups involve no narrowing cast, so for these ids bind checks only that a
      // view is present, never its class.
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

      id = R.id.NoteOpenFridge;
      ConstraintLayout NoteOpenFridge = ViewBindings.findChildViewById(rootView, id);
      if (NoteOpenFridge == null) {
        break missingId;
      }

      id = R.id.NoteOpenFridgeText;
      TextView NoteOpenFridgeText = ViewBindings.findChildViewById(rootView, id);
      if (NoteOpenFridgeText == null) {
        break missingId;
      }

      id = R.id.NoteOpenFridgeTitle;
      TextView NoteOpenFridgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteOpenFridgeTitle == null) {
        break missingId;
      }

      id = R.id.NotePurse;
      ConstraintLayout NotePurse = ViewBindings.findChildViewById(rootView, id);
      if (NotePurse == null) {
        break missingId;
      }

      id = R.id.NotePurseText;
      TextView NotePurseText = ViewBindings.findChildViewById(rootView, id);
      if (NotePurseText == null) {
        break missingId;
      }

      id = R.id.NotePurseTitle;
      TextView NotePurseTitle = ViewBindings.findChildViewById(rootView, id);
      if (NotePurseTitle == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.OverTheTotalContainer;
      ConstraintLayout OverTheTotalContainer = ViewBindings.findChildViewById(rootView, id);
      if (OverTheTotalContainer == null) {
        break missingId;
      }

      id = R.id.OverTheTotalText;
      TextView OverTheTotalText = ViewBindings.findChildViewById(rootView, id);
      if (OverTheTotalText == null) {
        break missingId;
      }

      id = R.id.OverTheTotalTitle;
      TextView OverTheTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (OverTheTotalTitle == null) {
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

      id = R.id.RedLedText;
      TextView RedLedText = ViewBindings.findChildViewById(rootView, id);
      if (RedLedText == null) {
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
      // This local has the same spelling as its type. From here to the end of the block, the
      // simple name ScrollView in an expression means this variable, which is how the constructor
      // call below passes it by that name.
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

      id = R.id.Step4BoxText;
      TextView Step4BoxText = ViewBindings.findChildViewById(rootView, id);
      if (Step4BoxText == null) {
        break missingId;
      }

      id = R.id.Step4Number;
      TextView Step4Number = ViewBindings.findChildViewById(rootView, id);
      if (Step4Number == null) {
        break missingId;
      }

      id = R.id.Step4Text;
      TextView Step4Text = ViewBindings.findChildViewById(rootView, id);
      if (Step4Text == null) {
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

      id = R.id.WarningPermissionText;
      TextView WarningPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (WarningPermissionText == null) {
        break missingId;
      }

      id = R.id.WarningPermissionTitle;
      TextView WarningPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (WarningPermissionTitle == null) {
        break missingId;
      }

      id = R.id.WarningProductPositionContainer;
      ConstraintLayout WarningProductPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningProductPositionContainer == null) {
        break missingId;
      }

      id = R.id.YellowLedText;
      TextView YellowLedText = ViewBindings.findChildViewById(rootView, id);
      if (YellowLedText == null) {
        break missingId;
      }

      // The id all_led_image is spelled differently from the variable allLedImage. When renaming,
      // change the R.id reference, which must match the layout, separately from the Java name.
      id = R.id.all_led_image;
      ImageView allLedImage = ViewBindings.findChildViewById(rootView, id);
      if (allLedImage == null) {
        break missingId;
      }

      id = R.id.close_layout;
      ConstraintLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.connect_layout;
      ConstraintLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.credit_card_method;
      ImageView creditCardMethod = ViewBindings.findChildViewById(rootView, id);
      if (creditCardMethod == null) {
        break missingId;
      }

      id = R.id.first_img;
      ImageView firstImg = ViewBindings.findChildViewById(rootView, id);
      if (firstImg == null) {
        break missingId;
      }

      // Ids that mix camel case with an underscore, such as firstSubtitle_txt, also map to
      // camel-case names. The underscore is dropped and the next letter capitalised, giving
      // firstSubtitleTxt.
      id = R.id.firstSubtitle_txt;
      TextView firstSubtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (firstSubtitleTxt == null) {
        break missingId;
      }

      id = R.id.firstTitle_txt;
      TextView firstTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (firstTitleTxt == null) {
        break missingId;
      }

      id = R.id.get_layout;
      ConstraintLayout getLayout = ViewBindings.findChildViewById(rootView, id);
      if (getLayout == null) {
        break missingId;
      }

      id = R.id.green_led_image;
      ImageView greenLedImage = ViewBindings.findChildViewById(rootView, id);
      if (greenLedImage == null) {
        break missingId;
      }

      // Both guidelines are required even though they draw nothing. A layout that leaves out
      // either one makes bind throw.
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

      id = R.id.how_to_buy_layout;
      ConstraintLayout howToBuyLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToBuyLayout == null) {
        break missingId;
      }

      id = R.id.how_to_start_layout;
      ConstraintLayout howToStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToStartLayout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // mainContainer and main_layout are separate ids, checked in turn and stored in separate
      // fields. Both containers must exist in the layout.
      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_layout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The three number views are bound by id alone. Their content is whatever the layout gives
      // them until code changes it through these fields.
      id = R.id.number1;
      TextView number1 = ViewBindings.findChildViewById(rootView, id);
      if (number1 == null) {
        break missingId;
      }

      id = R.id.number2;
      TextView number2 = ViewBindings.findChildViewById(rootView, id);
      if (number2 == null) {
        break missingId;
      }

      id = R.id.number3;
      TextView number3 = ViewBindings.findChildViewById(rootView, id);
      if (number3 == null) {
        break missingId;
      }

      id = R.id.payment_methods_layout;
      ConstraintLayout paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsLayout == null) {
        break missingId;
      }

      id = R.id.purse_image;
      ImageView purseImage = ViewBindings.findChildViewById(rootView, id);
      if (purseImage == null) {
        break missingId;
      }

      id = R.id.red_led_image;
      ImageView redLedImage = ViewBindings.findChildViewById(rootView, id);
      if (redLedImage == null) {
        break missingId;
      }

      id = R.id.second_img;
      ImageView secondImg = ViewBindings.findChildViewById(rootView, id);
      if (secondImg == null) {
        break missingId;
      }

      id = R.id.secondSubtitle_txt;
      TextView secondSubtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (secondSubtitleTxt == null) {
        break missingId;
      }

      id = R.id.secondTitle_txt;
      TextView secondTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleTxt == null) {
        break missingId;
      }

      id = R.id.third_img;
      ImageView thirdImg = ViewBindings.findChildViewById(rootView, id);
      if (thirdImg == null) {
        break missingId;
      }

      id = R.id.thirdSubtitle_txt;
      TextView thirdSubtitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (thirdSubtitleTxt == null) {
        break missingId;
      }

      id = R.id.thirdTitle_txt;
      TextView thirdTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitleTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wallet_method;
      ImageView walletMethod = ViewBindings.findChildViewById(rootView, id);
      if (walletMethod == null) {
        break missingId;
      }

      // This is the last lookup. Control reaches the constructor call only when it succeeds, so at
      // that point every local above is known to be non-null.
      id = R.id.yellow_led_image;
      ImageView yellowLedImage = ViewBindings.findChildViewById(rootView, id);
      if (yellowLedImage == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Many neighbours share a
      // type, for example runs of consecutive TextViews. Swapping two of them still compiles and
      // only shows up as the wrong view behind a field.
      return new ConnectToFridgeTutorialFragmentBinding((ConstraintLayout) rootView, AllLedText,
          BadImage, BuyStep1Number, BuyStep1Text, BuyStep2Number, BuyStep2Text, BuyStep3Number,
          BuyStep3Text, BuyStep4Number, BuyStep4Text, BuyStep5Number, BuyStep5Text, BuyStep6Number,
          BuyStep6Text, CardNotWorkingContainer, CardNotWorkingText, CardNotWorkingTitle,
          ConnectBoxText, ConnectButtonBlock, ConnectTextBox, CreditCardMethodContainer,
          CreditCardMethodText, CreditCardMethodTitle, CreditCardPreauthContainer,
          CreditCardPreauthText, CreditCardPreauthTitle, GoodImage, GreenLedText,
          HowToBuyTitle, HowToStartTitle, LedTable, LedTableBlock, LedTableText, LedTableTitle,
          LineSatisfaction, LineSatisfactionPicture1, LineSatisfactionPicture2,
          LineSatisfactionPicture3, LineSatisfactionPicture4, LineSatisfactionPicture5,
          Mode1Number, Mode1Text, Mode2Number, Mode2Text, NoteOpenFridge, NoteOpenFridgeText,
          NoteOpenFridgeTitle, NotePurse, NotePurseText, NotePurseTitle, OkImage,
          OverTheTotalContainer, OverTheTotalText, OverTheTotalTitle, PaymentMethodsText,
          PaymentMethodsTitle, RedLedText, SatisfactionBottomSheet,
          SatisfactionBottomSheetFeedbackSent, SatisfactionBottomSheetTitle,
          SatisfactionValueBlock, ScrollView, ServiceDescription, Step1Number, Step1Text,
          Step2Number, Step2Text, Step3Number, Step3Text, Step4BoxText, Step4Number, Step4Text,
          TutorialTitle, VeryBadImage, VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText,
          WalletMethodContainer, WalletMethodText, WalletMethodTitle, WarningMinCreditContainer,
          WarningMinCreditText, WarningMinCreditTitle, WarningPermissionText,
          WarningPermissionTitle, WarningProductPositionContainer, YellowLedText, allLedImage,
          closeLayout, connectLayout, creditCardMethod, firstImg, firstSubtitleTxt, firstTitleTxt,
          getLayout, greenLedImage, guidelineSatisfied, guidelineUnsatisfied, howToBuyLayout,
          howToStartLayout, line, mainContainer, mainLayout, number1, number2, number3,
          paymentMethodsLayout, purseImage, redLedImage, secondImg, secondSubtitleTxt,
          secondTitleTxt, thirdImg, thirdSubtitleTxt, thirdTitleTxt, toolbar, walletMethod,
          yellowLedImage);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName turns
    // the integer id into a readable name of the form package:id/entry. For example, the name ends
    // in id/toolbar when the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing is dereferenced, so callers
    // that want to handle an incomplete layout must catch that type. Because the throw happens
    // inside bind, no binding object is created for such a tree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
