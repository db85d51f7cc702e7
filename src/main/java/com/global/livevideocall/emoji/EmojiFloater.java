/*
 * Holds the settings for one burst of floating emoji, filled through the setters, and show then
 * adds that many ImageViews to the holder. Each copy gets its own start point, end point and
 * duration, so the copies cross the screen on different paths at different speeds. Every copy
 * removes itself at the end and forwards its animation events to the one listener. That listener
 * must be set before show, since each callback calls it directly.
 */
package com.global.livevideocall.emoji;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.global.livevideocall.screenpos.Direction;
import com.global.livevideocall.screenpos.RandomUtil;
import com.global.livevideocall.screenpos.ScreenEdgePicker;
import com.squareup.picasso.Picasso;

/**
 * Floats copies of an emoji image from a random point on one screen edge to a random point on
 * another, each removed when it arrives.
 */
public class EmojiFloater {
    /**
     * The two bounds, in milliseconds, handed to RandomUtil.randomAtLeast for each copy's
     * duration.
     */
    private static final int MIN_DURATION_MILLIS = 2000;
    private static final int MAX_DURATION_MILLIS = 4000;

    /**
     * Without setters, one copy at full screen width floats between random edges.
     */
    private int count = 1;
    private float scale = 1f;
    private Direction startEdge = Direction.RANDOM;
    private Direction endEdge = Direction.RANDOM;
    private String emoji;
    private Animation.AnimationListener animationListener;

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The emoji's size as a share of the screen width.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartEdge(Direction startEdge) {
        this.startEdge = startEdge;
    }

    public void setEndEdge(Direction endEdge) {
        this.endEdge = endEdge;
    }

    /**
     * A file name under assets/emojis.
     */
    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void show(Activity activity, final ViewGroup holder) {
        ScreenEdgePicker picker = new ScreenEdgePicker();
        // The side of the square image in pixels, truncated by the cast; for example, a 1080 px
        // wide display at scale 0.2 gives 216 px.
        int size = (int) (activity.getResources().getDisplayMetrics().widthPixels * scale);
        for (int i = 0; i < count; i++) {
            final ImageView image = new ImageView(activity);
            Picasso.get().load("file:///android_asset/emojis/" + emoji).into(image);
            holder.addView(image, new ViewGroup.LayoutParams(size, size));
            // Both points are read as an x,y pair, index 0 being x and index 1 being y.
            int[] from = picker.pickSpawnPoint(activity, startEdge);
            int[] to = picker.pickSpawnPoint(activity, endEdge);
            // TranslateAnimation takes from-x, to-x, from-y, to-y in that order, as pixel offsets
            // from the view's own layout position.
            Animation animation = new TranslateAnimation(from[0], to[0], from[1], to[1]);
            animation.setDuration(RandomUtil.randomAtLeast(MIN_DURATION_MILLIS, MAX_DURATION_MILLIS));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to the holder's queue, so the view is not taken out of its
                    // parent while the animation callback is still being dispatched for it.
                    holder.post(() -> holder.removeView(image));
                    // The single listener hears from every copy: with a count of 5 it receives
                    // five starts and five ends.
                    animationListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animationListener.onAnimationRepeat(animation);
                }
            });
            image.startAnimation(animation);
        }
    }
}
