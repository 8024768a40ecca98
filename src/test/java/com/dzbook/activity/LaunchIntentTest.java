/*
 * Tests how the launch screen reads its intent and what it hands on. The intents are view links
 * with several schemes, openFrom extras and file URIs. The presenter's goWhere, book, chapter,
 * position and custom URI are checked at once. The result intent returned when the countdown ends
 * is also checked. Most starts run offline with the app set up, so the plain three-second
 * countdown path runs.
 */
package com.dzbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dzbook.AppConst;
import com.dzbook.database.bean.BookInfo;
import com.dzbook.event.EventBus;
import com.dzbook.event.EventMessage;
import com.dzbook.service.GetTuiIntentService;
import com.dzbook.utils.BookDbUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LaunchIntentTest extends LogoTestBase {

    /**
     * Filled only while the test is registered on EventBus, which is just in openbookLinkFromH5.
     */
    private final List<EventMessage> messages = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        messages.add(message);
    }

    private LogoActivity open(String uri) {
        // Offline and set up, so no server call or first-install guide gets in the way.
        offline();
        prefs().putBoolean("isAppInitialized", true);
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** What toMain hands back once the countdown is over. */
    private static Intent result(LogoActivity activity) {
        // Four seconds of clock outlast the three-second offline countdown, so the activity has
        // set its result by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void customAppUriTakesPriority() {
        LogoActivity activity = open("books://7");
        assertEquals(2, activity.presenter.getGoWhere());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("books://7"));
        // The customAppUri extra overrides the data URI: calander_web gives 4 and the URL-decoded
        // u parameter, with no book id.
        activity = start(intent.putExtra("customAppUri", "ishugui://calander_web?u=http%3A%2F%2Fh5%2Fa"));
        assertEquals(4, activity.presenter.getGoWhere());
        assertEquals("http://h5/a", activity.presenter.getCustomUri());
        assertNull(activity.presenter.getBookId());
        // putExtra replaces the earlier value, and an unknown host gives -1 with no custom URI.
        activity = start(intent.putExtra("customAppUri", "ishugui://other?u=x"));
        assertEquals(-1, activity.presenter.getGoWhere());
        assertNull(activity.presenter.getCustomUri());
    }

    @Test
    public void openFromExtraNamesBookAndChapter() {
        offline();
        // openFrom "ishugui" takes the book and chapter from goBookId and goChapterId, with
        // goWhere 1.
        Intent intent = new Intent().putExtra("openFrom", "ishugui").putExtra("goBookId", "b").putExtra("goChapterId", "c");
        LogoActivity activity = start(intent);
        assertEquals(1, activity.presenter.getGoWhere());
        assertEquals("b", activity.presenter.getBookId());
        assertEquals("c", activity.presenter.getChapterId());
        // From the push service, goWhere comes from its own extra (3 here) while the chapter
        // stays.
        activity = start(intent.putExtra("openFrom", GetTuiIntentService.class.getName()).putExtra("goWhere", 3));
        assertEquals(3, activity.presenter.getGoWhere());
        assertEquals("c", activity.presenter.getChapterId());
    }

    @Test
    public void singleSchemeLinkOpensTheReader() throws InterruptedException {
        BookInfo book = new BookInfo();
        book.bookid = "b1";
        book.bookname = "Name";
        book.currentCatelogId = "c0";
        // The book is stored first so the stat log can carry its name, as "sb_01 b1Name".
        BookDbUtil.insertBook(app, book);
        LogoActivity activity = open("ishugui://goto.reader?bookId=b1&chapterId=c1");
        // The preference key is the fixed prefix followed by the book id.
        assertTrue(prefs().getBoolean("from.h5uri.book.will.openb1"));
        assertEquals(1, activity.presenter.getGoWhere());
        assertEquals("c1", activity.presenter.getChapterId());
        waitFor(() -> ShadowLog.getLogsForTag("StatUtil").stream().anyMatch(log -> log.msg.equals("sb_01 b1Name")));
        Intent result = result(activity);
        assertEquals("b1", result.getStringExtra("bookId"));
        // The result names the book but carries no ChapterId.
        assertFalse(result.hasExtra("ChapterId"));

        prefs().setUserId("u1");
        // An empty bookId drops the chapter and leaves goWhere at -1.
        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("ishugui://goto.reader?bookId=&chapterId=c1")));
        assertNull(activity.presenter.getChapterId());
        assertEquals(-1, activity.presenter.getGoWhere());
    }

    @Test
    public void openbookLinkFromH5() {
        EventBus.getDefault().register(this);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is expected to be cleared to an empty string by the start.
        clipboard.setText("dzClip=abc");
        String uri = "openbook://action.bookdetail?bookId=b&chapterId=c&pos=12&callFrom=LStore";
        LogoActivity activity = open(uri);
        EventBus.getDefault().unregister(this);
        assertEquals(3, activity.presenter.getGoWhere());
        assertEquals(12, activity.presenter.getPos());
        assertTrue(activity.presenter.isFromLstore());
        assertEquals(uri, AppConst.h5BookUri);
        // The first posted message is expected to carry request code 400003.
        assertEquals(400003, messages.get(0).requestCode);
        assertEquals("", clipboard.getText().toString());
        Intent result = result(activity);
        // callFrom=LStore is passed on in the result, and no bookId is.
        assertEquals("LStore", result.getStringExtra("callFrom"));
        assertFalse(result.hasExtra("bookId"));

        // Each row is host, extra query, goWhere, pos. A non-numeric pos gives -1, and for an
        // unknown host pos is -1 even when given.
        String[][] cases = {{"action.reader", "&chapterId=c&pos=x", "1", "-1"},
                {"action.goto.reader", "&chapterId=c&pos=5", "1", "5"}, {"other", "&pos=5", "2", "-1"}};
        for (String[] c : cases) {
            activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("openbook://" + c[0] + "?bookId=b" + c[1])));
            assertEquals(Integer.parseInt(c[2]), activity.presenter.getGoWhere());
            assertEquals(Long.parseLong(c[3]), activity.presenter.getPos());
            assertFalse(activity.presenter.isFromLstore());
        }
    }

    @Test
    public void localFileBecomesABook() throws IOException {
        File file = new File(app.getFilesDir(), "story.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("once upon a time");
        }
        // A file URI turns the file into a book named after the file without its extension, with
        // goWhere 1.
        LogoActivity activity = open(Uri.fromFile(file).toString());
        assertEquals(1, activity.presenter.getGoWhere());
        BookInfo book = BookDbUtil.findBook(app, file.getPath());
        assertEquals("story", book.bookname);
        activity = open(Uri.fromFile(file).toString());
        // Opening the same file again keeps the stored time, so the book is not added a second
        // time.
        assertEquals(book.time, BookDbUtil.findBook(app, file.getPath()).time);
        Intent result = result(activity);
        assertEquals(file.getPath(), result.getStringExtra("bookId"));
        // For a local book, both bookId and ChapterId are the file path, and pos is 0.
        assertEquals(file.getPath(), result.getStringExtra("ChapterId"));
        assertEquals(0L, result.getLongExtra("pos", -1));

        file.delete();
        // Once the file is gone, an openFrom start with its path still returns the bookId but no
        // ChapterId.
        result = result(start(new Intent().putExtra("openFrom", "ishugui").putExtra("goBookId", file.getPath())));
        assertEquals(file.getPath(), result.getStringExtra("bookId"));
        assertFalse(result.hasExtra("ChapterId"));
    }

    @Test
    public void launchOnARunningAppClosesUnlessSingleScheme() {
        offline();
        prefs().setUserId("u1");
        String[] uris = {"books://7", "ishugui://goto.reader?bookId=", "ishugui://goto.reader?bookId=b1"};
        for (int i = 0; i < uris.length; i++) {
            ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uris[i])));
            // Not being the task root stands for an app that is already running.
            shadowOf(controller.get()).setIsTaskRoot(false);
            assertEquals(i < 2, controller.setup().get().isFinishing());
        }
    }
}
