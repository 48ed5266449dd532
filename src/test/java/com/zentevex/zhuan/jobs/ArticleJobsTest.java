/*
 * Drives the article screens under Robolectric against the TestServer backend. It opens
 * MainActivity's make-money tab, waits for each category list to fill page by page, and taps rows
 * to open their detail screens in MoreActivity. It then checks the server's read records, the
 * share action with and without the browser package, the share sheet's apk download and its
 * failures, and the in-app web page. The field main is set only by makeMoneyTab, so tapRow must
 * come after it, through firstCategory. Each test starts signed out.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestServer;

import com.baidu.mobad.feeds.NativeResponse;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.activity.ShareActivityBaiDu;
import com.zentevex.zhuan.adapter.HomeListAdapter;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.baidu.DownloadInfo;
import com.zentevex.zhuan.baidu.DownloadService;
import com.zentevex.zhuan.bean.Article;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.fragment.ArticleDetailFragmentNew;
import com.zentevex.zhuan.fragment.FragmentWeb;
import com.zentevex.zhuan.fragment.Fragment_MakeMoney;
import com.zentevex.zhuan.fragment.Fragment_MakeMoneyItem;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.fragment.user.LoginFragment;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.widget.ActionBar;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12–15: article categories and list, reading, sharing through the Baidu browser, in-app web page. */
@RunWith(AppRunner.class)
public class ArticleJobsTest {
    /**
     * Package name that installBaidu registers in the shadow package manager; the share test
     * expects the browser intent to target exactly this package.
     */
    private static final String BAIDU = "com.baidu.searchbox";
    /**
     * Set only by makeMoneyTab; tapRow reads the next started activity from it, so it is null
     * until a test has opened the make-money tab.
     */
    private MainActivity main;

    @Before
    public void signedOut() {
        // Runs before every test, so each test begins signed out; tests that need a user call
        // signUp themselves.
        PreferenceManager.setSign_out();
    }

    private static String signUp() {
        // Registers a fresh mobile from TestServer and returns the new user's id; the read and
        // share checks match records against this id.
        return Users.signUp(TestServer.mobile(), "").getItems().getUserid();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs whatever falls due within that window;
        // work posted for later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PullToRefreshListView2 ptr(Fragment page) {
        // Reads the page's view, so it works only on a fragment whose view already exists, such as
        // a pager page that has been created.
        return page.getView().findViewById(R.id.prlv_listview);
    }

    private static Article row(ListView lv, int i) {
        // Unwraps the HeaderViewListAdapter so that header rows do not shift the index: i counts
        // data rows only.
        return (Article) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
    }

    private static int rows(ListView lv) {
        // Returns 0 until the list has a header-wrapped adapter, so awaiting a count also waits
        // for the adapter to be set.
        return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() : 0;
    }

    private static String footer(Fragment page) {
        // The footer's text is the only sign that the last page has loaded.
        return ((TextView) page.getView().findViewById(R.id.tv_footer_loading)).getText().toString();
    }

