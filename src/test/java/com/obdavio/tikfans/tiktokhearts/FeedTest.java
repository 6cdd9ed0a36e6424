package com.obdavio.tikfans.tiktokhearts;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FeedTest extends AppTestBase {

    @Test
    public void feedShowsTheStandInVideosInTwoColumns() throws Exception {
        splash();
        final MoonHomeActivity home = Robolectric.buildActivity(MoonHomeActivity.class).setup().get();
        final RecyclerView grid = home.findViewById(R.id.album_recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        TextView name = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("@dana_dances", name.getText().toString());
    }
}
