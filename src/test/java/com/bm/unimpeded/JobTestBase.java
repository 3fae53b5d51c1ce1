/*
 * Gives the job tests a common base: before each test StubServer is started and cleared, so every
 * test begins from empty backend state. Screens are driven with Robolectric. HTTP replies arrive
 * on HttpHelper's worker threads, so every tapping helper ends in settle(), which alternates
 * between waiting for those workers to drain and running the main looper so the posted replies
 * reach the views. Backend-side actions go through call(), which checks the reply's status. The
 * picker and dialog helpers chain taps, started intents and activity results in the same order the
 * app's own screens expect them.
 */
package com.bm.unimpeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.bm.unimpeded.activity.AddressDetailsActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.http.HttpHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;
import com.bm.unimpeded.widget.RefreshViewPD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

/** Shared steps of the job tests: the stand-in backend, waiting for its replies, a logged-in owner, the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Before
    public void startBackend() {
        // Both steps run before every test, and reset comes after ensureStarted, so users, orders,
        // messages and codes left by an earlier test never leak into this one.
        StubServer.ensureStarted();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds (the replies come from a worker thread), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the looper's scheduler clock, because the replies
        // are produced by real threads. Each round runs the main looper first, so a reply posted
        // since the last round is applied before the condition is tested.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The timeout is checked only after the condition, so a condition that turns true on
            // the very last round still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                // A short real sleep gives the worker threads time to run between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls an endpoint of the stand-in in-process (an owner's or another party's action). */
    protected static JsonObject call(String path, String... keysAndValues) {
        // A LinkedHashMap keeps the parameters in the order given, and a repeated key keeps its
        // first position but takes the last value. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException at i + 1.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        JsonObject reply = StubServer.call(path, params);
        // Any status other than 1 fails the test at once and reports the whole reply, so callers
        // can read data without checking it themselves.
        if (reply.get("status").getAsInt() != 1) throw new AssertionError(path + ": " + reply);
        return reply;
    }

    /** Registers a person owner at the stand-in and stores the login as LoginActivity does. */
    protected static User loginOwner(String phone, String password) {
        call("member/regist.do", "type", "1", "loginName", phone, "password", password,
                "name", "张三", "cardId", "110101199001011234");
        return storeLogin(phone, password);
    }

    /** Logs a registered owner in at the stand-in and stores the login as LoginActivity does. */
    protected static User storeLogin(String phone, String password) {
        JsonObject reply = call("member/login.do", "mobileNumber", phone, "password", password, "userType", "1");
        // The reply's data object is mapped by Gson onto the app's User, so the app holds the same
        // userId that StubServer knows.
        User user = new Gson().fromJson(reply.get("data"), User.class);
        // The user, the isLogin flag and the JSON stored under last are all written, so screens
        // that read any one of them agree that this owner is logged in.
        App.getInstance().setUser(user);
        SharedPreferencesHelper.saveBoolean("isLogin", true);
        SharedPreferencesHelper.saveJSON("last", user);
        return user;
    }

    /** Registers a driver (password 123456, car 京A + the phone's last 4 digits, 10 t, box 4.2 x 1.8 x 2 m; box type left out when null); extra pairs add or replace; answers the userId. */
    protected static String driver(String phone, String name, String carType, String boxType, String... extra) {
        // The plate takes the phone from index 7 on: for example, 13900000001 gives 京A0001. A
        // phone shorter than 8 characters throws StringIndexOutOfBoundsException.
        List<String> kv = new ArrayList<>(List.of("mobileNumber", phone, "password", "123456", "name", name,
                "carMember", "京A" + phone.substring(7), "carTypeCode", carType, "weight", "10",
                "carBoxLong", "4.2", "carBoxWide", "1.8", "carBoxHigh", "2"));
        if (boxType != null) kv.addAll(List.of("carBoxTypeCode", boxType));
        // The extra pairs come last. Because call puts every pair into a map, an extra key such as
        // carMember replaces the default value while keeping the default's place.
        kv.addAll(List.of(extra));
        // The reply's data is the new driver's userId, read as a string.
        return call("driver/register", kv.toArray(new String[0])).get("data").getAsString();
    }

    /** The stand-in's order of that ordersId. */
    protected static State.Order order(String id) {
        // Holding the state object's monitor orders this read with any other code that
        // synchronizes on the same object.
        synchronized (StubServer.state()) {
            return StubServer.state().order(id);
        }
    }

    /** A small picture as PNG bytes, for uploads and the gallery. */
    protected static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 x 8 ARGB bitmap is encoded. PNG is lossless, so the quality argument of 100 has no
        // effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- waiting

    /** Runs the main looper's tasks due within the next 50 ms. */
    protected static void idle() {
        // Advances the paused main looper's clock by 50 ms, so delayed posts falling due in that
        // window run as well, not only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the running requests answer: until HttpHelper's workers have nothing running or queued and the replies reached the screens. */
    protected static void settle() {
        ThreadPoolExecutor pool;
        try {
            // HttpHelper's pool sits in a private static field named executor. Reflection reaches
            // it, and f.get(null) works only because the field is static. A missing field fails as
            // an AssertionError; a field of another type fails with ClassCastException.
            Field f = HttpHelper.class.getDeclaredField("executor");
            f.setAccessible(true);
            pool = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The three checks are combined because each one alone misses a case. The active count is
        // zero between tasks, and the queue is already empty once a worker has taken a task;
        // workersWaiting covers that moment in between.
        BooleanSupplier poolIdle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && workersWaiting();
        // The loop repeats because running the looper can start new requests, for example a screen
        // that loads more after a reply. It ends only when the pool is still idle after the looper
        // has run.
        do {
            waitUntil(poolIdle);
            idle();
        } while (!poolIdle.getAsBoolean());
    }

    /** Whether each of HttpHelper's workers waits for work: a task just taken is neither queued nor counted active yet. */
    private static boolean workersWaiting() {
        // Workers are found by the HttpHelper- name prefix. Any state other than WAITING,
        // including TIMED_WAITING or RUNNABLE, counts as busy. With no such threads at all, the
        // answer is true.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("HttpHelper-") && t.getState() != Thread.State.WAITING) return false;
        return true;
    }

    /** The toast shown last once the requests have answered, forgotten once read. */
    protected static String toast() {
        // settle runs first, so a toast posted by a late reply is the one read.
        settle();
        String t = ShadowToast.getTextOfLatestToast();
        // The reset keeps a later toast() or expectToast from seeing this toast again. If no toast
        // was shown, this method answers null.
        ShadowToast.reset();
        return t;
    }

    /** Waits for the toast showing message, and forgets it. */
    protected static void expectToast(String message) {
        // Only the latest toast is compared, so if another toast replaces the expected one between
        // two rounds, this call times out.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    // ---------------------------------------------------------------- screens

    /** Taps the view id under root and lets the requests it started answer. */
    protected static void click(View root, int id) {
        // performClick runs the click handler synchronously; settle then waits for any request
        // that handler started. An id missing under root throws NullPointerException.
        root.findViewById(id).performClick();
        settle();
    }

    /** Taps the screen's view id and lets the requests it started answer. */
    protected static void click(Activity a, int id) {
        // The decor view is the root of the whole window, so any id in the screen's layout is
        // found.
        click(a.getWindow().getDecorView(), id);
    }

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView id. */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Types each (id, text) pair into the screen's EditTexts. */
    protected static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    /** Waits for the next activity the app starts, checks its class and answers that very intent. */
    protected static Intent nextIntent(Class<?> cls) {
        // peek only looks, so the intent stays queued while waiting. getNextStartedActivity then
        // removes it, so the next call sees the start after this one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The check compares class names, because the intent carries only the component's name.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the next activity the app starts (checked to be cls) with that very intent, and lets its loads answer. */
    protected static <T extends Activity> T next(Class<T> cls) {
        // setup runs the screen through create, start, resume and visible, so the loads started in
        // those callbacks are already in flight when settle waits for them.
        T a = Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
        settle();
        return a;
    }

    /** True when the app has started no activity not yet followed. */
    protected static boolean nothingStarted() {
        // The looper runs first, so a start posted within the last 50 ms is still noticed.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    /** MainAc's tab fragment of that class (the tabs' layouts share some ids). */
    protected static <T extends Fragment> T tab(MainAc home, Class<T> fragment) {
        // Answers the first fragment of that class the manager holds. A tab that was never added
        // fails the test.
        for (Fragment f : home.getFragmentManager().getFragments())
            if (fragment.isInstance(f)) return fragment.cast(f);
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    // ---------------------------------------------------------------- lists

    /** The texts of the visible, non-empty TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so none of its texts are collected
        // even where the children themselves are visible.
        if (view.getVisibility() != View.VISIBLE) return out;
        // TextView is checked before ViewGroup. Buttons and EditTexts are TextViews, so their
        // labels and contents are collected too. Texts that are blank after trimming are dropped.
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the list's row at position. */
    protected static List<String> rowTexts(ListView lv, int position) {
        // getView with a null convertView builds a fresh row from the adapter's data, so rows
        // scrolled out of sight can still be read.
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    /** The texts of the list's rows, one string a row. */
    protected static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(String.join(" ", rowTexts(lv, i)));
        return out;
    }

    /** Waits until the list holds n rows; answers their texts, one string a row. */
    protected static List<String> rows(ListView lv, int n) {
        // The adapter may not be set until the screen's first load answers, so its presence is
        // checked before its count.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        return rows(lv);
    }

    /** Pulls the list's RefreshViewPD down (reload) or up (next page) past the threshold, lets go and lets the requests answer. */
    protected static void pull(ListView lv, boolean down) {
        // Scrolls to the end the pull starts from; running the looper lets the list lay itself out
        // there before the gesture.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        RefreshViewPD refresh = (RefreshViewPD) lv.getParent();
        float dp = refresh.getResources().getDisplayMetrics().density;
        // The gesture starts 10 px inside the top edge for a pull down, or the bottom edge for a
        // pull up. It moves 20 px to begin the drag, then 140 dp further. For example, at density
        // 1.5 the last move lands 20 + 210 = 230 px from y0.
        float x = refresh.getWidth() / 2f, y0 = down ? 10 : refresh.getHeight() - 10, dir = down ? 1 : -1;
        touch(refresh, MotionEvent.ACTION_DOWN, x, y0);
        touch(refresh, MotionEvent.ACTION_MOVE, x, y0 + dir * 20);
        touch(refresh, MotionEvent.ACTION_MOVE, x, y0 + dir * (20 + 140 * dp));
        touch(refresh, MotionEvent.ACTION_UP, x, y0 + dir * (20 + 140 * dp));
        // 400 ms gives the release and the refresh callback it posts time to run before settle
        // waits for the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    /** Dispatches one touch event at (x, y) to v. */
    private static void touch(View v, int action, float x, float y) {
        // Down time and event time share one uptime, and metaState is 0. recycle returns the event
        // to the pool once it has been dispatched.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---------------------------------------------------------------- pickers and dialogs

    /** Taps a region row of a filter or address screen, picks name in the picker it started and hands back its answer; answers the picker. */
    protected static Activity pickRegion(Activity screen, int rowId, String name) {
        screen.findViewById(rowId).performClick();
        // The start is recorded both with its request code and in the plain started list. Both
        // records are taken, so later nextIntent or nothingStarted calls do not see it.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(started.intent, shadowOf(screen).getNextStartedActivity()); // off the started list too
        Activity picker;
        try {
            // The picker's class comes from the intent's component, so the same helper serves the
            // province, city and area pickers.
            picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ListView lv = picker.findViewById(R.id.lv_region);
        int position = -1;
        // name.equals matches only adapter items that are Strings. If the name appears twice, the
        // last row holding it is tapped.
        for (int i = 0; i < lv.getCount(); i++) if (name.equals(lv.getItemAtPosition(i))) position = i;
        assertTrue(name + " is listed", position >= 0);
        shadowOf(lv).performItemClick(position);
        // The picker is built by hand, so nothing else returns its result. This call hands the
        // picker's result code and data back to the screen that started it.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Taps an address row of host, picks province, city and area on AddressDetailsActivity, types the street and confirms. */
    protected static void pickAddress(View host, int row, String province, String city, String area, String street) {
        click(host, row);
        AddressDetailsActivity address = next(AddressDetailsActivity.class);
        // Each row is picked and its picker is checked for class and for having closed, before the
        // next row is tapped.
        picked(pickRegion(address, R.id.rl_shengfen, province), SelectProviceActivity.class, province);
        picked(pickRegion(address, R.id.rl_chengshi, city), SelectCityActivity.class, city);
        picked(pickRegion(address, R.id.rl_quyu, area), SelectAreaActivity.class, area);
        click(address, R.id.rl_dizhi);
        // The street goes into the dialog opened by the address row; getLatestDialog answers the
        // dialog shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_hwmc)).setText(street);
        dialog.findViewById(R.id.btn_submit_newpassword).performClick();
        // The confirm tap must close the address screen, which the assertion right after checks.
        click(address, R.id.tv_xyb);
        assertTrue(address.isFinishing());
    }

    /** Checks that the region picker was of that class and closed on the pick of name. */
    private static void picked(Activity picker, Class<? extends Activity> cls, String name) {
        assertEquals(cls, picker.getClass());
        assertTrue(name, picker.isFinishing());
    }

    /** Turns the date wheels of the date dialog shown last to year-month-day and confirms. */
    protected static void pickDate(int year, int month, int day) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_date_year)).setCurrentItem(year - ShowDateTimePickerUtil.START_YEAR);
        ((WheelView) d.findViewById(R.id.wv_date_month)).setCurrentItem(month - 1);
        ((WheelView) d.findViewById(R.id.wv_date_day)).setCurrentItem(day - 1);
        click(d.getWindow().getDecorView(), R.id.btn_datetime_sure);
    }

    /** Taps a size field and turns the four number wheels of its dialog to the digits "abcd" (ab.cd). */
    protected static void pickNumber(Activity a, int field, String digits) {
        click(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.wv_1, R.id.wv_2, R.id.wv_3, R.id.wv_4};
        // Each character minus '0' becomes that wheel's index: "0960" sets the wheels to 0, 9, 6,
        // 0. A digits string shorter than 4 throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) ((WheelView) d.findViewById(wheels[i])).setCurrentItem(digits.charAt(i) - '0');
        click(d.getWindow().getDecorView(), R.id.btn_qd);
    }

    /** Chooses 拍照 in the photo dialog shown last and answers the camera with a small picture. */
    protected static void takePhoto(Activity a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_three_first).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("camera not started", camera);
        // The same start also sits in the plain queue; taking it keeps nextIntent from seeing it
        // later.
        shadowOf(a).getNextStartedActivity(); // the same start, also kept in the plain queue
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // RESULT_OK with the bitmap in the data extra is the shape of a camera thumbnail result,
        // so the screen receives the picture as if it had been taken.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }
}
