/*
 * Checks the age picker's list and its navigation. The RecyclerView adapter holds ages 18 to 59
 * with an invisible spacer item at each end. Next opens GetInfoActivity, and back returns to
 * StartActivity.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectAgeActivityTest {

    private SelectAgeActivity launch() {
        SelectAgeActivity activity = Robolectric.buildActivity(SelectAgeActivity.class).setup().get();
        // Advances the main looper by 400 ms after setup so delayed start-up work has run before
        // the test reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    /**
     * Creates and binds a holder straight through the adapter, so no layout pass is needed, and
     * returns that holder's tv_year view.
     */
    private TextView bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView recycler, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.tv_year);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsAges18To59BetweenSpacersWithTheCentredOneLarge() {
        SelectAgeActivity activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();

        // 59 − 18 + 1 = 42 ages, plus 2 spacers, gives 44 items; position 1 is 18 and position 42
        // is 59.
        assertEquals(44, adapter.getItemCount());
        assertEquals(View.INVISIBLE, bind(adapter, recycler, 0).getVisibility());
        assertEquals(View.INVISIBLE, bind(adapter, recycler, 43).getVisibility());
        TextView centred = bind(adapter, recycler, 1);
        assertEquals("18", centred.getText().toString());
        assertEquals("59", bind(adapter, recycler, 42).getText().toString());
        // Right after launch, the item at position 1 is drawn with larger text than its neighbour
        // at position 2.
        assertTrue(centred.getTextSize() > bind(adapter, recycler, 2).getTextSize());
    }

    @Test
    public void nextOpensTheProfileAndBackReturnsHome() {
        SelectAgeActivity activity = launch();
        activity.findViewById(R.id.btnagenext).performClick();
        assertEquals(GetInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launch is used for the back check, so the started activity and the finishing
        // state come from that screen alone.
        activity = launch();
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
