/*
 * Exercises the agenda screen reached from the work menu's agenda item. The first test checks
 * today's list and tomorrow's, then adds a named custom filter of subordinates and opens its edit
 * screen; the second narrows subordinates' schedules to two chosen people and one type and checks
 * both the list and the calendar strip's count. Each screen is taken with AppStart.next, and a
 * picked result is handed back to the calling activity by hand with shadowOf(...).receiveResult,
 * since the tests do not wait for the result to be delivered on its own. Texts such as "queding"
 * are matched exactly as the resources render them.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.AgendaMainActivity;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.TimedCount;
import com.talnodex.widget.NestedListView;
import com.talnodex.work.model.WorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Same screen size and graphics mode as the other agenda tests, so row heights and text widths are
 * measured on real layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgendaMainTest {

    @Test
    public void theAgendaWorkItemShowsTheAgendaWhoseFiltersAreAddedAndEdited() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The schedule work item, as the customer edition's work menu lists it.
        new WorkItem(WorkItem.AGENDA, "", 0).navigate(main);
        // AppStart.next yields the activity that main started, which must be the agenda screen and
        // not another one.
        Activity agenda = AppStart.next(main);
        assertEquals(AgendaMainActivity.class, agenda.getClass());
        // Up to 15 s is allowed for the first agenda sync to fill the list.
        assertTrue(AppStart.await(() -> AppStart.texts(agenda).contains("Send the spring price list"), 15000));
        assertTrue(AppStart.texts(agenda).contains("Weekly sales meeting"));
        AppStart.shot(agenda, "agenda-main");
        // The next day lists its own occurrences of the daily schedules, at a month's end the next month's first day too.
        Agenda.tapNextDay(agenda.getWindow().getDecorView());
        // The day's schedules are the NestedListView in the window; its adapter items are
        // ScheduleEntity objects.
        ListView day = AppStart.find(agenda.getWindow().getDecorView(), NestedListView.class);
        // Tomorrow's local midnight in epoch milliseconds; any item of today starts before it, so
        // every listed item at or after it shows the list has moved to tomorrow.
        long tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Awaited because the list reloads after the tap; an empty list fails the count check
        // rather than passing allMatch vacuously.
        assertTrue(AppStart.texts(agenda).toString(), AppStart.await(() -> AppStart.texts(agenda).contains("Send the spring price list") && day.getCount() > 0
                && IntStream.range(0, day.getCount()).allMatch(i -> ((ScheduleEntity) day.getItemAtPosition(i)).getStartTime() >= tomorrow), 15000));

        // Agenda.click climbs from the text to the nearest view with a click listener, which
        // switches the agenda to subordinates' schedules.
        Agenda.click(agenda.getWindow().getDecorView(), "subordinate_schedule");
        AppStart.idle(500);
        AppStart.tap(agenda.findViewById(R.id.filterButton));
        Activity filter = AppStart.next(agenda);
        // "tianjiazidingyi" on the filter screen opens the people picker.
        Agenda.click(filter.getWindow().getDecorView(), "tianjiazidingyi");
        Activity picker = AppStart.next(filter);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).contains("Han Meimei"), 5000));
        Agenda.click(picker.getWindow().getDecorView(), "Han Meimei");
        AppStart.idle(300);
        // Confirming the picker opens a dialog that asks for the filter's name.
        Agenda.click(picker.getWindow().getDecorView(), "queding");
        View name = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits until the dialog's EditText is laid out wider than 200 px, so the width check of
        // the button below runs on its final layout.
        assertTrue(AppStart.await(() -> AppStart.find(name, EditText.class).getWidth() > 200, 2000));
        // The dialog's confirm text must fit on one line at that width.
        assertEquals(1, ((TextView) Agenda.find(name, "queding")).getLineCount());
        AppStart.find(name, EditText.class).setText("East team");
        AppStart.tap(Agenda.find(name, "queding"));
        // The picker's result is passed back to the filter screen, which then lists the new filter
        // by its name.
        shadowOf(filter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppStart.await(() -> AppStart.texts(filter).contains("East team"), 3000));

        // "shezhi" opens the edit screen of the custom filters.
        Agenda.click(filter.getWindow().getDecorView(), "shezhi");
        Activity edit = AppStart.next(filter);
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        // Exactly one row, the filter just added, must bind.
        assertTrue(AppStart.await(() -> rows.getChildCount() == 1, 3000));
        assertEquals("East team", ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).getText().toString());
        assertTrue(rows.getChildAt(0).getHeight() > 0 && rows.getChildAt(0).getHeight() < 200);
        // The range button shows the count-of-one text for the single picked person.
        assertEquals("agenda_filter_edit_range_num1", ((TextView) rows.getChildAt(0).findViewById(R.id.btn_range)).getText().toString());
        AppStart.shot(edit, "agenda-filters-edit");
        // Deleting a row asks first; the test only checks that the confirmation offers "ok" and
        // leaves the filter in place.
        AppStart.tap(rows.getChildAt(0).findViewById(R.id.ib_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).toString(), AppStart.texts(confirm.getWindow().getDecorView()).contains("ok"));
    }

    @Test
    public void theSubordinatesFilterListsTheChosenPeoplesSchedulesOfTheChosenType() throws Exception {
        MainFragmentActivity main = AppStart.start();
        new WorkItem(WorkItem.AGENDA, "", 0).navigate(main);
        Activity agenda = AppStart.next(main);
        assertTrue(AppStart.await(() -> AppStart.texts(agenda).contains("Send the spring price list"), 15000));
        Agenda.click(agenda.getWindow().getDecorView(), "subordinate_schedule");
        AppStart.idle(500);
        AppStart.tap(agenda.findViewById(R.id.filterButton));
        Activity visits = AppStart.next(agenda);
        // "richengzhixingren" opens the chooser of people whose schedules are shown.
        Agenda.click(visits.getWindow().getDecorView(), "richengzhixingren");
        Activity people = AppStart.next(visits);
        assertTrue(AppStart.await(() -> AppStart.texts(people).contains("Han Meimei"), 5000));
        Agenda.click(people.getWindow().getDecorView(), "Han Meimei");
        AppStart.idle(300);
        // Clicking "Service" changes the chooser's list until Wang Fang appears, so the two people
        // are picked from two lists in one session.
        Agenda.click(people.getWindow().getDecorView(), "Service");
        assertTrue(AppStart.await(() -> AppStart.texts(people).contains("Wang Fang"), 5000));
        Agenda.click(people.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        Agenda.click(people.getWindow().getDecorView(), "queding");
        // The people result goes back to the filter screen; after "baifang" is chosen as the type,
        // the filter result goes back to the agenda.
        shadowOf(visits).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        Agenda.click(visits.getWindow().getDecorView(), "baifang");
        Agenda.click(visits.getWindow().getDecorView(), "queding");
        shadowOf(agenda).receiveResult(visits.getIntent(), shadowOf(visits).getResultCode(), shadowOf(visits).getResultIntent());
        // The summary line that names both chosen people with a count of one, as the resources
        // render it, shows the narrowing took effect.
        boolean narrowed = AppStart.await(() -> AppStart.texts(agenda).contains("Han MeimeidotWang Fangkonggeshaixuanchu1xiang"), 15000);
        assertTrue(AppStart.texts(agenda).toString(), narrowed);
        // Only the stock check belongs to the chosen people and type; the meeting and the visit
        // must be gone.
        assertTrue(AppStart.texts(agenda).toString(), AppStart.texts(agenda).contains("Stock check at Acme Trading")
                && !AppStart.texts(agenda).contains("Weekly sales meeting") && !AppStart.texts(agenda).contains("Visit Acme Trading"));
        // The strip's private "events" list of per-day counts is read by reflection from the strip
        // that is currently shown.
        List<TimedCount> counts = ReflectionHelpers.getField(AppStart.find(agenda.getWindow().getDecorView(), ViewAnimator.class).getCurrentView(), "events");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Today's entry must count 1, the one schedule the list still shows.
        assertTrue(counts.toString(), AppStart.await(() -> counts.stream().anyMatch(count -> count.getTime() == today && count.getCount() == 1), 15000));
    }
}
