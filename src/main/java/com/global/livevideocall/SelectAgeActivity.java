/*
 * Shows a horizontal, snapping age picker and then moves on to GetInfoActivity, possibly by way of
 * an interstitial ad. setupRecycler measures the list once before its first draw, derives the item
 * width and side padding, fills the adapter and installs a scroll listener that keeps a running
 * scrollOffset. When scrolling stops, snapToNearest turns that offset into an item index,
 * smoothScrollToPosition scrolls the rest of the way so that item sits in the centre, and
 * updateSelectedAge tells the adapter which position to highlight. Next tries a Facebook
 * interstitial, then a GreedyGame one, then navigates directly; the dismissal callback of each ad
 * also starts GetInfoActivity.
 */
package com.global.livevideocall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.ads.BaseNativeAdActivity;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

import java.util.ArrayList;

public class SelectAgeActivity extends BaseNativeAdActivity {
    TextView nextButton;
    LinearLayout adsLayout;

    /**
     * Holds 44 entries, for ages 17 through 60, built by populateAges. The first and last entries
     * are spacers, so adapter position p shows age 17 + p.
     */
    private ArrayList<AgeItem> ages = new ArrayList<AgeItem>();
    private AgeAdapter adapter;
    Typeface typeface;
    InterstitialAd interstitialAd;

    /**
     * Called when scrolling goes idle. Because the two paddings are equal, rawMiddle is just
     * scrollOffset, and the index is the number of item widths scrolled, rounded. With itemWidth
     * 100 and scrollOffset 230 the index is 2, which is the third visible age (20).
     */
    private void snapToNearest(RecyclerView recyclerView) {
        float rawMiddle = scrollOffset + endPadding - startPadding;
        int viewIndex = Math.round(rawMiddle / itemWidth);

        // A small overscroll past the start gives a negative offset. Math.round(-0.6) is -1, and
        // that value is pulled back to the first real age.
        if (viewIndex == -1) {
            viewIndex = 0;
        } else if (viewIndex >= recyclerView.getAdapter().getItemCount() -2) {
            viewIndex--;
        }

        smoothScrollToPosition(recyclerView, viewIndex);
    }
    GGInterstitialAd ggInterstitialAd;
    /**
     * These layout measurements are filled once by the pre-draw listener in setupRecycler. Every
     * index calculation divides by itemWidth, so these values must be set before any snap or
     * selection update. scrollOffset is the total horizontal pixels scrolled, summed from the
     * onScrolled deltas.
     */
    public int recyclerWidth;
    public float itemWidth;
    public float startPadding;
    public float endPadding;
    public int scrollOffset;
    private static final String TAG = SelectAgeActivity.class.getSimpleName();

