/*
 * Builds the ViewPager pages of a slideshow, one per SlideshowSlideItem, by inflating the item's
 * own layout and filling in its title, subtitle, icon and image. Items flagged scrollable get a
 * collapsing toolbar, a WebView for the subtitle HTML and a background image drawn through a
 * Picasso target. The appBarLayout, webView, collapsingLayout and listener fields are shared by
 * all pages and are reassigned whenever a scrollable page is instantiated, so they point at the
 * most recently built scrollable page. Pages are keyed by their own root view, and getItemPosition
 * forces every page to be rebuilt on a data change.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrafen.vending.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class SlideshowPagerAdapter extends PagerAdapter {
    /**
     * Null when the two-argument constructor is used, which is why the close click checks it
     * before calling onClose.
     */
    private SlideshowClickListener mListener;

    public interface SlideshowClickListener {
        void onClose();
    }

    private Context mContext;
    private List<SlideshowSlideItem> mItems;
    /**
     * This field and the two below are overwritten by each scrollable page built, so after several
     * pages they hold the latest page's views.
     */
    private WebView webView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingLayout;

    /**
     * Registered on the app bar only for scrollable items that have a title, and removed again in
     * destroyItem through the appBarLayout field.
     */
    private AppBarLayout.OnOffsetChangedListener listener;

    public SlideshowPagerAdapter(Context context, List<SlideshowSlideItem> items, SlideshowClickListener listener)
    {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public SlideshowPagerAdapter(Context context, List<SlideshowSlideItem> items)
    {
        mContext = context;
        mItems = items;
    }

    /**
     * Inflates with attachToRoot false, then adds the view to the pager itself and returns it as
     * the page key, which is what the identity test in isViewFromObject expects.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {

        Log.d("SlideshowPagerAdapter","instantiateItem position: " + position);
        SlideshowSlideItem item = mItems.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(
                item.getLayoutResId(),
                collection,
                false);

        TextView titleText = layout.findViewById(R.id.slide_title);
        TextView subtitleText = layout.findViewById(R.id.slide_subtitle);
        ImageView slideIcon = layout.findViewById(R.id.slide_icon);
        ImageView slideClose = layout.findViewById(R.id.icon_close);
        ImageView imageView = layout.findViewById(R.id.slide_image);
        Toolbar slideToolBar = layout.findViewById(R.id.toolbar);

        // A scrollable item's layout must contain appbar, web_view and collapsing_toolbar, because
        // the typefaces are set on collapsingLayout without a null check.
        if(item.isScrollable()) {
             appBarLayout = layout.findViewById(R.id.appbar);
             webView = layout.findViewById(R.id.web_view);
             collapsingLayout = layout.findViewById(R.id.collapsing_toolbar);
            collapsingLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(mContext, R.font.gilroy_bold));
            collapsingLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(mContext, R.font.gilroy_bold));
        }

        // Not every slide layout has a close icon, so the lookup can return null.
        if (slideClose != null)
        {
            slideClose.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClose();
            });
        }

        // Starts from a default title formatted with the app name, which the item's own title
        // replaces when present.
        titleText.setText(String.format(mContext.getString(R.string.presentation_title_default), mContext.getString(R.string.app_name)));

        if (item.getTitle() != null)
        {
            titleText.setText(item.getTitle());

            if(item.isScrollable()) {

                listener = (appBarLayout, verticalOffset) -> {
                };

                appBarLayout.addOnOffsetChangedListener(listener);
            }
        }

        if (item.getSubtitle() != null)
        {
            if(item.isScrollable()){

                // The subtitle is sent as Base64 with the "base64" encoding so that characters
                // such as '#' or '%' in the HTML need no escaping; getBytes uses the platform
                // default charset.
                String base64data = Base64.encodeToString(item.getSubtitle().getBytes(),Base64.NO_PADDING);
                webView.loadData(base64data,"text/html", "base64");

                webView.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);

            } else {

                // Non-scrollable slides show the subtitle as plain text, with the HTML markup
                // stripped by Html.fromHtml.
                String subtitle = Html.fromHtml(item.getSubtitle()).toString();
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(subtitle);
            }

        }

        // The icon is loaded only for a non-null, non-empty URI; the same placeholder covers
        // loading and failure, and the bitmap is resized to tutorial_fifty on both sides before
        // the center crop.
        if (item.getIcon() != null && !item.getIcon().isEmpty())
        {
            Picasso.get()
                    .load(Uri.parse(item.getIcon()))
                    .placeholder(R.drawable.arg_tut_social_ph_icon)
                    .error(R.drawable.arg_tut_social_ph_icon)
                    .resizeDimen(R.dimen.tutorial_fifty, R.dimen.tutorial_fifty)
                    .centerCrop()
                    .into(slideIcon);
        }

        // Only SCROLL is set, so the collapsing toolbar scrolls away with the content.
        if(item.isScrollable()) {

            AppBarLayout.LayoutParams layoutParams =
                    (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();

            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            collapsingLayout.setLayoutParams(layoutParams);
        }


        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty())
        {
            if(item.isScrollable()){

                // A local copy keeps the target bound to this page's toolbar even after a later
                // page reassigns the collapsingLayout field.
                final CollapsingToolbarLayout pageCollapsingLayout = collapsingLayout;
                Target backgroundTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                pageCollapsingLayout.setBackground(new BitmapDrawable(bitmap));
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable drawable) {
                                pageCollapsingLayout.setBackground(drawable);
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {
                                pageCollapsingLayout.setBackground(drawable);
                            }
                        };
                // Picasso keeps targets only weakly, so the page's view holds this one.
                pageCollapsingLayout.setTag(R.id.collapsing_toolbar, backgroundTarget);
                // The placeholder and error drawables reach the background through onPrepareLoad
                // and onBitmapFailed, because a Target gets no automatic drawable handling.
                Picasso.get()
                        .load(Uri.parse(item.getImageUrl()))
                        .placeholder(R.drawable.arg_tut_social_ph_bg)
                        .error(R.drawable.arg_tut_social_ph_bg)
                        .into(backgroundTarget);
            }else{
                Picasso.get()
                        .load(Uri.parse(item.getImageUrl()))
                        .placeholder(R.drawable.arg_tut_social_ph_bg)
                        .error(R.drawable.arg_tut_social_ph_bg)
                        .into(imageView);
            }

        }
        // The close icon keeps its click listener but is always hidden by the time the page is
        // shown.
        if (slideClose != null)
            slideClose.setVisibility(View.GONE);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        Log.d("SlideshowPagerAdapter","destroyItem position: " + position);

        // Reads mItems at this position, so the list must still hold that index when the page is
        // destroyed.
        if(mItems.get(position).isScrollable())
            appBarLayout.removeOnOffsetChangedListener(listener);

        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their root view, so a view matches only the exact object that
        // instantiateItem returned.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position){
        return "";}

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
