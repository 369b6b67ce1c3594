/*
 * Robolectric tests that drive HomeActivity through the events screen and the customised design
 * form, then check lists, dialogs, toasts and form state. Small extension helpers tap views,
 * scroll RecyclerView rows into view and read their texts. eventList looks inside
 * MainEventFragment's child fragments for the tab whose "TabName" argument matches. takePhoto
 * plays the camera app: it registers an activity for the capture intent, takes the output Uri the
 * app sends, writes a JPEG there and returns RESULT_OK, so the submit path runs with a real file.
 * Every design test calls design first, because the upload control sits on the
 * CustomizeJewelleryFragment that design opens.
 */
package com.talvazo.androidgolkunda

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.fragment.CustomizeJewelleryFragment
import com.talvazo.androidgolkunda.fragment.EventsTabFragment
import com.talvazo.androidgolkunda.fragment.MainEventFragment
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

/** Events and exhibitions, customised design requests. */
@RunWith(RobolectricTestRunner::class)
class EventsDesignTest {

    /**
     * Returns performClick's Boolean and does not run the main looper, so callers settle or wait
     * before they look at the result.
     */
    private fun HomeActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Scrolling first makes the RecyclerView bind a view holder for position i, and settle(50)
     * lets that layout pass run. The !! then fails the test if the position still has no holder,
     * for example an index past the end of the list.
     */
    private fun RecyclerView.row(i: Int): View { scrollToPosition(i); settle(50); return findViewHolderForAdapterPosition(i)!!.itemView }

    /**
     * Reads the TextView with this id from every adapter position in order, scrolling each row
     * into view through row. An empty adapter gives an empty list, so a comparison with the
     * expected names then fails.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** The list of the events tab [tab] once the server's events are in it. */
    private fun HomeActivity.eventList(tab: String): RecyclerView {
        // A local function, so each call searches again and finds fragments or views that were
        // rebuilt, for example after turn. Tabs whose view is still null are skipped, because
        // requireView would throw on them.
        fun list() = (shown() as? MainEventFragment)?.childFragmentManager?.fragments?.filterIsInstance<EventsTabFragment>()
            ?.firstOrNull { it.arguments?.getString("TabName") == tab && it.view != null }
            ?.requireView()?.findViewById<RecyclerView>(R.id.rvFutureListFgFutureEventTab)
        // Any null step in the chain counts as zero items, so the wait lasts until the matching
        // tab exists and its adapter holds at least one event.
        waitUntil { (list()?.adapter?.itemCount ?: 0) > 0 }
        settle(200)
        // The list is looked up again after settling rather than reused, so a list replaced during
        // the wait is the one returned.
        return list()!!
    }

    /**
     * Builds the date text a row shows. For example, -12 gives "Date : " followed by the date
     * twelve days before today, written as two-digit day, two-digit month and four-digit year.
     */
    private fun day(daysFromToday: Long) = "Date : " + LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

    @Test
    fun eventsAreSplitIntoPastAndUpcomingAndATapZoomsTheirImages() {
        val home = home()
        home.tap(R.id.tvEventsActHome)
        val past = home.eventList("Past Event")
        val upcoming = home.eventList("Upcoming Event")
        assertEquals(listOf("Bridal Preview Evening", "Jewellery Trade Fair"), past.texts(R.id.tvEventNameClEventList))
        // Past events come newest first (12 days ago before 45 days ago), while upcoming ones come
        // soonest first (in 9 days before in 30 days).
        assertEquals(listOf(day(-12), day(-45)), past.texts(R.id.tvEventDateClEventList))
        assertEquals(listOf("Festive Season Exhibition", "Retailers' Meet"), upcoming.texts(R.id.tvEventNameClEventList))
        assertEquals(listOf(day(9), day(30)), upcoming.texts(R.id.tvEventDateClEventList))
        // Tapping the image of the second past event opens the zoom dialog; settle(200) gives the
        // dialog time to appear before it is read.
        past.row(1).findViewById<View>(R.id.imgEventPicClEventList).performClick()
        settle(200)
        val gallery = ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
        assertEquals(2, gallery.adapter!!.count)
        // The first page is found through the view tagged 0 inside the pager; the test passes only
        // once its image has been decoded into a BitmapDrawable.
        val image = gallery.findViewWithTag<View>(0).findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
        waitUntil { image.drawable is BitmapDrawable }
    }

