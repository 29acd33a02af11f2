/*
 * Shows a list of vending machine devices in a RecyclerView and fills in each row's machine
 * description and logo from a server lookup. When there is an internet connection, each bind
 * starts an asynchronous lookup by device address; the first entry of the reply sets the serial
 * text and either loads a logo or shows the helper view. Without a connection, the row shows the
 * device type and name instead, and the logo stays hidden. A fresh token object stored as the
 * serial view's tag ties each reply to the bind that started it, so a recycled holder ignores late
 * replies. Every lookup subscription is collected in one CompositeDisposable, and the constructor
 * registers the adapter on the shared event bus.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.singlerow.SingleRowSearchVMDevice;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.images.CoilUtil;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.renrafen.vending.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportSelectVMListAdapter extends RecyclerView.Adapter<ReportSelectVMListAdapter.ViewHolder>  {
    /**
     * Scratch holder that the theme lookup in the constructor writes into; only its resourceId is
     * kept, in mBackground.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    private List<SingleRowSearchVMDevice> mValues;
    private Context mContext;
    /**
     * Alpha fade from fully opaque to fully transparent; the constructor makes it last 300 ms and
     * repeat forever in reverse, so it pulses out and back in.
     */
    private Animation animation = new AlphaAnimation(1.0f, 0.0f);
    private Map<Integer, PendingInfo> mPendingVMDeviceRow = new HashMap<Integer, PendingInfo>();

    /**
     * Holds every lookup subscription started in getVMInfo, one per online bind.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    public ReportSelectVMListAdapter(Context context, List<SingleRowSearchVMDevice> items) {
        // Registration lets the @Subscribe methods below receive Otto events posted on the shared
        // bus.
        BusManager.getInstance().register(this);

        // Resolves the theme's selectableItemBackground to a drawable resource id, which
        // onCreateViewHolder applies to each new row.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
        mContext = context;

        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        // INFINITE with REVERSE means each pass fades out, then back in, with no end.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
    }
    public SingleRowSearchVMDevice getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_report_vm, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String info = "";
        // Online, the title ends in " - " and the device name is left out, because the looked-up
        // description goes into the serial text later; offline, the name is appended directly.
        if(OSUtils.hasInternetConnection(mContext)) {
            // Bundles the row views that the lookup callback writes into; the callback uses
            // getmView for the text and stores the reply's machine type here.
            PendingInfo pendingInfo = new PendingInfo();
            pendingInfo.setBleName(getValueAt(position).getDeviceName());
            pendingInfo.setmView(holder.mItemSerialText);
            pendingInfo.setmHelper(holder.mHelper);
            pendingInfo.setmLogo(holder.mAppImage);

            // The lookup is asynchronous. Its result is written into this holder's views only if
            // the holder has not been rebound since the request was made.
            getVmInfo(getValueAt(position).getDeviceAddress(), pendingInfo, holder);
            info =  getValueAt(position).getDeviceType() + " - ";
        }else {
            info =  getValueAt(position).getDeviceType() + " - " + getValueAt(position).getDeviceName();
            // Clearing the tag cancels any lookup still in flight for this holder, because the
            // callback writes only when the tag is still its own token; a late reply then cannot
            // overwrite an offline row.
            holder.mItemSerialText.setTag(null);
            holder.mAppImage.setVisibility(View.GONE);
            holder.mHelper.setVisibility(View.VISIBLE);
        }

        holder.mItemText.setText(info);
        holder.mItemSubText.setText(getValueAt(position).getDeviceSerial());
        holder.typeImg.setImageResource(getValueAt(position).getDeviceImage());

        // Each item supplies its own click action, so the caller decides what a tap does.
        holder.mView.setOnClickListener(getValueAt(position).getOnClickListener());
        // setBackgroundColor replaces the drawable set in onCreateViewHolder with plain white on
        // every bind.
        holder.mView.setBackgroundColor(holder.mView.getResources().getColor((com.renrafen.vending.R.color.white)));
    }

    /**
     * Passes its arguments unchanged to getVMInfo.
     */
    private void getVmInfo(String macAddress, final ReportSelectVMListAdapter.PendingInfo pendingInfo, final ReportSelectVMListAdapter.ViewHolder holder){
        getVMInfo(macAddress, pendingInfo, holder);
    }

    private void getVMInfo(String macAddress, final ReportSelectVMListAdapter.PendingInfo pendingInfo, final ReportSelectVMListAdapter.ViewHolder holder){


        // A new object per call has a unique identity, and the callback compares it with ==; only
        // the newest request for a holder can still match its tag.
        final Object bindToken = new Object();
        holder.mItemSerialText.setTag(bindToken);
        // The request runs on the io scheduler and the reply is delivered on the main thread,
        // because the callback changes views.
        disposables.add(SmartVendingClient.INSTANCE.getVmInfo(mContext, macAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (pendingInfo != null && holder.mItemSerialText.getTag() == bindToken) {
                        // Only the first entry of the reply is used; an empty list shows the
                        // waiting-for-registration placeholder instead.
                        if(response.getVmInfo().size() != 0) {
                            String description = response.getVmInfo().get(0).getDescription();
                            String officeCode = response.getVmInfo().get(0).getVmOfficeCod();
                            pendingInfo.setVmType(response.getVmInfo().get(0).getVmTypeCod());
                            String logoPath = response.getVmInfo().get(0).getLogoUrl();
                            ((TextView) pendingInfo.getmView()).setText(description);
                            // A non-null logo path shows the image and loads it as SVG, with the
                            // splash logo as placeholder; a null path hides the image and shows
                            // the helper view.
                            if(logoPath != null){
                                holder.mAppImage.setVisibility(View.VISIBLE);
                                holder.mHelper.setVisibility(View.GONE);
                                CoilUtil.INSTANCE.loadImageAsSvg(mContext, holder.mAppImage,logoPath,com.renrafen.vending.R.drawable.mp_splash_logo);
                            }else{
                                holder.mAppImage.setVisibility(View.GONE);
                                holder.mHelper.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ((TextView) pendingInfo.getmView()).setText(pendingInfo.getmView().getResources().getString(com.renrafen.vending.R.string.placeholder_waiting_vm_reg_num));
                        }
                    }
                }, error -> {
                }));
    }
    /**
     * Inner (non-static) holder for a row's views and name, plus the machine type code that the
     * lookup callback fills in.
     */
    public class PendingInfo{
        private View mView;
        private View mHelper;
        private ImageView mLogo;
        private Integer vmType;
        private String bleName;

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

        public Integer getVmType() {
            return vmType;
        }

        public void setVmType(Integer vmType) {
            this.vmType = vmType;
        }

        public View getmHelper() {
            return mHelper;
        }

        public void setmHelper(View mHelper) {
            this.mHelper = mHelper;
        }

        public ImageView getmLogo() {
            return mLogo;
        }

        public void setmLogo(ImageView mLogo) {
            this.mLogo = mLogo;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds each child view by id once per inflated row, so binds can set them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final TextView mItemText;
        private final ImageView typeImg;
        private final TextView mItemSubText;
        private final TextView mItemSerialText;
        private final View mHelper;
        private final ImageView mAppImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mItemText = (TextView) view.findViewById(com.renrafen.vending.R.id.item_txt);
            typeImg = (ImageView) view.findViewById(com.renrafen.vending.R.id.vmType_img);
            mItemSubText = view.findViewById(com.renrafen.vending.R.id.item_subtxt);
            mItemSerialText = (TextView) view.findViewById(com.renrafen.vending.R.id.item_serial_txt);
            mHelper = (View) view.findViewById(com.renrafen.vending.R.id.helper);
            mAppImage = (ImageView) view.findViewById(com.renrafen.vending.R.id.main_app_image);
        }
    }

    /**
     * Called by Otto only while this adapter stays registered on the bus.
     */
    @Subscribe
    public void onHttpErrorResponseReceived(VolleyRequestFailed volleyRequestFailed){
    }

    @Subscribe
    public void onHttpSuccessResponseReceived(VolleyRequestSuccess<?> volleyRequestSuccess){
    }
}
