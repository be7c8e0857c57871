/*
 * Checks which chapter list the full-album button opens, depending on the images-available
 * preference, and what the tabbed list's chapter and image pages show. It also checks how an
 * images update through ImageXmlDownloaderActivity changes the stored images version and the image
 * page, both when it completes and when it fails. Steps supplies the app context, the intent a
 * screen started for a given class, and polling until a condition holds.
 */
package com.renmebex.ekadash_rudra.screens;

import static com.renmebex.ekadash_rudra.screens.Steps.app;
import static com.renmebex.ekadash_rudra.screens.Steps.started;
import static com.renmebex.ekadash_rudra.screens.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.ChapterListTabActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.images.ImageXmlDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import host.AppHost;
import unnamed.AppConfig;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class ChapterTabsTest {

    /** Opens the full album from the main screen with the images flag set as given. */
    private Intent openFullAlbum(boolean imagesFlag) throws InterruptedException {
        // The book is stored before the main screen starts, so the list opened below has chapters
        // to show.
        Steps.storeBook(1);
        MainActivity main = AppHost.startMain(new Intent(app(), MainActivity.class));
        // The flag is written after the main screen has started, so the button must read it when
        // clicked.
        new AppHelper().putBooleanPreference(app(), AppConfig.imagesAvailableKey, imagesFlag);
        main.findViewById(R.id.buyFullVersion).performClick();
        // Each branch asks only for the screen that its flag should open; callers assert the
        // intent is not null.
        return imagesFlag ? started(main, ChapterListTabActivity.class) : started(main, ChapterListActivity.class);
    }

    /**
     * Kept so the first test can pause and resume the tab screen after showTabs.
     */
    private ActivityController<ChapterListTabActivity> controller;

    /**
     * Builds the tab screen from the intent, checks that it stayed open with two tabs, and returns
     * the pager holding both pages.
     */
    private ViewPager showTabs(Intent intent) {
        controller = Robolectric.buildActivity(ChapterListTabActivity.class, intent).setup();
        ChapterListTabActivity tabs = controller.get();
        AppHost.idle();
        assertFalse(tabs.isFinishing());
        assertEquals(2, ((TabLayout) tabs.findViewById(R.id.chapterTabs)).getTabCount());
        return (ViewPager) tabs.findViewById(R.id.chapterPager);
    }

    private ViewGroup imagesPage(ViewPager pager) {
        // Switching to page 1 and idling lets the pager create the image page before its container
        // is looked up.
        pager.setCurrentItem(1);
        AppHost.idle();
        return (ViewGroup) pager.findViewById(R.id.imageContainer);
    }

    @Test
    public void flagOnOpensTabbedChapterListWithBothPages() throws Exception {
        Intent intent = openFullAlbum(true);
        assertNotNull(intent);
        ViewPager pager = showTabs(intent);
        ListView chapters = (ListView) pager.findViewById(R.id.chapter_list);
        assertTrue(chapters.getAdapter().getCount() > 0);
        // The chapter page listens for list updates only while shown: once, after a pause.
        controller.pause().resume();
        // A second registration on each resume would raise this count.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.renmebex.ekadash_rudra.updateui")).size());
        // With no images downloaded, the image page is empty and shows its no-images text.
        assertEquals(0, imagesPage(pager).getChildCount());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.txtNoImages).getVisibility());
    }

    @Test
    public void imageUpdateFillsSecondPage() throws Exception {
        Intent tabsIntent = openFullAlbum(true);
        // Starting from 0.9, a finished update must leave 1.0 stored.
        new AppHelper().putStringPreference(app(), AppConfig.imagesXmlVersionKey, "0.9");
        ImageXmlDownloaderActivity downloader = Robolectric.buildActivity(ImageXmlDownloaderActivity.class,
                new Intent(app(), ImageXmlDownloaderActivity.class).putExtra("intentAction", "updateImages")).setup().get();
        // The downloader finishes itself once it is done; waitFor polls until then.
        waitFor(downloader::isFinishing);
        assertEquals("1.0", new AppHelper().getStringPreference(app(), AppConfig.imagesXmlVersionKey));
        ViewPager pager = showTabs(tabsIntent);
        // A tab screen built after the update shows two images and hides the no-images text.
        assertEquals(2, imagesPage(pager).getChildCount());
        assertEquals(View.GONE, pager.findViewById(R.id.txtNoImages).getVisibility());
    }

    @Test
    public void flagOffOpensPlainChapterList() throws Exception {
        assertNotNull(openFullAlbum(false));
    }

    @Test
    public void failedImageDownloadKeepsOldVersion() throws Exception {
        // This test opens no chapter list, so the content server and storage are started here
        // directly.
        AppHost.startContentServer();
        AppHost.mountStorage();
        new AppHelper().putStringPreference(app(), AppConfig.imagesXmlVersionKey, "0.9");
        // A file where the images folder goes: the images cannot be saved.
        File images = ImageXmlDownloaderActivity.getImagesDir(app());
        images.getParentFile().mkdirs();
        // createNewFile must succeed, which proves nothing was at that path before.
        assertTrue(images.createNewFile());
        ImageXmlDownloaderActivity downloader = Robolectric.buildActivity(ImageXmlDownloaderActivity.class,
                new Intent(app(), ImageXmlDownloaderActivity.class).putExtra("intentAction", "updateImages")).setup().get();
        final TextView status = (TextView) downloader.findViewById(R.id.txtImagesStatus);
        // Polls until the status shows images_failed. The downloader must stay open and the stored
        // version must stay 0.9.
        waitFor(() -> status.getText().toString().equals(app().getString(R.string.images_failed)));
        assertFalse(downloader.isFinishing());
        assertEquals("0.9", new AppHelper().getStringPreference(app(), AppConfig.imagesXmlVersionKey));
    }
}
