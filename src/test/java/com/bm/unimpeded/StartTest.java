package com.bm.unimpeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.app.App;
import com.bm.unimpeded.activity.MainAc;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the launcher activity of the manifest against the stand-in backend and prints what
 * the home screen shows (title, tabs, car-source rows). README: mvn -B test -Dtest=StartTest
 */
public class StartTest extends JobTestBase {

    @Test
    public void launcherShowsHomeTabWithCarSources() throws Exception {
        String driver = call("driver/register", "mobileNumber", "13900000001", "password", "123456",
                "name", "李师傅", "carMember", "京A12345", "carTypeCode", "2", "weight", "10",
                "carBoxLong", "9.6", "carBoxWide", "2.4", "carBoxHigh", "2.5")
                .get("data").getAsString();
        call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
                "endProvinceCode", "440000", "endCityCode", "440100", "beginTransportDate", "20270110",
                "endTransportDate", "20270112", "freight", "3000");

        Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainAc.class, launcher);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView rows = home.findViewById(R.id.lv_seach);
        waitUntil(() -> rows.getAdapter().getCount() > 0);

        String title = ((TextView) home.findViewById(R.id.tv_base_title)).getText().toString();
        List<String> tabs = texts(home.findViewById(R.id.ll_bottom));
        System.out.println("title: " + title);
        System.out.println("tabs: " + String.join(" | ", tabs));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(String.join(" ", texts(rows.getAdapter().getView(i, null, rows))));
        }
        shown.forEach(row -> System.out.println("car source: " + row));

        assertEquals("一路畅通(货主端)", title);
        assertEquals(5, tabs.size());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("北京") && shown.get(0).contains("广州"));
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) out.add(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
