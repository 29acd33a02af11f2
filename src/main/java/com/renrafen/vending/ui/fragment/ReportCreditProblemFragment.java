/*
 * Lets the user pick a credit problem from a list and routes the choice to a send-report screen,
 * the automatic-reports flow or the fridge-charge flow. It also drives a report form with problem
 * type, date and time, amount and description. When the arguments carry a payment-error flag, the
 * form is prefilled and locked, and no field listeners are attached. Otherwise, focus and click
 * listeners open a bottom sheet or a chained date-then-time picker whose result is checked against
 * the current time. Whatever send screen this fragment last opened is kept so the host activity
 * can read the report data through it.
 */
package com.renrafen.vending.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.HideSoftKeyboard;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.model.SelectReportItem;
import com.renrafen.vending.model.singlerow.ReportProblemRowItem;
import com.renrafen.vending.model.singlerow.RowItem;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity;
import com.renrafen.vending.ui.adapter.SelectReportAdapter;
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter;
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsActivity;
import com.renrafen.vending.ui.fridge_incorrect_charge.FridgeIncorrectChargeActivity;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.custom.NumberTextWatcher;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.WidgetUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as the host activity's send listener, the receiver of both picker callbacks and the bottom
 * sheet's dismiss listener, so one instance coordinates all of them.
 */
public class ReportCreditProblemFragment extends TrackedFragment implements ReportCreditProblemActivity.OnSendProblemListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BottomSheetListDialog.OnBottomSheetListDialogListener {

    /**
     * Fragment-manager tags for the notice dialogs; each is looked up before showing so repeated
     * events never stack a second copy of the same dialog.
     */
    private static final String NO_VALID_DATE_SELECTED = "NO_VALID_DATE_SELECTED";
    private static final String OTHER_BUTTOM_SHEET_TAG = "OTHER_BUTTOM_SHEET_TAG";
    private static final String ZERO_CREDIT_BOTTOM_SHEET_TAG = "ZERO_CREDIT_BOTTOM_SHEET_TAG";
    public static final String TAG = ReportCreditProblemFragment.class.getSimpleName();

    /**
     * Problem type codes; the bottom-sheet handler compares a row's type against these and stores
     * the chosen one in mProblemType.
     */
    public final static String PRODUCT_DELIVERY = "CREDIT_PRODUCT_DELIVERY";
    public final static String PRODUCT_BLOCKED = "CREDIT_PRODUCT_BLOCKED";
    public final static String COIN_BLOCKED = "CREDIT_CURRENCY_BLOCKED";
    public final static String CREDIT_ZERO = "CREDIT_NO_CREDIT";
    public final static String VM_RECHARGE = "CREDIT_WALLET";
    public final static String PAYPAL_RECHARGE = "CREDIT_PAYPAL";
    public final static String CREDIT_OTP = "CREDIT_OTP";

    public final static String OTHER = "CREDIT_OTHER";
    /**
     * Set by the payment-error prefill or by a bottom-sheet pick; stays null until one of them
     * runs.
     */
    private String mProblemType;
    private View mRootView;
    private Toolbar mToolbar;
    private EditText mProblemChoosen;
    private EditText mEditDescription;
    private EditText mEditCreditAmount;
    private EditText mDateTimeValue;
    private ImageView mCreditAmountImg;
    private TextView mCreditAmountTitle;
    private ImageView mDescriptionImg;
    private TextView mDescriptionTitle;
    private TextView mValueDateTimeTitle;
    private TextView mProblemChoosenTitle;
    private ImageView mProblemChoosenImg;
    private ImageView mValueDateTimeImg;
    /**
     * Guard so only one bottom sheet is open at a time; it is set when a sheet is shown and
     * cleared on an item pick or in onDismiss.
     */
    private boolean showBottomSheet;
    Long mTimestamp;
    /**
     * Seed values for the date and time pickers, refreshed from the current clock each time a
     * picker opens.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mMinute;
    int mHour;
    /**
     * Date chosen in onDateSet, held until onTimeSet combines it with the chosen time; the month
     * is zero-based as DatePicker and Calendar both use it.
     */
    int mYearFinal;
    int mDayFinal;
    int mMonthFinal;
    int mHourFinal;
    int mMinutFinal;
    private ImageView mArgEmptyFrame;
    /**
     * The send screen most recently opened from onReportItemClick; getCreditProblemInfo delegates
     * to it.
     */
    private ReportCreditProblemActivity.OnSendProblemListener sendProblemListener;

