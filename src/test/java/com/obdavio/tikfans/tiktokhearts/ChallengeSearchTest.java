/*
 * Drives MoonSearchActivity, which lists default categories, a tapped category's challenges and
 * keyword results, each row a TextView prefixed "#  ". A tapped result starts
 * MoonSearchdataActivity with the challenge's id and bare name.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchdataActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ChallengeSearchTest extends AppTestBase {

    static MoonSearchActivity openSearch() {
        splash();
        return Robolectric.buildActivity(MoonSearchActivity.class,
                new Intent(app(), MoonSearchActivity.class)).setup().get();
    }

    /** The texts of the rows shown, once the list holds count rows. */
    static List<String> rows(RecyclerView rv, int count) throws Exception {
        // Waits for the count first, then lays out 3000 px high so every row has a view holder.
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        layout(rv, 3000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row's itemView is itself the TextView.
            texts.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return texts;
    }

    static void search(MoonSearchActivity a, String keyword) {
        EditText box = a.findViewById(R.id.editTextSearch);
        box.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the box's editor-action listener as
        // the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // Default categories, a category tap and a keyword search list challenges; a result opens its grid.
    @Test
    public void searchListsChallengesAndOpensTheChallengeGrid() throws Exception {
        MoonSearchActivity a = openSearch();
        RecyclerView list = a.findViewById(R.id.listview);
        // The 12 default categories arrive before any search.
        List<String> defaults = rows(list, 12);
        assertEquals("#  Challenge", defaults.get(0));
        assertEquals("#  hiphop", defaults.get(11));
        // Tapping the first category replaces the list with its challenges, one here.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("#  dancechallenge", rows(list, 1).get(0));
        search(a, "dance");
        assertEquals("#  dancefloor", rows(list, 2).get(1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(a);
        assertEquals(MoonSearchdataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1600000000000000005", next.getStringExtra("id"));
        // The hashtag extra holds the name without the "#  " shown in the row.
        assertEquals("dancefloor", next.getStringExtra("hashtag"));
    }

    // Harmless mistake: a keyword that finds nothing leaves an empty list and no spinner.
    @Test
    public void searchThatFindsNothingShowsEmptyList() throws Exception {
        MoonSearchActivity a = openSearch();
        RecyclerView list = a.findViewById(R.id.listview);
        search(a, "zebra");
        // Waits for the list to drop to zero rows, defaults included, so the spinner check runs
        // after the reply.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The spinner on this screen also has the id icon_like.
        assertEquals(View.GONE, a.findViewById(R.id.icon_like).getVisibility());
    }
}
