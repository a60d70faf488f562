package com.melvelia.advyteam.acc2assoc.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.entities.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The member directory and its rows build.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnuaireViewTest {

    @Test
    public void directoryAndRowInflate() {
        TestLogin.as("camille");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnnuaireView directory = new AnnuaireView();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, directory).commitNow();
        assertTrue(host.findViewById(R.id.rv_contact) instanceof RecyclerView);
        Menu menu = new MenuBuilder(host);
        directory.onCreateOptionsMenu(menu, host.getMenuInflater());
        assertTrue(menu.findItem(R.id.search).getActionView() instanceof SearchView);

        Employee thomas = new Gson().fromJson("{\"firstName\":\"Thomas\",\"lastName\":\"Petit\",\"registrationNumber\":\"E004\","
                + "\"affectation\":{\"affectedPosition\":{\"label\":\"Membre\"}}}", Employee.class);
        AnnuaireContactArrayAdapter adapter = new AnnuaireContactArrayAdapter(R.layout.annuaire_item_template,
                new ArrayList<>(Arrays.asList(thomas)), host);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 2);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Thomas Petit", ((TextView) row.itemView.findViewById(R.id.tvNom)).getText().toString());
    }
}
