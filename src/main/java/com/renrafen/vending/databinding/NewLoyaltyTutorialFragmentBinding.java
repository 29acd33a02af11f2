/*
 * Binds the views of the new_loyalty_tutorial_fragment layout to typed, final fields so callers
 * can reach each widget without doing their own id lookups. Control enters through one of the two
 * inflate methods or directly through bind. Inflate builds the view tree from the layout resource,
 * adds it to a parent if asked, and then hands the root to bind. Bind looks up every required id
 * in a fixed order and throws at the first one it cannot find, naming that id's resource.
 * Otherwise it passes every found view to the private constructor. The resulting object holds only
 * references into that one tree, whose top getRoot returns.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrafen.vending.R;

/**
 * Holder whose fields are all final and assigned once, in the private constructor, which only bind
 * calls, so an instance exists only after every required view was found. Implementing ViewBinding
 * lets generic code ask for the root through getRoot without knowing this concrete layout. The
 * object keeps no other state and does no work after construction; it only hands out the
 * references it was given.
 */
public final class NewLoyaltyTutorialFragmentBinding implements ViewBinding {
  /**
   * Private, unlike every other field; callers reach it only through getRoot. It holds the top of
   * the tree that all the public fields live inside.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is filled from the lookup of its matching id in bind. Where the id is
   * written with underscores, the field uses the camelCase form: buy_layout becomes buyLayout, and
   * firstSubtitle_txt becomes firstSubtitleTxt. Keep this in mind when matching a missing-view
   * message, which shows the id spelling, to a field.
   */
  @NonNull
  public final ImageView BadImage;

  @NonNull
  public final ConstraintLayout CompleteRulesBlock;

  @NonNull
  public final TextView CompleteRulesText;

  @NonNull
  public final TextView CompleteRulesTitle;

  @NonNull
  public final ConstraintLayout ConversionTable;

  @NonNull
  public final ConstraintLayout ConversionTableBlock;

  @NonNull
  public final TextView ConversionTableText;

  @NonNull
  public final TextView ConversionTableTitle;

  @NonNull
  public final TextView EqualsText;

  @NonNull
  public final ConstraintLayout ExpireBlock;

  @NonNull
  public final TextView ExpireText;

  @NonNull
  public final TextView ExpireTitle;

  @NonNull
  public final ImageView GoodImage;

  @NonNull
  public final TextView HowToClaimDescText;

  @NonNull
  public final TextView HowToClaimTitle;

  @NonNull
  public final TextView HowToSubscribeTitle;

  @NonNull
  public final TextView ItemCost;

