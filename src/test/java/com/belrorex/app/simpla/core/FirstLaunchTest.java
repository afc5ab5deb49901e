/*
 * Walks a fresh install from StartupActivity to the location picker, checks its agreement links,
 * its country and city suggestion fields and its empty-city error, and then confirms that a second
 * StartupActivity goes straight to HomeActivity2. The second launch depends on the state left by
 * the completed first pass.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.FilterAutoComplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    @Test
    public void firstLaunchRegistersPicksPlaceAndOpensHomeThenSecondLaunchGoesHome() throws Exception {
        // setup() takes the activity through create, start and resume; the screen it starts next
        // is fetched with a 20000 limit and then built by AppRun.launch.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        LocationSelectActivity place = AppRun.launch(AppRun.nextStarted(startup, 20000));

        // the terms and privacy links in the agreement text open their pages
        TextView agreement = place.findViewById(R.id.LF);
        // The test relies on the first span being the terms link and the second the privacy link.
        // getNextStartedActivity consumes each intent, so the two checks read separate starts.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        assertEquals(TermsWebActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(agreement);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());

        // the country comes from the reference data saved at registration, the cities from the server
        FilterAutoComplete country = place.findViewById(R.id.SM);
        FilterAutoComplete city = place.findViewById(R.id.gT);
        // a city is suggested whether its accents are typed or not; a new country's pick filters the cleared list afresh
        country.setText("Canada");
        country.performValidation();
        // The city field has an adapter only after a country is validated, so the test waits for
        // one before typing.
        AppRun.idleUntil(() -> city.getAdapter() != null, 10000);
        SuggestionAdapter canada = (SuggestionAdapter) city.getAdapter();
        city.setText("Montréal");
        // Typing the accented "Montréal" must narrow the list to exactly one entry, the unaccented
        // "Montreal".
        AppRun.idleUntil(() -> canada.getCount() == 1 && canada.getItem(0).equals("Montreal"), 5000);
        country.setText("France");
        country.performValidation();
        boolean[] filtered = new boolean[1];
        // After France is picked, the old Canada adapter is filtered again. The callback flag
        // marks that filter as done, and by then the city field must hold a new adapter.
        canada.getFilter().filter("Montréal", count -> filtered[0] = true);
        AppRun.idleUntil(() -> filtered[0] && city.getAdapter() != canada, 10000);
        assertEquals(place.getString(R.string.wc_no_suggestion), canada.getItem(0));
        city.setText("");

        // Pressing bN with an empty city must put the select error on the city field rather than
        // start anything.
        place.findViewById(R.id.bN).performClick();
        assertEquals(place.getString(R.string.wc_city_select_error), String.valueOf(city.getError()));

        city.setText("Paris");
        city.performValidation();
        place.findViewById(R.id.bN).performClick();
        // Once "Paris" is validated, the same button starts HomeActivity2.
        Intent home = shadowOf(place).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());

        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(HomeActivity2.class.getName(), AppRun.nextStarted(again, 5000).getComponent().getClassName());
    }
}
