/*
 * Checks the up arrow's visibility through the action bar's display options. It checks the up
 * action by calling onOptionsItemSelected with a home item and inspecting the started intent.
 */
package com.mideno.btswallpapers;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The up arrow leads to the screen that getParentClassNamesArray() names, never to the screen itself. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void theFirstScreenHasNoUpArrowAndTheSecondLeadsBackToIt() {
        assertFalse(showsUp(Robolectric.buildActivity(Gallery170913.class).setup().get()));

        Gallery171008 second = Robolectric.buildActivity(Gallery171008.class).setup().get();
        assertUpLeadsTo(second, Gallery170913.class);
    }

    static boolean showsUp(AppCompatActivity screen) {
        // setDisplayHomeAsUpEnabled sets the DISPLAY_HOME_AS_UP bit, so testing that bit reads
        // what onCreate chose.
        return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    static void assertUpLeadsTo(AppCompatActivity screen, Class<?> parent) {
        assertTrue(showsUp(screen));
        // A RoboMenuItem with android.R.id.home is what a tap on the up arrow delivers; true means
        // the screen consumed it.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(parent.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // finish() must have run, so the screen leaves the back stack.
        assertTrue(screen.isFinishing());
    }
}
