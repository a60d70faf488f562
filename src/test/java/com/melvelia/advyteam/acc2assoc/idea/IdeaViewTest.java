package com.melvelia.advyteam.acc2assoc.idea;

import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.list;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeas;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeasShown;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.row;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.rows;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RatingBar;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The idea list: I1 browse, I2 refresh, I3 one idea from a notification, I4 filter, I7 delete.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaViewTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    @Test
    public void browsesNinePerPageNewestFirst() {
        IdeaView view = openIdeasShown();

        assertEquals(9, rows(view));
        View first = row(view, 0);
        assertEquals("Visite du musée des arts", text(first, R.id.tv_idea_title));
        assertEquals("Thomas Leroy", text(first, R.id.tv_poster_name));
        assertEquals("Événements", text(first, R.id.tv_post_category));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_idea_rating)).getRating(), 0f);
        assertEquals(View.GONE, first.findViewById(R.id.iv_manage_idea).getVisibility());
        // camille's own idea "Agenda partagé en ligne" can be managed
        assertEquals("Agenda partagé en ligne", text(row(view, 3), R.id.tv_idea_title));
        assertEquals(View.VISIBLE, row(view, 3).findViewById(R.id.iv_manage_idea).getVisibility());

        list(view).setSelection(8);
        StandIn.waitFor(() -> rows(view) == 11);
        assertEquals("Créer un potager partagé", text(row(view, 10), R.id.tv_idea_title));
    }
}
