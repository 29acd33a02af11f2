/*
 * Binds a list of nearby vending-machine device rows into a RecyclerView. Each row shows the
 * model's type and image, an optional wallet thumbnail loaded by URL, and a serial-number text
 * that starts as a placeholder. When the phone has an internet connection, onBindViewHolder packs
 * the row's BLE name and serial TextView into a PendingInfo and passes it, with the device
 * address, to getVmInfo. The adapter registers itself on the shared event bus at construction.
 * onHttpSuccessResponseReceived then writes the first returned serial into the TextView of the
 * PendingInfo stored in mPendingVMDeviceRow under the event's request id.
 */
package com.renrafen.vending.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.VMInfoResponse;
import com.renrafen.vending.model.singlerow.SingleRowSearchVMDevice;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.WidgetUtil;
import com.squareup.otto.Subscribe;

import com.renrafen.vending.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//***********************************************************************************************************************

public class BluetoothDeviceListAdapter extends RecyclerView.Adapter<BluetoothDeviceListAdapter.ViewHolder> {

    /**
     * Scratch holder filled once in the constructor when the theme's selectable background is
     * resolved; mBackground keeps only its resource id.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<SingleRowSearchVMDevice> mValues;
    private Context mContext;

    /**
     * Maps an HTTP request id to the row waiting for it; the success handler ignores events whose
     * id has no entry here.
     */
    private Map<Integer, PendingInfo> mPendingVMDeviceRow = new HashMap<Integer, PendingInfo>();


    /**
     * Pairs the serial-number view of a bound row with that device's BLE name, so a response that
     * arrives after binding knows which view to write.
     */
    public class PendingInfo{

        private View mView;
        private String bleName;

        public PendingInfo(){

        }

        public View getmView() {
            return mView;
        }

        public void setmView(View mView) {
            this.mView = mView;
        }

        public String getBleName() {
            return bleName;
        }

        public void setBleName(String bleName) {
            this.bleName = bleName;
        }
    }

//***********************************************************************************************************************

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDeviceType;
        public final ImageView mSignalImage;
        public final ImageButton mFavourite;
        public final ImageView mVmImage;
        public final TextView mVmSerialId;
        public final ImageView mWallet;

//======================================================================================================================

        public ViewHolder(View view) {
            // Each child is looked up once per holder so that every later bind reuses the
            // references; an id missing from list_item_bluetooth_device leaves its field null.
            super(view);
            mView = view;
            mSignalImage = (ImageView) view.findViewById(com.renrafen.vending.R.id.signal);
            mDeviceType = (TextView) view.findViewById(com.renrafen.vending.R.id.deviceName);
            mFavourite = (ImageButton) view.findViewById(com.renrafen.vending.R.id.favouriteMachine);
            mVmImage = (ImageView) view.findViewById(com.renrafen.vending.R.id.vmImage);
            mVmSerialId = (TextView) view.findViewById(com.renrafen.vending.R.id.vmSerialId);
            mWallet =(ImageView) view.findViewById(com.renrafen.vending.R.id.wallet) ;
        }

//----------------------------------------------------------------------------------------------------------------------

    }

//***********************************************************************************************************************

    public BluetoothDeviceListAdapter(Context context, List<SingleRowSearchVMDevice> items) {

        // Registration is what lets the bus call the two @Subscribe methods below; it happens once
        // per adapter instance.
        BusManager.getInstance().register(this);

        // With resolveRefs true the attribute is followed to its final resource, so resourceId
        // holds a drawable id that setBackgroundResource can use in onCreateViewHolder.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        // The caller's list itself is kept, not a copy, so changes to it appear after the caller
        // notifies the adapter.
        mValues = items;
        mContext = context;
    }

//-----------------------------------------------------------------------------------------------------------------------

    public SingleRowSearchVMDevice getValueAt(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException, as List.get does.
        return mValues.get(position);
    }

//=======================================================================================================================

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_bluetooth_device, parent, false);
        // Every new row starts with the theme's selectable background; onBindViewHolder then sets
        // a solid row colour.
        view.setBackgroundResource(mBackground);

        return new ViewHolder(view);
    }

