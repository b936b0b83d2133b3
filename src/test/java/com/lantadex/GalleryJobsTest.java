/*
 * Robolectric tests walk the gallery side of the app through Host: the splash screen, the tip
 * slides, the gallery grid with its albums, paging and multi-select, the preview pager, share
 * intents, the phone camera and the drawer pages. Photos made by Host.photo, or files registered
 * with Host.scanned, fill the media store the gallery lists. gallery() sets the preference that
 * lets splash open the gallery directly, and sent() peeks at the started-activity intent that
 * Robolectric reports, to check what the app handed to other screens and apps. nextSlide and
 * allSlides drive the tips pager by whichever button the current page shows.
 */
package com.lantadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.QuickTipsViewerActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.views.GalleryView;
import com.lantadex.views.drawer.FgDrawerAbout;
import com.lantadex.views.drawer.FgDrawerLegal;
import com.lantadex.views.drawer.FgDrawerOrderPaperRefill;
import com.lantadex.views.drawer.FgDrawerQuickTips;
import com.lantadex.views.drawer.FgDrawerSendStickers;
import com.lantadex.views.drawer.FgDrawerShareSettings;
import com.lantadex.views.drawer.FgDrawerSupport;
import com.lantadex.views.drawer.popconnect.FgDrawerConnectParent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's jobs from the start: the first-run tour, quick tips, the gallery with its albums,
 * paging and selection, Facebook albums offline, the full-screen preview, share, the phone camera
 * and the drawer's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.wifi(null);
    }

    private static View view(Activity activity, String id) {
        return Host.find(activity, id);
    }

    private static RecyclerView list(Activity activity, String id) {
        return (RecyclerView) view(activity, id);
    }

    /** Taps the button of the slide the tips pager shows; returns the screen after it. */
    private static Activity nextSlide(Activity tips) {
        ViewPager pager = (ViewPager) view(tips, "view_pager");
        // The current page's fragment comes from the adapter, so only that fragment's buttons are
        // searched.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        for (String id : new String[]{"btn_go", "btn_next", "btn_got_it"}) {
            View button = page.findViewById(tips.getResources().getIdentifier(id, "id", tips.getPackageName()));
            // The first visible button of go, next and got-it is the one tapped; a page showing
            // none of them fails the test.
            if (button.isShown()) {
                return Host.tap(button);
            }
        }
        throw new AssertionError("no button on slide " + pager.getCurrentItem());
    }

    /** Runs the tips to their end; returns the number of slides and leaves the screen after them. */
    private static int allSlides(Activity tips) {
        ViewPager pager = (ViewPager) view(tips, "view_pager");
        // Counts slides until a tap leaves the tips screen or finishes it, and checks that every
        // other tap moves exactly one page. For three slides: taps one and two move to pages 1 and
        // 2, and tap three ends the tips, so it returns 3.
        for (int shown = 1; shown < 20; shown++) {
            int slide = pager.getCurrentItem();
            if (nextSlide(tips) != tips || tips.isFinishing()) {
                return shown;
            }
            assertEquals(slide + 1, pager.getCurrentItem());
        }
        throw new AssertionError("the slides do not end");
    }

    /** The gallery as a returning user opens it: the app's start, then "gallery". */
    private static Activity gallery() {
        // With this preference set to true, splash's gallery button opens the gallery; the
        // first-run test shows that once it is cleared, the tips come first.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("appKey", true).commit();
        Host.open(SplashActivity.class);
        Activity gallery = Host.tap("rv_gallery");
        assertTrue(gallery instanceof GalleryActivity);
        return gallery;
    }

    private static Intent sent() {
        return shadowOf(Host.app()).peekNextStartedActivity();
    }

    private static List<String> photos(int count) throws IOException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each new path goes to the front, so the list runs from the last photo made to the
            // first, the order the preview's list is compared against.
            paths.add(0, Host.photo("photo_" + i, Color.rgb(20 * i, 100, 200)).getPath());
        }
        return paths;
    }

    @Test
    public void firstRunTourEndsInTheGalleryThenSplashOpensItDirectly() {
        Host.open(SplashActivity.class);
        Activity tips = Host.tap("rv_gallery");
        assertTrue(tips instanceof QuickTipsViewerActivity);
        assertTrue(tips.getIntent().getBooleanExtra("firstInitialize", false));
        // The first-run tour has 16 slides and ends in the gallery.
        assertEquals(16, allSlides(tips));
        assertTrue(Host.current() instanceof GalleryActivity);

        Host.open(SplashActivity.class);
        // After the tour, splash's gallery button opens the gallery directly.
        assertTrue(Host.tap("rv_gallery") instanceof GalleryActivity);

        // A fresh install skips the tour.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().clear().commit();
        Host.open(SplashActivity.class);
        tips = Host.tap("rv_gallery");
        // Skip jumps to the gallery and finishes the tips screen.
        assertTrue(Host.tap("btn_skip") instanceof GalleryActivity);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void quickTipsFromTheDrawerShowOneTopicAndReturn() {
        Activity gallery = gallery();
        Host.tap("ib_drawer");
        // Row 5 of the drawer is the quick tips page.
        Host.tap("rv_drawer_menu#5");
        assertTrue(((FragmentActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.drawer_frame_container) instanceof FgDrawerQuickTips);
        // Topic 1 is photo editing, a run of three slides, after which the same gallery is back in
        // front.
        Activity tips = Host.tap("rv_quick_tips#1");
        assertTrue(tips instanceof QuickTipsViewerActivity);
        assertTrue(Host.texts().contains(tips.getString(R.string.text_quick_tips_editing_photo)));
        assertEquals(3, allSlides(tips));
        assertTrue(tips.isFinishing());
        assertEquals(gallery, Host.current());
    }

    @Test
    public void galleryShowsAlbumsAndSelectsAtMostTenForItsActions() throws IOException {
        List<String> camera = photos(11);
        // A copy in a second folder, dated 0 so it is the oldest, which makes a second album and a
        // twelfth image in the all-photos view.
        File other = new File(Host.app().getExternalFilesDir(null), "Other/other.jpg");
        other.getParentFile().mkdirs();
        Files.copy(new File(camera.get(0)).toPath(), other.toPath());
        other.setLastModified(0);
        Host.scanned(other.getPath());
        Activity gallery = gallery();
        assertEquals(12, list(gallery, "rv_imgs").getAdapter().getItemCount());

        Host.tap("tv_title");
        RecyclerView albums = list(gallery, "rv_folders");
        assertTrue(albums.isShown());
        assertEquals(2, albums.getAdapter().getItemCount());
        assertTrue(Host.texts().contains("Camera"));
        assertTrue(Host.texts().contains("Other"));
        // Row 0 is Camera, which holds only the 11 camera photos.
        Host.tap("rv_folders#0");
        assertEquals("Camera", ((TextView) view(gallery, "tv_title")).getText().toString());
        assertEquals(11, list(gallery, "rv_imgs").getAdapter().getItemCount());

        Host.tap("tv_select_or_cancel");
        Host.tap("rv_imgs#0");
        // With one image chosen, both share and print are enabled.
        assertTrue(view(gallery, "rb_share").isEnabled() && view(gallery, "rb_print").isEnabled());
        // Ten more taps would make 11, but the selection stops at 10.
        for (int i = 1; i < 11; i++) {
            Host.tap("rv_imgs#" + i);
        }
        List<String> chosen = ((GalleryView) view(gallery, "drawer_layout").getParent()).getGalleryAdapterSelectable().getSelectedImages();
        assertEquals(10, chosen.size());
        assertTrue(camera.containsAll(chosen));
        for (String id : new String[]{"rb_layout", "rb_share", "rb_story"}) {
            assertTrue(id, view(gallery, id).isEnabled());
        }
        // At 10 images print turns off, while layout, share and story stay on.
        assertFalse(view(gallery, "rb_print").isEnabled());

        // Left in multi-select, a gallery opened again starts outside it.
        Host.tap("back");
        Activity again = gallery();
        Host.tap("tv_select_or_cancel");
        // After select mode is entered again, a tap selects instead of opening the preview, so the
        // gallery stays in front.
        assertEquals(again, Host.tap("rv_imgs#0"));
        assertTrue(view(again, "rb_share").isEnabled());
    }

    @Test
    public void pagingAddsTheNextPageAndATapOpensTheTappedImage() throws IOException {
        // 520 empty files: one full first page of 500 and 20 more for the next page.
        for (int i = 0; i < 520; i++) {
            File file = new File(Host.app().getExternalFilesDir(null), "p" + i + ".jpg");
            file.createNewFile();
            Host.scanned(file.getPath());
        }
        Activity gallery = gallery();
        RecyclerView grid = list(gallery, "rv_imgs");
        assertEquals(500, grid.getAdapter().getItemCount());
        for (int round = 0; round < 2; round++) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid.scrollBy(0, -1); // further frames of the same scroll, before the page is added
            grid.scrollBy(0, 1);
            Host.idle();
            // Exactly 520 in both rounds: the extra scroll frames and the second round's scroll to
            // the end add no page twice.
            assertEquals(520, grid.getAdapter().getItemCount());
        }
        // The grid lists the newest first, so position 510 is p(519 − 510) = p9.
        Host.tap("rv_imgs#510");
        assertTrue(Host.current() instanceof ImagePreviewActivity);
        assertTrue(ImagePreviewActivity.galleryImages.get(ImagePreviewActivity.selectedPathIndex).endsWith("/p9.jpg"));
    }

    /** An empty gallery shows a photo taken meanwhile in another app once the user is back. */
    @Test
    public void photoAddedElsewhereAppearsInTheEmptyGridOnReturn() throws IOException {
        // Built directly with no photos on the phone, so the grid starts empty.
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        Host.idle();
        RecyclerView grid = list(gallery.get(), "rv_imgs");
        assertEquals(0, grid.getAdapter().getItemCount());
        gallery.pause().stop();
        photos(1);
        // The photo was made while the gallery was stopped; only the restart and resume can bring
        // it into the grid.
        gallery.restart().start().resume();
        Host.idle();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void facebookAlbumsOfflineLeaveThePhoneAlbums() throws IOException {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("is_fb_enabled", true).commit();
        photos(1);
        Activity gallery = gallery();
        Host.idle();
        Host.tap("tv_title");
        // The album list holds only the phone's album.
        assertEquals(1, list(gallery, "rv_folders").getAdapter().getItemCount());
        // No Facebook login or album screen followed the gallery.
        assertEquals(gallery, Host.current());
        assertEquals(GalleryActivity.class.getName(), sent().getComponent().getClassName());

        // Offline the share settings' Facebook switch is off limits: a tap on it changes nothing.
        Host.tap("ib_drawer");
        Host.tap("rv_drawer_menu#3");
        // Row 3 is share settings; the tap on the Facebook switch leaves the preference true.
        Host.tap("rv_fb");
        assertTrue(((FragmentActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.drawer_frame_container) instanceof FgDrawerShareSettings);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("is_fb_enabled", false));
    }

    @Test
    public void previewOpensAtTheTappedImagePagesAndGoesBack() throws IOException {
        List<String> paths = photos(3);
        Activity gallery = gallery();
        Activity preview = Host.tap("rv_imgs#1");
        assertTrue(preview instanceof ImagePreviewActivity);
        ViewPager pager = (ViewPager) view(preview, "horizontal_pager");
        // The pager opens at the tapped position, and its list matches the gallery's newest-first
        // order.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(paths, ImagePreviewActivity.galleryImages);
        pager.setCurrentItem(2);
        Host.idle();
        // Paging updates the static selected index that other screens read.
        assertEquals(2, ImagePreviewActivity.selectedPathIndex);
        assertEquals(gallery, Host.tap("rv_back"));
    }

    @Test
    public void shareSendsTheChosenImagesToTheChooser() throws IOException {
        List<String> paths = photos(3);
        gallery();
        Host.tap("tv_select_or_cancel");
        Host.tap("rv_imgs#0");
        // Positions 0 and 2 are chosen; the URIs come back in that order, each parsed from the
        // plain file path.
        Host.tap("rv_imgs#2");
        Host.tap("rb_share");
        Intent chooser = sent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.parse(paths.get(0)), Uri.parse(paths.get(2))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // After leaving select mode, a tap on the second photo opens it alone, and the preview's
        // upload button sends just that image with ACTION_SEND.
        Host.tap("tv_select_or_cancel");
        Host.tap("rv_imgs#1");
        Host.tap("rv_upload");
        send = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(paths.get(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void phoneCameraPhotoOpensInThePreviewFromSplashAndGallery() {
        Host.open(SplashActivity.class);
        // The camera button on splash leads to a preview whose list holds just the new, non-empty
        // photo.
        assertTrue(Host.tap("rv_camera") instanceof ImagePreviewActivity);
        String taken = ImagePreviewActivity.galleryImages.get(0);
        assertTrue(new File(taken).length() > 0);
        assertEquals(1, ImagePreviewActivity.galleryImages.size());

        gallery();
        Host.idle();
        assertTrue(Host.tap("ib_bottom_action") instanceof ImagePreviewActivity);
        String second = ImagePreviewActivity.galleryImages.get(0);
        // The gallery's bottom button takes a second photo, which gets its own path.
        assertFalse(second.equals(taken));
        assertTrue(new File(second).length() > 0);
        // The first photo is registered in the media store exactly once.
        try (android.database.Cursor rows = Host.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data = ?", new String[]{taken}, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void everyDrawerRowOpensItsPage() {
        FragmentActivity gallery = (FragmentActivity) gallery();
        Host.tap("ib_drawer");
        // Indexed by drawer row; row 4 has no page in this table and is skipped.
        Class<?>[] pages = {FgDrawerConnectParent.class, FgDrawerSendStickers.class, FgDrawerOrderPaperRefill.class,
                FgDrawerShareSettings.class, null, FgDrawerQuickTips.class, FgDrawerAbout.class, FgDrawerSupport.class,
                FgDrawerLegal.class};
        for (int row = 0; row < pages.length; row++) {
            if (pages[row] == null) {
                continue;
            }
            Host.tap("rv_drawer_menu#" + row);
            assertTrue(view(gallery, "drawer_frame_container").isShown());
            androidx.fragment.app.Fragment page = gallery.getSupportFragmentManager().findFragmentById(R.id.drawer_frame_container);
            assertEquals(pages[row], page.getClass());
            assertTrue(page.getView().isShown());
            // Row 2's order button hands an https link to another app with ACTION_VIEW.
            if (row == 2) {
                Host.tap("rv_order");
                assertEquals(Intent.ACTION_VIEW, sent().getAction());
                assertEquals("https", sent().getData().getScheme());
            }
            // Back closes each page, so the next row starts from the closed drawer frame.
            Host.tap("back");
            assertFalse(view(gallery, "drawer_frame_container").isShown());
        }
    }
}
