/*
 * Fills a native ad layout, which a subclass must already have set as the activity's content, with
 * the ad's text, images, rating and store fields, and registers each filled view on the
 * UnifiedNativeAdView. Every view is found by id through the activity, so render depends on
 * setContentView having run first. Icon and large image bitmaps are decoded from the image
 * loader's cached files, using URLs from AdImageUrls rather than from the ad object. The body text
 * gets a one-time layout listener that trims it to three lines, and the ad is attached to its view
 * last.
 */
package app.mediation.nativead.view

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.R
import com.greedygame.core.mediation.GGRatingBar
import com.greedygame.core.uii.CloseImageView
import app.ads.sdk.mediation.BaseAdRenderer
import app.ads.sdk.mediation.MediationAdView
import app.ads.sdk.mediation.MediationPresenter

open class NativeAdRenderer(mediationPresenter: MediationPresenter, adView: MediationAdView<*>,
                            val mAd: UnifiedNativeAd
) :
    BaseAdRenderer(mediationPresenter, adView) {

    /**
     * This runs before mActivity is assigned, because Kotlin initialisers run in declaration
     * order. Code reached from here cannot rely on mActivity.
     */
    init {
        bindAdView(adView)
    }

    /**
     * This is the host activity through which render and the subclasses set the layout and look up
     * all views.
     */
    val mActivity: Activity = mediationPresenter.adHost.activity

    override fun render() {
        mActivity.window.setLayout(MATCH_PARENT, MATCH_PARENT)
        // Each optional asset below is bound only when the ad supplies it. An absent asset leaves
        // the layout's default, except store, which is hidden.
        val adView = mActivity.findViewById<UnifiedNativeAdView>(R.id.unifiedNativeAdView);

        if (mAd.headline != null) {
            val headlineView = mActivity.findViewById<TextView>(R.id.unifiedHeadline)
            headlineView.text = mAd.headline
            adView.headlineView = headlineView
        }

        if (mAd.icon != null) {
            val iconView = mActivity.findViewById<ImageView>(R.id.unifiedIcon)
            val options = BitmapFactory.Options()

            val iconUrl = AdImageUrls.instance.iconUrl
                ?: ""
            val uri = GreedyGameAds.INSTANCE?.appConfig?.imageLoader?.getCachedUri(iconUrl)

            // If any link of the loader chain is null, uri.toString() yields "null". decodeFile
            // then returns null and the icon keeps its layout image.
            val bitmap = BitmapFactory.decodeFile(uri.toString(), options)
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap)
            }

            adView.iconView = iconView
        }

        // Video takes priority. When video content exists, the large image branch is skipped even
        // if images are present.
        if (mAd.videoController.hasVideoContent()) {
            val videoContainer = mActivity.findViewById<MediaView>(R.id.unifiedMediaView)
            mActivity.findViewById<View>(R.id.largeImgContainer).visibility = View.VISIBLE
            videoContainer.visibility = View.VISIBLE

            adView.mediaView = videoContainer
        } else if (!mAd.images.isNullOrEmpty() && mAd.images[0] != null) {
            val imageView = mActivity.findViewById<ImageView>(R.id.unifiedLargeImage)

            mActivity.findViewById<View>(R.id.largeImgContainer).visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
            val options = BitmapFactory.Options()
            val imageUrl = AdImageUrls.instance.imageUrl
            val uri = GreedyGameAds.INSTANCE?.appConfig?.imageLoader?.getCachedUri(imageUrl ?: "")
            val bitmap = BitmapFactory.decodeFile(uri.toString(), options)
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            }

            adView.imageView = imageView
        }

        if (mAd.callToAction != null) {
            val ctaText = mActivity.findViewById<TextView>(R.id.unifiedCta)
            ctaText.text = mAd.callToAction
            adView.setCallToActionView(ctaText)
        }

        if (mAd.advertiser != null) {
            val advertisedBy = mActivity.findViewById<TextView>(R.id.unifiedAdvertiser)
            advertisedBy.text = mAd.advertiser
            adView.advertiserView = advertisedBy
        }

        if (mAd.body != null) {
            val description = mActivity.findViewById<TextView>(R.id.unifiedDescription)
            description.text = mAd.body
            // Trimming waits for a layout pass, because lineCount and layout are only usable after
            // the text view is measured.
            description.viewTreeObserver.addOnGlobalLayoutListener(BodyTextTrimmer(description))
            adView.bodyView = description
        }

        if (mAd.price != null) {
            val priceText = mActivity.findViewById<TextView>(R.id.unifiedPrice)
            priceText.text = mAd.price
            adView.priceView = priceText
        }

        if (mAd.starRating != null) {
            val ratingBar = mActivity.findViewById<GGRatingBar>(R.id.unifiedRating)
            // The scale is fixed at five stars. The rating is parsed from its string form, so 4.5
            // becomes "4.5" and then 4.5f. Any parse failure falls back to zero stars.
            ratingBar.numStars = 5
            try {
                ratingBar.rating = mAd.starRating!!.toString().toFloat();
            } catch (e: Exception) {
                ratingBar.rating = 0f
            }
            adView.starRatingView = ratingBar
        }

        // A null store hides the store view. An empty string still shows it and registers it.
        if (mAd.store != null) {
            val storeText = mActivity.findViewById<TextView>(R.id.unifiedStore)
            storeText.text = mAd.store
            adView.storeView = storeText
        } else {
            val installsText = mActivity.findViewById<TextView>(R.id.unifiedStore);
            installsText.visibility = View.GONE;
        }

        val cta = mActivity.findViewById<CloseImageView>(R.id.unifiedClose)
        // The close button closes the ad host instead of acting on the ad.
        cta.setOnClickListener { mediationPresenter.adHost.close() }
        // setNativeAd comes last, so it runs with every asset view already assigned to adView.
        adView.setNativeAd(mAd)
    }

    // Cuts the body text down to three lines, ending it with "..."
    class BodyTextTrimmer(private val textView: TextView) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // The listener removes itself first, which makes the trim happen only once. Otherwise,
            // setting the text below would cause another layout and run it again.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (textView.lineCount > 3) {
                // getLineEnd(2) is the end offset of the third line. If it is 120, the first 117
                // characters are kept and "..." is appended, so the text ends where the third line
                // ends.
                val lineEndIndex = textView.layout.getLineEnd(2)
                val text = textView.text.subSequence(0, lineEndIndex - 3).toString() + "..."
                textView.text = text
            }
        }
    }
}