    private SelectReportAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Always attaches an empty Bundle, so getArguments() in onCreateView is non-null and both
     * error flags read false unless a caller adds them, which selects the normal editable path.
     */
    public static ReportCreditProblemFragment newInstance() {

        final ReportCreditProblemFragment fragment = new ReportCreditProblemFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_ReportCreditProblem);
    }

    /**
     * Bus registration is paired with onPause, so HideSoftKeyboard events reach this fragment only
     * while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Binds the views, then takes one of two paths: a locked, prefilled form for payment errors,
     * or editable fields with listeners attached.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_report_credit_problem, container, false);

        mProblemChoosen = mRootView.findViewById(R.id.problemChoosen);
        mCreditAmountTitle = mRootView.findViewById(R.id.credit_amount_title);
        mEditCreditAmount = mRootView.findViewById(R.id.fridge_id_edit);
        mCreditAmountImg = mRootView.findViewById(R.id.credit_amount_img);
        mToolbar = mRootView.findViewById(R.id.toolbar);
        mDescriptionTitle = mRootView.findViewById(R.id.descriptionTitle);
        mEditDescription = mRootView.findViewById(R.id.editDescription);
        mDescriptionImg = mRootView.findViewById(R.id.descriptionImg);
        mDateTimeValue = mRootView.findViewById(R.id.value_date_time);
        mValueDateTimeImg = mRootView.findViewById(R.id.value_date_time_img);
        mValueDateTimeTitle = mRootView.findViewById(R.id.value_date_time_title);
        mProblemChoosenTitle = mRootView.findViewById(R.id.problemChoosenTitle);
        mProblemChoosenImg = mRootView.findViewById(R.id.problemChoosenImg);

        mProblemChoosen.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        recyclerView = mRootView.findViewById(R.id.report_rv);
        // The click handler is a method reference returning Unit because the adapter takes a
        // Kotlin function.
        adapter = new SelectReportAdapter(this::onReportItemClick);

        mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        // Either error flag selects the prefilled path; fields are disabled and no listeners are
        // attached, so the bottom sheet and pickers cannot open here.
        if (getArguments().getBoolean("FROM_XPAY_ERROR") || getArguments().getBoolean("FROM_ADYEN_ERROR")) {

            // The fields are disabled, so the soft keyboard is kept hidden when the window opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            mProblemChoosen.setEnabled(false);
            mDateTimeValue.setEnabled(false);
            mEditCreditAmount.setEnabled(false);
            mEditDescription.setEnabled(false);

            mProblemChoosen.setText(R.string.paypal_recharge_problem_bottom_sheet);
            mProblemType = PAYPAL_RECHARGE;

            // The report time is the moment the screen is built, formatted in the device's locale
            // date and time formats.
            Date date = new Date();
            mTimestamp = date.getTime();
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

            mDateTimeValue.setText(dateFormat.format(date) + " " + timeFormat.format(date));

            mEditCreditAmount.setText(getArguments().getString("AMOUNT"));

            // With no ORDER_NUM argument the generic refund text is used; otherwise the order
            // number is appended after the report message.
            if (getArguments().getString("ORDER_NUM") == null) {
                mEditDescription.setText(getString(R.string.refund_message));
            } else {
                mEditDescription.setText(getString(R.string.xpay_report_message) + " " + getArguments().getString("ORDER_NUM"));
            }

        } else {

            // Gaining focus hides the keyboard and opens the sheet; colors and icon switch between
            // the highlighted and normal look.
            mProblemChoosen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        WidgetUtil.hideSoftKeyboard(v, getActivity());
                        showBottomSheetMenu();
                        mProblemChoosenTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                        mProblemChoosenImg.setImageResource(R.drawable.arg_type_blue);
                    } else {
                        mProblemChoosenTitle.setTextColor(getResources().getColor(R.color.black));
                        mProblemChoosenImg.setImageResource(R.drawable.arg_type_red);
                    }
                }
            });

            // Tapping an already focused field fires no focus change, so the click also opens the
            // sheet; the showBottomSheet flag stops the first tap from opening two sheets when
            // both listeners fire.
            mProblemChoosen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheetMenu();
                }
            });

            // Focus opens the date picker seeded with today; picking a date continues in onDateSet
            // and then onTimeSet.
            mDateTimeValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        WidgetUtil.hideSoftKeyboard(v, getActivity());

                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ReportCreditProblemFragment.this, mYear, mMonth, mDay);
                        // Caps the selectable day at today; a later hour on today can still be
                        // picked, which onTimeSet rejects.
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();

                        mValueDateTimeTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                    } else {
                         mValueDateTimeTitle.setTextColor(getResources().getColor(R.color.black));
                    }

                }
            });

            // Same picker launch as the focus listener, for taps on a field that already has
            // focus.
            mDateTimeValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WidgetUtil.hideSoftKeyboard(v, getActivity());

                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ReportCreditProblemFragment.this, mYear, mMonth, mDay);
                    datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                    datePickerDialog.show();
                }
            });

            // Max length is the currency symbol's length plus 7, so a one-character symbol allows
            // 8 characters.
            mEditCreditAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLenghtFromCurrencySymbol())});
            // Formats the amount as the user types; it is added after the length filter, so the
            // filter also limits formatted text.
            mEditCreditAmount.addTextChangedListener(new NumberTextWatcher(mEditCreditAmount, getActivity()));

            mEditCreditAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mCreditAmountTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                        mEditCreditAmount.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        mCreditAmountTitle.setTextColor(getResources().getColor(R.color.black));
                        mCreditAmountImg.setImageResource(R.drawable.arg_coin_red);
                        mEditCreditAmount.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            });

            mEditDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mDescriptionTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                        mEditDescription.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        mDescriptionTitle.setTextColor(getResources().getColor(R.color.black));
                        mEditDescription.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            });
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached here, once the view exists, and then filled.
        recyclerView.setAdapter(adapter);
        fillData();
    }

    /**
     * Builds the problem list in display order: three fixed rows, then rows that depend on the
     * current wallet, then the catch-all row last.
     */
    private void fillData() {
        ArrayList<SelectReportItem> list = new ArrayList<>();

        list.add(new SelectReportItem(null, R.string.online_recharge_issue_title, R.string.online_recharge_issue_subtitle, 1));
        list.add(new SelectReportItem(null, R.string.vm_recharge_issue_title, R.string.vm_recharge_issue_subtitle, 2));
        list.add(new SelectReportItem(null, R.string.product_delivery_problem_bottom_sheet, R.string.product_dispensing_adapter_subtitle, 7));
        // The Realm instance is closed by try-with-resources once the wallet checks are done.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            // compareTo is used rather than equals so a zero of any scale counts, for example 0.00
            // as well as 0; a missing wallet adds none of the optional rows.
            if (currentWallet != null && currentWallet.getWalletCredit().compareTo(BigDecimal.ZERO) == 0) {
                list.add(new SelectReportItem(null, R.string.credit_zero_problem_bottom_sheet, R.string.zero_credit_subtitle_issue, 3));
            }

            if (currentWallet != null && currentWallet.getWalletHasGenerateOtp()) {
                list.add(new SelectReportItem(null, R.string.card_title_credit_report_otp, R.string.card_subtitle_credit_report_otp, 1));
            }

            if (currentWallet != null && currentWallet.getWalletHasCreditFridgeSupport()) {
                list.add(new SelectReportItem(null, R.string.unauthorized_fridge_charge_title, R.string.unauthorized_fridge_charge_subtitle, 1));
            }
        }

        // Added outside the Realm block so the catch-all row always appears, whatever the wallet
        // state.
        list.add(new SelectReportItem(null, R.string.other_problem_bottom_sheet, R.string.other_problem_adapter_subtitle, 3));

        adapter.submitList(list);
    }

    /**
     * Reads the current wallet's currency symbol and adds 7 characters for the digits and
     * separators allowed in the amount field.
     */
    private int getMaxLenghtFromCurrencySymbol() {
        try (Realm realm = Realm.getDefaultInstance()){
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            return WidgetUtil.getCurrencySymbolAsString(wallet.getWalletCurrencyCode()).length() + 7;
        }
    }

    /**
     * Routes a tapped row by its title resource. If automatic reports are off, every title except
     * the other-problem and online-recharge rows goes straight to the send screen. The zero-credit
     * and fridge branches are therefore reached only when automatic reports are on.
     */
    Unit onReportItemClick(SelectReportItem item) {

            // Example: with automatic reports off, the fridge-charge row fails this test and opens
            // SendReportFragment rather than the fridge activity.
            if (UserWalletDAO.hasAutomaticReports() || item.getTitleRes() == R.string.other_problem_bottom_sheet || item.getTitleRes() == R.string.online_recharge_issue_title) {

                // Zero credit always gets the manual send screen, even when automatic reports
                // exist.
                if (item.getTitleRes() == R.string.credit_zero_problem_bottom_sheet) {

                    BaseToolbarFragment fragment = SendReportFragment.newInstance(getString(item.getTitleRes()));
                    sendProblemListener = (ReportCreditProblemActivity.OnSendProblemListener) fragment;
                    showFragment(fragment, "SendReportFragment", true);

                } else if (item.getTitleRes() == R.string.unauthorized_fridge_charge_title) {
                    Intent intent = new Intent(requireActivity(), FridgeIncorrectChargeActivity.class);
                    intent.putExtra("FROM_REPORT", "FROM_REPORT");
                    startActivity(intent);
                } else {
                    // Gateway-based switch: when enabled, the localized row title is passed as
                    // REPORT_TYPE to the automatic flow; otherwise the manual send screen is used.
                    if (UserWalletDAO.getAutomaticReportEnabledBasedOnGateway()) {

                        Intent intent = new Intent(requireActivity(), AutomaticReportsActivity.class);
                        intent.putExtra("REPORT_TYPE", getString(item.getTitleRes()));
                        startActivity(intent);

                    } else {

                        BaseToolbarFragment fragment = SendReportFragment.newInstance(getString(item.getTitleRes()));
                        sendProblemListener = (ReportCreditProblemActivity.OnSendProblemListener) fragment;
                        showFragment(fragment, "SendReportFragment", true);

                    }
                }

            } else {

                // Each send-screen branch records the new fragment as sendProblemListener before
                // showing it, so getCreditProblemInfo reads from the screen actually on display.
                BaseToolbarFragment fragment = SendReportFragment.newInstance(getString(item.getTitleRes()));
                sendProblemListener = (ReportCreditProblemActivity.OnSendProblemListener) fragment;
                showFragment(fragment, "SendReportFragment", true);

            }

        // The Kotlin function type requires a Unit return; the value carries no result.
        return Unit.INSTANCE;
    }

    /**
     * Replaces the content of fragmentContainer and adds the change to the back stack under the
     * same tag, so Back returns to this list.
     */
    private void showFragment(final BaseToolbarFragment fragment, final String tag, Boolean animate) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (animate) {
            // The four animations are enter, exit, pop-enter and pop-exit, so going back slides in
            // the reverse direction.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        ft.replace(R.id.fragmentContainer, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * A new dialog object is built on every call but shown only when no sheet is already open.
     */
    private void showBottomSheetMenu() {
        List<RowItem> listItems = new ArrayList<>();

        final BottomSheetListDialog dialog = new BottomSheetListDialog(requireContext(), R.string.title_bottom_sheet_credit_problem_type, this);

        // The row handler clears the guard, fills the field and type, dismisses the sheet, and for
        // two types shows a notice.
        if (!showBottomSheet){
            showBottomSheet = true;
            dialog.show(new SheetItemsListAdapter(listItems, item -> {
                showBottomSheet = false;
                mProblemChoosen.setText(((ReportProblemRowItem) item).getName());
                mProblemType = ((ReportProblemRowItem) item).getType();
                dialog.dismiss();
                // Only zero-credit and other-problem picks show a notice; every other type just
                // fills the field.
                switch (((ReportProblemRowItem) item).getType()){
                    case CREDIT_ZERO:
                        // Skips showing the notice when one with this tag is already in the
                        // fragment manager, for example after a quick double pick.
                        if (getFragmentManager().findFragmentByTag(ZERO_CREDIT_BOTTOM_SHEET_TAG) == null) {
                            ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.zero_credit_bottom_sheet_dialog), getString(R.string.notice_dialog_title));
                            errorDialog.show(getFragmentManager(), ZERO_CREDIT_BOTTOM_SHEET_TAG);
                        }
                        break;
                    case OTHER:
                        if (getFragmentManager().findFragmentByTag(OTHER_BUTTOM_SHEET_TAG) == null) {
                            ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.other_bottom_sheet_dialog), getString(R.string.notice_dialog_title));
                            errorDialog.show(getFragmentManager(), OTHER_BUTTOM_SHEET_TAG);
                        }
                        break;
                }
            }));
        }

    }

    @Override
    public void cleanPhoneNum() {
        //nothing to do here
    }

    /**
     * Stores the chosen date, then chains straight into a time picker seeded with the current hour
     * and minute, using the device's 12- or 24-hour setting.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYearFinal = year;
        mMonthFinal = month;
        mDayFinal = dayOfMonth;

        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, mHour, mMinute, android.text.format.DateFormat.is24HourFormat(getActivity()));
        timePickerDialog.show();
    }

    /**
     * Combines the stored date with the chosen time and either shows the formatted value or
     * rejects a moment in the future.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mHourFinal = hourOfDay;
        mMinutFinal = minute;

        Calendar c = Calendar.getInstance();
        // set() with five fields leaves seconds and milliseconds at the current instant's values.
        c.set(mYearFinal, mMonthFinal, mDayFinal, mHourFinal, mMinutFinal);

        Date date = c.getTime();
        mTimestamp = date.getTime();
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

        // Example: today chosen at 18:00 when it is 15:00 gives a timestamp after now, so the
        // field shows the hint and a single notice dialog opens.
        if(mTimestamp > System.currentTimeMillis()){
            mDateTimeValue.setText(getString(R.string.insert_hint));
            if (getFragmentManager().findFragmentByTag(NO_VALID_DATE_SELECTED) == null) {
                ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.no_valid_date_selected_message), getString(R.string.notice_dialog_title));
                errorDialog.show(getFragmentManager(), NO_VALID_DATE_SELECTED);
            }
        } else {
            mDateTimeValue.setText(dateFormat.format(date) + " " + timeFormat.format(date));
        }
    }

    /**
     * Delivered by the bus only while registered between onResume and onPause.
     */
    @Subscribe
    public void onHideSoftKeyboard(HideSoftKeyboard event) {
        WidgetUtil.hideSoftKeyboard(mRootView, getActivity());
    }

    /**
     * Called by the bottom sheet when it closes without a pick, so the next focus or tap can open
     * it again.
     */
    @Override
    public void onDismiss() {
        showBottomSheet = false;
    }

    /**
     * Delegates to the send screen; the host activity reads the report data from there rather than
     * from this form.
     */
    @Override
    public CreditProblemInfo getCreditProblemInfo() {
        // After the screen is re-created the field is empty again; the send screen shown is the one to read.
        if (sendProblemListener == null) {
            sendProblemListener = (ReportCreditProblemActivity.OnSendProblemListener) getActivity().getSupportFragmentManager().findFragmentByTag(SendReportFragment.TAG);
        }
        return sendProblemListener.getCreditProblemInfo();
    }
}
