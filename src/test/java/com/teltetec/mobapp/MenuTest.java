package com.teltetec.mobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.screen.Screens;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void eachMenuEntryOpensItsScreen() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        Screens.loggedIn(1L, "Anna Jansen");
        // stocktaking is done on the farm's current stocktaking day
        TelteTecApplication.getDatabase().execSQL("insert into stocktakingday (id, effectivedate, activefrom, activeto)"
                + " values (1, '2025-01-01 00:00:00.000', '2025-01-01 00:00:00.000', '2100-01-01 00:00:00.000')");

        // a screen the manifest does not declare cannot be started on a device
        shadowOf(app).checkActivities(true);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ViewGroup firstRow = menu.findViewById(R.id.menu_row_0);
        assertEquals(2, firstRow.getChildCount());
        int i = 0;
        for (Map.Entry<CfContext, Class<? extends Activity>> entry : MenuActivity.Companion.getSCREENS().entrySet()) {
            Screens.tile(menu, i).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(entry.getValue().getName(), opened.getComponent().getClassName());
            assertEquals(entry.getKey().name(), opened.getStringExtra(CfContext.EXTRA_KEY));
            Activity screen = Robolectric.buildActivity(entry.getValue(), opened).setup().get();
            assertNotNull(entry.getKey().name(), screen.findViewById(R.id.inlineTopLayout));
            assertFalse(entry.getKey().name(), screen.isFinishing());
            i++;
        }
        for (Class<? extends Activity> screen : MenuActivity.Companion.getLABELLED_SCREENS().values()) {
            Screens.tile(menu, i++).performClick();
            assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
