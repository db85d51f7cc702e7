/*
 * Shows emoji images from the app's assets in a RecyclerView, with Picasso loading each file from
 * a path built from its name. A tap passes the item's list position to
 * LiveVideoCallActivity.onEmojiSelected.
 */
package com.global.livevideocall.screenpos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.LiveVideoCallActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    /**
     * File names relative to assets/emojis. The list is stored as given, not copied, so the
     * caller's later changes show up here.
     */
    private ArrayList<String> emojiNames;
    LiveVideoCallActivity activity;

    public EmojiAdapter( LiveVideoCallActivity activity,ArrayList<String> emojis) {
        this.emojiNames = emojis;
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return emojiNames.size();
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        String emojiPath = "file:///android_asset/emojis/"
                + emojiNames.get(position) ;


        Picasso.get()
                .load(emojiPath).into(holder.emojiImage);

        holder.emojiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound.
                activity.onEmojiSelected(position);

            }
        });
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the layout params of emoji_list_item take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_list_item, parent, false);
        EmojiViewHolder viewHolder = new EmojiViewHolder(view);
        return viewHolder;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView emojiImage;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.imgEmoji);
        }
    }
}
