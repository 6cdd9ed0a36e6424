/*
 * Shows a feed of challenge thumbnails, plus loading rows, in a RecyclerView and tracks which
 * items have been liked. Each item's view type picks its layout: 1 gives a content row with name,
 * thumbnail and like controls, and any other value gives a spinner row. Liked state lives in the
 * adapter-wide likedIds list. The like button and the animation toggle their item's id in that
 * list, then call notifyDataSetChanged, so the next bind redraws every row from likedIds. A tap
 * elsewhere on a row asks MoonFeedFragment to open the item at the row's current adapter position.
 */
package com.obdavio.tikfans.tiktokhearts.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list, kept as the caller's own object. getItems returns this same list.
     */
    public ArrayList<Challenge> items = new ArrayList<>();
    com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonFeedFragment listener;
    /**
     * Ids of liked items. Because it is a list, contains and remove scan it in order, and remove
     * drops only the first matching id.
     */
    ArrayList<String> likedIds = new ArrayList<>();
    private Activity activity;
    private boolean isLiking;


    /**
     * The items list is stored as given, and isLiking starts false.
     */
    public LikeAdapter(Activity activity, ArrayList<Challenge> items, com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonFeedFragment listener, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        notifyDataSetChanged();
        isLiking = false;

    }

    public ArrayList<Challenge> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("Constraints", "getItemViewType: " + items.get(position).getViewType());
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof LikeViewHolder) {

            final Challenge challenge = items.get(position);

            // The like look is taken from likedIds, not from the holder, so a reused holder shows
            // the state of its current item. Liked ids show the animation and hide the button; all
            // other ids do the reverse. The holder's flag is reset to match.
            ((LikeViewHolder) holder).nextTapLikes = !likedIds.contains(challenge.getId());
            if (likedIds.contains(challenge.getId())) {
                ((LikeViewHolder) holder).likeAnimation.setVisibility(View.VISIBLE);
                ((LikeViewHolder) holder).likeAnimation.playAnimation();
                ((LikeViewHolder) holder).likeAnimation.loop(false);
                ((LikeViewHolder) holder).likeButton.setVisibility(View.GONE);
            } else {
                ((LikeViewHolder) holder).likeAnimation.pauseAnimation();
                ((LikeViewHolder) holder).likeButton.setVisibility(View.VISIBLE);
                ((LikeViewHolder) holder).likeAnimation.setVisibility(View.GONE);
            }

            // An empty user name clears nameText, so a reused row shows no earlier name.
            if (!challenge.getUserName().equalsIgnoreCase("")) {
                ((LikeViewHolder) holder).nameText.setText("@" + challenge.getUserName());
            } else {
                ((LikeViewHolder) holder).nameText.setText("");
            }

            // Glide loads the thumbnail URL into the row's ImageView. Loading into a reused view
            // replaces that view's earlier request.
            Glide.with(activity).load(challenge.getThumbnailUrl()).apply(new RequestOptions()).into(((LikeViewHolder) holder).thumbnail);

        } else if (holder instanceof LikeProgressViewHolder) {
            // Spinner rows are made visible and shown again on every bind, since a recycled holder
            // may have been hidden.
            LikeProgressViewHolder likeProgressViewHolder = (LikeProgressViewHolder) holder;
            likeProgressViewHolder.progressBar.setVisibility(View.VISIBLE);
            likeProgressViewHolder.progressBar.show();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view type 1 gets a content row. Every other value, including 0, gets the spinner
        // row.
        return viewType == 1 ? new LikeViewHolder(inflater.inflate(R.layout.moon_home_item, parent, false))
                : new LikeProgressViewHolder(inflater.inflate(R.layout.moon_progress_item, parent, false));
    }


    public static class LikeProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public LikeProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder flag that decides whether the next tap adds (true) or removes (false) the id.
         * Each bind resets it from likedIds.
         */
        boolean nextTapLikes = true;
        public TextView nameText;
        public ImageView likeButton, thumbnail;
        LottieAnimationView likeAnimation;


        public LikeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            likeButton = (ImageView) itemView.findViewById(R.id.like_btn);
            likeAnimation = (LottieAnimationView) itemView.findViewById(R.id.icon_like);
            thumbnail = (ImageView) itemView.findViewById(R.id.tvVideoListingThumbnail);
            // Worked case: item "a" is unliked, so bind set the flag to true. A tap adds "a" to
            // likedIds and sets the flag to false, and the full refresh then shows the animation
            // and hides the button for that row. The add branch first checks that the position is
            // inside items.
            likeButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!nextTapLikes) {
                                likedIds.remove(items.get(getAdapterPosition()).getId());
                                nextTapLikes = true;
                            } else {
                                if (items != null && items.size() > getAdapterPosition()) {
                                    likedIds.add(items.get(getAdapterPosition()).getId());
                                    nextTapLikes = false;
                                }

                            }

                            // Rebinding every row rebuilds each row's look and flag from likedIds,
                            // so rows whose holders were reused stay in step.
                            notifyDataSetChanged();
                        }
                    });

            // The animation is visible only on liked rows, so a tap here normally takes the remove
            // branch and brings the button back after the refresh.
            likeAnimation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!nextTapLikes) {
                        likedIds.remove(items.get(getAdapterPosition()).getId());
                        nextTapLikes = true;
                    } else {
                        likedIds.add(items.get(getAdapterPosition()).getId());
                        nextTapLikes = false;

                    }
                    notifyDataSetChanged();

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects inserts and removals
                    // made since the last bind.
                    listener.openMainActivity(getAdapterPosition());
                }
            });
        }
    }
}
