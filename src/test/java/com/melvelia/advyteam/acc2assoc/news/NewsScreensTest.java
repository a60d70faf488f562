package com.melvelia.advyteam.acc2assoc.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.news.addnews.AddNewsView;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The news screens (cards, details, editor, admin sheet) build from the data their callers pass.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    private static News news(String id, String title) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"flagNew\":true,"
                + "\"publishStartDate\":\"2024-05-01T00:00:00.000Z\",\"pictureDTO\":{\"id\":\"pic-" + id + "\","
                + "\"body\":\"Texte\",\"attachedFile\":\"cover\",\"comments\":[\"c1\",\"c2\"],"
                + "\"employee\":{\"firstName\":\"Alice\",\"lastName\":\"Martin\"}}}", News.class);
    }

    @Before
    public void setUp() {
        TestLogin.as("admin");
    }

    @Test
    public void cardsInflate() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsView newsView = new NewsView();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newsView).commitNow();
        List<ECCardData> cards = Arrays.asList(news("n1", "Assemblée"), news("n2", "Gala"));
        newsView.showNews(cards);
        newsView.getItemsCountView().update(1, 1, cards.size());
        StandIn.waitFor(() -> host.findViewById(R.id.title) != null);

        assertEquals("Assemblée", ((TextView) host.findViewById(R.id.title)).getText().toString());
        assertEquals("1 / 2", newsView.getItemsCountView().getText().toString());
    }

    @Test
    public void detailsEditorAndSheetInflate() {
        Activity details = Robolectric.buildActivity(ShowNewsDetails.class,
                new Intent().putExtra("news", news("n1", "Assemblée"))).setup().get();
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_news_detail_comments_number)).getText().toString());

        Robolectric.buildActivity(AddNewsView.class).setup();
        Activity edit = Robolectric.buildActivity(AddNewsView.class,
                new Intent().putExtra("news", news("n1", "Assemblée"))).setup().get();
        assertEquals("Assemblée", ((TextView) edit.findViewById(R.id.et_news_title)).getText().toString());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsBottomSheetDialogFragment sheet = new NewsBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("news", news("n1", "Assemblée"));
        sheet.setArguments(args);
        sheet.showNow(host.getSupportFragmentManager(), "sheet");
        assertTrue(sheet.getDialog().isShowing());
    }
}