  /**
   * Declared as plain View, so any widget class placed under this id is accepted; only its absence
   * makes bind fail. The same holds for the five LineSatisfactionPicture fields and for line.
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
  public final TextView NecessaryExpense;

  @NonNull
  public final ConstraintLayout NoteAvailability;

  @NonNull
  public final ConstraintLayout NoteUnsubscribtion;

  @NonNull
  public final TextView NotesText;

  @NonNull
  public final TextView NotesTextUnsubscription;

  @NonNull
  public final TextView NotesTitle;

  @NonNull
  public final TextView NotesTitleUnsubscription;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final TextView OneStarNumber;

  @NonNull
  public final Button Redeem;

  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  /**
   * The field shares its name with its type's simple name. Java keeps the two apart because type
   * names and variable names live in separate namespaces, so the type stays usable in
   * declarations.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final TextView ServiceDescription;

  @NonNull
  public final TextView Step1ActivationNumber;

  @NonNull
  public final TextView Step1ActivationText;

  @NonNull
  public final TextView Step1ClaimRewardDescription;

  @NonNull
  public final TextView Step1ClaimRewardNumber;

  @NonNull
  public final TextView Step2ActivationNumber;

  @NonNull
  public final TextView Step2ActivationText;

  @NonNull
  public final TextView Step2ClaimRewardDescription;

  @NonNull
  public final TextView Step2ClaimRewardNumber;

  @NonNull
  public final TextView Step3ActivationNumber;

  @NonNull
  public final TextView Step3ActivationText;

  @NonNull
  public final TextView Step4ActivationNumber;

  @NonNull
  public final TextView Step4ActivationText;

  @NonNull
  public final ImageView TableStarIcon;

  @NonNull
  public final TextView TutorialTitle;

  @NonNull
  public final ConstraintLayout UnsubscribeFromStarsBlock;

  @NonNull
  public final TextView UnsubscribtionText;

  @NonNull
  public final TextView UnsubscriptionTitle;

  @NonNull
  public final ImageView VeryBadImage;

  @NonNull
  public final ImageView VeryGoodImage;

  @NonNull
  public final TextView VerySatisfiedText;

  @NonNull
  public final TextView VeryUnsatisfiedText;

  @NonNull
  public final ConstraintLayout buyLayout;

  @NonNull
  public final ImageView cardButton;

  @NonNull
  public final ConstraintLayout cardClaimAdapterId;

  @NonNull
  public final ConstraintLayout cardDescriptionContainer;

  @NonNull
  public final CardView cardDetailAdapterId;

  @NonNull
  public final ImageView cardDetailImage;

  @NonNull
  public final ConstraintLayout catalogItemCardButton;

  @NonNull
  public final TextView catalogItemName;

  @NonNull
  public final TextView catalogItemThreashold;

  @NonNull
  public final ConstraintLayout claimCardContainer;

  @NonNull
  public final ConstraintLayout claimCardStarsCostContainer;

  @NonNull
  public final ConstraintLayout collectLayout;

  @NonNull
  public final ImageView completeIcon;

  @NonNull
  public final ImageView firstImg;

  @NonNull
  public final TextView firstSubtitleTxt;

  @NonNull
  public final TextView firstTitleTxt;

  @NonNull
  public final ConstraintLayout getLayout;

  /**
   * Guideline is a ConstraintLayout helper that other children are positioned against. It is still
   * a View, so bind finds and requires it exactly as it does visible widgets; removing one from
   * the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ConstraintLayout howToClaimLayout;

  @NonNull
  public final ConstraintLayout howToSubscribeLayout;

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
  public final ImageView pointIcon;

  @NonNull
  public final ConstraintLayout progressCardContainer;

  @NonNull
  public final ConstraintLayout progressContainer;

  @NonNull
  public final ImageView secondImg;

  @NonNull
  public final TextView secondSubtitleTxt;

  @NonNull
  public final TextView secondTitleTxt;

  @NonNull
  public final ImageView servicesIcon;

  @NonNull
  public final ImageView starIcon;

  /**
   * Only found and stored here; this class never sets its progress or maximum, so those start at
   * whatever the layout declares until a caller changes them.
   */
  @NonNull
  public final ProgressBar starProgress;

  @NonNull
  public final ImageView thirdImg;

  @NonNull
  public final TextView thirdSubtitleTxt;

  @NonNull
  public final TextView thirdTitleTxt;

  @NonNull
  public final TextView thresholdTitle;

