/*
 * Robolectric tests for custom views: the alarm row, GestureFilter, GestureRelativeView, the
 * literal menu, the notification banner and SpaceGridDecoration. Each test builds its view inside
 * a plain Activity and sends MotionEvent sequences built by touch. It advances the main looper
 * with idle, so animations and delayed gesture callbacks fire. Listener callbacks append strings
 * to the calls list, so one assertion checks both which events fired and their order. Expected
 * text sizes are turned into pixels with the scaled density in sp.
 */
package com.solterix.rds.discoradio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.util.SpaceGridDecoration;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.util.GestureFilter;
import com.solterix.rds.library.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ViewControlsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own Activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Pixels per sp, used to turn the expected sp sizes into the pixel values that the views
     * report.
     */
    private final float sp = activity.getResources().getDisplayMetrics().scaledDensity;
    private final List<String> calls = new ArrayList<>();

    /**
     * Moves the main looper clock forward by ms, running the posted tasks and animation frames
     * that come due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Resource id that the ImageView's drawable was created from. Any other view type throws
     * ClassCastException.
     */
    private static int res(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads xy as (x, y) pairs and sends DOWN for the first, UP for the last and MOVE for those
     * between, 20 ms apart and sharing one down time. For example, four values give DOWN at the
     * first point and UP at the second 20 ms later. A single pair sends only DOWN, and an odd
     * trailing value is ignored.
     */
    private static void touch(Consumer<MotionEvent> target, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0, n = xy.length / 2; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.accept(MotionEvent.obtain(t, t + i * 20L, action, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    /**
     * Sends one tap, then after a second two taps 100 ms apart and 2 px off. The pause lets the
     * first tap be reported as single, the close pair is read as a double tap, and the last second
     * lets pending callbacks fire.
     */
    private static void tapThenDoubleTap(Consumer<MotionEvent> target) {
        touch(target, 40, 60, 40, 60);
        idle(1000);
        touch(target, 40, 60, 40, 60);
        idle(100);
        touch(target, 42, 61, 42, 61);
        idle(1000);
    }

    /**
     * Builds a row from AlarmDTO JSON and sets it as content. Each listener callback records one
     * field, so calls shows which alarm data was passed. The idle lets layout run.
     */
    private AlarmItemView bind(String json) {
        AlarmItemView row = new AlarmItemView(activity);
        activity.setContentView(row);
        row.updateUi(GsonUtil.fromJson(json, AlarmDTO.class));
        row.setAlarmItemViewListener(new AlarmItemView.AlarmItemViewListener() {
            public void onAlarmItemViewClick(AlarmDTO a) { calls.add("click " + a.getHourToRing()); }
            public void onAlarmItemViewActivationClick(AlarmDTO a) { calls.add("enable " + a.isAlarmEnable()); }
            public void onAlarmItemDeleteClick(AlarmDTO a) { calls.add("delete " + a.getMinToRing()); }
        });
        idle(0);
        return row;
    }

    @Test
    public void rowShowsTimeDaysTogglesAndForwardsTapAndLeftSwipe() {
        // repDay starts on Monday, so true at indexes 0 and 4 marks Monday and Friday. That is why
        // the color loop expects orange exactly where i % 4 == 0.
        AlarmItemView row = bind("{alarmEnable:true,hourToRing:7,minToRing:5,repDay:[true,false,false,false,true,false,false]}");
        assertEquals("07:05", ((TextView) row.findViewById(R.id.alarmItemValueTextView)).getText().toString());
        int[] days = {R.id.alarmItemMondTextView, R.id.alarmItemTueTextView, R.id.alarmItemWedTextView,
                R.id.alarmItemThurTextView, R.id.alarmItemFriTextView, R.id.alarmItemSatTextView, R.id.alarmItemSundTextView};
        for (int i = 0; i < 7; i++) {
            assertEquals(row.getContext().getColor(i % 4 == 0 ? R.color.arancione : R.color.Bianco),
                    ((TextView) row.findViewById(days[i])).getCurrentTextColor());
        }
        // A repeating alarm hides the one-shot date text and shows the days container.
        assertEquals(View.GONE, row.findViewById(R.id.alarmItemRepTextView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.alarmItemTextViewRepContainer).getVisibility());

        ToggleButton toggle = row.findViewById(R.id.alarmItemActivateDeactivateToggleButton);
        assertTrue(toggle.isChecked());
        // The toggle turns off and reports enable false, the alarm's new state.
        toggle.performClick();
        assertFalse(toggle.isChecked());

        // A still tap gives click with the hour. After a pause, a 250 px leftward drag with a 4 px
        // vertical drift gives delete with the minute.
        touch(row::dispatchTouchEvent, 20, 20, 20, 20);
        idle(1000);
        touch(row::dispatchTouchEvent, 300, 150, 250, 150, 150, 152, 50, 154);
        assertEquals(List.of("enable false", "click 7", "delete 5"), calls);
    }

    private String ringText(String json) {
        AlarmItemView row = bind(json);
        // A one-shot alarm hides the days container and shows its next ring date as text.
        assertEquals(View.GONE, row.findViewById(R.id.alarmItemTextViewRepContainer).getVisibility());
        return ((TextView) row.findViewById(R.id.alarmItemRepTextView)).getText().toString();
    }

    /**
     * JSON for an alarm with only the hour and minute of c, with no repeat days and no start date.
     */
    private static String oneShot(Calendar c) {
        return "{hourToRing:" + c.get(Calendar.HOUR_OF_DAY) + ",minToRing:" + c.get(Calendar.MINUTE) + "}";
    }

    @Test
    public void oneShotAlarmShowsItsNextRingDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEEE, dd MMM");
        // With a startDate, the label is that date formatted as weekday, day and short month, in
        // lower case.
        assertEquals(f.format(GsonUtil.fromJson("{startDate:'2025-06-02T07:05:00Z'}", AlarmDTO.class).getStartDate()).toLowerCase(),
                ringText("{hourToRing:7,minToRing:5,startDate:'2025-06-02T07:05:00Z'}"));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        // An alarm two minutes ahead still rings today, so the label is today's date.
        assertEquals(f.format(later.getTime()), ringText(oneShot(later)));

        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -2);
        // The JSON is taken before the date is moved. Two minutes ago has already passed, so the
        // alarm rings tomorrow and the expected label is one day later.
        String json = oneShot(passed);
        passed.add(Calendar.DATE, 1);
        assertEquals(f.format(passed.getTime()), ringText(json));
    }

    @Test
    public void filterTellsSwipeDirectionsAndTaps() {
        GestureFilter filter = new GestureFilter(activity, new GestureFilter.SimpleGestureListener() {
            public void onSwipe(int direction) { calls.add("swipe " + direction); }
            public void onDoubleTap() { calls.add("double"); }
            public void onSingleTap(float x, float y) { calls.add("tap " + (int) x + "," + (int) y); }
        });
        // The first four drags, each at least 300 px along one axis, give directions 1 up, 2 down,
        // 3 left and 4 right. The fifth, a 90 px drag, gives no call at all.
        touch(filter::onTouchEvent, 200, 500, 200, 400, 200, 250, 210, 150);
        touch(filter::onTouchEvent, 200, 150, 200, 250, 200, 400, 190, 500);
        touch(filter::onTouchEvent, 400, 300, 300, 300, 200, 290, 100, 280);
        touch(filter::onTouchEvent, 100, 300, 200, 300, 300, 310, 400, 320);
        touch(filter::onTouchEvent, 100, 300, 130, 300, 160, 300, 190, 300);
        tapThenDoubleTap(filter::onTouchEvent);
        assertEquals(List.of("swipe 1", "swipe 2", "swipe 3", "swipe 4", "tap 40,60", "double"), calls);
    }

    @Test
    public void gestureViewReportsSwipesPast50PxAndTaps() {
        GestureRelativeView view = new GestureRelativeView(activity);
        activity.setContentView(view);
        view.setListener(new GestureRelativeView.GestureRelativeViewListener() {
            public void onSwipeLeft() { calls.add("left"); }
            public void onSwipeRight() { calls.add("right"); }
            public void onDoubleTap() { calls.add("double"); }
            public void onSingleTap() { calls.add("tap"); }
        });
        // A 60 px left drag and a 50 px right drag are both reported, while a 40 px right drag is
        // not.
        touch(view::dispatchTouchEvent, 200, 100, 180, 100, 160, 100, 140, 100);
        touch(view::dispatchTouchEvent, 100, 100, 130, 100, 150, 100);
        touch(view::dispatchTouchEvent, 100, 100, 120, 100, 140, 100);
        tapThenDoubleTap(view::dispatchTouchEvent);
        assertEquals(List.of("left", "right", "tap", "double"), calls);
    }

    @Test
    public void literalMenuShowsItsItemsCollapsedAndOpensAndCloses() {
        DiscoradioLiteralMenu menu = new DiscoradioLiteralMenu(activity);
        activity.setContentView(menu);
        idle(0);
        // The menu's first child is the panel, holding the background and foreground images and
        // then the items. Its second child is the button that opens and closes the panel.
        ViewGroup panel = (ViewGroup) menu.getChildAt(0);
        assertTrue(menu.isCollapsed());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.drawable.menu_bkg, res(panel.getChildAt(0)));
        assertEquals(R.drawable.menu_frg, res(panel.getChildAt(1)));
        assertEquals(R.drawable.selector_info_btn, res(menu.getChildAt(1)));

        menu.getChildAt(1).performClick();
        // One second of looper time lets the open animation finish before the state is read.
        idle(1000);
        assertFalse(menu.isCollapsed());
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] titles = {R.string.menu_profile_title, R.string.menu_podcast_title, R.string.menu_messages_title, R.string.menu_musiclab_title};
        int[] icons = {R.drawable.selector_profile_btn, R.drawable.selector_podcast_btn, R.drawable.selector_messages_btn, R.drawable.selector_musiclab_btn};
        ViewGroup items = (ViewGroup) panel.getChildAt(2);
        // Eight children for four entries: the entries sit at indexes 0, 2, 4 and 6, each followed
        // by another child.
        assertEquals(8, items.getChildCount());
        for (int i = 0; i < 4; i++) {
            LinearLayout row = (LinearLayout) items.getChildAt(2 * i);
            TextView title = (TextView) row.getChildAt(1);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
            assertEquals(icons[i], res(row.getChildAt(0)));
            assertEquals(activity.getColor(R.color.menu_item_color), title.getCurrentTextColor());
            // 14 sp expressed in pixels, with the delta absorbing float rounding.
            assertEquals(14 * sp, title.getTextSize(), 0.01);
            assertEquals(DiscoradioApplication.getTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR), title.getTypeface());
        }

        menu.getChildAt(1).performClick();
        idle(1000);
        assertTrue(menu.isCollapsed());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void notificationBannerShowsSenderAndMessageAtItsHeight() {
        DiscoradioNotificationView banner = new DiscoradioNotificationView(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The banner stays GONE until showMessage is
        // called.
        activity.setContentView(banner, new ViewGroup.LayoutParams(-1, -2));
        assertEquals(View.GONE, banner.getVisibility());
        banner.showMessage("Ciao Discoradio!");
        idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Once shown, the banner's height is 90 sp cast to int pixels.
        assertEquals((int) (90 * sp), banner.getLayoutParams().height);
        assertEquals(R.drawable.msg_icon_discoradio, res(banner.findViewById(R.id.senderImageView)));
        TextView message = banner.findViewById(R.id.messageTextView);
        assertEquals("Ciao Discoradio!", message.getText().toString());
        assertEquals(16 * sp, message.getTextSize(), 0.01);
        assertEquals(DiscoradioApplication.getTextFont(DiscoradioApplication.FontStyle.OPEN_SANS_BOLD), message.getTypeface());
    }

    /**
     * Lays out four cells 40 px tall in a grid of the given column count, with a 16 px
     * SpaceGridDecoration whose last flag is false. For each laid-out child it returns the offsets
     * as [left, top, right, bottom].
     */
    private String offsets(int columns) {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, columns));
        grid.addItemDecoration(new SpaceGridDecoration(16, columns, false));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(activity);
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, 40));
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 4; }
        });
        activity.setContentView(grid);
        idle(100);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Rect r = new Rect();
            grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(i), r);
            out.append(Arrays.toString(new int[]{r.left, r.top, r.right, r.bottom}));
        }
        return out.toString();
    }

    @Test
    public void gridDecorationSpacesOneAndTwoColumns() {
        // With one column, every cell gets 16 on the left, top and right and 0 below. With two
        // columns, the 16 px gap between cells is split 8 and 8, so the left cell reads [16, 16,
        // 8, 0] and the right cell [8, 16, 16, 0] in both rows.
        assertEquals("[16, 16, 16, 0]".repeat(4), offsets(1));
        assertEquals("[16, 16, 8, 0][8, 16, 16, 0]".repeat(2), offsets(2));
    }
}
