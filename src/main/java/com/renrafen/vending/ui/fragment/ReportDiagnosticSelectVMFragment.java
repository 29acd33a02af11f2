/*
 * Lists vending machines the user can pick for a diagnostic session, and reacts to the scan and
 * diagnostic events posted on the Otto bus. Saved favourites are read from Realm in onCreate and
 * become the first rows in onCreateView. While the fragment is resumed, NewDeviceFound events add
 * scanned machines, and ItemLoadCompleteEvent stops the loader and shows either the list or a
 * retry box. Diagnostic success and error events open a dialog whose close button disconnects and
 * finishes the host. Row clicks and the retry button only post bus events; the host must be
 * ReportDiagnosticSelectVMActivity, which also implements SendLogErrorListener.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.DiagnosticConnectionErrorEvent;
import com.renrafen.vending.manager.eventbus.event.DiagnosticResultSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.ItemLoadCompleteEvent;
import com.renrafen.vending.manager.eventbus.event.NewDeviceFound;
import com.renrafen.vending.manager.eventbus.event.OnReportDeviceItemClick;
import com.renrafen.vending.manager.eventbus.event.RetryScanInDiagnosticSessionEvent;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.model.singlerow.SingleRowSearchVMDevice;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.VmFavoriteRealmEntity;
import com.renrafen.vending.ui.activity.ReportDiagnosticSelectVMActivity;
import com.renrafen.vending.ui.adapter.ReportSelectVMListAdapter;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.DiagnosticDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.comparator.LeDeviceComparator;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.DiagnosticNoVmFound;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class ReportDiagnosticSelectVMFragment extends TrackedFragment {

	public static final String TAG = "ReportDiagnosticSelectVMFragment";
	/**
	 * Argument key; when true, the view opens with the looping searching animation and searching
	 * texts instead of the layout defaults.
	 */
	private static final String ARGS_IS_SCANNING = "ARGS_IS_SCANNING";

	private Realm realmInstance;
	private RecyclerViewEmptySupport mVendingMachineRecyclerView;
	/**
	 * Same instance handed to the adapter in onCreateView, so every change must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private List<SingleRowSearchVMDevice> mDeviceFoundedList = new ArrayList<>();
	private List<VmFavoriteRealmEntity> mVendingMachineFavouriteEntities;
	/**
	 * Holds scanned devices by BLE address so repeated advertisements from one machine add a
	 * single row; only onNewDeviceFound writes it, so favourites are not in it.
	 */
	private Map<String,SingleRowSearchVMDevice> mBleAddressMap;
	private TextView mTextTitle;
	private TextView mTextSubtitle;
	private LottieAnimationView mLoadingAnim;
	private Button mRetryButton;
	/**
	 * Scan results whose address equals this value are never added to the list.
	 */
	private String mConnectedDeviceAddress;
	private RelativeLayout mInteractiveDiagnosticBox;
	private SendLogErrorListener mSendLogErrorListener;

	public static ReportDiagnosticSelectVMFragment newInstance(boolean scanning) {
		ReportDiagnosticSelectVMFragment fragment = new ReportDiagnosticSelectVMFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARGS_IS_SCANNING, scanning);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getScreenName() {
		return getString(R.string.Analytics_ReportSearchVM);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept open for the fragment's whole life and closed in onDestroy, because the favourites
		// list returned below comes from this instance and is read again in onNewDeviceFound.
		realmInstance = Realm.getDefaultInstance();
		mVendingMachineFavouriteEntities = UserDAO.getFavouriteVendingMachine(realmInstance);
		mBleAddressMap = new HashMap<String, SingleRowSearchVMDevice>();
	}

	@Override
	public void onDestroy() {
		realmInstance.close();
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host is any other activity; the listener is what the
		// diagnostic event handlers use to reach the host.
		mSendLogErrorListener = (ReportDiagnosticSelectVMActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_report_diagnostic_search_vm, container, false);

		mInteractiveDiagnosticBox = (RelativeLayout) rootView.findViewById(R.id.interactiveDiagnosticBox);
		mRetryButton = (Button) rootView.findViewById(R.id.retry_btn);
		mVendingMachineRecyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.vendingMachineList);
		mVendingMachineRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mVendingMachineRecyclerView.setHasFixedSize(true);
		mVendingMachineRecyclerView.setAdapter(new ReportSelectVMListAdapter(getActivity(), mDeviceFoundedList));
		mLoadingAnim = (LottieAnimationView) rootView.findViewById(R.id.loading_anim);
		mTextTitle = (TextView) rootView.findViewById(R.id.listTitle_txt);
		mTextSubtitle = (TextView) rootView.findViewById(R.id.listDescription_txt);

		// Without arguments, or with false, the loader is left as the layout defines it.
		if (getArguments() != null && getArguments().getBoolean(ARGS_IS_SCANNING)) {
			mTextTitle.setText(getString(R.string.select_vm_subtitle_searching));
			mTextSubtitle.setText(getString(R.string.select_vm_description_searching));
			mLoadingAnim.setAnimation(R.raw.icn_loader_white);
			mLoadingAnim.setVisibility(View.VISIBLE);
			mLoadingAnim.setRepeatCount(LottieDrawable.INFINITE);
			mLoadingAnim.setSpeed(1);
			mLoadingAnim.playAnimation();
		}

		// Posts the retry event so the scan restarts, then puts the UI back into the searching
		// state; the list is cleared but the adapter is not notified here, and the hidden
		// RecyclerView keeps the stale rows out of sight until new results arrive.
		mRetryButton.setOnClickListener((view) -> {
			BusManager.getInstance().post(new RetryScanInDiagnosticSessionEvent());
			mLoadingAnim.cancelAnimation();
			mTextTitle.setText(getString(R.string.select_vm_subtitle_not_found));
			mTextSubtitle.setText(getString(R.string.select_vm_description_not_found));
			mInteractiveDiagnosticBox.setVisibility(View.INVISIBLE);
			mVendingMachineRecyclerView.setVisibility(View.INVISIBLE);
			mDeviceFoundedList.clear();
			mLoadingAnim.setAnimation(R.raw.icn_loader_white);
			mLoadingAnim.playAnimation();
			mLoadingAnim.setRepeatCount(LottieDrawable.INFINITE);
			mLoadingAnim.setSpeed(1);
			mTextTitle.setText(getString(R.string.select_vm_subtitle_searching));
			mTextSubtitle.setText(getString(R.string.select_vm_description_searching));
		});

		// Fills the list from favourites before any scan result, so known machines appear at once.
		initializeStaticDeviceList();

		return rootView;
	}
	
	private void showNoInternetErrorDialog() {
		// Looking up the tag first stops a second copy of the dialog from being stacked over an
		// open one.
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_ERROR_TAG");
		if (prev == null) {
			ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title));
			errorDialog.show(getActivity().getSupportFragmentManager(), "NO_INTERNET_ERROR_TAG");
		}
	}

	/* ########## Favourites Reports Initialize ########## */

	private void initializeStaticDeviceList() {

		// Keyed by address, so two favourites with the same address become one row, with the later
		// one winning; row order follows HashMap iteration, not the saved order.
		Map<String,SingleRowSearchVMDevice> map = new HashMap<String,SingleRowSearchVMDevice>();
		for(final VmFavoriteRealmEntity vmFavorite : mVendingMachineFavouriteEntities) {

			SingleRowSearchVMDevice item = new SingleRowSearchVMDevice();
			item.setDeviceType(FormatUtil.getTypeVmString(vmFavorite.getVendingMachineName(), getActivity()));
			item.setDeviceImage(FormatUtil.getTypeNewImageVM(vmFavorite.getVendingMachineName()));
			item.setDeviceSerial(getRegistrationNum(vmFavorite.getVendingMachineName()));
			item.setDeviceName(vmFavorite.getVendingMachineName());
			item.setDeviceInfo(FormatUtil.parseInfoVMShort(vmFavorite.getVendingMachineName(), getActivity()));
			item.setDeviceAddress(vmFavorite.getVendingMachineAddress());
			item.setOnClickListener((view) -> {
				final OnReportDeviceItemClick onReportDeviceItemClick = new OnReportDeviceItemClick(vmFavorite.getVendingMachineAddress(),
						vmFavorite.getVendingMachineName());
				BusManager.getInstance().post(onReportDeviceItemClick);
			});
			item.setDeviceWallet(MultiWalletManager.getWalletBrandByDeviceName(vmFavorite.getVendingMachineName()));
			item.setFavourite(true);
			// Favourites get a fixed RSSI of 1 instead of a measured value, which is what the
			// comparator sees for them when scanned rows are sorted in.
			item.setRssi(1);
			map.put(vmFavorite.getVendingMachineAddress(), item);
		}
		// Replaces the contents in place so the adapter keeps pointing at the same list.
		mDeviceFoundedList.clear();
		mDeviceFoundedList.addAll(map.values());
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registered only between onResume and onPause, so bus events posted while paused never
		// reach this fragment.
		BusManager.getInstance().register(this);
	}

	@Override
	public void onPause() {
		BusManager.getInstance().unregister(this);
		super.onPause();
	}

	@Subscribe
	public void onNewDeviceFound(NewDeviceFound event){
		// Clean the devices name to get only the valid.
		String cleanedDeviceName = MultiWalletManager.cleanOnlineChar(event.deviceName);

		// Skip unnamed, unknown or already listed devices
		if (cleanedDeviceName == null || (! MultiWalletManager.checkDeviceNameInMultiWallet(cleanedDeviceName)) || mBleAddressMap.containsKey(event.deviceAddress)) {
			return;
		}

		// Count the device found by the scan
		if (getActivity() instanceof ReportDiagnosticSelectVMActivity) {
			((ReportDiagnosticSelectVMActivity) getActivity()).mNumDevicesFound++;
		}

		// Create List Item
		SingleRowSearchVMDevice device = new SingleRowSearchVMDevice();
		// The row is built before the duplicate checks below, so it is discarded if one of them
		// returns.
		device.setDeviceName(cleanedDeviceName);
		device.setDeviceInfo(FormatUtil.parseInfoVMShort(cleanedDeviceName, getActivity()));
		device.setRssi(event.rssi);
		device.setDeviceAddress(event.deviceAddress);
		device.setDeviceType(FormatUtil.getTypeVmString(cleanedDeviceName, getActivity()));
		device.setDeviceImage(FormatUtil.getTypeNewImageVM(cleanedDeviceName));
		device.setDeviceSerial(getRegistrationNum(cleanedDeviceName));
		device.setOnClickListener((view) -> {
			final OnReportDeviceItemClick onReportDeviceItemClick = new OnReportDeviceItemClick(event.deviceAddress, cleanedDeviceName);
			BusManager.getInstance().post(onReportDeviceItemClick);
		});
		device.setDeviceWallet(MultiWalletManager.getWalletBrandByDeviceName(cleanedDeviceName));

		// Check for doubles
		for (VmFavoriteRealmEntity dev : mVendingMachineFavouriteEntities) {
			// A scan result that matches a favourite on both name and address is already shown as
			// a favourite row; the host counter above has still been incremented for it.
			if (cleanedDeviceName.equals(dev.getVendingMachineName()) && event.deviceAddress.equals(dev.getVendingMachineAddress())) {
				return;
			}
		}
		if (event.deviceAddress.equals(mConnectedDeviceAddress)) {
			return;
		}

		// Add item to list and refresh the list
		mBleAddressMap.put(event.deviceAddress, device);
		mDeviceFoundedList.add(device);
		// The whole list, favourites included, is re-sorted on every insertion.
		Collections.sort(mDeviceFoundedList, new LeDeviceComparator());
		// Show the list in place of the retry box
		if (mRetryButton.getVisibility() == View.VISIBLE) {
			// The retry button is made visible only by onItemsLoadComplete when the list was
			// empty, so a device arriving after that swaps the retry box for the list.
			Log.d(TAG, "onNewDeviceFound");
			mInteractiveDiagnosticBox.setVisibility(View.INVISIBLE);
			mVendingMachineRecyclerView.setVisibility(View.VISIBLE);
		}
		mVendingMachineRecyclerView.getAdapter().notifyDataSetChanged();
	}

	@Subscribe
	public void onItemsLoadComplete(ItemLoadCompleteEvent event) {

		// A repeat count of 0 and speed 2 make the following result animation play once and
		// quickly, replacing the infinite loader.
		mLoadingAnim.setRepeatCount(0);
		mLoadingAnim.setSpeed(2);

		// The list includes favourites, so with any saved favourite the not-found branch and its
		// analytics event never run.
		if (mDeviceFoundedList.isEmpty()){
			mLoadingAnim.setAnimation(R.raw.icn_failed_white);
			mTextTitle.setText(getString(R.string.select_vm_subtitle_not_found));
			mTextSubtitle.setText(getString(R.string.select_vm_description_not_found));
			Log.d(TAG, "mDeviceFoundedList is Empty");
			EventsLog.INSTANCE.logEvent(LoggableEvents.Events.DIAGNOSTIC_NO_VM_FOUND, new DiagnosticNoVmFound());
			mInteractiveDiagnosticBox.setVisibility(View.VISIBLE);
			mVendingMachineRecyclerView.setVisibility(View.INVISIBLE);
			mRetryButton.setVisibility(View.VISIBLE);
		} else {
			mLoadingAnim.setAnimation(R.raw.icn_success_white);
			Log.d(TAG, "mDeviceFoundedList is not Empty");
			mTextTitle.setText(getString(R.string.select_vm_subtitle_searching));
			mTextSubtitle.setText(getString(R.string.select_vm_description_searching));
			mRetryButton.setVisibility(View.INVISIBLE);
			mInteractiveDiagnosticBox.setVisibility(View.INVISIBLE);
			mVendingMachineRecyclerView.setVisibility(View.VISIBLE);
			mVendingMachineRecyclerView.getAdapter().notifyDataSetChanged();
		}

		mLoadingAnim.playAnimation();

	}

	@Subscribe
	public void onDiagnosticConnectionFailedEvent(DiagnosticConnectionErrorEvent event) {
		// Sends the diagnostic error log and hides the host's progress bar before the dialog is
		// shown.
		mSendLogErrorListener.sendDiagnosticLogError();
		mSendLogErrorListener.hideProgressBar();

		if (getFragmentManager().findFragmentByTag(DiagnosticDialog.TAG) == null) {
			showDiagnosticDialog(R.string.notice_dialog_title, getString(R.string.diagnostic_error_dialog_message));
		}
	}

	@Subscribe
	public void onDiagnosticResultSuccessEvent(DiagnosticResultSuccessEvent event) {
		mSendLogErrorListener.hideProgressBar();

		if (getFragmentManager().findFragmentByTag(DiagnosticDialog.TAG) == null) {
			showDiagnosticDialog(R.string.notice_dialog_title, getString(R.string.diagnostic_success_dialog_message));
		}
	}

	/**
	 * Shows a message with a single close action; when the host is
	 * ReportDiagnosticSelectVMActivity, closing disconnects from the machine and finishes the
	 * activity.
	 */
	private void showDiagnosticDialog(Integer titleResource, String message) {
		AlertDialogManager.INSTANCE.showNewAlertDialog(
				requireActivity(),
				new Alert.SimpleWithMessage(
						titleResource,
						message,
						R.string.generic_close,
						() -> {
							if (requireActivity() instanceof ReportDiagnosticSelectVMActivity) {
								((ReportDiagnosticSelectVMActivity) requireActivity()).disconnectRequestFromVM();
								requireActivity().finish();
							}
							// The callback is a Kotlin function type, so the Java lambda has to
							// return Unit.INSTANCE.
							return Unit.INSTANCE;
						},
						null,
						null
				),
				null
		).show();
	}

	/**
	 * Turns every connected row into a previously connected one, notifying the adapter once per
	 * changed row.
	 */
	private void updateConnectionState() {
		for (SingleRowSearchVMDevice singleRowSearchVMDevice : mDeviceFoundedList) {
			if (singleRowSearchVMDevice.isConnected()) {
				singleRowSearchVMDevice.setConnected(false);
				singleRowSearchVMDevice.setPreviouslyConnected(true);
				mVendingMachineRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Always returns the waiting placeholder; the device name is not used.
	 */
	private String getRegistrationNum(String deviceName) {
		return getString(R.string.placeholder_waiting_vm_reg_num);
	}

	/**
	 * Implemented by the host activity, which onAttach relies on through its cast.
	 */
	public interface SendLogErrorListener {
		void sendLogError();
		void sendDiagnosticLogError();
		void hideProgressBar();
	}

}
