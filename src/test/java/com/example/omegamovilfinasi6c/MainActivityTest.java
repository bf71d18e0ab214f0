/*
 * Checks under Robolectric that tapping the main screen's cartera button starts DescargarCartera.
 * It reads the next started intent recorded by the activity's shadow.
 */
package com.example.omegamovilfinasi6c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elBotonAbreDescargarCartera() {
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        principal.findViewById(R.id.btnDescargarCartera).performClick();
        // Only the target class name is compared, not any intent extras.
        assertEquals(DescargarCartera.class.getName(),
                shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
    }
}
