/*
 * Checks the app's entry point end to end. A driver and one published car go into StubServer, the
 * launcher activity named by the manifest is resolved and run, and the home list must show that
 * single car source. The screen's title, tabs and rows are also printed.
 */
package com.bm.unimpeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bm.unimpeded.app.App;
import com.bm.unimpeded.activity.MainAc;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The start: runs the launcher activity of the manifest against the stand-in backend and prints what
 * the home screen shows (title, tabs, car-source rows). README: mvn -B test -Dtest=StartTest
 */
public class StartTest extends JobTestBase {

    @Test
    public void launcherShowsHomeTabWithCarSources() throws Exception {
        // The extra pairs replace the default plate and box size that driver() would set.
        String driver = driver("13900000001", "李师傅", "2", null, "carMember", "京A12345",
                "carBoxLong", "9.6", "carBoxWide", "2.4", "carBoxHigh", "2.5");
        call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
                "endProvinceCode", "440000", "endCityCode", "440100", "beginTransportDate", "20270110",
                "endTransportDate", "20270112", "freight", "3000");

        // The launch intent comes from the package manager, so the test follows whichever activity
        // the manifest marks as launcher instead of building MainAc directly.
        Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainAc.class, launcher);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView rows = home.findViewById(R.id.lv_seach);
        // The list fills from a reply handled on another thread; waiting for a count above zero
        // avoids reading an empty adapter.
        waitUntil(() -> rows.getAdapter().getCount() > 0);

        String title = text(home, R.id.tv_base_title);
        List<String> tabs = texts(home.findViewById(R.id.ll_bottom));
        System.out.println("title: " + title);
        System.out.println("tabs: " + String.join(" | ", tabs));
        List<String> shown = rows(rows);
        shown.forEach(row -> System.out.println("car source: " + row));

        assertEquals("一路畅通(货主端)", title);
        assertEquals(5, tabs.size());
        // Exactly one row is expected, because the reset before each test leaves only the car
        // published above.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("北京") && shown.get(0).contains("广州"));
    }
}