//=======================================================================================================================

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mDeviceType.setText(getValueAt(position).getDeviceType());
        holder.mVmImage.setImageResource(getValueAt(position).getDeviceImage());
        // The placeholder is set first because a recycled holder may still show another device's
        // serial.
        holder.mVmSerialId.setText(mContext.getString(com.renrafen.vending.R.string.placeholder_waiting_vm_reg_num));
        if (OSUtils.hasInternetConnection(mContext)) {
            // The PendingInfo carries this row's BLE name and serial TextView, and the device
            // address picks the machine to look up.
            PendingInfo pendingInfo = new PendingInfo();
            pendingInfo.setBleName(getValueAt(position).getDeviceName());
            pendingInfo.setmView(holder.mVmSerialId);
            getVmInfo(getValueAt(position).getDeviceAddress(), pendingInfo);
        } else {
            // Without a connection the row keeps the placeholder text.
            holder.mVmSerialId.setText(mContext.getString(com.renrafen.vending.R.string.placeholder_waiting_vm_reg_num));
        }
        // Only a non-null, non-empty wallet code leads to an image; the code and the screen
        // density returned by WidgetUtil form the thumbnail path.
        if (mValues.get(position).getDeviceWallet()!=null && !mValues.get(position).getDeviceWallet().isEmpty()){
            String walletUrl = "https://assets.example:443/smart-vending-webapp/assets/img/brand-" + mValues.get(position).getDeviceWallet() +"/icons/android/"+ WidgetUtil.getMonitorDensity(mContext) +"/thumb.png" ;
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            WidgetUtil.setWalletPicture(walletUrl,holder.mWallet,(Activity) mContext);
        }


        // signal strength is read, but no signal icon is set for any level
        Integer rssi = getValueAt(position).getRssi();
        if(-1<rssi || rssi<=-25){
        } else if(-25<rssi || rssi<=-50){
        } else if(-50<rssi || rssi<=-75){
        } else{
        }

        // The row's tap behaviour comes from its model, so each device decides what a tap does.
        holder.mView.setOnClickListener(getValueAt(position).getOnClickListener());

        // The listener uses the position captured at this bind and acts on whatever item sits at
        // that index when tapped.
        holder.mFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the state. A favourite is removed from UserDAO by name and dimmed
                // to 0.4 alpha; otherwise the device is saved with its name and address and shown
                // at full alpha. The model flag is updated so the next bind draws the same state.
                if(mValues.get(position).isFavourite()){
                    UserDAO.removeFavouriteVM(mValues.get(position).getDeviceName());
                    holder.mFavourite.setAlpha(0.4f);
                    mValues.get(position).setFavourite(false);
                }
                else {
                    UserDAO.saveFavouriteVM(mValues.get(position).getDeviceName(), mValues.get(position).getDeviceAddress());
                    holder.mFavourite.setAlpha(1f);
                    mValues.get(position).setFavourite(true);
                }

            }
        });

        // Alpha is set on every bind because recycled holders keep the last row's value.
        if(mValues.get(position).isFavourite()){
            holder.mFavourite.setAlpha(1f);
        }
        else {
            holder.mFavourite.setAlpha(0.4f);
        }

        // Rows alternate by index: positions 0, 2 and 4 are white, while 1, 3 and 5 use
        // transactionHistoryRow.
        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.white));
        } else {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        }
    }

//-----------------------------------------------------------------------------------------------------------------------

    private void getVmInfo(String mVMId, PendingInfo pendingInfo) {

    }

//=======================================================================================================================

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly.
        return mValues.size();
    }

//=======================================================================================================================
//= EVENT RECEIVER
//=======================================================================================================================

    @Subscribe
    public void onHttpSuccessResponseReceived(VolleyRequestSuccess<?> event) {
        // The bus hands every success event to this adapter, so an event with no pending row is
        // dropped.
        PendingInfo pendingInfo = mPendingVMDeviceRow.get(event.requestId);
        if(pendingInfo==null)
            return;
        // The response is cast to VMInfoResponse for any matched id. Only the first machine in the
        // list supplies the serial, and an empty list puts the placeholder back.
        if(((VMInfoResponse)(event.response)).getVmInfo().size() !=0) {
            String VMId = ((VMInfoResponse) (event.response)).getVmInfo().get(0).getVmSerialNumber();
            String offCode = ((VMInfoResponse) (event.response)).getVmInfo().get(0).getVmOfficeCod();
            ((TextView) pendingInfo.getmView()).setText(VMId);
        }else{
            ((TextView) pendingInfo.getmView()).setText(pendingInfo.getmView().getResources().getString(com.renrafen.vending.R.string.placeholder_waiting_vm_reg_num));
        }

    }

    /**
     * A failed request leaves the serial text at the placeholder set during binding.
     */
    @Subscribe
    public void onHttpErrorResponseReceived(VolleyRequestFailed event) {
    }
}
