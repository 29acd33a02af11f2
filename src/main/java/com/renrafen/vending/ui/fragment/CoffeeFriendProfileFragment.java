/*
 * Displays a friend's profile screen built entirely from values in the fragment arguments:
 * picture, points, club position, and three info rows for email, birth date and gender.
 * onCreateView binds the views, swaps the frame overlay for leaders and wires the gift arrow. It
 * sets up the list before filling it, because getProfileInfo notifies the adapter that
 * setupRecyclerView creates. Tapping the arrow posts a SendClubGiftEvent holding a one-element
 * array with the friend's user id, leaving the gift flow itself to a bus subscriber.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.SendClubGiftEvent;
import com.renrafen.vending.model.singlerow.SingleRowProfileInfo;
import com.renrafen.vending.ui.adapter.CoffeeFriendProfileRecyclerAdapter;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.util.FormatUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CoffeeFriendProfileFragment extends TrackedFragment {

    public static final String TAG = "CoffeeFriendProfileFragment";


    private List<SingleRowProfileInfo> mSingleRowProfileInfos = new ArrayList<>();
    private CoffeeFriendProfileRecyclerAdapter mAdapterInfos;

    private RecyclerView mRecyclerView;
    private ImageView mProfileImage;
    private TextView mCoffeeFriendMakeGiftText;
    private ImageView mMakeGiftArrow;
    private ImageView mArgEmptyFrame;
    private ImageView mArgOverlayEmptyFrame;
    private TextView mPoints;
    private TextView mPositionText;
    private String mImageUrl;

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_CirclesFragment);
    }

    /**
     * The caller supplies the whole Bundle, so it must carry the CF_ keys read below. A missing
     * boolean, int or long key reads as false or 0, and a missing string reads as null.
     */
    public static CoffeeFriendProfileFragment newInstance(Bundle args) {
        CoffeeFriendProfileFragment fragment = new CoffeeFriendProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coffee_friend_profile, container, false);
        mRecyclerView = view.findViewById(R.id.cf_profile_recyclerview);
        mProfileImage = view.findViewById(R.id.profile_image);
        mCoffeeFriendMakeGiftText = view.findViewById(R.id.coffee_friend_make_gift_text);
        mMakeGiftArrow = view.findViewById(R.id.makeGiftArrow);
        mArgOverlayEmptyFrame = view.findViewById(R.id.argOverlayEmptyFrame);
        mPoints = view.findViewById(R.id.points);
        mPositionText = view.findViewById(R.id.positionText);

        // Leaders get the red overlay drawable; for everyone else the layout's own drawable stays.
        if (getArguments().getBoolean("CF_IS_LEADER")) {
            mArgOverlayEmptyFrame.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arg_overlay_red));
        }

        mCoffeeFriendMakeGiftText.setText(Html.fromHtml(getString(R.string.coffee_friend_make_gift)));
        mMakeGiftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from the arguments when the arrow is tapped, not when the
                // listener is built.
                BusManager.getInstance().post(new SendClubGiftEvent(
                        new int[] {getArguments().getInt("CF_USER_ID")}));
            }
        });

        setupRecyclerView(mRecyclerView);

        // Passing null as the second image skips the header-image branches inside
        // getProfilePicture.
        getProfilePicture(mProfileImage, null);

        getProfileInfo();

        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        mAdapterInfos = new CoffeeFriendProfileRecyclerAdapter(getActivity(), mSingleRowProfileInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(mAdapterInfos);
    }

    /**
     * Get Profile Picture (by URL) from Bundle Arguments
     * Second arg (nullable) is the header imageview
     */
    private void getProfilePicture(ImageView... imageViews) {
        mImageUrl = getArguments().getString("CF_IMG_URL");
        // A null URL and an empty URL both fall through to the default picture. Otherwise Picasso
        // loads the image asynchronously, showing the placeholder while loading and the same
        // drawable on failure.
        if (mImageUrl != null && !"".equals(mImageUrl)) {
            // The main image is cropped to a circle at a fixed size taken from dimension
            // resources. The optional second view gets the image with no transform or resize.
            Picasso.get().load(mImageUrl)
                    .placeholder(R.drawable.arg_menu_photo)
                    .error(R.drawable.arg_menu_photo)
                    .transform(new CircleTransformation(getActivity(), true))
                    .resizeDimen(R.dimen.one_hundred_thirty_dp, R.dimen.one_hundred_thirty_dp)
                    .centerCrop()
                    .into(imageViews[0]);

            if (imageViews[1] != null) {
                Picasso.get().load(mImageUrl)
                        .placeholder(R.drawable.arg_menu_photo)
                        .error(R.drawable.arg_menu_photo)
                        .into(imageViews[1]);
            }
        } else {
            //show default picture
            imageViews[0].setImageDrawable(getResources().getDrawable(R.drawable.arg_menu_photo));
            if (imageViews[1] != null) {
                imageViews[1].setImageDrawable(getResources().getDrawable(R.drawable.arg_menu_photo));
            }
        }
    }

    /**
     * Rebuilds the three info rows in a fixed order: email, birth date, gender. Any missing or
     * empty value is replaced with the not_inserted string, and the points and position texts are
     * refreshed afterwards. Clearing first stops repeated calls from duplicating rows. This must
     * run after setupRecyclerView because it notifies mAdapterInfos.
     */
    private void getProfileInfo () {
        mSingleRowProfileInfos.clear();

        SingleRowProfileInfo emailInfo = new SingleRowProfileInfo();
        emailInfo.setIcon(R.drawable.arg_profile_mail);
        emailInfo.setTitle(getString(R.string.profile_email));
        String emailCF = getArguments().getString("CF_USER_EMAIL");
        if (emailCF != null && !emailCF.isEmpty()) {
            emailInfo.setValue(emailCF);
        } else {
            emailInfo.setValue(getString(R.string.not_inserted));
        }
        mSingleRowProfileInfos.add(emailInfo);

        SingleRowProfileInfo birthdayInfo = new SingleRowProfileInfo();
        birthdayInfo.setIcon(R.drawable.arg_profile_birthday);
        birthdayInfo.setTitle(getString(R.string.profile_birth_date));

        String birthdayCF = getArguments().getString("CF_USER_BIRTHDAY");
        if (birthdayCF != null && !birthdayCF.isEmpty()) {
            birthdayInfo.setValue(birthdayCF);
        } else {
            birthdayInfo.setValue(getString(R.string.not_inserted));
        }
        mSingleRowProfileInfos.add(birthdayInfo);

        SingleRowProfileInfo genderInfo = new SingleRowProfileInfo();
        genderInfo.setIcon(R.drawable.arg_profile_gender);
        genderInfo.setTitle(getString(R.string.profile_gender));
        String sexCF = getArguments().getString("CF_USER_GENDER");
        if (sexCF != null && !sexCF.isEmpty()) {
            // Only the gender value goes through FormatUtil before display; email and birth date
            // are shown as received.
            genderInfo.setValue(FormatUtil.formatSexForView(sexCF, getActivity()));
        } else {
            genderInfo.setValue(getString(R.string.not_inserted));
        }
        mSingleRowProfileInfos.add(genderInfo);

        mAdapterInfos.notifyDataSetChanged();

        mPoints.setText(Long.toString(getArguments().getLong("CF_POINTS")));
        // The coffee_friend_club format receives the club name and then the position as text, and
        // the result is rendered as HTML. For example, position 3 is passed in as "3"; a missing
        // position key shows as "0".
        mPositionText.setText(Html.fromHtml(String.format(getString(R.string.coffee_friend_club),
                getArguments().getString("CF_CLUB"), Integer.toString(getArguments().getInt("CF_USER_POSITION")))));
    }
}
