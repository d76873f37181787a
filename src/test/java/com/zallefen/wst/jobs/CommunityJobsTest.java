/*
 * Drives the app's community screens end to end under Robolectric as logged-in test users. The
 * scenarios cover notes being published, liked, collected and commented on, authors being followed
 * and messaged, a group buy being joined and an appointment being booked. Two further checks build
 * adapters and beans directly. Each scenario taps real views, uses follow to pick up the activity
 * the tap started, and reads the result as a screen's visible text through shown. The static
 * helpers find views by their displayed text or id, climb from a view to its list row or a nearby
 * button, and hand a finished screen's result back to its parent. Order matters: a started
 * activity must be followed or drained before the next one is read, and an input bar must be
 * opened before type writes into it.
 */
package com.zallefen.wst.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.BoxListActivity;
import com.zallefen.wst.activity.CaptureActivity;
import com.zallefen.wst.activity.GroupListActivity;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.NoteDetailActivity;
import com.zallefen.wst.adapter.MessageAdapter;
import com.zallefen.wst.adapter.NoteCommentListAdapter;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.MessageNoteBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.InputBottomDialog;
import com.zallefen.wst.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * The h1000dp qualifier gives every test a tall screen, so lists lay out more rows before the text
 * searches and shown read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CommunityJobsTest extends AppTestBase {
    @Test
    public void aNoteWithTextIsPublishedAndShownInTheNotesTab() throws Exception {
        logIn("13800000001", "abc123");
        MainActivity main = notesTab();
        // The permissions are granted before the tap, so whatever check the tap triggers finds
        // them already held.
        shadowOf(main.getApplication()).grantPermissions(ApiConstants.PUBLISH_PERMISSIONS);
        tap(main.findViewById(R.id.ivBtnPublish));
        Activity edit = follow(main);
        // The phone's photo library stands in for the album that opens: one photo is picked there.
        ImageItem photo = new ImageItem();
        photo.setImagePath(writePhoto(edit));
        photo.setSelected(true);
        // receiveResult needs the intent the edit screen started, so getNextStartedActivity pops
        // the album's intent here. The result carries the picked photo as a one-element ArrayList
        // under extra_select_bitmap.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_select_bitmap", new ArrayList<>(Collections.singletonList(photo))));
        // settle lets the edit screen handle the result, which starts the preview that follow then
        // picks up.
        settle();
        Activity preview = follow(edit);
        tap(preview.findViewById(R.id.btnFinish));
        // The edit screen gets what the preview returned before any text is entered.
        returnTo(edit, preview);
        String text = "周末自制 #苹果派#，酥脆香甜 😋";
        ((EditText) edit.findViewById(R.id.etContent)).setText(text);
        // Passing false for part means the whole button label must equal the commit string.
        tap(withText(edit.getWindow().getDecorView(), edit.getString(R.string.commit), false));
        Activity detail = follow(edit);
        assertTrue(shown(detail), shown(detail).contains(text));

        // A freshly opened main screen also shows the note, so the note outlived the detail
        // screen.
        MainActivity again = notesTab();
        assertTrue(shown(again), shown(again).contains(text));
    }

    @Test
    public void theScanButtonOfTheNotesTabOpensTheScanner() throws Exception {
        MainActivity main = notesTab();
        // The assertion only checks which activity was started next, not that the scanner ran.
        shadowOf(main.getApplication()).grantPermissions(ApiConstants.SCAN_PERMISSIONS);
        tap(main.findViewById(R.id.ivScan));
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNoteIsCommentedOnAndACommentRepliedTo() throws Exception {
        logIn("13800000001", "abc123");
        Activity comments = commentsOfTheApplePie();
        // The tap opens the input bar that type then fills and confirms.
        tap(comments.findViewById(R.id.tvAddComment));
        type(comments, "我也试试，#早餐# 真香");
        // The count text moves from one comment to two once the new comment is in.
        assertTrue(shown(comments), shown(comments).contains("共2条评论") && shown(comments).contains("我也试试，#早餐# 真香"));

        // near climbs from the comment's text to the first enclosing group that holds a reply
        // button, so the tap hits that comment's row and not another row's.
        tap(near(withText(comments.getWindow().getDecorView(), "看起来很好吃！", false), R.id.tvBtnReply));
        // This reply is typed on the comments screen itself, so it shows there.
        type(comments, "欢迎再来哦～");
        assertTrue(shown(comments), shown(comments).contains("欢迎再来哦～"));

        // Replying beside this text starts a separate replies screen, where the next reply is
        // typed.
        tap(near(withText(comments.getWindow().getDecorView(), "谢谢，欢迎到店选购", false), R.id.tvBtnReply));
        Activity replies = follow(comments);
        type(replies, "周末有新品：碧根果 8 折");
        // The replies screen lists three replies, including the one typed on the comments screen a
        // moment earlier.
        assertTrue(shown(replies), shown(replies).contains("共3条回复") && shown(replies).contains("欢迎再来哦～")
                && shown(replies).contains("周末有新品：碧根果 8 折"));
    }

    /** The first reply to a comment that came without a reply list is kept on the comment and shown. */
    @Test
    public void theFirstReplyToACommentIsKeptOnIt() {
        // Only the adapter and beans are exercised; the MainActivity just supplies a context.
        NoteCommentListAdapter adapter = new NoteCommentListAdapter(open(MainActivity.class, new Intent()));
        CommentNoteData comment = new CommentNoteData();
        // The CommentBean is left without replies, so the list addReply fills starts out absent.
        comment.setCommtent(new CommentBean());
        adapter.setItems(new ArrayList<Object>(Arrays.asList(comment)));
        ReplyData reply = new ReplyData();
        adapter.addReply(reply);
        // Equality with a one-element list shows that the reply was stored on the comment bean
        // itself.
        assertEquals(Arrays.asList(reply), comment.getCommtent().getReplys());
    }

    /** A follow or like message row reused for a user without id no longer acts for the former user. */
    @Test
    public void aMessageRowOfAUserWithoutIdDoesNotActForTheRowsFormerUser() {
        MainActivity main = open(MainActivity.class, new Intent());
        MessageAdapter adapter = new MessageAdapter(main);
        // Types 1 and 2 use different view holders and are checked in turn.
        for (int type = 1; type <= 2; type++) {
            // Row 0 has user id "2" and row 1 an empty id, both of the same type, so one holder
            // can be bound to both.
            adapter.setItems(new ArrayList<Object>(Arrays.asList(message(type, "2"), message(type, ""))));
            // One holder is created for row 0's view type and reused for row 1, as a RecyclerView
            // recycles rows.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), adapter.getItemViewType(0));
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            // For type 1 the follow button is checked and for type 2 the avatar. Either must have
            // lost the listener it got while bound to user "2".
            View userButton = type == 1 ? ((MessageAdapter.FollowViewHolder) row).favoriteButton : ((MessageAdapter.AppreciateViewHolder) row).avatar;
            assertFalse(userButton.hasOnClickListeners());
        }
    }

    /**
     * Builds a message of the given type whose user has only an id set.
     */
    private static MessageNoteBean message(int type, String userId) {
        UserData user = new UserData();
        user.setId(userId);
        MessageNoteBean message = new MessageNoteBean();
        message.setType(type);
        message.setUser(user);
        return message;
    }

    @Test
    public void aNoteIsLikedInTheNotesTabAndCollectedOnItsPage() throws Exception {
        logIn("13800000003", "abc123");
        MainActivity main = notesTab();
        // card climbs from the note's title (a partial match) to its list row, so the like button
        // is looked up only within that row.
        View card = card(withText(main.getWindow().getDecorView(), "苹果配坚果", true));
        TextView like = card.findViewById(R.id.btnNoteLike);
        tap(like);
        // The count on the row updates in place after the tap.
        assertEquals("2", like.getText().toString());
        tap(card);
        Activity detail = follow(main);
        TextView likes = detail.findViewById(R.id.tvBtnLike);
        TextView marks = detail.findViewById(R.id.tvBtnColl);
        // Joining both counts into one string checks, in a single assertion, the detail page's
        // like count and its still-empty collect count.
        assertEquals("2 0", likes.getText() + " " + marks.getText());
        tap(marks);
        assertEquals("1", marks.getText().toString());
        // Reopening the detail with the same intent loads the counts anew, so "2 1" shows that
        // both were stored and not only drawn.
        Activity again = open(NoteDetailActivity.class, detail.getIntent());
        assertEquals("2 1", ((TextView) again.findViewById(R.id.tvBtnLike)).getText() + " "
                + ((TextView) again.findViewById(R.id.tvBtnColl)).getText());
    }

    @Test
    public void followingANotesAuthorChangesTheFanAndFollowLists() throws Exception {
        logIn("13800000003", "abc123");
        MainActivity main = notesTab();
        Activity author = authorOfANote(main);
        TextView button = author.findViewById(R.id.btnFavorite);
        assertEquals(author.getString(R.string.str_focus), button.getText().toString());
        tap(button);
        // The label flips from str_focus to str_focused on the same button.
        assertEquals(author.getString(R.string.str_focused), button.getText().toString());
        tap(author.findViewById(R.id.layoutFansCount));
        Activity fans = follow(author);
        // The fan list is checked by the names it shows.
        assertTrue(shown(fans), shown(fans).contains("朝阳店长") && shown(fans).contains("王代理"));

        // Back on the main screen, the mine tab's follow count opens the list of users whom user 3
        // follows.
        tap(main.findViewById(R.id.tabMine));
        tap(main.findViewById(R.id.layoutFollowCount));
        Activity follows = follow(main);
        assertTrue(shown(follows), shown(follows).contains("小明"));
    }

    @Test
    public void aTextSentFromAnAuthorsPageIsSeenInTheAuthorsConversationList() throws Exception {
        logIn("13800000003", "abc123");
        MainActivity main = notesTab();
        Activity author = authorOfANote(main);
        tap(author.findViewById(R.id.tvSendMessage));
        Activity chat = follow(author);
        // The send button is found by its exact label, and the message field is taken as the first
        // child of that button's parent.
        View send = withText(chat.getWindow().getDecorView(), "发送", false);
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("你好，苹果派怎么做？");
        tap(send);
        assertTrue(shown(chat), shown(chat).contains("你好，苹果派怎么做？"));

        tap(main.findViewById(R.id.tabMine));
        tap(main.findViewById(R.id.ivBtnSetting));
        Activity setting = follow(main);
        tap(setting.findViewById(R.id.tvBtnLogout));
        // Logging out asks for confirmation, which the dialog's right button gives.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));
        // The same main screen is reused after logging in as user 1.
        logIn("13800000001", "abc123");
        tap(main.findViewById(R.id.tabMine));
        tap(main.findViewById(R.id.layoutMessage));
        Activity messages = follow(main);
        tap(messages.findViewById(R.id.layoutConversation));
        Activity list = follow(messages);
        // User 1's conversation list must show the sender's name and the message text.
        assertTrue(shown(list), shown(list).contains("王代理") && shown(list).contains("你好，苹果派怎么做？"));
    }

    @Test
    public void aGroupBuyIsJoinedThroughAnOrderPaidFromTheBalance() throws Exception {
        logIn("13800000003", "abc123");
        Activity groups = open(GroupListActivity.class, new Intent());
        tap(card(withText(groups.getWindow().getDecorView(), "广州仓每日坚果礼盒", true)));
        Activity group = follow(groups);
        tap(withText(group.getWindow().getDecorView(), "去凑团", false));
        Activity join = follow(group);
        // The join screen names the group's leader and shows the missing head count before
        // joining.
        assertTrue(shown(join), shown(join).contains("参加朝阳店长的团") && shown(join).contains("还差2人成团"));
        tap(join.findViewById(R.id.tvBtnJoinGroup));
        Activity order = follow(join);
        tap(order.findViewById(R.id.radioButtonStore));
        // Location permissions are granted before the store chooser opens.
        shadowOf(order.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        tap(order.findViewById(R.id.layoutChooseStore));
        Activity stores = follow(order);
        Location here = new Location(LocationManager.GPS_PROVIDER); // the phone's position fix
        here.setLatitude(39.91);
        here.setLongitude(116.46);
        // The fix is simulated only once the stores screen is open, and settle delivers it before
        // the store list is read.
        shadowOf((LocationManager) stores.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle();
        tap(card(withText(stores.getWindow().getDecorView(), "朝阳门店", false)));
        returnTo(order, stores);
        tap(order.findViewById(R.id.tvBtnCommitOrder));
        Activity pay = follow(order);
        // cbSelectAB picks payment from the balance.
        tap(pay.findViewById(R.id.cbSelectAB));
        tap(pay.findViewById(R.id.tvBtnPay));
        // The number pad lives in the latest dialog. Each digit key is found by its exact label
        // and tapped, and the sixth digit completes the password.
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char key : "123456".toCharArray()) {
            tap(withText(keys, String.valueOf(key), false));
        }
        Activity joined = follow(pay);
        // After joining, the screen shows one fewer person needed.
        assertTrue(shown(joined), shown(joined).contains("还差1人成团"));
    }

    @Test
    public void anAppointmentIsBookedForAFreeTime() throws Exception {
        logIn("13800000001", "abc123");
        Activity boxes = open(BoxListActivity.class, new Intent());
        tap(card(withText(boxes.getWindow().getDecorView(), "家电深度清洁服务", false)));
        Activity box = follow(boxes);
        tap(box.findViewById(R.id.tvBtnAppointment));
        Activity form = follow(box);
        tap(form.findViewById(R.id.tvTimePicker));
        // The wheels open at now; the person turns them to 10:00 tomorrow, one of the service's free times.
        Calendar now = Calendar.getInstance();
        // now is built from the same rounded time the wheels start at, parsed at minute precision,
        // so the row differences below start from the wheels' own values.
        now.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(TimeUtil.nowRoundedToFiveMinutes()));
        // A clone, so that adding a day to day leaves now unchanged.
        Calendar day = (Calendar) now.clone();
        day.add(Calendar.DAY_OF_MONTH, 1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each drag counts rows from now's value to tomorrow's. The year wheel moves only across a
        // year end: on 31 Dec it moves 1 row and the month wheel -11 rows.
        drag(picker.findViewById(R.id.pvYear), day.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        drag(picker.findViewById(R.id.pvMonth), day.get(Calendar.MONTH) - now.get(Calendar.MONTH));
        // The day wheel is taken to sit at now's day capped to the target month's length. For
        // example, now 31 Jan and tomorrow 1 Feb in a 28-day February give 1 - min(31, 28) = -27
        // rows.
        drag(picker.findViewById(R.id.pvDay), day.get(Calendar.DAY_OF_MONTH)
                - Math.min(now.get(Calendar.DAY_OF_MONTH), day.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // At 14:00 this is 10 - 14 = -4 rows; at 08:00 it is +2.
        drag(picker.findViewById(R.id.pvHour), 10 - now.get(Calendar.HOUR_OF_DAY));
        // Minute rows are five minutes apart, so :35 is 35 / 5 = 7 rows back to :00.
        drag(picker.findViewById(R.id.pvMinute), -now.get(Calendar.MINUTE) / 5);
        tap(picker.findViewById(R.id.tvSure));
        // The expected text is tomorrow's date followed by 10:00.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 10:00";
        assertTrue(shown(form), shown(form).contains(time));
        ((EditText) form.findViewById(R.id.etMobile)).setText("13800000001");
        ((EditText) form.findViewById(R.id.etPersonalCount)).setText("2");
        ((EditText) form.findViewById(R.id.etContent)).setText("请带上吸尘器");
        tap(form.findViewById(R.id.tvBtnConfirm));
        // Confirming finishes the form, whose result is then handed back to the box page.
        assertTrue(form.isFinishing());
        returnTo(box, form);
        // The box page shows the remaining-count text and the booked time.
        assertTrue(shown(box), shown(box).contains("剩余次数：2次") && shown(box).contains(time));
    }

    @Test
    public void aCommentPostedAfterDeletingTheOnlyCommentIsShown() throws Exception {
        logIn("13800000002", "abc123");
        Activity comments = commentsOfTheApplePie();
        // Tapping the comment's clickable area opens an AlertDialog menu. Item 0 is chosen, and
        // after settle a confirm dialog follows.
        tap(near(withText(comments.getWindow().getDecorView(), "看起来很好吃！", false), R.id.layoutClickComment));
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        settle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));
        org.junit.Assert.assertFalse(shown(comments), shown(comments).contains("看起来很好吃！"));

        // With the only comment gone, a new comment is added and must still appear.
        tap(comments.findViewById(R.id.tvAddComment));
        type(comments, "再来一份苹果派");
        assertTrue(shown(comments), shown(comments).contains("再来一份苹果派"));
    }

    /**
     * Returns the whole visible text of a screen. The tests also use it as the assertion message,
     * so a failure prints what the screen showed.
     */
    static String shown(Activity screen) {
        return visibleText(screen.getWindow().getDecorView());
    }

    /** Drags a picker wheel by whole rows, upwards for later values, and lets it settle. */
    static void drag(View wheel, int rows) {
        // Zero rows sends no touch events at all.
        if (rows == 0) return;
        // For a 700 px wheel this gives 700 / 7 / 2.2 * 2.8, about 127.3 px per row.
        float row = wheel.getHeight() / 7f / 2.2f * 2.8f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // All events use time 0 and start at the wheel's centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            // Positive rows move the finger up by one row per event, and negative rows move it
            // down.
            y -= Math.signum(rows) * row;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        y -= Math.signum(rows) * row / 4; // a little past the row, which the wheel springs back from
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // settle lets the wheel finish scrolling before its value is read.
        settle();
    }

    /** Types into the open input bar of the screen and confirms. */
    static void type(Activity screen, String text) {
        // The bar must already be open under InputBottomDialog.TAG, or input is null.
        InputBottomDialog input = (InputBottomDialog) screen.getFragmentManager().findFragmentByTag(InputBottomDialog.TAG);
        ((EditText) input.getDialog().findViewById(R.id.etCommentContent)).setText(text);
        tap(input.getDialog().findViewById(R.id.tvBtnConfirm));
    }

    /** The main screen on its notes tab, with the pop-up ad the home tab may have opened closed. */
    static MainActivity notesTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.tabNote));
        // Each getNextStartedActivity call removes one started intent, so the loop drains
        // everything started so far, the pop-up ad included. Later follow calls on main then see
        // only what the test's own taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pop-up ad, which the person closes
        }
        return main;
    }

    /** The list row (a child of a RecyclerView) that holds the view. */
    static View card(View view) {
        // The view must lie inside a RecyclerView. The result is the ancestor directly under it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with the id in the nearest enclosing group that has one, such as a row's button. */
    static View near(View view, int id) {
        View found = null;
        // Each step searches the whole ancestor, so the first hit is in the nearest group that
        // holds the id. Some ancestor must contain it.
        while (found == null) {
            view = (View) view.getParent();
            found = view.findViewById(id);
        }
        return found;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child's own starting intent identifies the request, and the code and data are
        // whatever the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static String writePhoto(Activity screen) throws Exception {
        // The file sits in the screen's cache dir and is overwritten on each call.
        String path = new File(screen.getCacheDir(), "photo.jpg").getPath();
        // A 40 by 30 bitmap filled with one colour, saved as a JPEG at quality 90.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /** The view showing the text (or containing it when part is true), searched depth first. */
    static View withText(View root, String text, boolean part) {
        // Hidden views and everything under them are skipped.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (part ? shown.contains(text) : shown.equals(text)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in order and the first match is returned, so with
                // duplicate texts the one earliest in layout order wins.
                View found = withText(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the notes tab, the comment list of 苹果配坚果, through the note's detail. */
    private static Activity commentsOfTheApplePie() {
        MainActivity main = notesTab();
        tap(card(withText(main.getWindow().getDecorView(), "苹果配坚果", true)));
        Activity detail = follow(main);
        // The comment count label opens the comments screen.
        tap(withText(detail.getWindow().getDecorView(), "共1条评论", false));
        return follow(detail);
    }

    /** From the notes tab, the page of the author of 苹果配坚果 (小明), through the note's detail. */
    private static Activity authorOfANote(MainActivity main) {
        tap(card(withText(main.getWindow().getDecorView(), "苹果配坚果", true)));
        Activity detail = follow(main);
        // The author's head image is the ivHead nearest the note's title text.
        tap(near(withText(detail.getWindow().getDecorView(), "元气早餐", false), R.id.ivHead));
        return follow(detail);
    }
}