    /**
     * Handles Next. A loaded Facebook interstitial is shown after a 1.5 s progress dialog that
     * cannot be cancelled, and navigation then waits for onInterstitialDismissed in
     * loadInterstitial. Without a loaded ad, goToGetInfo decides what happens.
     */
    private void showAdThenNext() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 1500);


        }
        else{
            goToGetInfo();
        }


    }

    /**
     * Adds ages 17 to 60 inclusive, 44 items in all. The two ends get type 1 and are drawn as
     * invisible spacers as wide as startPadding, which lets 18 and 59 scroll to the centre. The 42
     * ages between them get type 2 and show their text.
     */
    private void populateAges() {
        for (int i = 17; i < 60+1; i++) {
            AgeItem ageItem = new AgeItem();
            ageItem.setText(Integer.toString(i));
            ages.add(ageItem);
            ageItem.setType(i == 17 || i == 60 ? 1 : 2);
        }
    }

    /**
     * destination is the pixel distance still needed to centre the real age at this index: its
     * offset from the start minus what is already scrolled, with the equal paddings cancelling
     * out. With itemWidth 100, position 2 and scrollOffset 230 it is -30, a 30 px scroll back.
     */
    private void smoothScrollToPosition(RecyclerView mRecyclerView, int position) {
        float destination = (position*itemWidth + startPadding - endPadding) - scrollOffset;
        // Skipping a zero-length scroll ends the cycle. The scroll started here finishes in
        // another idle state and another snap, and that snap then finds destination 0.
        if (destination != 0){
            mRecyclerView.smoothScrollBy((int) destination, 0);
        }
        // This runs with the offset from before the animated scroll. The snap that follows the
        // scroll's end calls it again with the final offset.
        updateSelectedAge();
    }

    /**
     * Adds 1 to the identified position to skip the padding view
     * at the beginning of the Adapter
     *
     **/
    private void updateSelectedAge() {
        // Uses the same rounding as snapToNearest. For scrollOffset 250 and itemWidth 100,
        // Math.round(2.5) is 3, which gives position 4, age 21.
        float rawMiddle = scrollOffset + endPadding - startPadding;
        int viewIndex = Math.round(rawMiddle / itemWidth);
        adapter.setSelectedPosition(viewIndex+1);
    }

    /**
     * Second step of the ad chain. A loaded GreedyGame interstitial is shown, and its
     * onAdDismissed listener from onCreate opens GetInfoActivity. Without one, this method goes
     * straight there and finishes the picker so that it leaves the back stack.
     */
    private void goToGetInfo() {
        if (ggInterstitialAd.isAdLoaded()) {
            ggInterstitialAd.show();
        }
        else{
            startActivity(new Intent(getApplicationContext(), GetInfoActivity.class));
            finish();
        }
    }
    public void setupRecycler() {
        //recycler
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // 300 ms later the highlight is recomputed from scrollOffset; at offset 0 this selects
            // position 1, age 18.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelectedAge();
                }
            }, 300);
        }
        // Work that needs the measured width waits for the first pre-draw, by which point layout
        // has run.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("ResourceType")
            @Override
            public boolean onPreDraw() {

                // Removing the listener first makes this setup run only once, and returning true
                // lets that frame draw.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                recyclerWidth = recyclerView.getMeasuredWidth();
                itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // This padding on each side centres one item. For a 1080 px list and 200 px items
                // each side is 440 px, and that value also becomes the spacer width.
                startPadding = endPadding = (recyclerWidth - itemWidth) / 2;
                scrollOffset = 0;
                final LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snapToNearest(recyclerView);
                            }

                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // scrollOffset is never read back from the layout manager; it stays
                        // correct only as long as every scroll reports its dx here.
                        scrollOffset += dx;
                    }
                });
                if (ages == null) {
                    ages = new ArrayList<AgeItem>();
                }
                populateAges();
                // spacerWidth is truncated to an int, so any fractional padding is dropped from
                // the spacers.
                adapter = new AgeAdapter(ages, (int) startPadding);
                recyclerView.setAdapter(adapter);
                // itemCount - 1 is 43, the trailing spacer, which shows no label. Nothing is
                // highlighted until updateSelectedAge runs.
                adapter.setSelectedPosition(adapter.getItemCount() -1);
                return true;
            }
        });
    }
    /**
     * Starts loading the Facebook interstitial when the screen is created. Only
     * onInterstitialDismissed acts, opening GetInfoActivity and closing this screen. A load error
     * leaves isAdLoaded false, so showAdThenNext falls through to the GreedyGame path.
     */
    void loadInterstitial(){
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startActivity(new Intent(getApplicationContext(), GetInfoActivity.class));
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity. StartActivity is then launched explicitly,
        // so Back leads to the start screen.
        super.onBackPressed();
        startActivity(new Intent(SelectAgeActivity.this,StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or it throws. Together with
        // the fullscreen flag, this hides both the title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_select_age);

        nextButton = findViewById(R.id.txt_next);
        // typeface is loaded before setupRecycler because every AgeViewHolder reads it in its
        // constructor.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/montserrat1.ttf");
        nextButton.setTypeface(typeface);
        adsLayout=findViewById(R.id.linearAdsNative);



        setupRecycler();

        loadInterstitial();
        // Fallback ad for Next. Its onAdDismissed navigates the same way the Facebook one does.
        ggInterstitialAd = new GGInterstitialAd(SelectAgeActivity.this, "YOUR_GG_SELECT_AGE_UNIT_ID");
        ggInterstitialAd.loadAd(new com.greedygame.core.interstitial.general.InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdRefreshed() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdDismissed() {
                startActivity(new Intent(getApplicationContext(), GetInfoActivity.class));
                finish();
            }

            @Override
            public void onAdLoadFailed(@NonNull com.greedygame.core.adview.modals.AdRequestErrors cause) {

            }
        });
        findViewById(R.id.btnagenext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAdThenNext();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNativeAd(adsLayout,SelectAgeActivity.this);
    }


    /**
     * One picker entry: type 1 marks an invisible spacer and type 2 a visible age label.
     */
    private class AgeItem {
        private String text;
        private int type;

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Two view types share one layout. Spacers are resized to spacerWidth and hidden, while ages
     * are bound with a style that depends on selectedPosition.
     */
    public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.AgeViewHolder> {
        private ArrayList<AgeItem> items;
        /**
         * Holds startPadding.
         */
        private int spacerWidth = 0;
        /**
         * -1 matches no position, so no label is highlighted until a selection is set.
         */
        private int selectedPosition = -1;


        public AgeAdapter(ArrayList<AgeItem> items, int spacerWidth) {
            this.items = items;
            this.spacerWidth = spacerWidth;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            AgeItem ageItem = items.get(position);
            if (ageItem.getType() == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(AgeViewHolder holder, int position) {
            AgeItem ageItem = items.get(position);
            // Recycled holders can come back with either style, so both branches set the colour
            // and the size.
            if (getItemViewType(position) == 2) {
                holder.label.setText(ageItem.getText());
                holder.label.setVisibility(View.VISIBLE);
                Log.d(TAG,"default "+position+", selected "+selectedPosition );
                // The selected age is drawn at 30 sp in its own colour, and every other age at 18
                // sp.
                if (position == selectedPosition) {
                    Log.d(TAG,"center"+position);
                    holder.label.setTextColor(Color.parseColor("#015a78"));
                    holder.label.setTextSize(30);
                } else {
                    holder.label.setTextColor(Color.parseColor("#770679a1"));
                    holder.label.setTextSize(18);
                }

            } else {
                holder.label.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Spacer holders get their fixed width at creation. RecyclerView reuses a holder only
            // within its own view type, so a label holder never carries the spacer width.
            if (viewType == 2) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_item, parent, false);
                return new AgeViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_item, parent, false);
                ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                lp.width = spacerWidth;
                itemView.setLayoutParams(lp);
                return new AgeViewHolder(itemView);
            }
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // Rebinds every visible row, so both the previously selected label and the newly
            // selected one are restyled.
            notifyDataSetChanged();
        }

        public class AgeViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public AgeViewHolder(View itemView) {
                super(itemView);
                // Applies the activity's typeface, so holders must be created after onCreate has
                // loaded it.
                label = itemView.findViewById(R.id.tv_year);
                label.setTypeface(typeface);

            }
        }

    }



}
