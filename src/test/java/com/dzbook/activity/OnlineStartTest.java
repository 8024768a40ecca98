/*
 * Tests starts that reach the local AppServer. It covers which server sections the app applies,
 * what it keeps when the reply fails or is malformed, the client id it sends, and the wait before
 * the countdown appears.
 */
package com.dzbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dzbook.database.bean.BookInfo;
import com.dzbook.event.EventBus;
import com.dzbook.event.EventMessage;
import com.dzbook.pay.mapping.UtilDzpay;
import com.dzbook.utils.BookDbUtil;
import com.ishugui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OnlineStartTest extends LogoTestBase {

    @Test
    public void requestAsksSyncAndRegisterOnlyWhileNeeded() throws Exception {
        // First install: status 0 with a book list is expected to set user id 10001 and built-in
        // book state "1".
        serve("{buildInfoBeanInfo: {status: 0, buildJson: '[1]'}}");
        start(null);
        waitFor(() -> "10001".equals(prefs().getUserId()) && "1".equals(prefs().getBuiltInBookState()));
        prefs().putBoolean("isAppInitialized", true);
        // Once set up and with no stored book list, a second start sets the state to "-1", keeps
        // the user id and logs bindUser.
        prefs().setBuiltInBookJson("");
        start(null);
        waitFor(() -> "-1".equals(prefs().getBuiltInBookState()));
        assertEquals("10001", prefs().getUserId());
        assertTrue(ShadowLog.getLogsForTag("StatUtil").stream().anyMatch(log -> log.msg.equals("bindUser 10001")));
    }

    @Test
    public void successAppliesEverySection() throws Exception {
        // These local values are set first: the pay way of 3 must survive the server's appPayWay
        // 0, and the QQ award of 2 must survive its -3.
        prefs().setPayWay(3);
        prefs().putInt("dz.login.qq.award", 2);
        // One hundred shelf books make the read count show as "99+" while the user is not logged
        // in.
        for (int i = 0; i < 100; i++) {
            BookInfo book = new BookInfo();
            book.bookid = "b" + i;
            book.isAddBook = 2;
            BookDbUtil.insertBook(app, book);
        }
        serve("{registerBean: {user_avater: 'a.png', channelFee: '5', remainSum: '10', phoneNum: '138'},"
                + " updateAppBean: {version: '2.0'}, awardAcountBeanInfo: {loginWxAward: 5, loginQQAward: -3},"
                + " logoPictureBean: {appPayWay: 0, classifyUrl: 'c', isVip: 1, readNum: '7', isSignTody: '2'},"
                + " payDexBeanInfo: {channel: 'a'}, mainTabBeanInfo: {tabJson: 't'}, readLabeBeanInfo: {readLabeJson: 'r'}}");
        start(null);
        // The read-label value is waited for before the other sections are checked.
        waitFor(() -> "r".equals(prefs().getString("dz.key.guide.read.labe")));
        assertEquals("a.png", prefs().getString("dz.sp.user.avatar"));
        assertEquals("5", prefs().getString("dz.sp.channel.fee"));
        // The server sends remainSum '10', yet the stored value is expected to be empty.
        assertEquals("", prefs().getString("dz.sp.remain.sum"));
        assertEquals("138", prefs().getString("user.bind.phone.num"));
        EventMessage update = EventBus.getDefault().removeStickyEvent(EventMessage.class);
        // An app update arrives as sticky event 50001 for MainShelfFragment with updateData in its
        // bundle.
        assertEquals(50001, update.requestCode);
        assertEquals("MainShelfFragment", update.type);
        assertTrue(update.bundle.containsKey("updateData"));
        assertEquals(server.address(), prefs().getString("available_ip_v1"));
        assertEquals(3, app.getSharedPreferences("dzbook", 0).getInt("dz.sp.pay.way", 0));
        assertEquals("c", UtilDzpay.getDefault().getPrefString(app, "url_classifyurl"));
        assertEquals(1, app.getSharedPreferences("dzbook", 0).getInt("dz.sp.is.vip", 0));
        assertEquals("0", prefs().getString("dz.sp.book.comment.sum"));
        assertEquals("99+", prefs().getString("dz.sp.book.read.sum"));
        // The sign-in date is stored in year-month-day form.
        assertTrue(prefs().getString("user.today.sign").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(5, app.getSharedPreferences("dzbook", 0).getInt("dz.login.wx.award", 0));
        assertEquals(2, app.getSharedPreferences("dzbook", 0).getInt("dz.login.qq.award", 0));
        assertEquals("{\"channel\":\"a\"}", UtilDzpay.getDefault().markInfo);
        assertEquals("t", prefs().getString("dz.key_main_tab_json"));

        // Once logged in, the server's readNum of 7 is stored instead of "99+".
        prefs().putBoolean("dz.sp.is.logged.in", true);
        prefs().putString("dz.key.guide.read.labe", "");
        start(null);
        waitFor(() -> "r".equals(prefs().getString("dz.key.guide.read.labe")));
        assertEquals("7", prefs().getString("dz.sp.book.read.sum"));
    }

    @Test
    public void failuresChangeNothing() throws Exception {
        prefs().putBoolean("isAppInitialized", true);
        // A publicBean status of '1' is a failure, and neither the user id nor the tab JSON is
        // applied.
        serve("{publicBean: {status: '1'}, mainTabBeanInfo: {tabJson: 't'}}");
        start(null);
        waitFor(() -> "-1".equals(prefs().getBuiltInBookState()));
        assertEquals("", prefs().getUserId());
        assertEquals("", prefs().getString("dz.key_main_tab_json"));

        prefs().setBuiltInBookJson("");
        // A beginTime that is not a number also leaves the tab JSON unapplied.
        serve("{logoPictureBean: {beginTime: 'soon', endTime: '2', url: 'u'}, mainTabBeanInfo: {tabJson: 't'}}");
        start(null);
        waitFor(() -> "-1".equals(prefs().getBuiltInBookState()));
        assertEquals("", prefs().getString("dz.key_main_tab_json"));

        // Port 1 on the local host cannot be reached, so the request fails and shows the net_error
        // toast, while the countdown still appears.
        prefs().putString("available_ip_v1", "127.0.0.1:1");
        LogoActivity activity = start(null);
        waitFor(() -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void gexinSendsTheStoredClientId() throws Exception {
        prefs().putString("gexin.client.id", "cid");
        serve("{}");
        start(null);
        // The stored client id is sent, and the log line ends with status=0.
        waitFor(() -> ShadowLog.getLogsForTag("dzbook").stream().anyMatch(log -> log.msg.endsWith("cid status=0")));
        assertEquals("cid", server.clientIds.get(0));
    }

    @Test
    public void delayLogoSecondSetsTheFallbackWait() throws Exception {
        prefs().putBoolean("isAppInitialized", true);
        // With delay_logo_second at 0, the countdown is expected to appear between 900 and 1100 ms
        // of clock time.
        app.getSharedPreferences("contants_value_ex", 0).edit().putLong("delay_logo_second", 0).apply();
        serve("{}");
        LogoActivity activity = start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip).getVisibility());
    }
}
