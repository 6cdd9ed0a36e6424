/*
 * Lists hashtag-style rows in a RecyclerView and forwards taps to MoonSearchActivity. The
 * constructor picks the mode. The first constructor shows the given challenges by challenge name,
 * and a tap opens search data with that challenge's id and name. The second builds rows from
 * twelve built-in category names in search mode, where a tap runs a search on the category name.
 * Every row prints its name after a "#  " prefix in the cat_name text view.
 */
package com.obdavio.tikfans.tiktokhearts.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchActivity;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Challenge> categories = new ArrayList<>();
    private Activity activity;
    private boolean isSearchMode;
    private boolean isSelectable;
    private Handler handler = new Handler();
    /**
     * Category names that the search-mode constructor turns into Challenge rows, in this order.
     */
    private String[] defaultCategories = new String[]{"Challenge", "Wannabe", "desifood", "fitness", "royal", "petlover", "vines", "bike", "skills", "safari", "Animal", "hiphop"};
    MoonSearchActivity listener;
    String[] tags = null;


    /**
     * Non-search mode: isSearchMode keeps its default false. The caller's list object becomes the
     * backing list, so the caller's later edits show after a notify call.
     */
    public CategoryAdapter(Activity activity, ArrayList<Challenge> categories, MoonSearchActivity listener) {
        this.categories = new ArrayList<>();
        this.categories = categories;
        this.activity = activity;
        this.listener = listener;

    }


    /**
     * Search mode: the categories argument is not read. One Challenge per default name is appended
     * to the field's own new list, and only its category name is set.
     */
    public CategoryAdapter(FragmentActivity activity, ArrayList<Challenge> categories, MoonSearchActivity listener, boolean isSearchMode) {
        for (int i = 0; i < defaultCategories.length; i++) {
            Challenge challenge = new Challenge();
            challenge.setCategoryName(defaultCategories[i]);
            this.categories.add(challenge);
        }

        this.activity = activity;
        this.listener = listener;
        this.isSearchMode = isSearchMode;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        if (isSearchMode) {
            viewHolder.categoryName.setText("#  " + categories.get(position).getCategoryName());
        } else {
            Challenge challenge = categories.get(position);

            viewHolder.categoryName.setText("#  " + challenge.getChallengeName());



        }

        // The listener keeps the position from bind time. In search mode it passes the category
        // name to search. Otherwise it calls openSearchData only while isSelectable is false.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchMode) {
                    listener.search(categories.get(position).getCategoryName());
                } else {
                    if (!isSelectable) {
                        listener.openSearchData(categories.get(position).getId(), categories.get(position).getChallengeName());
                    }
                }

            }

        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets its layout params.
        return new CategoryViewHolder(inflater.inflate(R.layout.moon_item_category, parent, false));
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.cat_name);

        }
    }
}
