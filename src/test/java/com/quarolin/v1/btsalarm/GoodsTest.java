/*
 * Drives the goods tab, the goods database and the recommended-app screen through Robolectric,
 * with a StubServer started before each test. Server-side counters are read back through count.
 * Support.waitFor polls those counters while the main looper is idled, because the app's reports
 * reach the server later than the taps that cause them. The default locale is saved when the test
 * instance is built and restored after each test, since one test switches it to US.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.goods.Goods;
import com.quarolin.v1.btsalarm.recommandapp.RecommandAppActivity;
import com.quarolin.v1.btsalarm.sqlite.GoodsDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * Captured when the test instance is built, before any test changes it, so tearDown can put it
     * back; JUnit builds a new instance for each test.
     */
    private final Locale locale = Locale.getDefault();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Reads one integer field of the server's record for a goods id. Checked exceptions are
     * wrapped so the method can be called inside a BooleanSupplier lambda passed to waitFor.
     */
    private int count(String id, String key) {
        try {
            return server.findGoods(id).getInt(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void goodsTabListsTheServedGoodsAndReportsLikesAndViews() {
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        final RecyclerView list = home.findViewById(R.id.goods_recyclerview);
        // The test polls until the list has an adapter, then idles a second so the rows are laid
        // out before their texts are read.
        Support.waitFor(() -> list.getAdapter() != null);
        Support.idle();
        assertEquals(Arrays.asList("Light stick", "Photo book"), Support.rowTexts(list, R.id.goods_title_txt));
        // Baselines are read from the server before any click, so the expected values are likes +
        // 1 and views + 1 whatever the server starts with.
        final int likes = count("g1", "likeCount");
        final int views = count("g1", "viewCount");
        assertEquals(String.valueOf(likes), Support.rowTexts(list, R.id.goods_heart_count).get(0));

        // A first tap likes the goods: the local record and the shown count change at once (flag
        // set, count one higher), while the server count is only awaited.
        Support.row(list, 0, R.id.heart_layout).performClick();
        final Goods liked = new GoodsDbHelper(home).findGoodsAllList().get(0);
        assertTrue(liked.isMyLikeYN());
        assertEquals(likes + 1, liked.getLikeCount());
        assertEquals(String.valueOf(likes + 1), Support.rowTexts(list, R.id.goods_heart_count).get(0));
        Support.waitFor(() -> count("g1", "likeCount") == likes + 1);

        // A second tap on the same heart takes the like back, and the server count returns to the
        // baseline.
        Support.row(list, 0, R.id.heart_layout).performClick();
        Support.waitFor(() -> count("g1", "likeCount") == likes);

        // Opening the shop starts an activity for the goods' link and is reported to the server as
        // one more view.
        Support.row(list, 0, R.id.go_shop).performClick();
        assertEquals("https://shop.example/goods/g1", shadowOf(home).getNextStartedActivity().getDataString());
        Support.waitFor(() -> count("g1", "viewCount") == views + 1);

        // Paging away drops the goods tab's view; coming back fetches and lists the goods again.
        final ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        final RecyclerView again = home.findViewById(R.id.goods_recyclerview);
        Support.waitFor(() -> again.getAdapter() != null);
        Support.idle();
        assertEquals(Arrays.asList("Light stick", "Photo book"), Support.rowTexts(again, R.id.goods_title_txt));
    }

    @Test
    public void syncUpdateKeepsAMissingFieldEmpty() {
        // Stores a goods record, then syncs the same id again with the image link cleared; the
        // second reInitGoods must leave the link null rather than keep the earlier value.
        final GoodsDbHelper goodsDbHelper = new GoodsDbHelper(RuntimeEnvironment.getApplication());
        final Goods goods = new Goods();
        goods.setId("g9");
        goods.setImgLink("https://shop.example/g9.png");
        goodsDbHelper.reInitGoods(Arrays.asList(goods));
        goods.setImgLink(null);
        goodsDbHelper.reInitGoods(Arrays.asList(goods));
        assertNull(goodsDbHelper.findGoodsAllList().get(0).getImgLink());
    }

    @Test
    public void recommendedAppFromHomeReportsTheClickAndOpensItsLinks() {
        // Set before the home screen is built, so the recommended-app screen is created under the
        // US locale; tearDown restores the saved default.
        Locale.setDefault(Locale.US);
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        home.findViewById(R.id.recommand_app_btn).performClick();
        // The intent that the home button started is replayed into an activity built here, since
        // Robolectric doesn't start the next activity by itself.
        final RecommandAppActivity apps = Robolectric.buildActivity(RecommandAppActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Support.idle();
        final RecyclerView list = apps.findViewById(R.id.recommand_app_list_view);
        // Baseline click count for the first listed app, read before the tap.
        final int clicks = server.clickCount("k-beauty");

        // Tapping the first row opens a web link with ACTION_VIEW and reports one click to the
        // server.
        Support.row(list, 0, R.id.recommand_app_layout).performClick();
        final Intent url = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertTrue(url.getDataString().startsWith("https://www.amazon.com/"));
        Support.waitFor(() -> server.clickCount("k-beauty") == clicks + 1);

        Support.row(list, 1, R.id.recommand_app_layout).performClick();
        assertEquals("market://details?id=com.quarolin.v1.btsconcen", shadowOf(apps).getNextStartedActivity().getDataString());

        // The exit button finishes the screen.
        apps.findViewById(R.id.btn_exit).performClick();
        assertTrue(apps.isFinishing());
    }
}
