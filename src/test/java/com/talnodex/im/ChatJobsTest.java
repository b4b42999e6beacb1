/*
 * Runs the chat screens as a user does and offers public helpers for it. The helpers find views by
 * their exact visible text and click list rows through the list's item click. pickFromMorePanel
 * opens the more panel, checks its layout, taps an item and answers the started picker with a
 * result instead of running it. Before the app starts, a test may log EMClient in as a colleague,
 * send messages to the user and log out, so the chat opens with received rows. Sent messages are
 * checked both in EMClient's conversation and on screen, and media decoding and playback come from
 * Robolectric shadow registrations.
 */
package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.VoiceRecorder;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.presenter.MessageDisplayPresenter;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.activity.ImageMessageDetailActivity;
import com.talnodex.im.view.activity.ImageMessageListDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatJobsTest {

    /**
     * Ignores every outcome of the call it is passed to.
     */
    public static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    /** Clicks the row of a list under root that shows the text, as a tap on it does. */
    public static void clickRow(View root, String text) {
        // A null result, meaning no visible TextView shows exactly this text, fails the assertion.
        View row = find(root, text);
        assertTrue("no row shows " + text, row != null);
        clickRow(row);
    }

    /** Clicks the row of a list that holds the view. */
    public static void clickRow(View row) {
        // The climb stops when the parent is an AbsListView, a class whose simple name contains
        // "RecyclerView", or not a View; the view reached is then the list's direct child, the
        // row.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)
                && !row.getParent().getClass().getSimpleName().contains("RecyclerView")) {
            row = (View) row.getParent();
        }
        // An AbsListView row goes through performItemClick with its position and id, which fires
        // the list's item listener as a tap does. A RecyclerView row gets performClick, and so
        // does the top view when no list holds the start view.
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** Clicks the view that shows the text, or the nearest clickable view holding it. */
    public static void clickText(View root, String text) {
        // A null result fails the assertion before any climbing.
        View view = find(root, text);
        assertTrue("nothing shows " + text, view != null);
        // Walks up to the nearest clickable ancestor; when none takes clicks, the top view of the
        // tree is tapped.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppStart.tap(view);
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given text
     * exactly. A view that is not VISIBLE is skipped with its whole subtree, and null means no
     * match. Only the visibility flag is checked, so a match can still lie off screen.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The company's server pushes a command to the user's chat account through the chat service, before the program starts. */
    public static void push(String to, String type, String id, String json) throws Exception {
        // The login's outcome is ignored; the command is built and sent as soon as the call
        // returns.
        EMClient.getInstance().login("system", "system", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody("cmd"));
        command.setTo(to);
        command.setAttribute("type", type);
        command.setAttribute("id", id);
        // The JSON travels in the content attribute as UTF-8 Base64 with NO_WRAP, so the encoded
        // string has no line breaks.
        command.setAttribute("content", Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        EMClient.getInstance().chatManager().sendMessage(command);
        // logout(true) ends the session once the command has been handed to sendMessage.
        EMClient.getInstance().logout(true);
    }

    /** Opens the chat's more panel under its messages, swipes to the item's page, taps it and returns the picker's result to the chat. */
    public static void pickFromMorePanel(Activity chat, int label, Intent result) {
        tapInMorePanel(chat, label);
        // The picker never runs: the intent the tap started is taken from the chat, and RESULT_OK
        // with the given data is delivered as that intent's result.
        Intent picker = AppStart.nextIntent(chat, 5000);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /**
     * Opens the more panel and checks that it sits below a visible message list. It then pages the
     * panel's pager until the labelled item is on screen, checks that no cell is cut, and taps the
     * label.
     */
    private static void tapInMorePanel(Activity chat, int label) {
        AppStart.tap(chat.findViewById(R.id.more_input));
        AppStart.idle(300);
        Rect list = new Rect();
        Rect panel = new Rect();
        // The panel must not cover the messages: the list keeps a visible height, and the panel's
        // top is at or below the list's bottom.
        assertTrue("the message list is in sight", chat.findViewById(R.id.list).getGlobalVisibleRect(list) && list.height() > 0);
        assertTrue(chat.findViewById(R.id.more).getGlobalVisibleRect(panel) && panel.top >= list.bottom);
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vPager);
        View item = find(pages, chat.getString(label));
        // Starting from page 1, each pass drags one page left by 80% of the pager's width and lets
        // it settle. Paging stops once the item is on screen or the last page is reached, so a
        // pager of 3 pages gets at most 2 swipes.
        for (int page = 1; page < pages.getAdapter().getCount() && !item.getGlobalVisibleRect(new Rect()); page++) {
            pages.beginFakeDrag();
            pages.fakeDragBy(-pages.getWidth() * 0.8f);
            pages.endFakeDrag();
            settle(chat, pages);
        }
        // Each touchable cell that is on screen must show its full height, so no item is half
        // hidden at the panel's edge.
        for (View cell : pages.getTouchables()) {
            Rect shown = new Rect();
            boolean inSight = cell.getGlobalVisibleRect(shown);
            assertTrue(AppStart.texts(cell) + " is cut to " + shown, !inSight || shown.height() == cell.getHeight());
        }
        // The label is looked up again from the decor view, and the nearest clickable view holding
        // it is tapped.
        clickText(chat.getWindow().getDecorView(), chat.getString(label));
    }

    /** The pager's page settles as the screen draws its frames. */
    private static void settle(Activity screen, ViewPager pages) {
        // A frame as wide as the pager and as tall as the window gives draw() a target; drawing
        // runs the pager's computeScroll, which moves its scroller on.
        Canvas frame = new Canvas(Bitmap.createBitmap(pages.getWidth(), screen.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
        AppStart.await(() -> {
            screen.getWindow().getDecorView().draw(frame);
            // Settled means the scroll offset equals the current page times the width: page 2 of a
            // 400-pixel-wide pager rests at scrollX 800.
            return pages.getScrollX() == pages.getCurrentItem() * pages.getWidth();
        }, 3000);
    }

    /** The text is in sight with all its lines. */
    private static void assertShownWhole(TextView text) {
        Rect shown = new Rect();
        // Whole means the visible rectangle has the view's full width and height, and the text
        // uses no more lines than its maximum.
        assertTrue(text.getText() + " is cut", text.isShown() && text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight()
                && shown.width() == text.getWidth() && text.getLineCount() <= text.getMaxLines());
    }

    /** Scrolls the list as the user does until the row with a view showing the text is wholly in sight. */
    private static View scrollTo(ListView list, String text, int step) {
        // A one-slot array holds the match, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        AppStart.await(() -> {
            found[0] = find(list, text);
            View row = found[0];
            // Climbs from the text's view to the list's direct child, which is the row that gets
            // measured.
            while (row != null && row.getParent() != list) {
                row = (View) row.getParent();
            }
            Rect shown = new Rect();
            // The wait ends once the row's visible height equals its full height.
            if (row != null && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight()) {
                return true;
            }
            // A row cut at the list's top is scrolled down into sight, any other towards the step.
            list.scrollListBy(row != null && row.getTop() < 0 ? -Math.abs(step) : row != null ? Math.abs(step) : step);
            return false;
        }, 5000);
        // The returned view is the text's own view, not its row, and the assertion only needs the
        // last pass to have found it.
        assertTrue(text + " is in sight", found[0] != null);
        return found[0];
    }

    /** A sent message's content stands at the list's right edge. */
    private static void assertOnTheRight(ListView list, View content) {
        Rect area = new Rect();
        Rect shown = new Rect();
        assertTrue(list.getGlobalVisibleRect(area) && content.getGlobalVisibleRect(shown));
        // For a list spanning x 0 to 400, the content's left edge must be past 100 and its right
        // edge past 360.
        assertTrue(shown + " in " + area, shown.left > area.left + area.width() / 4 && area.right - shown.right < area.width() / 10);
    }

    /** A received message's content stands beside its sender's small avatar at the left. */
    private static void assertBesideAvatar(ListView list, View content, int avatarId) {
        View row = content;
        // Climbs to the list's direct child, so avatarId is looked up within that row only.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Rect avatar = new Rect();
        Rect bubble = new Rect();
        assertTrue(row.findViewById(avatarId).getGlobalVisibleRect(avatar) && content.getGlobalVisibleRect(bubble));
        // The avatar must be square and narrower than a sixth of the list. Its right edge must be
        // at or before the bubble's left edge, with a gap under a tenth of the width, and the two
        // must overlap vertically.
        assertTrue(avatar + " beside " + bubble, avatar.width() == avatar.height() && avatar.width() < list.getWidth() / 6
                && avatar.right <= bubble.left && bubble.left - avatar.right < list.getWidth() / 10 && avatar.top < bubble.bottom && bubble.top < avatar.bottom);
    }

    /** The contrast of a text's colour on its bubble, as the screen draws them. */
    public static double contrast(TextView text) {
        // The text is drawn into a bitmap of its own size. Pixel (1, 1), near the top-left corner,
        // stands for the bubble behind the text, and the current text colour stands for the
        // letters.
        Bitmap drawn = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(drawn));
        double[] light = {luminance(drawn.getPixel(1, 1)), luminance(text.getCurrentTextColor())};
        // The lighter luminance plus 0.05 over the darker plus 0.05: black on white gives 1.05 /
        // 0.05 = 21, and equal colours give 1.
        return (Math.max(light[0], light[1]) + 0.05) / (Math.min(light[0], light[1]) + 0.05);
    }

    private static double luminance(int colour) {
        double sum = 0;
        // Each channel is scaled to 0..1, made linear and weighted; the colour's alpha is not
        // read.
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] parts = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int i = 0; i < 3; i++) {
            double part = parts[i] / 255.0;
            // Small values are divided by 12.92, and the rest are offset and raised to 2.4. For
            // mid grey 128 the channel is 0.502, and (0.557 / 1.055)^2.4 ≈ 0.216, so white on that
            // grey scores 1.05 / 0.266 ≈ 3.9, below the 4.5 the tests ask for.
            sum += weights[i] * (part <= 0.03928 ? part / 12.92 : Math.pow((part + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** Opens the colleague's person info from the contacts tab of the chat screen. */
    public static Activity openPersonInfo(MainFragmentActivity main, String name) {
        // The contact tab lists colleagues; the named row is clicked as a list item, and the
        // activity it starts is returned.
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main.findViewById(R.id.contact_list)).contains(name), 10000);
        clickRow(main.findViewById(R.id.contact_list), name);
        return AppStart.next(main);
    }

    public static MainFragmentActivity startOnChatTab() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_im).performClick();
        // The client must report an earlier login within the wait; the idle after it lets the tab
        // load.
        assertTrue("the chat logged in", AppStart.await(() -> EMClient.getInstance().isLoggedInBefore(), 10000));
        AppStart.idle(1000);
        return main;
    }

    /**
     * One chat carries, in turn, a text, a picture, emoji picks, a daily and an approval template
     * dialog, a link, a place, a file and a voice message. Each one is checked in EMClient's
     * conversation and in its row on screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textImageLocationFileAndVoiceToAColleagueFromPersonInfoAreSentAndListed() throws Exception {
        MainFragmentActivity main = startOnChatTab();
        Activity info = openPersonInfo(main, "Han Meimei");
        AppStart.idle(1000);
        // With no code or birthday of hers, person info shows no blank row for them.
        AppStart.shot(info, "person-info");
        assertFalse(info.findViewById(R.id.rl_cuscode).isShown() || info.findViewById(R.id.rl_empbirth).isShown());
        AppStart.tap(info.findViewById(R.id.iv_message));
        // The chat is built from the intent the message button started, and setup runs its create,
        // start and resume. The controller is kept so the chat can be paused, stopped and
        // destroyed at the end.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(info, 5000)).setup();
        ChatActivity chat = controller.get();
        AppStart.idle(500);
        ((EditText) chat.findViewById(R.id.input_edit)).setText("See you at nine");
        AppStart.tap(chat.findViewById(R.id.btn_send));
        AppStart.await(() -> AppStart.texts(chat).contains("See you at nine"), 5000);

        // The conversation is keyed by the colleague's chat id, and its last message must carry
        // exactly the typed text.
        assertEquals("See you at nine", ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation("13800000002").getLastMessage().getBody()).getMessage());
        assertTrue(AppStart.texts(chat).contains("See you at nine"));
        // Once the server has no older messages, a pull still ends its spinner.
        PtrFrameLayout pull = (PtrFrameLayout) chat.findViewById(R.id.pull_to_refresh_container);
        // Two pulls in a row, each of which must end its refresh; the spinner must be off after
        // the second.
        for (int i = 0; i < 2; i++) {
            pull.startRefresh();
            AppStart.await(() -> !pull.isRefreshing(), 5000);
        }
        assertFalse(pull.isRefreshing());

        File photo = new File(chat.getCacheDir(), "visit.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG in the chat's cache directory is the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo choice comes back as a String array under all_path.
        pickFromMorePanel(chat, R.string.zhaopian, new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
        // The wait covers the last message turning into an image; the idle then gives the upload
        // time, and the status must be SUCCESS.
        AppStart.await(() -> conversation.getLastMessage().getType() == EMMessage.Type.IMAGE, 5000);
        AppStart.idle(1000);
        EMMessage image = conversation.getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, image.getType());
        assertEquals(EMMessage.Status.SUCCESS, image.status());
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The list's last adapter item must be that same image message.
        assertEquals(image, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        // A tap on the picture in its row shows it large, on a pager over the chat's pictures.
        AppStart.await(() -> {
            // Scrolls down 100 pixels per pass until the last row is on screen, so its image can
            // be tapped.
            list.scrollListBy(100);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        }, 3000);
        // The last child of the list is the image's row.
        AppStart.tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image));
        Activity pictures = AppStart.next(chat);
        AppStart.await(() -> pictures.findViewById(R.id.image) != null && pictures.findViewById(R.id.image).isShown()
                && ((ImageView) pictures.findViewById(R.id.image)).getDrawable() != null, 5000);
        assertEquals(ImageMessageListDetailActivity.class, pictures.getClass());
        assertEquals("the pager holds the picture, not the text", 1, ((ViewPager) pictures.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(pictures.findViewById(R.id.image).getHeight() > 0 && ((ImageView) pictures.findViewById(R.id.image)).getDrawable() != null);
        // The chat's files list the text and then the image; a tap on the image shows it large.
        AppStart.tap(chat.findViewById(R.id.container_to_group));
        Activity chatSetting = AppStart.next(chat);
        AppStart.tap(chatSetting.findViewById(R.id.ll_group_file));
        Activity files = AppStart.next(chatSetting);
        AppStart.idle(1000);
        // Four square cells a row under the day's header; the picture's cell is tapped.
        AbsListView grid = (AbsListView) files.findViewById(R.id.gv_files);
        View picture = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is asked for its picture cell, and the last one that is shown is
            // kept.
            View cell = grid.getChildAt(i).findViewById(R.id.img_picture);
            picture = cell != null && cell.isShown() ? cell : picture;
        }
        Rect cellShown = new Rect();
        // The cell must be square and narrower than a third of the grid.
        assertTrue("the picture's cell is in sight", picture.getGlobalVisibleRect(cellShown) && picture.getWidth() == picture.getHeight()
                && cellShown.width() < grid.getWidth() / 3);
        // clickRow climbs to the grid's child and fires the grid's item click.
        clickRow(picture);
        Activity large = AppStart.next(files);
        AppStart.idle(500);
        assertEquals(ImageMessageDetailActivity.class, large.getClass());
        assertTrue(large.findViewById(R.id.image).isShown());

        // The emoji keyboard: each package's tab shows its emojis, a tap on one sends it to its row, and the messages stay in sight.
        AppStart.tap(chat.findViewById(R.id.emoji_input));
        // The tablayout's first child holds the tab views. Tabs 1 to 3 are tapped, paired with
        // picks 0 to 2, and tab 0 is not tapped.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.tablayout)).getChildAt(0);
        ViewPager packages = (ViewPager) chat.findViewById(R.id.viewpager);
        // Each pick pairs the label shown with an emoji and a name that the sent message's emoji
        // attribute must contain.
        String[][] picks = {{"Clap", "seal_gif_clap"}, {"Thanks", "seal_thanks"}, {"Ice cream", "summer_ice"}};
        for (int tab = 1; tab <= picks.length; tab++) {
            AppStart.tap(tabs.getChildAt(tab));
            settle(chat, packages);
            Rect shown = new Rect();
            View emoji = find(packages, picks[tab - 1][0]);
            assertTrue(picks[tab - 1][0] + " is in sight", emoji.getGlobalVisibleRect(shown) && shown.height() == emoji.getHeight());
            // rows is the count before the pick; the wait then needs one more row and a last
            // visible position equal to rows, the new row's index.
            int rows = list.getCount();
            clickRow(packages, picks[tab - 1][0]);
            // The user scrolls down to the new row.
            AppStart.await(() -> {
                list.scrollListBy(100);
                return list.getCount() == rows + 1 && list.getLastVisiblePosition() == rows;
            }, 5000);
            String name = picks[tab - 1][1];
            // The empty default makes a missing attribute fail the check instead of throwing.
            assertTrue(EMClient.getInstance().chatManager().getConversation("13800000002").getLastMessage().getStringAttribute("emoji", "").contains(name));
            ImageView sent = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.emoji_image);
            assertTrue(name, sent.getGlobalVisibleRect(shown) && sent.getDrawable() != null);
            // With the emoji keyboard open, the list must keep over a quarter of the window's
            // height.
            assertTrue("the messages stay in sight", list.getGlobalVisibleRect(shown) && shown.height() > list.getRootView().getHeight() / 4);
        }
        // A second tap on the emoji button closes the keyboard before the more panel is used
        // again.
        AppStart.tap(chat.findViewById(R.id.emoji_input));

        // The daily and approval entries offer their templates in a dialog: cancel closes it, a template opens.
        tapInMorePanel(chat, R.string.faqirizhi);
        AppStart.idle(500);
        Dialog daily = ShadowDialog.getLatestDialog();
        View dailyCell = find(daily.getWindow().getDecorView(), "Daily report");
        assertShownWhole((TextView) dailyCell);
        assertShownWhole((TextView) find(daily.getWindow().getDecorView(), "Store visit summary for the regional team"));
        AppStart.tap(daily.findViewById(R.id.cancel));
        AppStart.idle(500);
        assertFalse(daily.isShowing());
        tapInMorePanel(chat, R.string.faqishenpi);
        AppStart.idle(500);
        Dialog approve = ShadowDialog.getLatestDialog();
        // The approval dialog must be a new one, and it must be showing.
        assertTrue(approve != daily && approve.isShowing());
        View approveCell = find(approve.getWindow().getDecorView(), "Expense approval");
        assertShownWhole((TextView) approveCell);
        clickRow(approve.getWindow().getDecorView(), "Expense approval");
        // Picking a template starts an activity from the chat within the wait and closes the
        // dialog.
        assertTrue("the approval template opens", AppStart.nextIntent(chat, 3000) != null);
        AppStart.idle(500);
        assertFalse(approve.isShowing());

        // The link tile's dialog: a typed address is read and sent as a link with the page's title and description.
        tapInMorePanel(chat, R.string.urllianjie);
        AppStart.idle(500);
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        // The dialog must show the urllianjie, quxiao and queding texts.
        assertTrue(AppStart.texts(linkDialog.getWindow().getDecorView()).containsAll(Arrays.asList("urllianjie", "quxiao", "queding")));
        ((EditText) linkDialog.findViewById(R.id.et_text)).setText(AppStart.server.getBaseUrl() + "web/store-guide.html");
        AppStart.tap(linkDialog.findViewById(R.id.btn_confirm));
        // The typed address points at a page in the served data, and the sent row must show that
        // page's title and description.
        AppStart.await(() -> AppStart.texts(list).contains("Store layout guide"), 10000);
        assertTrue(conversation.getLastMessage().getStringAttribute("link", "").contains("Store layout guide"));
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Shelves, end caps and the till, as the regional team sets them out before a visit."));

        PointInfo place = new PointInfo();
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        place.setAddress("88 Century Avenue");
        // The place goes back as a Parcelable PointInfo under pointInfo, and the sent LOCATION
        // body must keep its address.
        pickFromMorePanel(chat, R.string.weizhi, new Intent().putExtra("pointInfo", (android.os.Parcelable) place));
        AppStart.await(() -> conversation.getLastMessage().getType() == EMMessage.Type.LOCATION, 5000);
        assertEquals("88 Century Avenue", ((EMLocationMessageBody) conversation.getLastMessage().getBody()).getAddress());
        TextView placeRow = (TextView) scrollTo(list, "88 Century Avenue", 100);
        assertOnTheRight(list, placeRow);
        // Index 0 of the compound drawables is the left one.
        assertTrue("the place's icon is beside its text", placeRow.getCompoundDrawables()[0] != null);

        File report = new File(chat.getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(report)) {
            // The ten bytes written make the file's page show a size of 10B.
            out.write("Q4 numbers".getBytes("UTF-8"));
        }
        pickFromMorePanel(chat, R.string.wenjian, new Intent().setData(Uri.fromFile(report)));
        AppStart.await(() -> conversation.getLastMessage().getStringAttribute("extend_message_body", "").contains("report.txt"), 5000);
        AppStart.idle(1000);
        assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status());
        assertTrue(AppStart.texts(chat).toString(), AppStart.texts(chat).contains("report.txt"));
        View fileName = scrollTo(list, "report.txt", 100);
        // Two parents above the name is the file's row.
        View fileRow = (View) fileName.getParent().getParent();
        assertOnTheRight(list, fileRow);
        Rect fileIcon = new Rect();
        Rect nameShown = new Rect();
        // The type icon must end at or before the name's left edge and overlap it vertically.
        assertTrue(fileRow.findViewById(R.id.chat_item_file_type).getGlobalVisibleRect(fileIcon) && fileName.getGlobalVisibleRect(nameShown)
                && fileIcon.right <= nameShown.left && fileIcon.top < nameShown.bottom);
        // The file's row opens its page: its icon, name and size above the button that opens or downloads it.
        AppStart.tap(fileRow);
        Activity fileDetail = AppStart.next(chat);
        AppStart.idle(500);
        AppStart.shot(fileDetail, "chat-file-detail");
        assertTrue(AppStart.texts(fileDetail).toString(), AppStart.texts(fileDetail).containsAll(Arrays.asList(chat.getString(R.string.wenjian), "report.txt", "10B")));
        TextView operate = (TextView) fileDetail.findViewById(R.id.operate);
        Rect operateShown = new Rect();
        assertTrue(operate.getText().length() > 0 && operate.getGlobalVisibleRect(operateShown)
                && operateShown.top > find(fileDetail.getWindow().getDecorView(), "10B").getBottom());

        AppStart.tap(chat.findViewById(R.id.btn_set_mode_voice));
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        TextView hint = (TextView) chat.findViewById(R.id.tv_voice_send_hint);
        Rect bar = new Rect();
        Rect word = new Rect();
        assertTrue("the word stands inside the bar", talk.getGlobalVisibleRect(bar) && hint.getGlobalVisibleRect(word) && bar.contains(word));
        assertEquals(chat.getString(R.string.button_pushtotalk), hint.getText().toString());
        // External storage is set as mounted before the press. The press must turn the hint from
        // button_pushtotalk to button_unpress_to_send.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(chat.getString(R.string.button_unpress_to_send), hint.getText().toString());
        // The microphone: the test writes the sound into the file that the chat's recorder records to.
        Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        // The recorder is a private field read by reflection; bytes go into the file it records to
        // while the press lasts.
        try (FileOutputStream microphone = new FileOutputStream(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath())) {
            microphone.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        AppStart.idle(2000);
        // The release comes 2000 ms after the press, matching the idle before it.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        AppStart.await(() -> conversation.getLastMessage().getStringAttribute("extend_message_body", "").contains(".amr"), 5000);
        AppStart.idle(1000);
        assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status());
        // The voice's extended body must have type "3" and name a file ending in .amr.
        assertTrue(conversation.getLastMessage().getStringAttribute("extend_message_body", "").contains("\"type\":\"3\""));
        AppStart.await(() -> {
            list.scrollListBy(100);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        }, 3000);
        AppStart.shot(chat, "chat-sent-rows");
        // The last row's voice icon must stand at the right.
        assertOnTheRight(list, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_voice));
        // A tap plays the voice: its row's icon animates, also when the list redraws while it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VoiceMessageHelper.getInstance().getLocalPath(conversation.getLastMessage())),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The registration above gives the voice's local path a length of 4000 ms and no
        // preparation delay, so the tap can play it.
        AppStart.tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_voice));
        // invalidateViews rebinds the rows while the voice plays, and the icon must still animate
        // afterwards.
        list.invalidateViews();
        AppStart.idle(300);
        assertTrue(((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_voice)).getDrawable() instanceof AnimationDrawable);
        // The fanhui word finishes the chat, and the controller then takes it down. The main
        // screen's chat tab must list the sent text and the colleague.
        clickText(chat.getWindow().getDecorView(), chat.getString(R.string.fanhui));
        assertTrue(chat.isFinishing());
        controller.pause().stop().destroy();
        main.findViewById(R.id.im_tab_chat).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("See you at nine"), 5000);
        assertTrue(AppStart.texts(main).contains("Han Meimei"));
    }

    /**
     * Rows sent by the colleague (card, link, emoji, place, file, voice and texts) stand beside
     * the avatar. The user's video goes out with a frame and a length, and the colleague sees it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoWithItsFrameIsSentToAColleagueAndReceived() throws Exception {
        // Logged in as the colleague, the test sends eight messages to the user before the app
        // starts.
        EMClient.getInstance().login("13800000003", "im-u3", NO_CALLBACK);
        EMMessage card = EMMessage.createTxtSendMessage("[card]", "13800000001");
        card.setAttribute("version", "6.0");
        // A type 5 card with a title and one form entry; on screen the entry reads as key and
        // value joined by a full-width colon.
        card.setAttribute("content", "{\"type\":5,\"body\":{\"title\":\"Shelf check\",\"form\":[{\"key\":\"Store\",\"value\":\"North\"}]}}");
        EMMessage link = EMMessage.createTxtSendMessage("[link]", "13800000001");
        link.setAttribute("link", "{\"title\":\"Store layout guide\",\"content\":\"Read before the visit\"}");
        EMMessage emoji = EMMessage.createTxtSendMessage("[emoji]", "13800000001");
        emoji.setAttribute("emoji", "{\"type\":\"2\",\"name\":\"expression_biaoqing\"}");
        EMMessage place = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        place.addBody(new EMLocationMessageBody("12 Harbour Road", 31.2, 121.5));
        place.setTo("13800000001");
        EMMessage file = EMMessage.createTxtSendMessage("price-list.xlsx", "13800000001");
        // A file message is a text message whose extend_message_body has type "1", a name and a
        // byte size: 20480 bytes shows as 20.0K, since 20480 / 1024 = 20.
        file.setAttribute("extend_message_body", new JSONObject().put("type", "1").put("fileName", "price-list.xlsx").put("fileSize", 20480));
        EMMessage voice = EMMessage.createTxtSendMessage("voice", "13800000001");
        // A type "3" voice of length 4, shown as 4".
        voice.setAttribute("extend_message_body", new JSONObject().put("type", "3").put("duration", 4));
        List<EMMessage> sent = Arrays.asList(card, link, emoji, place, file, voice, EMMessage.createTxtSendMessage("Call me on 13800000003", "13800000001"),
                EMMessage.createTxtSendMessage("Send me the store video", "13800000001"));
        for (int i = 0; i < sent.size(); i++) {
            // Each message's time is one more than the previous one, counting from the card's, so
            // the rows keep the list's order.
            sent.get(i).setMsgTime(card.getMsgTime() + i);
            EMClient.getInstance().chatManager().sendMessage(sent.get(i));
        }
        EMClient.getInstance().logout(true);
        MainFragmentActivity main = startOnChatTab();
        AppStart.await(() -> AppStart.texts(main).contains("Send me the store video"), 5000);
        // The latest text opens the conversation from the chat tab.
        clickRow(main.getWindow().getDecorView(), "Send me the store video");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(main, 5000)).setup();
        ChatActivity chat = controller.get();
        AppStart.idle(500);
        // The colleague's card, link and emoji, as the user scrolls up to them.
        ListView list = (ListView) chat.findViewById(R.id.list);
        List<String> seen = new ArrayList<>();
        // Each pass collects the list's texts, plus the emoji once its image is drawn, then
        // scrolls up 40 pixels. It stops when every expected item has been seen at least once.
        AppStart.await(() -> {
            seen.addAll(AppStart.texts(list));
            View emojiImage = list.findViewById(R.id.emoji_image);
            if (emojiImage != null && emojiImage.getGlobalVisibleRect(new Rect()) && ((ImageView) emojiImage).getDrawable() != null) {
                seen.add("emoji");
            }
            list.scrollListBy(-40);
            return seen.containsAll(Arrays.asList("Shelf check", "Store：North", "Store layout guide", "Read before the visit", "emoji"));
        }, 5000);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Shelf check", "Store：North", "Store layout guide", "Read before the visit", "emoji")));
        // The colleague's place, file and voice stand as text rows do: beside the avatar, the icon beside the text.
        TextView placeRow = (TextView) scrollTo(list, "12 Harbour Road", 40);
        assertBesideAvatar(list, placeRow, R.id.iv_userhead);
        assertTrue(placeRow.getCompoundDrawables()[0] != null);
        // Two parents above the name is the file's row, which must show the size and the weixiazai
        // text.
        View fileRow = (View) scrollTo(list, "price-list.xlsx", 40).getParent().getParent();
        assertBesideAvatar(list, fileRow, R.id.iv_userhead);
        assertTrue(AppStart.texts(fileRow).containsAll(Arrays.asList("20.0K", chat.getString(R.string.weixiazai))));
        View voiceLength = scrollTo(list, "4\"", 40);
        // The voice row shows its length, and its avatar id is header rather than iv_userhead.
        assertBesideAvatar(list, ((ViewGroup) voiceLength.getParent()).findViewById(R.id.iv_voice), R.id.header);
        AppStart.shot(chat, "chat-received-rows");
        // A phone number in a colleague's text offers to call or copy it.
        TextView phoneText = (TextView) scrollTo(list, "Call me on 13800000003", 40);
        // The offset lands inside the number: the text starts "Call me on ", so "138" sits at
        // index 11 and the offset is 15.
        int offset = phoneText.getText().toString().indexOf("138") + 4;
        float x = phoneText.getTotalPaddingLeft() + phoneText.getLayout().getPrimaryHorizontal(offset);
        int line = phoneText.getLayout().getLineForOffset(offset);
        // The touch goes to that character's x and to the middle of its line, padding included.
        float y = phoneText.getTotalPaddingTop() + (phoneText.getLayout().getLineTop(line) + phoneText.getLayout().getLineBottom(line)) / 2f;
        phoneText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart make a tap on the number.
        phoneText.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(500);
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(phone.getWindow().getDecorView()).toString(), AppStart.texts(phone.getWindow().getDecorView()).containsAll(Arrays.asList(
                "13800000003" + chat.getString(R.string.kenengshiyigedianhuahaoma), chat.getString(R.string.call), chat.getString(R.string.fuzhi), chat.getString(R.string.quxiao))));
        AppStart.tap(phone.findViewById(R.id.copy_phone));
        // The copy button must put the bare number on the clipboard.
        assertEquals("13800000003", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Text rows: the colleague's avatar beside a bubble sized to its text, the reply's bubble on the right, both readable.
        ((EditText) chat.findViewById(R.id.input_edit)).setText("On my way");
        AppStart.tap(chat.findViewById(R.id.btn_send));
        AppStart.await(() -> {
            list.scrollListBy(100);
            return find(list, "Send me the store video") != null && find(list, "On my way") != null;
        }, 5000);
        AppStart.shot(chat, "chat-text-rows");
        View colleagueText = find(list, "Send me the store video");
        View reply = find(list, "On my way");
        View row = colleagueText;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Rect avatar = new Rect();
        Rect bubble = new Rect();
        Rect replyBubble = new Rect();
        // The avatar's rectangle comes from the colleague's row, and the two bubbles from the text
        // views.
        assertTrue(row.findViewById(R.id.iv_userhead).getGlobalVisibleRect(avatar) && colleagueText.getGlobalVisibleRect(bubble)
                && reply.getGlobalVisibleRect(replyBubble));
        assertTrue(avatar + " beside " + bubble, avatar.width() == avatar.height() && avatar.width() < list.getWidth() / 6
                && avatar.right <= bubble.left && avatar.top < bubble.bottom && bubble.top < avatar.bottom);
        // The colleague's bubble must stay under three quarters of the list's width, and the reply
        // must start right of the middle.
        assertTrue(bubble + " and " + replyBubble, bubble.width() < list.getWidth() * 3 / 4 && replyBubble.left > list.getWidth() / 2);
        assertTrue(contrast((TextView) colleagueText) >= 4.5 && contrast((TextView) reply) >= 4.5);
        File video = new File(chat.getCacheDir(), "store.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file holds eight bytes; its size, length and frame are registered with
            // ShadowMediaMetadataRetriever below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The device's decoder: the recording's size, its length and the frame at its middle.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame is registered at 1500000 microseconds, 1.5 s, the middle of the 3000 ms
        // length.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        pickFromMorePanel(chat, R.string.shipin, new Intent().putExtra("path", video.getPath()).putExtra("dur", 3000));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000003");
        // The video is done once the conversation's last message has status SUCCESS.
        AppStart.await(() -> conversation.getLastMessage() != null && conversation.getLastMessage().status() == EMMessage.Status.SUCCESS, 5000);
        JSONObject body = new JSONObject(conversation.getLastMessage().getStringAttribute("extend_message_body", ""));
        String addresses = body.getString("remoteUrl") + ";" + body.getJSONObject("imageInfo").getString("thumbnailRemoteUrl");
        // Both uploads sit under upload/file/ with 32 lowercase hex characters; the video keeps
        // .mp4, and the thumbnail has no extension.
        assertTrue(addresses, addresses.matches("upload/file/[0-9a-f]{32}\\.mp4;upload/file/[0-9a-f]{32}"));
        // The 3000 ms length shows as 0:03.
        AppStart.await(() -> AppStart.texts(chat).contains("0:03"), 5000);
        assertTrue(AppStart.texts(chat).toString(), AppStart.texts(chat).contains("0:03"));
        assertOnTheRight(list, ((ViewGroup) scrollTo(list, "0:03", 100).getParent()).findViewById(R.id.chatting_content_iv));
        controller.pause().stop().destroy();

        // The colleague signs in and opens the chat with the user from the chat tab's list.
        MainFragmentActivity colleague = AppStart.start("13800000003", "secret3");
        AppStart.tap(colleague.findViewById(R.id.main_tab_im));
        AppStart.await(() -> AppStart.texts(colleague).contains("Li Lei"), 10000);
        clickRow(colleague.getWindow().getDecorView(), "Li Lei");
        ActivityController<ChatActivity> receiving = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(colleague, 5000)).setup();
        ChatActivity received = receiving.get();
        AppStart.await(() -> AppStart.texts(received).contains("0:03"), 5000);
        View frame = received.findViewById(R.id.chatting_content_iv);
        assertTrue(AppStart.texts(received).toString(), AppStart.texts(received).contains("0:03"));
        // The received frame must have a drawable and sit beside the sender's avatar.
        assertTrue(frame.isShown() && frame.getHeight() > 0 && ((ImageView) frame).getDrawable() != null);
        assertBesideAvatar((ListView) received.findViewById(R.id.list), frame, R.id.header);
        receiving.pause().stop().destroy();
    }

    /**
     * A video with nothing registered for its frame ends failed, leaving the chat while a received
     * picture loads must throw nothing, and a long input offers the long-text editor.
     */
    @Test
    public void videoWithNoThumbnailEndsFailedAndLeavingWhileAnImageLoadsIsQuiet() throws Exception {
        // The server is started before the image's remoteUrl is built from AppStart.server's base
        // URL.
        AppStart.startServer();
        EMClient.getInstance().login("13800000002", "im-u2", NO_CALLBACK);
        EMMessage shelf = EMMessage.createTxtSendMessage("shelf.png", "13800000001");
        // A type "2" body with a remoteUrl makes the message an image row.
        shelf.setAttribute("extend_message_body", new JSONObject().put("type", "2").put("remoteUrl", AppStart.server.getBaseUrl() + "shelf.png"));
        EMClient.getInstance().chatManager().sendMessage(shelf);
        EMClient.getInstance().logout(true);
        MainFragmentActivity main = startOnChatTab();
        Activity info = openPersonInfo(main, "Han Meimei");
        AppStart.idle(1000);
        AppStart.tap(info.findViewById(R.id.iv_message));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(info, 5000)).setup();
        ChatActivity chat = controller.get();
        AppStart.idle(500);
        File video = new File(chat.getCacheDir(), "shop.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // No metadata or frame is registered for this file, and the message must end with status
        // FAIL while its body still names shop.mp4.
        pickFromMorePanel(chat, R.string.shipin, new Intent().putExtra("path", video.getPath()).putExtra("dur", 3000));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
        AppStart.await(() -> conversation.getLastMessage() != null && conversation.getLastMessage().status() == EMMessage.Status.FAIL, 5000);
        assertTrue(conversation.getLastMessage().getStringAttribute("extend_message_body", "").contains("shop.mp4"));
        assertEquals(EMMessage.Status.FAIL, conversation.getLastMessage().status());

        // The colleague's image row is drawn again as the user leaves, and its picture loads after the chat is gone.
        ListView list = (ListView) chat.findViewById(R.id.list);
        // getView with no view to reuse binds each row whose body names shelf.png afresh.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((EMMessage) list.getAdapter().getItem(i)).getStringAttribute("extend_message_body", "").contains("shelf.png")) {
                list.getAdapter().getView(i, null, list);
            }
        }
        // Seven lines and more offer the long-text editor, addressed to the colleague, with a word to add more receivers.
        ((EditText) chat.findViewById(R.id.input_edit)).setText("one\ntwo\nthree\nfour\nfive\nsix\nseven\neight");
        AppStart.idle(300);
        AppStart.tap(chat.findViewById(R.id.long_text_container));
        Activity longText = AppStart.next(chat);
        AppStart.idle(500);
        View receiver = find(longText.getWindow().getDecorView(), "Han Meimei");
        TextView add = (TextView) longText.findViewById(R.id.add_recevers);
        // The editor must list the colleague as a receiver and show the tianjia text on
        // add_recevers.
        assertTrue(receiver.getGlobalVisibleRect(new Rect()) && receiver.getHeight() > 0 && add.getGlobalVisibleRect(new Rect())
                && longText.getString(R.string.tianjia).equals(add.getText().toString()));
        controller.pause().stop().destroy();
        // The idle gives the picture's load time to end after the chat is destroyed.
        AppStart.idle(500);
        assertTrue(chat.isDestroyed());
    }

    @Test
    public void anImageDownloadAfterOneThatEndedRunsAndReportsItsEnd() throws Exception {
        // The main activity serves as the context once the chat tab has logged in.
        Context context = startOnChatTab();
        File shelf = new File(context.getCacheDir(), "shelf-remote.png");
        File till = new File(context.getCacheDir(), "till-remote.png");
        try (FileOutputStream out = new FileOutputStream(shelf)) {
            // The shelf file gets three bytes, and the till file does not exist yet.
            out.write(new byte[]{1, 2, 3});
        }
        EMMessage[] images = new EMMessage[2];
        for (int i = 0; i < 2; i++) {
            images[i] = EMMessage.createTxtSendMessage("picture", "13800000002");
            // Each message is type "2", and its remoteUrl is a local file path.
            images[i].setAttribute("extend_message_body", new JSONObject().put("type", "2").put("remoteUrl", (i == 0 ? shelf : till).getPath()));
        }
        // Outcomes are recorded in the order the callbacks fire.
        List<String> ends = new ArrayList<>();
        MessageDisplayPresenter.MessageActionCallback callback = new MessageDisplayPresenter.MessageActionCallback() {
            @Override
            public void onSuccess(String path) {
                ends.add("downloaded");
            }

            @Override
            public void onFailure(String error) {
                ends.add("failed");
            }
        };
        // The large view's presenter downloads one picture, then another whose file is not there yet, then that one again once it is.
        MessageDisplayPresenter presenter = new MessageDisplayPresenter(context);
        presenter.downloadMessage(images[0], callback);
        presenter.downloadMessage(images[1], callback);
        try (FileOutputStream out = new FileOutputStream(till)) {
            out.write(new byte[]{4, 5, 6});
        }
        presenter.downloadMessage(images[1], callback);
        AppStart.await(() -> ends.size() == 3, 3000);
        // Three outcomes in call order: the first file exists, the second is missing at first, and
        // the retry after writing it succeeds.
        assertEquals(Arrays.asList("downloaded", "failed", "downloaded"), ends);
    }
}
