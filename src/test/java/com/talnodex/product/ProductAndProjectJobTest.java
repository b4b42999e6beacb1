/*
 * These flows cover products and projects, each driven through the screens from the "me" tab.
 * Products are listed, opened, searched, added through a form page and a class picker, and
 * filtered. Projects are listed, created, and opened to their comments, schedules, members and
 * files, and a file is renamed. Checks go through the visible texts, the requests the server last
 * received (sent), dialogs, toasts and drawn pixels, using the statically imported CustomerScreens
 * helpers. Later steps reuse activities opened earlier in the same test, such as the projects
 * list, so the order of steps matters. The last test edits a copy of the server's data and
 * restores AppStart.server in finally.
 */
package com.talnodex.product;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.duang.DuangJobsTest;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.work.ui.activity.NewProjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductAndProjectJobTest {

    @Test
    public void productsListOpenAndSearchAndProjectsListFromTheirTiles() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(main, "chanpin");
        Activity products = AppStart.next(main);
        assertTrue(shows(products, "Ink bottle"));
        assertTrue(AppStart.texts(products).containsAll(Arrays.asList("Fountain pen", "Office supplies")));
        AppStart.shot(products, "products");

        click(products, "Fountain pen");
        Activity product = AppStart.next(products);
        // The product's screen shows 25 along with its name and class.
        assertTrue(shows(product, "25"));
        assertTrue(AppStart.texts(product).containsAll(Arrays.asList("Fountain pen", "Office supplies")));

        assertEquals("sousuochanpin", AppStart.find(products.findViewById(R.id.search_container), TextView.class).getHint().toString());
        AppStart.tap(products.findViewById(R.id.search_container));
        Activity search = AppStart.next(products);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("Ink");
        AppStart.tap(search.findViewById(R.id.btn_search));
        assertTrue(shows(search, "Ink bottle"));
        assertTrue(!AppStart.texts(search).contains("Fountain pen"));
        // Its clear icon clears the word.
        AppStart.tap(search.findViewById(R.id.delete_iv));
        // The clear icon empties the search word.
        assertEquals("", ((EditText) search.findViewById(R.id.keyword_et)).getText().toString());

        assertNotNull(((ImageView) products.findViewById(R.id.add_product)).getDrawable());
        AppStart.tap(products.findViewById(R.id.add_product));
        Activity add = AppStart.next(products);
        AppStart.shot(add, "product-add");
        click(add, "wancheng");
        // Done with no name is refused with this toast.
        assertEquals("qingshuruchanpindemingcheng", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_customer_name)).setText("Stapler");
        fileUnder(add, "Office supplies");
        click(add, "wancheng");
        AppStart.idle(300);
        WebView page = add.findViewById(R.id.webview);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":{\"colour\":\"Black\"}}");
        assertTrue(AppStart.await(() -> sent("sales/addProduct.do") != null, 5000));
        assertTrue(sent("sales/addProduct.do"), sent("sales/addProduct.do").contains("name=Stapler&"));
        assertTrue(sent("sales/addProduct.do"), sent("sales/addProduct.do").contains("config_json={\"colour\":\"Black\"}"));
        // The class picked in fileUnder is sent as parent_code.
        assertTrue(sent("sales/addProduct.do"), sent("sales/addProduct.do").contains("parent_code=CAT1"));
        // The added product is kept: listed once the list reloads.
        AppStart.tap(find(dialogWith("caozuochenggong").getWindow().getDecorView(), "queding"));
        back(add, products);
        assertTrue(shows(products, "Stapler"));
        filterBy(products, "Office supplies");

        click(main, "xiangmu");
        Activity projects = AppStart.next(main);
        assertTrue(shows(projects, "Warehouse audit"));
        assertTrue(AppStart.texts(projects).containsAll(Arrays.asList("Store fit-out", "Fit-out of the Nanjing Road store")));
        // The whole request body is just the employee code and isSub=0.
        assertEquals("empCode=1001&isSub=0", sent("sales/projectList.do"));
        assertTrue(shows(projects, "gong2ge"));
        // A row's light background keeps its grey text readable.
        View row = find(projects.getWindow().getDecorView(), "Store fit-out");
        // Climbs to the list's direct child so that the whole row, background included, is drawn.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        Bitmap drawn = drawn(row);
        // The pixel 2 from the right edge and 2 from the top must have red and blue above 0xE0
        // (224), which is a light background; a dark one fails.
        assertTrue(Color.red(drawn.getPixel(row.getWidth() - 2, 2)) > 0xE0 && Color.blue(drawn.getPixel(row.getWidth() - 2, 2)) > 0xE0);
        AppStart.shot(projects, "projects");

        newProject(projects, "Showroom launch", "Opening of the Century Avenue showroom");
        newProject(projects, "Trade fair", "Stand at the spring fair");
        assertTrue(AppStart.texts(projects).containsAll(Arrays.asList("Showroom launch", "Trade fair", "Store fit-out")));
        click(projects, "Trade fair");
        Activity created = AppStart.next(projects);
        assertTrue(shows(created, "Stand at the spring fair"));
        // The created project's detail is asked for by a numeric id other than 101, the id the
        // opened store project uses.
        assertTrue(sent("sales/projectDetail.do").matches("projectId=\\d+") && !sent("sales/projectDetail.do").equals("projectId=101"));
        assertTrue(!AppStart.texts(created).contains("Store fit-out"));

        click(projects, "Store fit-out");
        Activity project = AppStart.next(projects);
        assertTrue(shows(project, "Store fit-out"));
        assertTrue(AppStart.await(() -> sent("sales/customerCommentList.do") != null, 5000));
        AppStart.idle(500);
        assertTrue(sent("sales/customerCommentList.do").endsWith("&id=101"));
        // Every shown dialog is checked, so a load-fail message in any of them fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!AppStart.texts(dialog.getWindow().getDecorView()).contains("load_comment_fail"));
        }
        AppStart.shot(project, "project-detail");

        // Its comments and schedules are its own; a comment sent is listed on it alone.
        assertTrue(shows(project, "The shop front drawings are in"));
        AppStart.find(project.findViewById(R.id.bottom_input_fragment), EditText.class).setText("Fitters start on Monday");
        AppStart.tap(find(project.findViewById(R.id.bottom_input_fragment), "send"));
        assertTrue(shows(project, "Fitters start on Monday"));
        assertTrue(AppStart.await(() -> sent("sales/customerCommentReply.do") != null, 5000));
        AppStart.idle(500);
        // dialogWith gives null when no shown dialog carries that text.
        assertTrue(dialogWith("send_comment_fail") == null);
        AppStart.tap(project.findViewById(R.id.tab_plan));
        assertTrue(shows(project, "Measure the Nanjing Road store"));
        assertTrue(AppStart.texts(project).contains("Visit Acme Trading") && !AppStart.texts(project).contains("Quote for Bolt Works"));
        AppStart.shot(project, "project-schedules");
        // The other project, opened from the same list, must show none of the first project's
        // comments or schedules.
        click(projects, "Warehouse audit");
        Activity other = AppStart.next(projects);
        assertTrue(shows(other, "Count the back room first"));
        AppStart.tap(other.findViewById(R.id.tab_plan));
        assertTrue(shows(other, "Quote for Bolt Works"));
        assertTrue(Collections.disjoint(AppStart.texts(other), Arrays.asList("Fitters start on Monday", "The shop front drawings are in",
                "Visit Acme Trading", "Measure the Nanjing Road store")));
        click(projects, "Store fit-out");
        Activity again = AppStart.next(projects);
        assertTrue(shows(again, "The shop front drawings are in"));
        // Opened again after an idle, the sent comment is still listed, so it was kept rather than
        // only added to the screen.
        AppStart.idle(1000);
        assertTrue(AppStart.texts(again).contains("Fitters start on Monday"));
    }

    @Test
    public void projectMembersAreListedAndOneIsAdded() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(main, "xiangmu");
        Activity projects = AppStart.next(main);
        assertTrue(shows(projects, "Store fit-out"));
        click(projects, "Store fit-out");
        Activity project = AppStart.next(projects);
        assertTrue(shows(project, "Han Meimei"));
        // Its manager's tap on the name row opens the name's editor.
        AppStart.tap(project.findViewById(R.id.edit_project_name_layout));
        assertEquals("Store fit-out", ((EditText) AppStart.next(project).findViewById(R.id.content)).getText().toString());
        AppStart.tap(project.findViewById(R.id.member_layout));
        Activity members = AppStart.next(project);
        assertTrue(shows(members, "Han Meimei"));
        assertTrue(AppStart.texts(members).containsAll(Arrays.asList("xiangmuchengyuan", "Li Lei")));
        assertTrue(!AppStart.texts(members).contains("Wang Fang"));
        AppStart.shot(members, "project-members");

        AppStart.tap(members.findViewById(R.id.add));
        Activity picker = AppStart.next(members);
        assertTrue(shows(picker, "Wang Fang"));
        click(picker, "Wang Fang");
        AppStart.idle(300);
        click(picker, "queding");
        AppStart.idle(300);
        back(picker, members);
        assertTrue(AppStart.await(() -> sent("sales/updateProjectMember.do") != null, 5000));
        // The request lists the existing member codes plus the one picked, then the project id.
        assertEquals("employeeList=1001,1002,1003&projectId=101", sent("sales/updateProjectMember.do"));
        assertTrue(shows(members, "Wang Fang"));
        assertTrue(dialogTexts().contains("caozuochenggong"));

        // The files tab lists the project's files; a file's more menu opens its rename screen, its bar above the name.
        AppStart.tap(project.findViewById(R.id.tab_projectfiles));
        assertTrue(shows(project, "Shop front"));
        assertEquals("projectId=101", sent("sales/projectFileList.do"));
        assertTrue(!AppStart.texts(project).contains("Stock sheet"));
        AppStart.idle(500);
        // getGlobalVisibleRect is true only if some part of the row is on screen.
        assertTrue(find(project.getWindow().getDecorView(), "Floor plan").getGlobalVisibleRect(new Rect()));
        AppStart.shot(project, "project-files");
        ChatJobsTest.clickRow(project.getWindow().getDecorView(), "Floor plan");
        Activity file = AppStart.next(project);
        assertTrue(shows(file, "Floor plan"));
        // Recreated, as on rotation, the viewer still shows the picture.
        ActivityController<?> rotated = ReflectionHelpers.getField(shadowOf(file), "controller");
        rotated.recreate();
        file = rotated.get();
        assertTrue(shows(file, "Floor plan"));
        AppStart.tap(file.findViewById(R.id.iv_top_right));
        // The more menu is a popup window, found through the application's latest popup.
        AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_img_rename));
        Activity rename = AppStart.next(file);
        EditText name = rename.findViewById(R.id.name);
        assertEquals("Floor plan", name.getText().toString());
        // The bar's bottom must sit at or above the name field's top.
        assertTrue(rename.findViewById(R.id.top_right_text).getBottom() <= name.getTop());
        AppStart.shot(rename, "project-file-rename");
        name.setText("Ground floor plan");
        AppStart.tap(rename.findViewById(R.id.top_right_text));
        assertTrue(AppStart.await(() -> sent("sales/renameProjectFile.do") != null, 5000));
        // The rename is sent as JSON fields for file id 1.
        assertTrue(sent("sales/renameProjectFile.do").contains("\"fileId\":1,\"fileName\":\"Ground floor plan\""));
        assertTrue(dialogWith("xiugaimingzichenggong") != null);
        // The new name is kept: the files tab of the project opened again reads it.
        click(projects, "Store fit-out");
        Activity again = AppStart.next(projects);
        assertTrue(shows(again, "Store fit-out"));
        AppStart.tap(again.findViewById(R.id.tab_projectfiles));
        assertTrue(shows(again, "Ground floor plan"));
        assertTrue(!AppStart.texts(again).contains("Floor plan"));
    }

    @Test
    public void aProjectCreatedOfflineSaysSoAndClosesItsProgress() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(main, "xiangmu");
        Activity projects = AppStart.next(main);
        AppStart.tap(projects.findViewById(R.id.new_project));
        NewProjectActivity create = (NewProjectActivity) AppStart.next(projects);
        ((EditText) create.findViewById(R.id.new_project_title)).setText("Showroom launch");
        AppStart.tap(create.findViewById(R.id.project_describe));
        Activity describe = AppStart.next(create);
        ((EditText) describe.findViewById(R.id.content)).setText("Opening of the Century Avenue showroom");
        AppStart.tap(describe.findViewById(R.id.top_right_text));
        back(describe, create);
        ConnectivityManager manager = (ConnectivityManager) SOSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is reported from here on, so the done tap below runs offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        AppStart.tap(create.findViewById(R.id.top_right_text));
        WebView form = create.findViewById(R.id.webview);
        ((JsBridge) shadowOf(form).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":{\"budget\":\"900\"}}");
        AppStart.idle(500);
        assertEquals("wangluoweilianjie_qingjianchawang", ShadowToast.getTextOfLatestToast());
        // After the offline toast, the create screen's progress must not still be showing.
        assertFalse(create.isLoadingShowing());
    }

    @Test
    public void aCustomerPageThatFailsToLoadInTheProjectsCustomerPickerEndsItsLoadingAndIsAskedForAgain() throws Exception {
        // Works on a copy of the server data so the file edited below is not the one other tests
        // read.
        Path data = WorkTiles.copyOfServerData();
        Path file = data.resolve("sales/queryCustomerList.do.json");
        JsonObject customers = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray records = customers.getAsJsonArray("records");
        // Adds 19 copies of record 2, named "Cedar Foods 1" to "Cedar Foods 19" with codes C31 to
        // C319, so the search spans more than one page.
        for (int n = 1; n <= 19; n++) {
            JsonObject more = new JsonParser().parse(records.get(2).toString().replace("Cedar Foods", "Cedar Foods " + n)).getAsJsonObject();
            more.addProperty("code", "C3" + n);
            records.add(more);
        }
        Files.write(file, customers.toString().getBytes(StandardCharsets.UTF_8));
        ServerStandIn standard = AppStart.server;
        // The server is given port 0; the port it really uses is read back from its base URL
        // below.
        AppStart.server = new ServerStandIn(data.toFile(), 0);
        try {
            MainFragmentActivity main = AppStart.start();
            main.findViewById(R.id.main_tab_me).performClick();
            AppStart.idle(1000);
            click(main, "xiangmu");
            Activity projects = AppStart.next(main);
            AppStart.tap(projects.findViewById(R.id.new_project));
            Activity create = AppStart.next(projects);
            AppStart.tap(create.findViewById(R.id.associate_customer));
            Activity picker = AppStart.next(create);
            EditText search = AppStart.find(picker.findViewById(R.id.sb_search), EditText.class);
            search.setText("Cedar");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView rows = (ListView) picker.findViewById(R.id.listview);
            // Waits for the list's row count to reach 21.
            assertTrue(AppStart.await(() -> rows.getCount() == 21, 5000));
            // The network fails as the list is scrolled to its end: the footer stops loading and says so.
            int port = Integer.parseInt(AppStart.server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
            // Stopping the server before the scroll makes the next page's load fail.
            AppStart.server.stop();
            WorkTiles.scrollToEnd(rows);
            View footer = ((LoadMoreListView) rows).getLoadMoreFooter();
            assertTrue(AppStart.await(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE, 5000));
            assertEquals("wangluolianjieshibai", ShadowToast.getTextOfLatestToast());
            // Back online, the footer's tap asks for the same page again.
            AppStart.server = new ServerStandIn(data.toFile(), port);
            AppStart.tap(footer);
            // pageIndex=2 shows the footer's tap asked for the page that failed, not the first one
            // again.
            assertTrue(AppStart.await(() -> String.valueOf(sent("sales/searchCustomerFuzzily.do")).contains("pageIndex=2&"), 5000));
        } finally {
            // Stops whichever server is current, including the restarted one, before the old one
            // is put back.
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }

    /** Picks the class from the add form's class row, which then reads it. */
    private static void fileUnder(Activity add, String name) {
        AppStart.tap(add.findViewById(R.id.tv_product_classic));
        Activity classes = AppStart.next(add);
        assertTrue(shows(classes, name));
        assertTrue(AppStart.texts(classes).contains("Furniture"));
        // DuangJobsTest.row turns the matched text into its row, which is then tapped.
        AppStart.tap(DuangJobsTest.row(find(classes.getWindow().getDecorView(), name)));
        back(classes, add);
        // Waits for the class row of the add form to read the picked name.
        assertTrue(AppStart.await(() -> name.equals(((TextView) add.findViewById(R.id.tv_product_classic)).getText().toString()), 5000));
    }

    /** Filters the product list by the class checked in the filter panel's class picker (shaixuan, xuanzefenlei): its products stay, the others go. */
    private static void filterBy(Activity products, String name) throws Exception {
        assertTrue(AppStart.texts(products).contains("Desk chair"));
        AppStart.tap(products.findViewById(R.id.filter_container));
        assertTrue(AppStart.await(() -> find(products.findViewById(R.id.popFragment), "xuanzefenlei") != null, 5000));
        View entry = find(products.findViewById(R.id.popFragment), "xuanzefenlei");
        // Climbs from the entry's text to the first clickable ancestor, which takes the tap.
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        AppStart.tap(entry);
        Activity classes = AppStart.next(products);
        assertTrue(shows(classes, name));
        // A class with a class below it shows its box, name, count and arrow in a row on one line.
        View furniture = DuangJobsTest.row(find(classes.getWindow().getDecorView(), "Furniture"));
        View[] parts = {furniture.findViewById(R.id.cb_sift_org_select), furniture.findViewById(R.id.tv_sift_org_item),
                furniture.findViewById(R.id.child_count), furniture.findViewById(R.id.iv_sift_org_to)};
        // Furniture has one class below it.
        assertEquals("1", ((TextView) parts[2]).getText().toString());
        assertNotNull(((ImageView) parts[3]).getDrawable());
        Rect line = new Rect();
        assertTrue(parts[0].isShown() && parts[0].getGlobalVisibleRect(line));
        // Only left and right of line move, so its top and bottom stay the box's. Each part must
        // cross the box's vertical centre and start at or right of the previous part's right edge.
        // For example, a centre at 50 passes a part spanning 40 to 60.
        for (int i = 1; i < parts.length; i++) {
            Rect part = new Rect();
            assertTrue(parts[i].isShown() && parts[i].getGlobalVisibleRect(part));
            assertTrue(part + " after " + line, part.top < line.centerY() && line.centerY() < part.bottom && part.left >= line.right);
            line.left = part.left;
            line.right = part.right;
        }
        // Its sub-class ticked, it is partly chosen: its box is drawn apart from an unticked and a ticked one.
        AppStart.tap(furniture);
        assertTrue(shows(classes, "Office chairs"));
        press(DuangJobsTest.row(find(classes.getWindow().getDecorView(), "Office chairs")).findViewById(R.id.cb_sift_org_select));
        AppStart.tap(classes.findViewById(R.id.iv_back));
        assertTrue(shows(classes, name));
        // Furniture's box, drawn while only its sub-class is ticked, must differ from the named
        // class's box both before and after that box is pressed.
        Bitmap part = drawn(DuangJobsTest.row(find(classes.getWindow().getDecorView(), "Furniture")).findViewById(R.id.cb_sift_org_select));
        View box = DuangJobsTest.row(find(classes.getWindow().getDecorView(), name)).findViewById(R.id.cb_sift_org_select);
        assertTrue(!part.sameAs(drawn(box)));
        press(box);
        assertTrue(!part.sameAs(drawn(box)));
        AppStart.shot(classes, "product-classes");
        AppStart.tap(classes.findViewById(R.id.tv_confirm));
        back(classes, products);
        // The filter applies only after the panel's own confirm.
        AppStart.tap(products.findViewById(R.id.popFragment).findViewById(R.id.confirm));
        assertTrue(AppStart.await(() -> !AppStart.texts(products).contains("Desk chair"), 5000));
        assertTrue(AppStart.texts(products).toString(), AppStart.texts(products).containsAll(Arrays.asList("Stapler", "Fountain pen", "Ink bottle")));
    }

    /** A finger's press on a box, which takes it alone, not a click. */
    private static void press(View box) {
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        // Both events share the down time t, and the up comes 50 ms later at the box's centre with
        // no meta state. Sent straight to the box, they reach it alone and not the row around it.
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        AppStart.idle(200);
    }

    /** The view as drawn. */
    public static Bitmap drawn(View view) {
        // Needs a laid-out view; createBitmap throws on a zero width or height.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** Creates a project from the list's new button, first tapping done without its description. */
    private static void newProject(Activity projects, String name, String description) throws Exception {
        AppStart.tap(projects.findViewById(R.id.new_project));
        Activity create = AppStart.next(projects);
        ((EditText) create.findViewById(R.id.new_project_title)).setText(name);
        // Done without a description is refused with this toast.
        AppStart.tap(create.findViewById(R.id.top_right_text));
        assertEquals("qingshuruxiangmumiaoshu", ShadowToast.getTextOfLatestToast());
        AppStart.tap(create.findViewById(R.id.project_describe));
        Activity describe = AppStart.next(create);
        ((EditText) describe.findViewById(R.id.content)).setText(description);
        AppStart.tap(describe.findViewById(R.id.top_right_text));
        back(describe, create);
        AppStart.shot(create, "project-new");
        AppStart.tap(create.findViewById(R.id.top_right_text));
        WebView form = create.findViewById(R.id.webview);
        ((JsBridge) shadowOf(form).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":{\"budget\":\"900\"}}");
        assertTrue(AppStart.await(() -> String.valueOf(sent("sales/createProject.do")).contains("projectName=" + name + "&"), 5000));
        // Waits for the success dialog, whose queding is tapped so the screen finishes.
        assertTrue(AppStart.await(() -> dialogTexts().contains("xinjianchenggong"), 5000));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "queding");
        assertTrue(AppStart.await(create::isFinishing, 2000));
        // The result code handed back is 0 with no data, yet the list must still show the new
        // project.
        shadowOf(projects).receiveResult(create.getIntent(), 0, null);
        assertTrue(shows(projects, name));
    }
}
