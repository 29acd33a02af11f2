/*
 * Holds typed references to the views of the connect_to_vm_tutorial_fragment layout, so callers
 * can reach them as fields instead of searching by id. Callers either go through inflate, which
 * builds the view tree from that layout and hands its root to bind, or call bind directly with a
 * root they already hold. bind looks up 107 child views by resource id in a fixed order. It stops
 * at the first absent one and throws a NullPointerException naming it. Otherwise it passes every
 * reference, with the root cast to ConstraintLayout, to the private constructor. The resulting
 * object never changes, because every field is final and assigned once.
 */
package com.renrafen.vending.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Instances come only from bind, since the constructor is private. Every field is therefore filled
 * from a completed lookup pass, and none can be null when a caller first sees the object. The
 * object only points at views owned by the inflated tree. Keeping it after that tree is discarded
 * keeps all 107 views reachable.
 */
public final class ConnectToVmTutorialFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires. It is the
   * same object that was passed to bind, narrowed to ConstraintLayout by the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.AllLedText, which is the first lookup in bind. If a layout lacks this view,
   * the exception names this id even when later views are missing too, because bind stops at the
   * first failure.
   */
  @NonNull
  public final TextView AllLedText;

  /**
   * The local in bind receives the generic result of findChildViewById. If a view with id BadImage
   * exists but is not an ImageView, the implicit cast at that assignment throws ClassCastException
   * rather than returning null. The same holds for every typed field here.
   */
  @NonNull
  public final ImageView BadImage;

  /**
   * Both this container and the views laid out inside it are bound straight to fields from
   * rootView. Nothing in this class ties a child field to its container, so moving a child to
   * another container in the layout leaves its field unchanged.
   */
  @NonNull
  public final ConstraintLayout BeforeYouStartLayout;

  @NonNull
  public final TextView BeforeYouStartTitle;

  /**
   * Groups the four cannot-connect texts below. The unnumbered CannotConnectText is the first,
   * followed by CannotConnectText2 through CannotConnectText4. They are looked up in that order.
   */
  @NonNull
  public final ConstraintLayout CannotConnectBlock;

  @NonNull
  public final TextView CannotConnectText;

  @NonNull
  public final TextView CannotConnectText2;

  @NonNull
  public final TextView CannotConnectText3;

  @NonNull
  public final TextView CannotConnectText4;

  @NonNull
  public final TextView CannotConnectTitle;

  /**
   * This container field is distinct from connectBtn, the Button bound from R.id.connect_btn. The
   * two are found by separate lookups, and neither depends on the other.
   */
  @NonNull
  public final ConstraintLayout ConnectButtonBlock;

  @NonNull
  public final TextView ConnectPageText;

  @NonNull
  public final ImageView GoodImage;

  @NonNull
  public final TextView GreenLedText;

  @NonNull
  public final TextView HowToConnectText;

  @NonNull
  public final TextView HowToConnectTitle;

  @NonNull
  public final ConstraintLayout LedTable;

  @NonNull
  public final ConstraintLayout LedTableBlock;

  @NonNull
  public final TextView LedTableText;

  @NonNull
  public final TextView LedTableTitle;

  /**
   * Declared as plain View, so any view class at this id passes the lookup without a cast failure.
   * Callers get only View methods unless they cast the reference themselves.
   * LineSatisfactionPicture1 through LineSatisfactionPicture5 are declared the same way.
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

  /**
   * Mode1 through Mode3 each pair a Number TextView with a Text TextView. They are bound as six
   * independent fields, so hiding one mode means acting on both fields of its pair.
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
  public final TextView Mode3Number;

  @NonNull
  public final TextView Mode3Text;

  /**
   * The NFC fields come in three title/text groups, Connect, Suggestion and Warning. NFCIconBlock,
   * NFCSuggestionBlock and NFCWarningBlock are ConstraintLayout containers bound the same way as
   * the texts.
   */
  @NonNull
  public final TextView NFCConnectText;

  @NonNull
  public final TextView NFCConnectTitle;

  @NonNull
  public final ConstraintLayout NFCIconBlock;

  @NonNull
  public final ConstraintLayout NFCSuggestionBlock;

  @NonNull
  public final TextView NFCSuggestionText;

  @NonNull
  public final TextView NFCSuggestionTitle;

  @NonNull
  public final ConstraintLayout NFCWarningBlock;

  @NonNull
  public final TextView NFCWarningText;

  @NonNull
  public final TextView NFCWarningTitle;

  /**
   * NoteLed and NoteLed2 are separate containers, each with its own title and text field, whose
   * names end in 2 for the second note.
   */
  @NonNull
  public final ConstraintLayout NoteLed;

  @NonNull
  public final ConstraintLayout NoteLed2;

  @NonNull
  public final TextView NoteLedText;

  @NonNull
  public final TextView NoteLedText2;

  @NonNull
  public final TextView NoteLedTitle;

  @NonNull
  public final TextView NoteLedTitle2;

  @NonNull
  public final ImageView OkImage;

  @NonNull
  public final TextView PressConnectText;

  @NonNull
  public final ConstraintLayout QRButtonBlock;

  /**
   * QRStep1 through QRStep4 follow the same Number/Text pairing as the Mode fields, making eight
   * TextView fields in all.
   */
  @NonNull
  public final TextView QRStep1Number;

  @NonNull
  public final TextView QRStep1Text;

  @NonNull
  public final TextView QRStep2Number;

  @NonNull
  public final TextView QRStep2Text;

  @NonNull
  public final TextView QRStep3Number;

  @NonNull
  public final TextView QRStep3Text;

  @NonNull
  public final TextView QRStep4Number;

  @NonNull
  public final TextView QRStep4Text;

  @NonNull
  public final ConstraintLayout RechargeBlock;

  @NonNull
  public final TextView RechargeText;

  @NonNull
  public final TextView RedLedText;

  /**
   * SatisfactionBottomSheet is a ConstraintLayout like the other blocks. The name gives it no
   * special behavior here, because this class only stores the reference.
   */
  @NonNull
  public final ConstraintLayout SatisfactionBottomSheet;

  @NonNull
  public final TextView SatisfactionBottomSheetFeedbackSent;

  @NonNull
  public final TextView SatisfactionBottomSheetTitle;

  @NonNull
  public final ConstraintLayout SatisfactionValueBlock;

  @NonNull
  public final TextView ScanQRTitle;

  /**
   * The field has the same simple name as its type. Java keeps type names and variable names
   * apart, so the declaration compiles. Inside this class, ScrollView in an expression means this
   * field, or the local of the same name in bind, while in a type position it still means
   * android.widget.ScrollView.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final TextView ServiceDescription;

  /**
   * The Step fields form three numbered sequences. BeforeYouStart has steps 1–2 and Connection has
   * steps 1–4, each with a Number and a Text. Step1BluetoothText and Step1GPSText are two extra
   * step-1 texts with no Number partner.
   */
  @NonNull
  public final TextView Step1BeforeYouStartNumber;

  @NonNull
  public final TextView Step1BeforeYouStartText;

  @NonNull
  public final TextView Step1BluetoothText;

  @NonNull
  public final TextView Step1ConnectionNumber;

  @NonNull
  public final TextView Step1ConnectionText;

  @NonNull
  public final TextView Step1GPSText;

  @NonNull
  public final TextView Step2BeforeYouStartNumber;

  @NonNull
  public final TextView Step2BeforeYouStartText;

  @NonNull
  public final TextView Step2ConnectionNumber;

  @NonNull
  public final TextView Step2ConnectionText;

  @NonNull
  public final TextView Step3ConnectionNumber;

  @NonNull
  public final TextView Step3ConnectionText;

  @NonNull
  public final TextView Step4ConnectionNumber;

  @NonNull
  public final TextView Step4ConnectionText;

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
  public final ConstraintLayout WarningPermissionContainer;

  @NonNull
  public final TextView WarningPermissionText;

  @NonNull
  public final TextView WarningPermissionTitle;

  @NonNull
  public final TextView YellowLedText;

  /**
   * Fields bound from snake_case ids take a camelCase name. For example, R.id.all_led_image
   * becomes allLedImage. Ids already written in camelCase, such as guidelineSatisfied, keep their
   * spelling.
   */
  @NonNull
  public final ImageView allLedImage;

  /**
   * The only Button in the binding. A view of any Button subclass at R.id.connect_btn also passes
   * the cast in bind.
   */
  @NonNull
  public final Button connectBtn;

  @NonNull
  public final ImageView firstImg;

  @NonNull
  public final ImageView greenLedImage;

  /**
   * Guideline is a ConstraintLayout helper. guidelineSatisfied and guidelineUnsatisfied are the
   * only Guideline fields, and bind requires both, like any other view.
   */
  @NonNull
  public final Guideline guidelineSatisfied;

  @NonNull
  public final Guideline guidelineUnsatisfied;

  @NonNull
  public final ImageView homeImg1;

  @NonNull
  public final ImageView homeImg2;

  @NonNull
  public final ConstraintLayout howToClaimLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ImageView moduleImg;

  @NonNull
  public final ConstraintLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView redLedImage;

  /**
   * Typed as the androidx.appcompat Toolbar from the imports, not android.widget.Toolbar. The
   * platform class is not a subclass of it, so a layout that uses the platform Toolbar at
   * R.id.toolbar fails bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView yellowLedImage;

  /**
   * Takes the root and then the 107 views in exactly the order of the field declarations, and bind
   * passes them in that same order. Most parameters share the type TextView, so swapping two of
   * them in a call still compiles and silently binds the wrong views.
   */
  private ConnectToVmTutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView AllLedText, @NonNull ImageView BadImage,
      @NonNull ConstraintLayout BeforeYouStartLayout, @NonNull TextView BeforeYouStartTitle,
      @NonNull ConstraintLayout CannotConnectBlock, @NonNull TextView CannotConnectText,
      @NonNull TextView CannotConnectText2, @NonNull TextView CannotConnectText3,
      @NonNull TextView CannotConnectText4, @NonNull TextView CannotConnectTitle,
      @NonNull ConstraintLayout ConnectButtonBlock, @NonNull TextView ConnectPageText,
      @NonNull ImageView GoodImage, @NonNull TextView GreenLedText,
      @NonNull TextView HowToConnectText, @NonNull TextView HowToConnectTitle,
      @NonNull ConstraintLayout LedTable, @NonNull ConstraintLayout LedTableBlock,
      @NonNull TextView LedTableText, @NonNull TextView LedTableTitle,
      @NonNull View LineSatisfaction, @NonNull View LineSatisfactionPicture1,
      @NonNull View LineSatisfactionPicture2, @NonNull View LineSatisfactionPicture3,
      @NonNull View LineSatisfactionPicture4, @NonNull View LineSatisfactionPicture5,
      @NonNull TextView Mode1Number, @NonNull TextView Mode1Text, @NonNull TextView Mode2Number,
      @NonNull TextView Mode2Text, @NonNull TextView Mode3Number, @NonNull TextView Mode3Text,
      @NonNull TextView NFCConnectText, @NonNull TextView NFCConnectTitle,
      @NonNull ConstraintLayout NFCIconBlock, @NonNull ConstraintLayout NFCSuggestionBlock,
      @NonNull TextView NFCSuggestionText, @NonNull TextView NFCSuggestionTitle,
      @NonNull ConstraintLayout NFCWarningBlock, @NonNull TextView NFCWarningText,
      @NonNull TextView NFCWarningTitle, @NonNull ConstraintLayout NoteLed,
      @NonNull ConstraintLayout NoteLed2, @NonNull TextView NoteLedText,
      @NonNull TextView NoteLedText2, @NonNull TextView NoteLedTitle,
      @NonNull TextView NoteLedTitle2, @NonNull ImageView OkImage,
      @NonNull TextView PressConnectText, @NonNull ConstraintLayout QRButtonBlock,
      @NonNull TextView QRStep1Number, @NonNull TextView QRStep1Text, @NonNull TextView QRStep2Number,
      @NonNull TextView QRStep2Text, @NonNull TextView QRStep3Number,
      @NonNull TextView QRStep3Text, @NonNull TextView QRStep4Number,
      @NonNull TextView QRStep4Text, @NonNull ConstraintLayout RechargeBlock,
      @NonNull TextView RechargeText, @NonNull TextView RedLedText,
      @NonNull ConstraintLayout SatisfactionBottomSheet,
      @NonNull TextView SatisfactionBottomSheetFeedbackSent,
      @NonNull TextView SatisfactionBottomSheetTitle,
      @NonNull ConstraintLayout SatisfactionValueBlock, @NonNull TextView ScanQRTitle,
      @NonNull ScrollView ScrollView, @NonNull TextView ServiceDescription,
      @NonNull TextView Step1BeforeYouStartNumber, @NonNull TextView Step1BeforeYouStartText,
      @NonNull TextView Step1BluetoothText, @NonNull TextView Step1ConnectionNumber,
      @NonNull TextView Step1ConnectionText, @NonNull TextView Step1GPSText,
      @NonNull TextView Step2BeforeYouStartNumber, @NonNull TextView Step2BeforeYouStartText,
      @NonNull TextView Step2ConnectionNumber, @NonNull TextView Step2ConnectionText,
      @NonNull TextView Step3ConnectionNumber, @NonNull TextView Step3ConnectionText,
      @NonNull TextView Step4ConnectionNumber, @NonNull TextView Step4ConnectionText,
      @NonNull TextView TutorialTitle, @NonNull ImageView VeryBadImage,
      @NonNull ImageView VeryGoodImage, @NonNull TextView VerySatisfiedText,
      @NonNull TextView VeryUnsatisfiedText, @NonNull ConstraintLayout WarningPermissionContainer,
      @NonNull TextView WarningPermissionText, @NonNull TextView WarningPermissionTitle,
      @NonNull TextView YellowLedText, @NonNull ImageView allLedImage, @NonNull Button connectBtn,
      @NonNull ImageView firstImg, @NonNull ImageView greenLedImage,
      @NonNull Guideline guidelineSatisfied, @NonNull Guideline guidelineUnsatisfied,
      @NonNull ImageView homeImg1, @NonNull ImageView homeImg2,
      @NonNull ConstraintLayout howToClaimLayout, @NonNull ConstraintLayout mainContainer,
      @NonNull ImageView moduleImg, @NonNull ConstraintLayout qrCodeContainer,
      @NonNull ImageView qrCodeImage, @NonNull ImageView redLedImage, @NonNull Toolbar toolbar,
      @NonNull ImageView yellowLedImage) {
    // Assignments run one to one with no checks. The @NonNull guarantee rests entirely on bind
    // having rejected null lookups before calling here.
    this.rootView = rootView;
    // From here each field takes the parameter of the same name. After this constructor returns,
    // no field is ever reassigned.
    this.AllLedText = AllLedText;
    this.BadImage = BadImage;
    this.BeforeYouStartLayout = BeforeYouStartLayout;
    this.BeforeYouStartTitle = BeforeYouStartTitle;
    this.CannotConnectBlock = CannotConnectBlock;
    this.CannotConnectText = CannotConnectText;
    this.CannotConnectText2 = CannotConnectText2;
    this.CannotConnectText3 = CannotConnectText3;
    this.CannotConnectText4 = CannotConnectText4;
    this.CannotConnectTitle = CannotConnectTitle;
    this.ConnectButtonBlock = ConnectButtonBlock;
    this.ConnectPageText = ConnectPageText;
    this.GoodImage = GoodImage;
    this.GreenLedText = GreenLedText;
    this.HowToConnectText = HowToConnectText;
    this.HowToConnectTitle = HowToConnectTitle;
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
    this.Mode3Number = Mode3Number;
    this.Mode3Text = Mode3Text;
    this.NFCConnectText = NFCConnectText;
    this.NFCConnectTitle = NFCConnectTitle;
    this.NFCIconBlock = NFCIconBlock;
    this.NFCSuggestionBlock = NFCSuggestionBlock;
    this.NFCSuggestionText = NFCSuggestionText;
    this.NFCSuggestionTitle = NFCSuggestionTitle;
    this.NFCWarningBlock = NFCWarningBlock;
    this.NFCWarningText = NFCWarningText;
    this.NFCWarningTitle = NFCWarningTitle;
    this.NoteLed = NoteLed;
    this.NoteLed2 = NoteLed2;
    this.NoteLedText = NoteLedText;
    this.NoteLedText2 = NoteLedText2;
    this.NoteLedTitle = NoteLedTitle;
    this.NoteLedTitle2 = NoteLedTitle2;
    this.OkImage = OkImage;
    this.PressConnectText = PressConnectText;
    this.QRButtonBlock = QRButtonBlock;
    this.QRStep1Number = QRStep1Number;
    this.QRStep1Text = QRStep1Text;
    this.QRStep2Number = QRStep2Number;
    this.QRStep2Text = QRStep2Text;
    this.QRStep3Number = QRStep3Number;
    this.QRStep3Text = QRStep3Text;
    this.QRStep4Number = QRStep4Number;
    this.QRStep4Text = QRStep4Text;
    this.RechargeBlock = RechargeBlock;
    this.RechargeText = RechargeText;
    this.RedLedText = RedLedText;
    this.SatisfactionBottomSheet = SatisfactionBottomSheet;
    this.SatisfactionBottomSheetFeedbackSent = SatisfactionBottomSheetFeedbackSent;
    this.SatisfactionBottomSheetTitle = SatisfactionBottomSheetTitle;
    this.SatisfactionValueBlock = SatisfactionValueBlock;
    this.ScanQRTitle = ScanQRTitle;
    this.ScrollView = ScrollView;
    this.ServiceDescription = ServiceDescription;
    this.Step1BeforeYouStartNumber = Step1BeforeYouStartNumber;
    this.Step1BeforeYouStartText = Step1BeforeYouStartText;
    this.Step1BluetoothText = Step1BluetoothText;
    this.Step1ConnectionNumber = Step1ConnectionNumber;
    this.Step1ConnectionText = Step1ConnectionText;
    this.Step1GPSText = Step1GPSText;
    this.Step2BeforeYouStartNumber = Step2BeforeYouStartNumber;
    this.Step2BeforeYouStartText = Step2BeforeYouStartText;
    this.Step2ConnectionNumber = Step2ConnectionNumber;
    this.Step2ConnectionText = Step2ConnectionText;
    this.Step3ConnectionNumber = Step3ConnectionNumber;
    this.Step3ConnectionText = Step3ConnectionText;
    this.Step4ConnectionNumber = Step4ConnectionNumber;
    this.Step4ConnectionText = Step4ConnectionText;
    this.TutorialTitle = TutorialTitle;
    this.VeryBadImage = VeryBadImage;
    this.VeryGoodImage = VeryGoodImage;
    this.VerySatisfiedText = VerySatisfiedText;
    this.VeryUnsatisfiedText = VeryUnsatisfiedText;
    this.WarningPermissionContainer = WarningPermissionContainer;
    this.WarningPermissionText = WarningPermissionText;
    this.WarningPermissionTitle = WarningPermissionTitle;
    this.YellowLedText = YellowLedText;
    this.allLedImage = allLedImage;
    this.connectBtn = connectBtn;
    this.firstImg = firstImg;
    this.greenLedImage = greenLedImage;
    this.guidelineSatisfied = guidelineSatisfied;
    this.guidelineUnsatisfied = guidelineUnsatisfied;
    this.homeImg1 = homeImg1;
    this.homeImg2 = homeImg2;
    this.howToClaimLayout = howToClaimLayout;
    this.mainContainer = mainContainer;
    this.moduleImg = moduleImg;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeImage = qrCodeImage;
    this.redLedImage = redLedImage;
    this.toolbar = toolbar;
    this.yellowLedImage = yellowLedImage;
  }

  /**
   * Returns the layout's top view, which a fragment or activity hands to the system as its
   * content. The declared return type is narrowed to ConstraintLayout, which is allowed because
   * the cast in bind already ensured that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no parent to build layout parameters from. The root's
   * layout_ attributes in the XML are then not applied, and the view is attached nowhere. Whoever
   * receives the root must add it to a hierarchy or return it as fragment content.
   */
  @NonNull
  public static ConnectToVmTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true, the addView
   * call dereferences parent and throws NullPointerException if it is null.
   */
  @NonNull
  public static ConnectToVmTutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked to attach. The parent, when
    // given, is used only so the inflater can build matching layout parameters for the root. The
    // attach step is done separately below.
    View root = inflater.inflate(R.layout.connect_to_vm_tutorial_fragment, parent, false);
    if (attachToParent) {
      // addView without an index appends root after any children parent already has, so it is
      // drawn and laid out last among them.
      parent.addView(root);
    }
    // Runs after the optional addView. If a required view is missing, bind throws while root is
    // already a child of parent, and the exception reaches the caller with nothing returned.
    return bind(root);
  }

  /**
   * Accepts any root view, whether it came from inflate or from a layout that includes this one.
   * It succeeds only if every one of the 107 ids resolves beneath it to a view of the declared
   * type and the root itself is a ConstraintLayout. Otherwise it throws a NullPointerException or
   * ClassCastException, and no binding is returned.
   */
  @NonNull
  public static ConnectToVmTutorialFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then named in the exception.
    int id;
    // id is declared without a value, but every break follows an assignment to it, so Java accepts
    // its definite assignment at the read after the block. Falling off the end of the block is
    // impossible because the block ends in a return. The only way past it is a break.
    missingId: {
      id = R.id.AllLedText;
      // ViewBindings.findChildViewById searches beneath rootView for this id and returns null when
      // nothing matches, which the next check turns into the labeled break.
      TextView AllLedText = ViewBindings.findChildViewById(rootView, id);
      // Each null check breaks before the next id is assigned, so id still holds the id that
      // failed. Later lookups are skipped entirely, and their locals never come into scope at the
      // throw.
      if (AllLedText == null) {
        break missingId;
      }

      id = R.id.BadImage;
      ImageView BadImage = ViewBindings.findChildViewById(rootView, id);
      if (BadImage == null) {
        break missingId;
      }

      // Lookups run in the same order as the field declarations, with capitalised names first and
      // lowercase ones last. That order alone decides which id is reported when several views are
      // missing.
      id = R.id.BeforeYouStartLayout;
      ConstraintLayout BeforeYouStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (BeforeYouStartLayout == null) {
        break missingId;
      }

      id = R.id.BeforeYouStartTitle;
      TextView BeforeYouStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (BeforeYouStartTitle == null) {
        break missingId;
      }

      id = R.id.CannotConnectBlock;
      ConstraintLayout CannotConnectBlock = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectBlock == null) {
        break missingId;
      }

      id = R.id.CannotConnectText;
      TextView CannotConnectText = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectText == null) {
        break missingId;
      }

      id = R.id.CannotConnectText2;
      TextView CannotConnectText2 = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectText2 == null) {
        break missingId;
      }

      id = R.id.CannotConnectText3;
      TextView CannotConnectText3 = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectText3 == null) {
        break missingId;
      }

      id = R.id.CannotConnectText4;
      TextView CannotConnectText4 = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectText4 == null) {
        break missingId;
      }

      id = R.id.CannotConnectTitle;
      TextView CannotConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (CannotConnectTitle == null) {
        break missingId;
      }

      id = R.id.ConnectButtonBlock;
      ConstraintLayout ConnectButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (ConnectButtonBlock == null) {
        break missingId;
      }

      id = R.id.ConnectPageText;
      TextView ConnectPageText = ViewBindings.findChildViewById(rootView, id);
      if (ConnectPageText == null) {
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

      id = R.id.HowToConnectText;
      TextView HowToConnectText = ViewBindings.findChildViewById(rootView, id);
      if (HowToConnectText == null) {
        break missingId;
      }

      id = R.id.HowToConnectTitle;
      TextView HowToConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (HowToConnectTitle == null) {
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

      // The local is a plain View, so this lookup can only fail on a missing id and never on a
      // class mismatch. The same applies to the five LineSatisfactionPicture lookups that follow.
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

      // The three Mode pairs are checked number first, then text. A layout missing only Mode2Text
      // therefore passes Mode1Number, Mode1Text and Mode2Number before breaking here with id set
      // to R.id.Mode2Text.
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

      id = R.id.Mode3Number;
      TextView Mode3Number = ViewBindings.findChildViewById(rootView, id);
      if (Mode3Number == null) {
        break missingId;
      }

      id = R.id.Mode3Text;
      TextView Mode3Text = ViewBindings.findChildViewById(rootView, id);
      if (Mode3Text == null) {
        break missingId;
      }

      id = R.id.NFCConnectText;
      TextView NFCConnectText = ViewBindings.findChildViewById(rootView, id);
      if (NFCConnectText == null) {
        break missingId;
      }

      id = R.id.NFCConnectTitle;
      TextView NFCConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (NFCConnectTitle == null) {
        break missingId;
      }

      id = R.id.NFCIconBlock;
      ConstraintLayout NFCIconBlock = ViewBindings.findChildViewById(rootView, id);
      if (NFCIconBlock == null) {
        break missingId;
      }

      id = R.id.NFCSuggestionBlock;
      ConstraintLayout NFCSuggestionBlock = ViewBindings.findChildViewById(rootView, id);
      if (NFCSuggestionBlock == null) {
        break missingId;
      }

      id = R.id.NFCSuggestionText;
      TextView NFCSuggestionText = ViewBindings.findChildViewById(rootView, id);
      if (NFCSuggestionText == null) {
        break missingId;
      }

      id = R.id.NFCSuggestionTitle;
      TextView NFCSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (NFCSuggestionTitle == null) {
        break missingId;
      }

      id = R.id.NFCWarningBlock;
      ConstraintLayout NFCWarningBlock = ViewBindings.findChildViewById(rootView, id);
      if (NFCWarningBlock == null) {
        break missingId;
      }

      id = R.id.NFCWarningText;
      TextView NFCWarningText = ViewBindings.findChildViewById(rootView, id);
      if (NFCWarningText == null) {
        break missingId;
      }

      id = R.id.NFCWarningTitle;
      TextView NFCWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (NFCWarningTitle == null) {
        break missingId;
      }

      id = R.id.NoteLed;
      ConstraintLayout NoteLed = ViewBindings.findChildViewById(rootView, id);
      if (NoteLed == null) {
        break missingId;
      }

      id = R.id.NoteLed2;
      ConstraintLayout NoteLed2 = ViewBindings.findChildViewById(rootView, id);
      if (NoteLed2 == null) {
        break missingId;
      }

      id = R.id.NoteLedText;
      TextView NoteLedText = ViewBindings.findChildViewById(rootView, id);
      if (NoteLedText == null) {
        break missingId;
      }

      id = R.id.NoteLedText2;
      TextView NoteLedText2 = ViewBindings.findChildViewById(rootView, id);
      if (NoteLedText2 == null) {
        break missingId;
      }

      id = R.id.NoteLedTitle;
      TextView NoteLedTitle = ViewBindings.findChildViewById(rootView, id);
      if (NoteLedTitle == null) {
        break missingId;
      }

      id = R.id.NoteLedTitle2;
      TextView NoteLedTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (NoteLedTitle2 == null) {
        break missingId;
      }

      id = R.id.OkImage;
      ImageView OkImage = ViewBindings.findChildViewById(rootView, id);
      if (OkImage == null) {
        break missingId;
      }

      id = R.id.PressConnectText;
      TextView PressConnectText = ViewBindings.findChildViewById(rootView, id);
      if (PressConnectText == null) {
        break missingId;
      }

      id = R.id.QRButtonBlock;
      ConstraintLayout QRButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (QRButtonBlock == null) {
        break missingId;
      }

      // The QRStep lookups alternate Number and Text for steps 1 to 4. A gap anywhere in the
      // sequence stops the whole bind, not just that step.
      id = R.id.QRStep1Number;
      TextView QRStep1Number = ViewBindings.findChildViewById(rootView, id);
      if (QRStep1Number == null) {
        break missingId;
      }

      id = R.id.QRStep1Text;
      TextView QRStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (QRStep1Text == null) {
        break missingId;
      }

      id = R.id.QRStep2Number;
      TextView QRStep2Number = ViewBindings.findChildViewById(rootView, id);
      if (QRStep2Number == null) {
        break missingId;
      }

      id = R.id.QRStep2Text;
      TextView QRStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (QRStep2Text == null) {
        break missingId;
      }

      id = R.id.QRStep3Number;
      TextView QRStep3Number = ViewBindings.findChildViewById(rootView, id);
      if (QRStep3Number == null) {
        break missingId;
      }

      id = R.id.QRStep3Text;
      TextView QRStep3Text = ViewBindings.findChildViewById(rootView, id);
      if (QRStep3Text == null) {
        break missingId;
      }

      id = R.id.QRStep4Number;
      TextView QRStep4Number = ViewBindings.findChildViewById(rootView, id);
      if (QRStep4Number == null) {
        break missingId;
      }

      id = R.id.QRStep4Text;
      TextView QRStep4Text = ViewBindings.findChildViewById(rootView, id);
      if (QRStep4Text == null) {
        break missingId;
      }

      id = R.id.RechargeBlock;
      ConstraintLayout RechargeBlock = ViewBindings.findChildViewById(rootView, id);
      if (RechargeBlock == null) {
        break missingId;
      }

      id = R.id.RechargeText;
      TextView RechargeText = ViewBindings.findChildViewById(rootView, id);
      if (RechargeText == null) {
        break missingId;
      }

      id = R.id.RedLedText;
      TextView RedLedText = ViewBindings.findChildViewById(rootView, id);
      if (RedLedText == null) {
        break missingId;
      }

      // The Satisfaction lookups cover the container, its two texts and the value block. All four
      // must exist even if the screen shows the container only sometimes, because visibility plays
      // no part in findChildViewById.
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

      id = R.id.ScanQRTitle;
      TextView ScanQRTitle = ViewBindings.findChildViewById(rootView, id);
      if (ScanQRTitle == null) {
        break missingId;
      }

      // The local declared here shadows the simple name ScrollView for the rest of the block
      // wherever an expression is expected. ScrollView as a type still resolves to
      // android.widget.ScrollView, which is why the constructor call below can pass this local by
      // that name.
      id = R.id.ScrollView;
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.ServiceDescription;
      TextView ServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (ServiceDescription == null) {
        break missingId;
      }

      // The Step lookups follow alphabetical field order, not step order. Step1GPSText is checked
      // after Step1ConnectionText and before any step 2 view.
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

      id = R.id.Step1BluetoothText;
      TextView Step1BluetoothText = ViewBindings.findChildViewById(rootView, id);
      if (Step1BluetoothText == null) {
        break missingId;
      }

      id = R.id.Step1ConnectionNumber;
      TextView Step1ConnectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step1ConnectionNumber == null) {
        break missingId;
      }

      id = R.id.Step1ConnectionText;
      TextView Step1ConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (Step1ConnectionText == null) {
        break missingId;
      }

      id = R.id.Step1GPSText;
      TextView Step1GPSText = ViewBindings.findChildViewById(rootView, id);
      if (Step1GPSText == null) {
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

      id = R.id.Step2ConnectionNumber;
      TextView Step2ConnectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step2ConnectionNumber == null) {
        break missingId;
      }

      id = R.id.Step2ConnectionText;
      TextView Step2ConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (Step2ConnectionText == null) {
        break missingId;
      }

      id = R.id.Step3ConnectionNumber;
      TextView Step3ConnectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step3ConnectionNumber == null) {
        break missingId;
      }

      id = R.id.Step3ConnectionText;
      TextView Step3ConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (Step3ConnectionText == null) {
        break missingId;
      }

      id = R.id.Step4ConnectionNumber;
      TextView Step4ConnectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (Step4ConnectionNumber == null) {
        break missingId;
      }

      id = R.id.Step4ConnectionText;
      TextView Step4ConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (Step4ConnectionText == null) {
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

      // WarningPermissionContainer is looked up before its title and text, so a layout missing the
      // whole group reports the container's id first.
      id = R.id.WarningPermissionContainer;
      ConstraintLayout WarningPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (WarningPermissionContainer == null) {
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

      id = R.id.YellowLedText;
      TextView YellowLedText = ViewBindings.findChildViewById(rootView, id);
      if (YellowLedText == null) {
        break missingId;
      }

      // Lookups from here on use the snake_case ids, and the local takes the camelCase form. A
      // missing all_led_image is reported by its resource name, not as allLedImage.
      id = R.id.all_led_image;
      ImageView allLedImage = ViewBindings.findChildViewById(rootView, id);
      if (allLedImage == null) {
        break missingId;
      }

      // Typed as Button. A Button subclass at this id passes the implicit cast, while any other
      // class fails with ClassCastException instead of breaking to the NullPointerException path.
      id = R.id.connect_btn;
      Button connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.first_img;
      ImageView firstImg = ViewBindings.findChildViewById(rootView, id);
      if (firstImg == null) {
        break missingId;
      }

      id = R.id.green_led_image;
      ImageView greenLedImage = ViewBindings.findChildViewById(rootView, id);
      if (greenLedImage == null) {
        break missingId;
      }

      // A Guideline is an ordinary child view in the tree, so it is found by the same search as
      // the visible views and is required like them.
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

      // home_img1 maps to homeImg1, with the digit kept at the end. home_img2 likewise maps to
      // homeImg2.
      id = R.id.home_img1;
      ImageView homeImg1 = ViewBindings.findChildViewById(rootView, id);
      if (homeImg1 == null) {
        break missingId;
      }

      id = R.id.home_img2;
      ImageView homeImg2 = ViewBindings.findChildViewById(rootView, id);
      if (homeImg2 == null) {
        break missingId;
      }

      id = R.id.how_to_claim_layout;
      ConstraintLayout howToClaimLayout = ViewBindings.findChildViewById(rootView, id);
      if (howToClaimLayout == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.module_img;
      ImageView moduleImg = ViewBindings.findChildViewById(rootView, id);
      if (moduleImg == null) {
        break missingId;
      }

      id = R.id.qr_code_container;
      ConstraintLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.red_led_image;
      ImageView redLedImage = ViewBindings.findChildViewById(rootView, id);
      if (redLedImage == null) {
        break missingId;
      }

      // The local is the appcompat Toolbar type. A platform Toolbar at this id throws
      // ClassCastException here, which the labeled break never catches.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last of the 107 lookups. Passing it means every required id resolved and
      // reaches the constructor call.
      id = R.id.yellow_led_image;
      ImageView yellowLedImage = ViewBindings.findChildViewById(rootView, id);
      if (yellowLedImage == null) {
        break missingId;
      }

      // rootView is cast only after all children are found. A root of the wrong class is therefore
      // reported as ClassCastException only when no child is missing. If a child is also missing,
      // the NullPointerException below wins.
      return new ConnectToVmTutorialFragmentBinding((ConstraintLayout) rootView, AllLedText,
          BadImage, BeforeYouStartLayout, BeforeYouStartTitle, CannotConnectBlock,
          CannotConnectText, CannotConnectText2, CannotConnectText3, CannotConnectText4,
          CannotConnectTitle, ConnectButtonBlock, ConnectPageText, GoodImage, GreenLedText,
          HowToConnectText, HowToConnectTitle, LedTable, LedTableBlock, LedTableText, LedTableTitle,
          LineSatisfaction, LineSatisfactionPicture1, LineSatisfactionPicture2,
          LineSatisfactionPicture3, LineSatisfactionPicture4, LineSatisfactionPicture5, Mode1Number,
          Mode1Text, Mode2Number, Mode2Text, Mode3Number, Mode3Text, NFCConnectText,
          NFCConnectTitle, NFCIconBlock, NFCSuggestionBlock, NFCSuggestionText, NFCSuggestionTitle,
          NFCWarningBlock, NFCWarningText, NFCWarningTitle, NoteLed, NoteLed2, NoteLedText,
          NoteLedText2, NoteLedTitle, NoteLedTitle2, OkImage, PressConnectText, QRButtonBlock,
          QRStep1Number, QRStep1Text, QRStep2Number, QRStep2Text, QRStep3Number, QRStep3Text,
          QRStep4Number, QRStep4Text, RechargeBlock, RechargeText, RedLedText,
          SatisfactionBottomSheet, SatisfactionBottomSheetFeedbackSent,
          SatisfactionBottomSheetTitle, SatisfactionValueBlock, ScanQRTitle, ScrollView,
          ServiceDescription, Step1BeforeYouStartNumber, Step1BeforeYouStartText, Step1BluetoothText,
          Step1ConnectionNumber, Step1ConnectionText, Step1GPSText, Step2BeforeYouStartNumber,
          Step2BeforeYouStartText, Step2ConnectionNumber, Step2ConnectionText,
          Step3ConnectionNumber, Step3ConnectionText, Step4ConnectionNumber, Step4ConnectionText,
          TutorialTitle, VeryBadImage, VeryGoodImage, VerySatisfiedText, VeryUnsatisfiedText,
          WarningPermissionContainer, WarningPermissionText, WarningPermissionTitle, YellowLedText,
          allLedImage, connectBtn, firstImg, greenLedImage, guidelineSatisfied,
          guidelineUnsatisfied, homeImg1, homeImg2, howToClaimLayout, mainContainer, moduleImg,
          qrCodeContainer, qrCodeImage, redLedImage, toolbar, yellowLedImage);
    }
    // Reached only through a break, with id holding the first failing lookup's id. getResourceName
    // turns it into a name of the form package:id/entry. For example, a missing connect button
    // yields an entry of connect_btn, which is more readable than the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException rather than a dedicated type, so callers cannot tell a
    // missing view from other null failures by exception class alone. The resource name in the
    // message is what identifies the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
