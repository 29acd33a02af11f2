/*
 * Shows the sold-out report screen, with a list of ticket categories read from TicketDAO and a
 * free-text field. Tapping a category posts a SoldOutTicketSentEvent carrying the device address
 * given to newInstance. The send button passes the typed text to ReportProductSoldOutActivity and
 * is enabled only while the field is not empty. Every keystroke is also posted as
 * OnRequestSoldOutTextChanged. While the fragment is resumed, OnProductSearchQueryChange events
 * filter the category adapter.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.OnProductSearchQueryChange;
import com.renrafen.vending.manager.eventbus.event.OnRequestSoldOutTextChanged;
import com.renrafen.vending.model.dto.TicketCategoryItem;
import com.renrafen.vending.model.singlerow.SingleRowReportSoldoutType;
import com.renrafen.vending.persistence.dao.TicketDAO;
import com.renrafen.vending.ui.activity.ReportProductSoldOutActivity;
import com.renrafen.vending.ui.adapter.ReportSoldoutListAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReportProductSoldoutFragment extends TrackedFragment {

	public static final String TAG = "ReportProductSoldoutFragment";

	/**
	 * Request code checked in onActivityResult; any result for it finishes the host activity.
	 */
	private static final int REQUEST_PRODUCT = 1;
	private ImageView mArgEmptyFrame;
	private static final String ARGS_DEVICE_ADDRESS = "ARGS_DEVICE_ADDRESS";
	private List<SingleRowReportSoldoutType> mSoldOutList;
	private ReportSoldoutListAdapter mReportSoldoutListAdapter;
	private RecyclerView mRecyclerView;
	private EditText mRequestSoldOutProductText;
	private RelativeLayout mRequestProductButton;
	private Button mSendReportButton;
	private Toolbar mToolbar;
	private TextView otherSection;

	@Override
	protected String getScreenName() {
		return getString(R.string.Analytics_SummaryCreditRecharge);
	}

	public static ReportProductSoldoutFragment newInstance(String deviceAddress){
		ReportProductSoldoutFragment fragment = new ReportProductSoldoutFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_DEVICE_ADDRESS, deviceAddress);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so search query events are filtered only when the screen
		// is visible.
		BusManager.getInstance().register(this);
	}

	@Override
	public void onPause() {
		BusManager.getInstance().unregister(this);
		super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_product_soldout, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.product_soldout_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setBackgroundResource(R.color.transparent);

		mRequestSoldOutProductText = (EditText) rootView.findViewById(R.id.requestSoldOutProductText);

		mSendReportButton = (Button) rootView.findViewById(R.id.send_report_btn);

		otherSection = (TextView)rootView.findViewById(R.id.other_selection);

		mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		// Must run after the views above are bound, because fillRecyclerView toggles the
		// visibility of the label, the text field and the list, and refreshButton reads the text
		// field.
		refreshRecyclerView();
		refreshButton();

		// Setup the navigation arrow in the toolbar
		mToolbar.setNavigationOnClickListener((view) -> {
			requireActivity().onBackPressed();
		});

		// Casts the host to ReportProductSoldOutActivity, so any other host throws
		// ClassCastException on click; the raw text is passed as typed.
		mSendReportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ReportProductSoldOutActivity)requireActivity()).sendTicketCodeFromEditText(mRequestSoldOutProductText.getText().toString());
			}
		});

		// Swaps the field background on focus change and rechecks whether sending is allowed.
		mRequestSoldOutProductText.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus){
				mRequestSoldOutProductText.setBackgroundResource(R.drawable.bordered_grey_with_primary_bg);
			} else{
				mRequestSoldOutProductText.setBackgroundResource(R.drawable.bordered_grey_with_white_bg);
			}
			refreshButton();
		});

		mRequestSoldOutProductText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Posted on every text change, so subscribers see each keystroke.
				BusManager.getInstance().post(new OnRequestSoldOutTextChanged(charSequence));
				refreshButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		return rootView;
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PRODUCT){
			// A result code of 7 is passed on as the host's own result before finishing; other
			// codes finish the host without setting one.
			if(resultCode == 7){
				Objects.requireNonNull(getActivity()).setResult(7);
			}
			Objects.requireNonNull(getActivity()).finish();
		}
	}

	private void refreshRecyclerView(){
		fillRecyclerView();
		setupRecyclerView(mRecyclerView);
	}

	private void refreshButton(){
		// Enabled for any non-empty text, so a single space is enough.
		mSendReportButton.setEnabled(mRequestSoldOutProductText.getText().length() > 0);
	}

	private void fillRecyclerView(){

		mSoldOutList = new ArrayList<>();

		// With no categories stored, the list and the "other" label are hidden and only the text
		// field remains.
		List<TicketCategoryItem> ticketsFromDB = TicketDAO.getTicketEntries();
		// Relies on the arguments set by newInstance; a null address leaves rows without a click
		// listener, so tapping them does nothing.
		final String deviceAddress = getArguments().getString(ARGS_DEVICE_ADDRESS);

		if(ticketsFromDB.isEmpty()){
			otherSection.setVisibility(View.GONE);
			mRequestSoldOutProductText.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}else {
			otherSection.setVisibility(View.VISIBLE);
			mRequestSoldOutProductText.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);

			for (TicketCategoryItem item : ticketsFromDB) {
				SingleRowReportSoldoutType soldOutItem = new SingleRowReportSoldoutType();
				soldOutItem.setIcon(item.getIcon());
				soldOutItem.setText(item.getDescription());

				if(deviceAddress!=null){
					soldOutItem.setClickListener(new ReportProductSoldoutFragment.OnSoldOutListener(item.getCode(), item.getDescription(), deviceAddress));
				}

				mSoldOutList.add(soldOutItem);
			}
		}
	}

	public void setupRecyclerView(RecyclerView recyclerView) {
			recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		    // The adapter is created here, after the list is filled; onQueryTextChange uses it,
		    // and registration in onResume comes after onCreateView.
		    mReportSoldoutListAdapter = new ReportSoldoutListAdapter(getActivity(), mSoldOutList);
		    recyclerView.setAdapter(mReportSoldoutListAdapter);
	}

	@Subscribe
	public void onQueryTextChange(OnProductSearchQueryChange event){
		// Filtering goes through the adapter's Android Filter, which publishes its results after
		// the filter call.
		mReportSoldoutListAdapter.getFilter().filter(event.newText);
	}

	/**
	 * Holds one category's ticket code and name with the device address, and posts them when the
	 * row is tapped; a null code posts nothing.
	 */
	private class OnSoldOutListener implements View.OnClickListener{

		private String codTicket;
		private String nameTicket;
		private String deviceAddress;

		public OnSoldOutListener(String codTicket, String nameTicket, String deviceAddress) {
			this.codTicket = codTicket;
			this.nameTicket = nameTicket;
			this.deviceAddress = deviceAddress;
		}

		@Override
		public void onClick(View v) {
			if(codTicket!=null){
				BusManager.getInstance().post(new SoldOutTicketSentEvent(codTicket, nameTicket, deviceAddress));
			}
		}
	}

	/**
	 * Non-static inner class, so each event keeps a reference to the fragment that created it
	 * while bus subscribers hold it.
	 */
	public class SoldOutTicketSentEvent{
		public String codTicket;
		public String nameTicket;
		public String deviceAddress;
		public SoldOutTicketSentEvent(String codTicket, String nameTicket, String deviceAddress){
			this.codTicket = codTicket;
			this.nameTicket = nameTicket;
			this.deviceAddress = deviceAddress;
		}
	}

}