  /**
   * This is the AndroidX appcompat Toolbar, not the platform android.widget.Toolbar. The import
   * decides which class the lookup casts to, so the element under this id in the layout must be
   * the appcompat class or a subclass of it.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and bind guarantees that no argument is
   * null; the constructor itself checks nothing. The parameter order must match the argument list
   * at the end of bind exactly. Many neighbouring parameters share a type (dozens of TextViews),
   * so a swap would still compile and would quietly wire the wrong widget to a field.
   */
  private NewLoyaltyTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView BadImage, @NonNull ConstraintLayout CompleteRulesBlock,
      @NonNull TextView CompleteRulesText, @NonNull TextView CompleteRulesTitle,
      @NonNull ConstraintLayout ConversionTable, @NonNull ConstraintLayout ConversionTableBlock,
      @NonNull TextView ConversionTableText, @NonNull TextView ConversionTableTitle,
      @NonNull TextView EqualsText, @NonNull ConstraintLayout ExpireBlock,
      @NonNull TextView ExpireText, @NonNull TextView ExpireTitle, @NonNull ImageView GoodImage,
      @NonNull TextView HowToClaimDescText, @NonNull TextView HowToClaimTitle,
      @NonNull TextView HowToSubscribeTitle, @NonNull TextView ItemCost,
      @NonNull View LineSatisfaction, @NonNull View LineSatisfactionPicture1,
      @NonNull View LineSatisfactionPicture2, @NonNull View LineSatisfactionPicture3,
      @NonNull View LineSatisfactionPicture4, @NonNull View LineSatisfactionPicture5,
      @NonNull TextView NecessaryExpense, @NonNull ConstraintLayout NoteAvailability,
      @NonNull ConstraintLayout NoteUnsubscribtion, @NonNull TextView NotesText,
      @NonNull TextView NotesTextUnsubscription, @NonNull TextView NotesTitle,
      @NonNull TextView NotesTitleUnsubscription, @NonNull ImageView OkImage,
      @NonNull TextView OneStarNumber, @NonNull Button Redeem,
      @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull ScrollView ScrollView,
      @NonNull TextView ServiceDescription, @NonNull TextView Step1ActivationNumber,
      @NonNull TextView Step1ActivationText, @NonNull TextView Step1ClaimRewardDescription,
      @NonNull TextView Step1ClaimRewardNumber, @NonNull TextView Step2ActivationNumber,
      @NonNull TextView Step2ActivationText, @NonNull TextView Step2ClaimRewardDescription,
      @NonNull TextView Step2ClaimRewardNumber, @NonNull TextView Step3ActivationNumber,
      @NonNull TextView Step3ActivationText, @NonNull TextView Step4ActivationNumber,
      @NonNull TextView Step4ActivationText, @NonNull ImageView TableStarIcon,
      @NonNull TextView TutorialTitle, @NonNull ConstraintLayout UnsubscribeFromStarsBlock,
      @NonNull TextView UnsubscribtionText, @NonNull TextView UnsubscriptionTitle,
      @NonNull ImageView VeryBadImage, @NonNull ImageView VeryGoodImage,
      @NonNull TextView VerySatisfiedText, @NonNull TextView VeryUnsatisfiedText,
      @NonNull ConstraintLayout buyLayout, @NonNull ImageView cardButton,
      @NonNull ConstraintLayout cardClaimAdapterId,
      @NonNull ConstraintLayout cardDescriptionContainer, @NonNull CardView cardDetailAdapterId,
      @NonNull ImageView cardDetailImage, @NonNull ConstraintLayout catalogItemCardButton,
      @NonNull TextView catalogItemName, @NonNull TextView catalogItemThreashold,
      @NonNull ConstraintLayout claimCardContainer,
      @NonNull ConstraintLayout claimCardStarsCostContainer,
      @NonNull ConstraintLayout collectLayout, @NonNull ImageView completeIcon,
      @NonNull ImageView firstImg, @NonNull TextView firstSubtitleTxt,
      @NonNull TextView firstTitleTxt, @NonNull ConstraintLayout getLayout,
      @NonNull Guideline guidelineSatisfied, @NonNull Guideline guidelineUnsatisfied,
      @NonNull ConstraintLayout howToClaimLayout, @NonNull ConstraintLayout howToSubscribeLayout,
      @NonNull View line, @NonNull ConstraintLayout mainContainer,
      @NonNull ConstraintLayout mainLayout, @NonNull TextView number1, @NonNull TextView number2,
      @NonNull TextView number3, @NonNull ImageView pointIcon,
      @NonNull ConstraintLayout progressCardContainer, @NonNull ConstraintLayout progressContainer,
      @NonNull ImageView secondImg, @NonNull TextView secondSubtitleTxt,
      @NonNull TextView secondTitleTxt, @NonNull ImageView servicesIcon,
      @NonNull ImageView starIcon, @NonNull ProgressBar starProgress, @NonNull ImageView thirdImg,
      @NonNull TextView thirdSubtitleTxt, @NonNull TextView thirdTitleTxt,
      @NonNull TextView thresholdTitle, @NonNull Toolbar toolbar) {
    // The root is kept behind getRoot rather than exposed as a public field like the child views.
    this.rootView = rootView;
    this.BadImage = BadImage;
    this.CompleteRulesBlock = CompleteRulesBlock;
    this.CompleteRulesText = CompleteRulesText;
    this.CompleteRulesTitle = CompleteRulesTitle;
    this.ConversionTable = ConversionTable;
    this.ConversionTableBlock = ConversionTableBlock;
    this.ConversionTableText = ConversionTableText;
    this.ConversionTableTitle = ConversionTableTitle;
    this.EqualsText = EqualsText;
    this.ExpireBlock = ExpireBlock;
    this.ExpireText = ExpireText;
    this.ExpireTitle = ExpireTitle;
    this.GoodImage = GoodImage;
    this.HowToClaimDescText = HowToClaimDescText;
    this.HowToClaimTitle = HowToClaimTitle;
    this.HowToSubscribeTitle = HowToSubscribeTitle;
    this.ItemCost = ItemCost;
    this.LineSatisfaction = LineSatisfaction;
    this.LineSatisfactionPicture1 = LineSatisfactionPicture1;
    this.LineSatisfactionPicture2 = LineSatisfactionPicture2;
    this.LineSatisfactionPicture3 = LineSatisfactionPicture3;
    this.LineSatisfactionPicture4 = LineSatisfactionPicture4;
    this.LineSatisfactionPicture5 = LineSatisfactionPicture5;
    this.NecessaryExpense = NecessaryExpense;
    this.NoteAvailability = NoteAvailability;
    this.NoteUnsubscribtion = NoteUnsubscribtion;
    this.NotesText = NotesText;
    this.NotesTextUnsubscription = NotesTextUnsubscription;
    this.NotesTitle = NotesTitle;
    this.NotesTitleUnsubscription = NotesTitleUnsubscription;
    this.OkImage = OkImage;
    this.OneStarNumber = OneStarNumber;
    this.Redeem = Redeem;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    this.ScrollView = ScrollView;
    this.ServiceDescription = ServiceDescription;
    this.Step1ActivationNumber = Step1ActivationNumber;
    this.Step1ActivationText = Step1ActivationText;
    this.Step1ClaimRewardDescription = Step1ClaimRewardDescription;
    this.Step1ClaimRewardNumber = Step1ClaimRewardNumber;
    this.Step2ActivationNumber = Step2ActivationNumber;
    this.Step2ActivationText = Step2ActivationText;
    this.Step2ClaimRewardDescription = Step2ClaimRewardDescription;
    this.Step2ClaimRewardNumber = Step2ClaimRewardNumber;
    this.Step3ActivationNumber = Step3ActivationNumber;
    this.Step3ActivationText = Step3ActivationText;
    this.Step4ActivationNumber = Step4ActivationNumber;
    this.Step4ActivationText = Step4ActivationText;
    this.TableStarIcon = TableStarIcon;
    this.TutorialTitle = TutorialTitle;
    this.UnsubscribeFromStarsBlock = UnsubscribeFromStarsBlock;
    this.UnsubscribtionText = UnsubscribtionText;
    this.UnsubscriptionTitle = UnsubscriptionTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.buyLayout = buyLayout;
    this.cardButton = cardButton;
    this.cardClaimAdapterId = cardClaimAdapterId;
    this.cardDescriptionContainer = cardDescriptionContainer;
    this.cardDetailAdapterId = cardDetailAdapterId;
    this.cardDetailImage = cardDetailImage;
    this.catalogItemCardButton = catalogItemCardButton;
    this.catalogItemName = catalogItemName;
    this.catalogItemThreashold = catalogItemThreashold;
    this.claimCardContainer = claimCardContainer;
    this.claimCardStarsCostContainer = claimCardStarsCostContainer;
    this.collectLayout = collectLayout;
    this.completeIcon = completeIcon;
    this.firstImg = firstImg;
    this.firstSubtitleTxt = firstSubtitleTxt;
    this.firstTitleTxt = firstTitleTxt;
    this.getLayout = getLayout;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.howToClaimLayout = howToClaimLayout;
    this.howToSubscribeLayout = howToSubscribeLayout;
    this.line = line;
    this.mainContainer = mainContainer;
    this.mainLayout = mainLayout;
    this.number1 = number1;
    this.number2 = number2;
    this.number3 = number3;
    this.pointIcon = pointIcon;
    this.progressCardContainer = progressCardContainer;
    this.progressContainer = progressContainer;
    this.secondImg = secondImg;
    this.secondSubtitleTxt = secondSubtitleTxt;
    this.secondTitleTxt = secondTitleTxt;
    this.servicesIcon = servicesIcon;
    this.starIcon = starIcon;
    this.starProgress = starProgress;
    this.thirdImg = thirdImg;
    this.thirdSubtitleTxt = thirdSubtitleTxt;
    this.thirdTitleTxt = thirdTitleTxt;
    this.thresholdTitle = thresholdTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the ConstraintLayout that was given to bind. Narrowing the interface's View return
   * type through a covariant override lets callers use layout-specific methods without a cast.
   * This is the view to hand to a fragment or activity as its content, since every field hangs
   * beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach. With no container, LayoutInflater has
   * nothing to build layout params from, so the root element's layout_width and layout_height
   * attributes are dropped. They stay dropped until whatever later adds the view supplies params
   * of its own.
   */
  @NonNull
  public static NewLoyaltyTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false keeps the attach branch of the other overload from running, so this
    // path never touches any container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach always false, whatever the caller asked for. LayoutInflater then uses
   * parent only to generate LayoutParams suited to the parent's type, and returns the inflated
   * root itself. With attach true, the library would return the parent instead, so attaching by
   * hand afterwards keeps root pointing at the layout's own top view.
   */
  @NonNull
  public static NewLoyaltyTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fixed. Every lookup in bind expects the ids of this layout, so
    // inflating a different resource here would fail at the first id that layout lacks.
    View root = inflater.inflate(R.layout.new_loyalty_tutorial_fragment, parent, false);
    // If attachToParent is true while parent is null, execution reaches parent.addView and throws
    // NullPointerException, so callers passing true must also pass a parent. The view is added
    // before bind runs, so if bind then throws, the tree is already in the parent even though no
    // binding was returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root and not on parent, so the lookups never reach views that
    // the parent already held beside it.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, not only on one produced by inflate
   * here; a view inflated elsewhere from the same layout binds the same way. If an id appears
   * twice in the tree, the lookup keeps whichever match its search meets first. The order of the
   * lookups below decides which id a failure names: with both OkImage and toolbar missing, the
   * search stops at OkImage and never looks up toolbar.
   */
  @NonNull
  public static NewLoyaltyTutorialFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A labeled block, so that break missingId jumps straight past the return to the code that
    // reports the id. Every found view is a local whose scope ends with the block, so no partly
    // filled set of views can escape.
    missingId: {
      // Id is reassigned before each lookup, so at any break it holds exactly the id whose lookup
      // just came back null.
      id = R.id.BadImage;
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      // A null here means no view with this id exists below rootView, or rootView has no children
      // to search. It does not depend on visibility: a view marked GONE is still found.
      if (BadImage == null) {
        break missingId;
      }

      id = R.id.CompleteRulesBlock;
      ConstraintLayout CompleteRulesBlock = ViewBindings.findChildViewById(rootView, id);
      if (CompleteRulesBlock == null) {
        break missingId;
      }

      id = R.id.CompleteRulesText;
      TextView CompleteRulesText = ViewBindings.findChildViewById(rootView, id);
      if (CompleteRulesText == null) {
        break missingId;
      }

      id = R.id.CompleteRulesTitle;
      TextView CompleteRulesTitle = ViewBindings.findChildViewById(rootView, id);
      if (CompleteRulesTitle == null) {
        break missingId;
      }

      id = R.id.ConversionTable;
      ConstraintLayout ConversionTable = ViewBindings.findChildViewById(rootView, id);
      if (ConversionTable == null) {
        break missingId;
      }

      id = R.id.ConversionTableBlock;
      ConstraintLayout ConversionTableBlock = ViewBindings.findChildViewById(rootView, id);
      if (ConversionTableBlock == null) {
        break missingId;
      }

      id = R.id.ConversionTableText;
      TextView ConversionTableText = ViewBindings.findChildViewById(rootView, id);
      if (ConversionTableText == null) {
        break missingId;
      }

      id = R.id.ConversionTableTitle;
      TextView ConversionTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (ConversionTableTitle == null) {
        break missingId;
      }

      id = R.id.EqualsText;
      TextView EqualsText = ViewBindings.findChildViewById(rootView, id);
      if (EqualsText == null) {
        break missingId;
      }

      id = R.id.ExpireBlock;
      ConstraintLayout ExpireBlock = ViewBindings.findChildViewById(rootView, id);
      if (ExpireBlock == null) {
        break missingId;
      }

      id = R.id.ExpireText;
      TextView ExpireText = ViewBindings.findChildViewById(rootView, id);
      if (ExpireText == null) {
        break missingId;
      }

      id = R.id.ExpireTitle;
      TextView ExpireTitle = ViewBindings.findChildViewById(rootView, id);
      if (ExpireTitle == null) {
        break missingId;
      }

      id = R.id.GoodImage;
      ImageView GoodImage = ViewBindings.findChildViewById(rootView, id);
      if (GoodImage == null) {
        break missingId;
      }

      id = R.id.HowToClaimDescText;
      TextView HowToClaimDescText = ViewBindings.findChildViewById(rootView, id);
      if (HowToClaimDescText == null) {
        break missingId;
      }

      id = R.id.HowToClaimTitle;
      TextView HowToClaimTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToClaimTitle == null) {
        break missingId;
      }

      id = R.id.HowToSubscribeTitle;
      TextView HowToSubscribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToSubscribeTitle == null) {
        break missingId;
      }

      id = R.id.ItemCost;
      TextView ItemCost = ViewBindings.findChildViewById(rootView, id);
      if (ItemCost == null) {
        break missingId;
      }

      id = R.id.LineSatisfaction;
      // Typed as View, so no narrowing cast can fail here; only a missing id stops bind at this
      // step.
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

      id = R.id.NecessaryExpense;
      TextView NecessaryExpense = ViewBindings.findChildViewById(rootView, id);
      if (NecessaryExpense == null) {
        break missingId;
      }

      id = R.id.NoteAvailability;
      ConstraintLayout NoteAvailability = ViewBindings.findChildViewById(rootView, id);
      if (NoteAvailability == null) {
        break missingId;
      }

      id = R.id.NoteUnsubscribtion;
      ConstraintLayout NoteUnsubscribtion = ViewBindings.findChildViewById(rootView, id);
      if (NoteUnsubscribtion == null) {
        break missingId;
      }

      id = R.id.NotesText;
      TextView NotesText = ViewBindings.findChildViewById(rootView, id);
      if (NotesText == null) {
        break missingId;
      }

      id = R.id.NotesTextUnsubscription;
      TextView NotesTextUnsubscription = ViewBindings.findChildViewById(rootView, id);
      if (NotesTextUnsubscription == null) {
        break missingId;
      }

      id = R.id.NotesTitle;
      TextView NotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (NotesTitle == null) {
        break missingId;
      }

      id = R.id.NotesTitleUnsubscription;
      TextView NotesTitleUnsubscription = ViewBindings.findChildViewById(rootView, id);
      if (NotesTitleUnsubscription == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.OneStarNumber;
      TextView OneStarNumber = ViewBindings.findChildViewById(rootView, id);
      if (OneStarNumber == null) {
        break missingId;
      }

      id = R.id.Redeem;
      // The generic lookup returns whatever view sits under this id, and assigning it to a Button
      // variable inserts a cast. If the layout puts another class there, bind throws
      // ClassCastException at this line rather than the missing-view exception below.
      Button Redeem = ViewBindings.findChildViewById(rootView, id);
      if (Redeem == null) {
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
      // From here to the end of the block, the simple name ScrollView in an expression means this
      // local, while in a declaration it still means the android.widget class. The constructor
      // call at the end passes the local.
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.ServiceDescription;
      TextView ServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (ServiceDescription == null) {
        break missingId;
      }

      id = R.id.Step1ActivationNumber;
      TextView Step1ActivationNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1ActivationNumber == null) {
        break missingId;
      }

      id = R.id.Step1ActivationText;
      TextView Step1ActivationText = ViewBindings.findChildViewById(rootView, id);
      if (Step1ActivationText == null) {
        break missingId;
      }

      id = R.id.Step1ClaimRewardDescription;
      TextView Step1ClaimRewardDescription = ViewBindings.findChildViewById(rootView, id);
      if (Step1ClaimRewardDescription == null) {
        break missingId;
      }

      id = R.id.Step1ClaimRewardNumber;
      TextView Step1ClaimRewardNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1ClaimRewardNumber == null) {
        break missingId;
      }

      id = R.id.Step2ActivationNumber;
      TextView Step2ActivationNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2ActivationNumber == null) {
        break missingId;
      }

      id = R.id.Step2ActivationText;
      TextView Step2ActivationText = ViewBindings.findChildViewById(rootView, id);
      if (Step2ActivationText == null) {
        break missingId;
      }

      id = R.id.Step2ClaimRewardDescription;
      TextView Step2ClaimRewardDescription = ViewBindings.findChildViewById(rootView, id);
      if (Step2ClaimRewardDescription == null) {
        break missingId;
      }

      id = R.id.Step2ClaimRewardNumber;
      TextView Step2ClaimRewardNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2ClaimRewardNumber == null) {
        break missingId;
      }

      id = R.id.Step3ActivationNumber;
      TextView Step3ActivationNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3ActivationNumber == null) {
        break missingId;
      }

      id = R.id.Step3ActivationText;
      TextView Step3ActivationText = ViewBindings.findChildViewById(rootView, id);
      if (Step3ActivationText == null) {
        break missingId;
      }

      id = R.id.Step4ActivationNumber;
      TextView Step4ActivationNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step4ActivationNumber == null) {
        break missingId;
      }

      id = R.id.Step4ActivationText;
      TextView Step4ActivationText = ViewBindings.findChildViewById(rootView, id);
      if (Step4ActivationText == null) {
        break missingId;
      }

      id = R.id.TableStarIcon;
      ImageView TableStarIcon = ViewBindings.findChildViewById(rootView, id);
      if (TableStarIcon == null) {
        break missingId;
      }

      id = R.id.TutorialTitle;
      TextView TutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (TutorialTitle == null) {
        break missingId;
      }

      id = R.id.UnsubscribeFromStarsBlock;
      ConstraintLayout UnsubscribeFromStarsBlock = ViewBindings.findChildViewById(rootView, id);
      if (UnsubscribeFromStarsBlock == null) {
        break missingId;
      }

      id = R.id.UnsubscribtionText;
      TextView UnsubscribtionText = ViewBindings.findChildViewById(rootView, id);
      if (UnsubscribtionText == null) {
        break missingId;
      }

      id = R.id.UnsubscriptionTitle;
      TextView UnsubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (UnsubscriptionTitle == null) {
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

      // The resource id is buy_layout while the local and field are buyLayout. A failure at this
      // step prints the id spelling, so search the layout by buy_layout rather than by the field
      // name.
      id = R.id.buy_layout;
      ConstraintLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.cardButton;
      ImageView cardButton = ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }

      id = R.id.cardClaimAdapterId;
      ConstraintLayout cardClaimAdapterId = ViewBindings.findChildViewById(rootView, id);
      if (cardClaimAdapterId == null) {
        break missingId;
      }

      id = R.id.cardDescriptionContainer;
      ConstraintLayout cardDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.cardDetailAdapterId;
      CardView cardDetailAdapterId = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailAdapterId == null) {
        break missingId;
      }

      id = R.id.cardDetailImage;
      ImageView cardDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailImage == null) {
        break missingId;
      }

      id = R.id.catalog_item_card_button;
      ConstraintLayout catalogItemCardButton = ViewBindings.findChildViewById(rootView, id);
      if (catalogItemCardButton == null) {
        break missingId;
      }

      id = R.id.catalog_item_name;
      TextView catalogItemName = ViewBindings.findChildViewById(rootView, id);
      if (catalogItemName == null) {
        break missingId;
      }

      id = R.id.catalog_item_threashold;
      TextView catalogItemThreashold = ViewBindings.findChildViewById(rootView, id);
      if (catalogItemThreashold == null) {
        break missingId;
      }

      id = R.id.claim_card_container;
      ConstraintLayout claimCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (claimCardContainer == null) {
        break missingId;
      }

      id = R.id.claim_card_stars_cost_container;
      ConstraintLayout claimCardStarsCostContainer = ViewBindings.findChildViewById(rootView, id);
      if (claimCardStarsCostContainer == null) {
        break missingId;
      }

      id = R.id.collect_layout;
      ConstraintLayout collectLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectLayout == null) {
        break missingId;
      }

      id = R.id.complete_icon;
      ImageView completeIcon = ViewBindings.findChildViewById(rootView, id);
      if (completeIcon == null) {
        break missingId;
      }

      id = R.id.first_img;
      ImageView firstImg = ViewBindings.findChildViewById(rootView, id);
      if (firstImg == null) {
        break missingId;
      }

      // Mixed-case id: the part after the underscore is capitalised and the underscore dropped, so
      // firstSubtitle_txt binds to firstSubtitleTxt; secondSubtitle_txt and thirdSubtitle_txt
      // follow the same rule.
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

      id = R.id.guidelineSatisfied;
      // Both guidelines are required like the widgets around them. A layout variant that drops
      // either one makes bind throw here, even though neither draws anything.
      Guideline guidelineSatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSatisfied == null) {
        break missingId;
      }

      id = R.id.guidelineUnsatisfied;
      Guideline guidelineUnsatisfied = ViewBindings.findChildViewById(rootView, id);
      if (guidelineUnsatisfied == null) {
        break missingId;
      }

      id = R.id.how_to_claim_layout;
      ConstraintLayout howToClaimLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToClaimLayout == null) {
        break missingId;
      }

      id = R.id.how_to_subscribe_layout;
      ConstraintLayout howToSubscribeLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToSubscribeLayout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // MainContainer uses its id exactly as written, while the next lookup uses main_layout.
      // These are two separate required views, not two names for one.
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

      id = R.id.point_icon;
      ImageView pointIcon = ViewBindings.findChildViewById(rootView, id);
      if (pointIcon == null) {
        break missingId;
      }

      id = R.id.progress_card_container;
      ConstraintLayout progressCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressCardContainer == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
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

      id = R.id.servicesIcon;
      ImageView servicesIcon = ViewBindings.findChildViewById(rootView, id);
      if (servicesIcon == null) {
        break missingId;
      }

      id = R.id.starIcon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.starProgress;
      ProgressBar starProgress = ViewBindings.findChildViewById(rootView, id);
      if (starProgress == null) {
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

      id = R.id.threshold_title;
      TextView thresholdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thresholdTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last required lookup. Passing this check means every lookup above found its view, which is
      // the condition the constructor's @NonNull parameters rely on.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout runs only after every lookup has succeeded. A
      // root of another class therefore throws ClassCastException here, not the missing-view
      // error, and only when all children were present. The arguments must follow the
      // constructor's parameter order one for one.
      return new NewLoyaltyTutorialFragmentBinding((ConstraintLayout) rootView, BadImage,
          CompleteRulesBlock, CompleteRulesText, CompleteRulesTitle, ConversionTable,
          ConversionTableBlock, ConversionTableText, ConversionTableTitle, EqualsText, ExpireBlock,
          ExpireText, ExpireTitle, GoodImage, HowToClaimDescText, HowToClaimTitle,
          HowToSubscribeTitle, ItemCost, LineSatisfaction, LineSatisfactionPicture1,
          LineSatisfactionPicture2, LineSatisfactionPicture3, LineSatisfactionPicture4,
          LineSatisfactionPicture5, NecessaryExpense, NoteAvailability, NoteUnsubscribtion,
          NotesText, NotesTextUnsubscription, NotesTitle, NotesTitleUnsubscription, OkImage,
          OneStarNumber, Redeem, SatisfactionBottomSheet, SatisfactionBottomSheetFeedbackSent,
          SatisfactionBottomSheetTitle, SatisfactionValueBlock, ScrollView, ServiceDescription,
          Step1ActivationNumber, Step1ActivationText, Step1ClaimRewardDescription,
          Step1ClaimRewardNumber, Step2ActivationNumber, Step2ActivationText,
          Step2ClaimRewardDescription, Step2ClaimRewardNumber, Step3ActivationNumber,
          Step3ActivationText, Step4ActivationNumber, Step4ActivationText, TableStarIcon,
          TutorialTitle, UnsubscribeFromStarsBlock, UnsubscribtionText, UnsubscriptionTitle,
          VeryBadImage, VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText, buyLayout,
          cardButton, cardClaimAdapterId, cardDescriptionContainer, cardDetailAdapterId,
          cardDetailImage, catalogItemCardButton, catalogItemName, catalogItemThreashold,
          claimCardContainer, claimCardStarsCostContainer, collectLayout, completeIcon, firstImg,
          firstSubtitleTxt, firstTitleTxt, getLayout, guidelineSatisfied, guidelineUnsatisfied,
          howToClaimLayout, howToSubscribeLayout, line, mainContainer, mainLayout, number1, number2,
          number3, pointIcon, progressCardContainer, progressContainer, secondImg,
          secondSubtitleTxt, secondTitleTxt, servicesIcon, starIcon, starProgress, thirdImg,
          thirdSubtitleTxt, thirdTitleTxt, thresholdTitle, toolbar);
    }
    // Reached only through a break, with id still holding the failed lookup's id. getResourceName
    // turns it into the package:type/entry form, so a missing toolbar reads like an entry ending
    // in id/toolbar. If rootView's Resources do not know the id, getResourceName throws
    // Resources.NotFoundException and this message is never built.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing-view case is reported as NullPointerException, so a caller catching that type
    // can tell it apart from an ordinary null dereference only by the message, which starts with
    // this fixed text and ends with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