    @Test
    fun eventsTurnedWhileTheyLoadAreListedOnce() {
        val home = home()
        home.tap(R.id.tvEventsActHome)
        // Runs the pending transaction so MainEventFragment exists before the turn, which means
        // the events load is already under way when the activity is turned.
        home.supportFragmentManager.executePendingTransactions()
        home.turn()
        home.eventList("Past Event")
        // The first eventList call only waits for some rows to arrive. The extra settle lets a
        // second answer come in, so rows appended twice would show up as four names instead of
        // two.
        settle(500)
        assertEquals(listOf("Bridal Preview Evening", "Jewellery Trade Fair"), home.eventList("Past Event").texts(R.id.tvEventNameClEventList))
        assertEquals(listOf("Festive Season Exhibition", "Retailers' Meet"), home.eventList("Upcoming Event").texts(R.id.tvEventNameClEventList))
    }

    // ---------------------------------------------------------------- customised design

    private fun HomeActivity.design() {
        // The tap is not idled here, so settle runs before the shown screen is checked.
        tap(R.id.tvCustomiseActHome)
        settle(200)
        assertTrue(shown() is CustomizeJewelleryFragment)
    }

    /** Picks the design with the camera: the camera app writes a real JPEG to the file the app gives it. */
    private fun HomeActivity.takePhoto() {
        // FileProvider keeps its roots in a static cache; each test has another files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Without a resolver, the package manager finds no activity for ACTION_IMAGE_CAPTURE; this
        // one only has to exist, because no real app is launched.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Capture" } }
        shadowOf(packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        tap(R.id.etUploadImgCustomize)
        // The upload control opens a chooser dialog, and its camera entry starts the capture
        // intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtCameraFgUploadDesign).performClick()
        val request = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        // The app passes the file to fill through EXTRA_OUTPUT, and the test writes its JPEG to
        // the file with that last path segment.
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.talvazo.androidgolkunda.provider", output.authority)
        // The provider's "pictures" root is the app's external Pictures folder (res/xml/file_paths.xml).
        File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
            .outputStream().use { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // The result carries null data, so the app has to read the photo from the output file it
        // handed out, not from the returned intent.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, null)
    }

    /**
     * Sets the text directly, with no key events.
     */
    private fun HomeActivity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    @Test
    fun aDesignPhotoAndTheFormAreUploaded() {
        val home = home()
        home.design()
        home.takePhoto()
        // The preview image only turns enabled once a photo has been taken.
        assertTrue(home.findViewById<View>(R.id.imgVisibleCustomize).isEnabled)
        home.type(R.id.etEmailCustomize, "asha@example.com")
        home.type(R.id.etColorClarityCustomize, "EF VVS")
        home.type(R.id.etGoldKtCustomize, "18")
        home.type(R.id.etCommentCustomize, "A pendant like this")
        home.tap(R.id.llSubmitCustomize)
        // The toast appears only after the submit answer comes back, so the test waits for it
        // rather than checking right away.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your Details Submitted Successfully.", ShadowToast.getTextOfLatestToast())
        // A successful upload empties the form, shown here by the e-mail field, and disables the
        // preview again.
        assertEquals("", home.findViewById<TextView>(R.id.etEmailCustomize).text.toString())
        assertFalse(home.findViewById<View>(R.id.imgVisibleCustomize).isEnabled)
    }

    @Test
    fun anUploadThatEndsAfterTheAppIsLeftDoesNotFail() {
        // Starts the server itself and builds the activity by hand, keeping the ActivityController
        // so it can drive pause, stop and destroy.
        ApiServer.start()
        val app = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = app.get()
        home.design()
        home.takePhoto()
        home.type(R.id.etEmailCustomize, "asha@example.com")
        home.tap(R.id.llSubmitCustomize)
        // The activity is destroyed right after submitting, before the upload can answer; the test
        // passes if nothing throws during the following settle.
        app.pause().stop().destroy()
        settle(1500) // the upload's late answer must not fail on the screen left
    }

    @Test
    fun aDesignNeedsAFileAndTheServersRefusalKeepsTheForm() {
        val home = home()
        home.design()
        home.type(R.id.etEmailCustomize, "asha@example.com")
        home.tap(R.id.llSubmitCustomize)
        // With no photo, the form is stopped at once with a popup dialog, before anything is sent.
        assertEquals("Choose your Design File.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageTv).text.toString())
        home.type(R.id.etEmailCustomize, "")
        home.type(R.id.etCommentCustomize, "No e-mail")
        home.takePhoto()
        home.tap(R.id.llSubmitCustomize)
        // The missing e-mail is reported through a toast that comes after a wait, unlike the
        // synchronous popup shown for the missing file.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please enter your email id.", ShadowToast.getTextOfLatestToast())
        assertEquals("No e-mail", home.findViewById<TextView>(R.id.etCommentCustomize).text.toString())
        // After that refusal, the comment text and the enabled preview are both kept, so the user
        // does not have to redo the form.
        assertTrue(home.findViewById<View>(R.id.imgVisibleCustomize).isEnabled)
    }
}