    /** Starts MainActivity and opens the make-money tab by its button. */
    private ViewPager makeMoneyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ts_02 is the tab button for make-money; clicking it goes through the same listener a
        // user's tap would.
        main.findViewById(R.id.ts_02).performClick();
        // Lets the fragment transaction commit before the child fragments are searched below.
        idle(10);
        Fragment mm = null;
        // The make-money fragment is a child of the placeholder fragment, found by its simple-name
        // tag; the last Fragment_MakeMoney in the list wins, and if there is none, mm stays null.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(Fragment_Placeholder.class.getSimpleName())
                .getChildFragmentManager().getFragments()) {
            mm = f instanceof Fragment_MakeMoney ? f : mm;
        }
        return mm.getView().findViewById(R.id.vPager);
    }

    private static Fragment page(ViewPager vp, int i) {
        // ptr then reads this item's view, so the fragment returned must already have been created
        // by the pager.
        return ((MyPagerAdapter) vp.getAdapter()).getItem(i);
    }

    /** The first category's list, loaded. */
    private ListView firstCategory() {
        ListView lv = ptr(page(makeMoneyTab(), 0)).getRefreshableView();
        // 15 is the first page of category 1; the paging test shows the category holds 18
        // articles, so page 2 adds the remaining 3.
        assertTrue(Screens.await(() -> rows(lv) == 15));
        return lv;
    }

    /** Taps the list's row i (its own click listener) and opens what it started. */
    private <T extends FragmentActivity> ActivityController<T> tapRow(ListView lv, int i, Class<T> type) {
        // Adapter positions count header views, so the data index is shifted by the header count,
        // for example row 0 with one header is position 1.
        int pos = i + lv.getHeaderViewsCount();
        // Builds the row through the adapter and clicks it, so the row's own click listener runs
        // instead of the ListView's item-click path.
        lv.getAdapter().getView(pos, null, lv).performClick();
        return open(main, type);
    }

    private static <T extends android.app.Activity> ActivityController<T> open(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be opened only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the target from the started intent itself, so its extras, such as the class tag,
        // reach the new activity.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static BridgeWebView articleWeb(FragmentActivity detail) {
        // The detail fragment is found by its simple class name, the tag it is added under.
        Fragment f = detail.getSupportFragmentManager().findFragmentByTag(ArticleDetailFragmentNew.class.getSimpleName());
        assertNotNull(f);
        return f.getView().findViewById(R.id.bwv_article_detail);
    }

    /** The server's record of the user's read of the article. */
    private static JsonObject read(String article, String userid) {
        // Scans a fresh snapshot of the server state and returns the first read matching both
        // article and user, or null while the server has not stored one yet.
        for (JsonElement e : TestServer.server.snapshot().getAsJsonArray("reads")) {
            JsonObject r = e.getAsJsonObject();
            if (article.equals(r.get("article").getAsString()) && userid.equals(r.get("userid").getAsString())) {
                return r;
            }
        }
        return null;
    }

    /** The page calling a bridge handler, as its window.WebViewJavascriptBridge.callHandler does. */
    private static void send(WebView web, String handler, String data) {
        ((BridgeWebView.Native) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE)).send(handler, data, "cb1");
        idle(10);
    }

    private static void installBaidu() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = BAIDU;
        // Registers the package only in the shadow package manager, so package queries inside the
        // app find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
    }

    @Test
    public void makeMoneyTabListsEachCategoryPageByPage() {
        ViewPager vp = makeMoneyTab();
        // Three categories, hence three pages in the pager.
        assertEquals(3, vp.getAdapter().getCount());
        Fragment first = page(vp, 0);
        ListView lv = ptr(first).getRefreshableView();
        assertTrue(Screens.await(() -> rows(lv) == 15));
        assertEquals("118", row(lv, 0).id); // newest first
        // Every row on the first page must belong to category 1.
        for (int i = 0; i < rows(lv); i++) {
            assertEquals("1", row(lv, i).catid); // no feed ads from the stand-in
        }
        lv.setSelection(rows(lv)); // the last article at the top, the footer in view: the next page
        idle(50);
        // 15 rows plus a second page of 3 gives 18.
        assertTrue(Screens.await(() -> rows(lv) == 18));
        // A further scroll to the end loads nothing new, and the footer switches to the
        // no-more-data string.
        lv.setSelection(rows(lv));
        idle(50);
        assertTrue(Screens.await(() -> footer(first).equals(App.getStr(R.string.footer_no_more_data))));
        Screens.pullDown(ptr(first)); // page 1 again, in place of the list
        // Back to 15 rather than 33: a refresh replaces the rows instead of appending them.
        assertTrue(Screens.await(() -> rows(lv) == 15));

        // Category tabs are tagged with their index as a string, so "1" is the second tab.
        View tab = ((View) vp.getParent()).findViewWithTag("1"); // the second category's tab
        assertEquals("生活", ((TextView) tab.findViewById(R.id.chv_tv)).getText().toString());
        tab.performClick();
        // Clicking the tab also moves the pager to the matching page.
        assertEquals(1, vp.getCurrentItem());
        ListView second = ptr(page(vp, 1)).getRefreshableView();
        // Category 2 holds 3 articles, fewer than one page.
        assertTrue(Screens.await(() -> rows(second) == 3));
        assertEquals("2", row(second, 0).catid);
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyViewWithReload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra(MoreActivity.CLASS_TAG, Fragment_MakeMoneyItem.class.getName()).putExtra("id", 9);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        View empty = more.findViewById(R.id.empty_container);
        assertTrue(Screens.await(empty::isShown));
        // The empty view carries a click listener that reloads the category.
        assertTrue(empty.hasOnClickListeners());
        empty.performClick();
        idle(500);
        // After the reload the category is still empty, so the same empty view must show again.
        assertTrue(Screens.await(empty::isShown));
    }

    private static Article article(String title, int type, String... extra) {
        Article a = new Article();
        a.title = title;
        a.item_type = type;
        a.extra = extra;
        a.url = "http://x/" + title;
        return a;
    }

    @Test
    public void rowsOfEachTypeAdsAndParcelsKeepEachArticlesOwnFields() {
        Article three = article("three", 0, "a.png", "b.png", "c.png"), one = article("one", 0, "d.png"), typed = article("typed", 1, "e.png");
        // An ad row built from a null NativeResponse, with item_type 2, mixed in among article
        // rows.
        Article ad = new Article((NativeResponse) null);
        ad.item_type = 2;
        List<Article> items = new ArrayList<>(Arrays.asList(three, one, typed, ad));
        HomeListAdapter adapter = new HomeListAdapter(RuntimeEnvironment.getApplication(), items);
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        // A fresh row for the three-image article shows its third thumb.
        View row = adapter.getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_article_thumb3).getVisibility());
        // The same view is passed back as convertView, so the one-image article must hide thumbs 2
        // and 3 that the previous binding showed.
        adapter.getView(1, row, lv); // recycled for an article with one image
        assertEquals(View.GONE, row.findViewById(R.id.iv_article_thumb2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_article_thumb3).getVisibility());
        // A type-1 article binds its own title.
        assertEquals("typed", ((TextView) adapter.getView(2, null, lv).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(items.remove(ad)); // an ad has no id or title

        Article none = article("none", 0);
        // Parcel round trip of an article with no extra images.
        Parcel p = Parcel.obtain();
        none.writeToParcel(p, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would read from the end
        // of the written data.
        p.setDataPosition(0);
        Article back = Article.CREATOR.createFromParcel(p);
        // The parcel is recycled only after the copy is read back.
        p.recycle();
        assertEquals(none.url, back.url);
        assertEquals(none.title, back.title);
    }

    @Test
    public void readingAnArticleLoadsItsSignedPageAndTheServerStoresTheRead() throws Exception {
        String userid = signUp();
        ListView lv = firstCategory();
        Article article = row(lv, 0);
        ActivityController<MoreActivity> c = tapRow(lv, 0, MoreActivity.class);
        BridgeWebView web = articleWeb(c.get());
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The article page is loaded as its url plus a query, which must carry the signed-in
        // user's id and a token.
        assertTrue(loaded, loaded.startsWith(article.url + "?") && loaded.contains("userid=" + userid) && loaded.contains("token="));
        // The server stores the read as soon as the page loads; secs is checked after the screen
        // closes.
        assertTrue(Screens.await(() -> read(article.id, userid) != null));

        // the page's bridge: openArticle opens the related article, whose page's articleInit gives what the link lacked
        String base = TestServer.server.url(), thumb = base + "/cover101.png";
        // The related link gives only id, catid and url, without title or thumb.
        String related = "{\"id\":\"101\",\"catid\":\"1\",\"url\":\"" + base + "/article/101.html\"}";
        send(web, "openArticle", related);
        // openArticle starts another MoreActivity holding the detail fragment, named by the
        // class-tag extra.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ArticleDetailFragmentNew.class.getName(), next.getStringExtra(MoreActivity.CLASS_TAG));
        BridgeWebView relatedWeb = articleWeb(Robolectric.buildActivity(MoreActivity.class, next).setup().get());
        assertTrue(shadowOf(relatedWeb).getLastLoadedUrl().startsWith(base + "/article/101.html?"));
        // articleInit adds title and thumb by splicing them in before the closing brace of the
        // same JSON.
        send(relatedWeb, "articleInit", related.replace("}", ",\"title\":\"t\",\"thumb\":\"" + thumb + "\"}"));
        // The thumb's disk-cache file, which exists only once the cover has been fetched.
        File cover = ImageLoader.getInstance().getDiskCache().get(thumb);
        assertTrue(Screens.await(cover::exists)); // its cover fetched for sharing

        // One second of real time, so the read lasts at least one second by the time the screen
        // closes.
        Thread.sleep(1100);
        c.get().findViewById(R.id.actionbar_left_view_click).performClick(); // back: the read ends
        assertTrue(c.get().isFinishing());
        // Finishing alone does not end the read; the controller is driven through pause, stop and
        // destroy, and only then is secs awaited.
        c.pause().stop().destroy();
        // The read's secs must reflect the sleep above: at least 1.
        assertTrue(Screens.await(() -> read(article.id, userid).get("secs").getAsLong() >= 1));
    }

    @Test
    public void withTheBaiduBrowserTheShareActionOpensItWithTheShareLink() throws Exception {
        String userid = signUp();
        // Installed before the detail opens, so the share action finds the browser package.
        installBaidu();
        ListView lv = firstCategory();
        Article article = row(lv, 1);
        MoreActivity detail = tapRow(lv, 1, MoreActivity.class).get();
        // The action bar's right button is the share action.
        detail.findViewById(R.id.actionbar_right_view_click).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BAIDU, browser.getPackage());
        String link = browser.getDataString();
        // The share link is App.WXYuMing + "/share/" + the article id, followed by a query.
        assertTrue(link, link.startsWith(App.WXYuMing + "/share/" + article.id + "?"));
        // Opens the link over the network and checks that the page names the sharing user.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("来自用户" + userid + "的分享"));
        }
    }

    @Test
    public void withoutTheBrowserItsApkIsDownloadedAndInstalledSignedOutAfterAsking() throws Exception {
        // Signed out and without the browser package, so the share action asks first.
        ListView lv = firstCategory();
        MoreActivity detail = tapRow(lv, 2, MoreActivity.class).get();
        detail.findViewById(R.id.actionbar_right_view_click).performClick();
        DialogSystem ask = (DialogSystem) ShadowDialog.getLatestDialog();
        // The confirm button offers sign-in before sharing.
        assertEquals("登录转发", ask.getDelete_queding().getText().toString());
        ask.getDelete_queding().performClick(); // 登录转发: the sign-in screen
        // Sign-in opens MoreActivity holding LoginFragment, named by the class-tag extra.
        assertEquals(LoginFragment.class.getName(), shadowOf(detail).getNextStartedActivity().getStringExtra(MoreActivity.CLASS_TAG));
        // A second share tap asks again, since the user is still signed out.
        detail.findViewById(R.id.actionbar_right_view_click).performClick();
        ask = (DialogSystem) ShadowDialog.getLatestDialog();
        assertEquals("直接转发", ask.getDelete_quxiao().getText().toString());
        // The cancel button shares without signing in, which opens the share sheet directly.
        ask.getDelete_quxiao().performClick();
        assertEquals(ShareActivityBaiDu.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        send(articleWeb(detail), "openShare", "{}"); // the page's share button: the same sheet
        // Opens the sheet started by the page's share call; the sheet started by the dialog was
        // already taken from the queue above.
        ActivityController<ShareActivityBaiDu> c = open(detail, ShareActivityBaiDu.class);
        TextView down = c.get().findViewById(R.id.tv_share_btn_down);
        down.performClick();
        // Waits until the finished download starts the installer.
        assertTrue(Screens.await(() -> shadowOf(c.get()).peekNextStartedActivity() != null));
        // When the download is done, the button's text changes to the install prompt.
        assertEquals(App.getStr(R.string.click_install), down.getText().toString());
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        // The installer intent carries the apk MIME type and the file's path as its data.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The apk is saved in FileManager.appDownload.
        assertEquals(FileManager.appDownload, apk.getParentFile());
        DownloadInfo info = DownloadService.getDownloadManager(c.get()).getDownloadInfo(0);
        // Both progress and file length must equal the bytes on disk, so the download is complete,
        // not partial.
        assertTrue(apk.length() > 0 && info.getProgress() == apk.length() && info.getFileLength() == apk.length());
        assertTrue(TestServer.server.overTls.contains("https://cdn.example/baidu_share_01.apk")); // fetched over TLS

        installBaidu();
        // Resuming the sheet re-checks for the browser; now that it is installed, the sheet
        // finishes itself.
        c.pause().resume(); // back from the installer: the browser is there
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aFailedDownloadShowsTheFailureAndDeletesTheFile() throws Exception {
        // a proxy that opens the tunnel, answers the apk with one chunk, then drops the connection
        ServerSocket proxy = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try (Socket s = proxy.accept()) {
                // Reads the CONNECT request once into the buffer without parsing it.
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Wraps the tunnelled socket in TLS with the server's SSLContext, acting as the
                // server side; the true flag closes the plain socket along with it.
                SSLSocket tls = (SSLSocket) TestServer.server.tls.getSocketFactory().createSocket(s, null, true);
                tls.setUseClientMode(false);
                tls.getInputStream().read(new byte[4096]);
                OutputStream out = tls.getOutputStream();
                // A chunked response whose first chunk is 0x400 = 1024 bytes; 1024 zero bytes
                // follow, but no final zero-length chunk, so closing the socket at the end of the
                // try cuts the body short.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[1024]);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
        // The old proxy port is kept here and put back in finally, so later tests reach the real
        // server again.
        String port = System.getProperty("https.proxyPort");
        // The file count before the download, so the partial file's removal can be checked.
        int files = FileManager.appDownload.list().length;
        // Sends HTTPS traffic through the local proxy above.
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            ShareActivityBaiDu share = Robolectric.buildActivity(ShareActivityBaiDu.class).setup().get();
            TextView down = share.findViewById(R.id.tv_share_btn_down);
            down.performClick();
            assertTrue(Screens.await(() -> App.getStr(R.string.click_failure).equals(down.getText().toString())));
            // The button stays enabled after a failure, so the user can retry.
            assertTrue(down.isEnabled());
            assertEquals(files, FileManager.appDownload.list().length); // the part received is gone
        } finally {
            System.setProperty("https.proxyPort", port);
            proxy.close();
        }
    }

    @Test
    public void aDownloadCutOffOffersItsRetry() {
        // cut off mid-way (as when the app's process ends with it): the next sheet's retry button works
        ShareActivityBaiDu first = Robolectric.buildActivity(ShareActivityBaiDu.class).setup().get();
        first.findViewById(R.id.tv_share_btn_down).performClick();
        // Cancels download 0 mid-way through its handler, leaving its state as interrupted.
        DownloadService.getDownloadManager(first).getDownloadInfo(0).getHandler().cancel();
        idle(10);
        // A new sheet reads the interrupted state and offers a retry: the failure text with the
        // button enabled.
        TextView down = Robolectric.buildActivity(ShareActivityBaiDu.class).setup().get().findViewById(R.id.tv_share_btn_down);
        assertEquals(App.getStr(R.string.click_failure), down.getText().toString());
        assertTrue(down.isEnabled());
        down.performClick();
        // The retry runs the download to the end, so the button shows the install prompt.
        assertTrue(Screens.await(() -> App.getStr(R.string.click_install).equals(down.getText().toString())));
    }

    @Test
    public void aSameHostLinkAndTheLotteryCentreOpenTheInAppWebPage() throws Exception {
        signUp();
        ListView lv = firstCategory();
        MoreActivity detail = tapRow(lv, 0, MoreActivity.class).get();
        BridgeWebView web = articleWeb(detail);
        String link = TestServer.server.url() + "/article/110.html";
        // The client returns true for a same-host link: the app opens it itself instead of letting
        // the WebView navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // the page's link tapped
        idle(500);
        // The link opens FragmentWeb inside the same detail activity, found by its simple-name
        // tag.
        Fragment page = detail.getSupportFragmentManager().findFragmentByTag(FragmentWeb.class.getSimpleName());
        WebView inApp = page.getView().findViewById(R.id.web_view);
        // The in-app page loads the link exactly as tapped.
        assertEquals(link, shadowOf(inApp).getLastLoadedUrl());
        page.getView().findViewById(R.id.actionbar_right_text_click).performClick(); // refresh
        // Refresh reloads the page once rather than loading the url again.
        assertEquals(1, shadowOf(inApp).getReloadInvocations());
        page.getView().findViewById(R.id.actionbar_left_view_click).performClick(); // back: the article again
        idle(500);
        assertFalse(page.isAdded());
        // Back removes only the web fragment; the article screen stays open.
        assertFalse(detail.isFinishing());

        // the lottery centre, as ComputationalDetailsFragment's comput_query opens it
        Bundle bundle = new Bundle();
        bundle.putString("WebUrl", TestServer.server.url() + "/caipiao/1.html");
        bundle.putString("title", "彩票中心");
        bundle.putInt("type", 1);
        // These bundle keys are read by FragmentWeb; exit set to true makes its back button close
        // the whole screen, as the end of this test checks.
        bundle.putBoolean("exit", true);
        // Starts MoreActivity with FragmentWeb and the bundle; open checks the started intent and
        // builds it.
        MoreActivity.toActivity(detail, FragmentWeb.class, bundle);
        MoreActivity lottery = open(detail, MoreActivity.class).get();
        WebView lotteryWeb = lottery.findViewById(R.id.web_view);
        assertEquals(bundle.getString("WebUrl"), shadowOf(lotteryWeb).getLastLoadedUrl());
        // The title passed in the bundle is shown in the action bar.
        assertEquals("彩票中心", ((ActionBar) lottery.findViewById(R.id.action_bar)).getTitleText());
        lottery.findViewById(R.id.actionbar_right_text_click).performClick();
        assertEquals(1, shadowOf(lotteryWeb).getReloadInvocations());
        lottery.findViewById(R.id.actionbar_left_view_click).performClick(); // back closes the screen
        assertTrue(lottery.isFinishing());
    }
}
