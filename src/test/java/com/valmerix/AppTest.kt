/*
 * Robolectric tests that drive the activities against the local ApiServer at RestClient's base
 * URL. @Before starts the server, which keeps running, with its blocked users and coupons, from
 * test to test. @Before also signs in by writing a token to preferences. Replies arrive on the
 * main looper, so tests poll with until. They read results from the screen text, the latest toast
 * or dialog, or the FirebaseAnalytics log lines.
 */
package com.valmerix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.preference.PreferenceManager.getDefaultSharedPreferences
import android.view.View
import com.valmerix.stubs.ApiServer
import com.valmerix.ui.activities.*
import com.valmerix.ui.fragments.ChapterWiseTestsActivity
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

// Signs in as sign-in, outside this app, would.
fun signIn(token: String) = getDefaultSharedPreferences(getApplication()).edit().putString("token", token).commit()

/**
 * Runs the activity through create, start and resume with one string extra; without arguments the
 * extra has an empty name and value.
 */
fun <A : Activity> open(type: Class<A>, key: String = "", value: String = "") = buildActivity(type, Intent().putExtra(key, value)).setup().get()

fun Activity.screen() = ShadowView.innerText(window.decorView)

/**
 * A missing tag gives null, and the click then throws a NullPointerException.
 */
fun Activity.click(tag: String) = window.decorView.findViewWithTag<View>(tag).performClick()

// Runs the main thread until check holds.
fun until(check: () -> Boolean) = repeat(250) {
    // At most 250 rounds 20 ms apart, about 5 seconds; idling runs posted callbacks, Retrofit's
    // replies among them.
    shadowOf(getMainLooper()).idle()
    // This return leaves until at once and skips the fail() in also, which runs only if no round
    // succeeds.
    if (check()) return
    Thread.sleep(20)
}.also { fail() }

fun Activity.until(text: String) = until { text in screen() }

/**
 * Message of the latest FirebaseAnalytics log line, which the stub writes as the event name, a
 * space, then the bundle.
 */
fun lastEvent() = ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun start() {
        ApiServer.start()
        signIn("t1")
    }

    @Test
    fun blockThenUnblock() {
        val screen = open(NewCompProfileActivity::class.java, "user_id", "u3")
        // Unblock first gets the server's 400 text because u3 is not blocked; then Block and
        // Unblock both succeed with JSON replies.
        for ((tap, reply) in listOf("Unblock" to "u3 is not blocked", "Block" to "{\"blocked\":\"u3\"}", "Unblock" to "{\"unblocked\":\"u3\"}")) {
            screen.click(tap)
            screen.until(reply)
        }
    }

    // Also the start command (README): opens the launcher activity and prints its screen.
    @Test
    fun profileShowsCoursesTopResultAndTimelineToEndDate() {
        val intent = getApplication().packageManager.getLaunchIntentForPackage("com.valmerix")!!.putExtra("user_id", "u1")
        val controller = buildActivity(NewCompProfileActivity::class.java, intent)
        // Set before setup, so the timeline load started in onCreate already uses this end date.
        controller.get().endDate = "2026-02-01"
        val screen = controller.setup().get()
        // u1's best result is Mock 2 (91 over 72), and the timeline stops at the end date, so
        // Joined shows and Finished does not.
        listOf("Mock 2", "Joined", "Motion test").forEach(screen::until)
        assertFalse(Regex("Finished|Triangles") in screen.screen())
        // u1's first created course c1 has category 1, which also holds c2, so Triangles shows
        // only after this tap.
        screen.click("createdCourses")
        screen.until("Triangles")
        println(screen.screen())
    }

    @Test
    fun compareIsLoggedAndInviteFetchesACodeThenSharesIt() {
        val screen = open(NewCompProfileActivity::class.java, "user_id", "u1")
        screen.click("Compare")
        // The event has no bundle, so the stub logs the name followed by a space and nothing more.
        assertEquals("OtherProfile_Comparison_click ", lastEvent())
        screen.click("Invite")
        // The first Invite only fetches and stores the code; the second shares text ending in that
        // code, wrapped in a chooser intent as EXTRA_INTENT.
        until { screen.defaultSharedPref.contains("user_coupon_code") }
        screen.click("Invite")
        val shared = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("&referrer=" + screen.defaultSharedPref.getString("user_coupon_code", "")))
    }

    @Test
    fun buyTogetherPackagesOfTheCategory() {
        // In the server data only c3 has category 2, so the package list is [c3].
        open(MyPurchasesActivityK::class.java, "catId", "2").until("{\"package\":[\"c3\"]}")
        assertTrue(lastEvent().matches(Regex("MyPurchaseActivityK .*catId=2.*")))
        assertFalse("token" in lastEvent())
    }

    /**
     * Opens a fresh editor, taps the button and answers the picker: RESULT_OK (-1) with the file's
     * uri, or RESULT_CANCELED (0) with no data when file is null.
     */
    private fun pick(file: File?) = open(EditProfileActivityKot::class.java).also {
        it.picture.performClick()
        val picker = shadowOf(it).nextStartedActivityForResult.intent
        shadowOf(it).receiveResult(picker, if (file == null) 0 else -1, Intent().setData(file?.let(Uri::fromFile)))
    }

    @Test
    fun uploadsAPickedPictureUpTo2Mb() {
        val file = File.createTempFile("pic", ".png")
        // 3,000,000 bytes exceeds the 2 MB the toast names, so the label stays, the toast shows
        // and the progress dialog is closed.
        file.writeBytes(ByteArray(3_000_000))
        assertEquals("Change picture", pick(file).picture.text)
        assertEquals("The image size should be less than 2 MB to upload.", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        file.writeBytes(ByteArray(10))
        // A 10-byte file uploads, and the server's reply ends with its size.
        pick(file).until("png\",\"size\":10}")
        val screen = pick(null)
        assertTrue("no picture was picked" in shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Called with no files, the flow must end in the server's No picture refusal shown in an
        // alert dialog.
        ProfileImageUploadCallback(screen).onSuccess(null)
        until { "No picture" in shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message }
    }

    @Test
    fun courseDetailsSignedInOrOut() {
        for (token in listOf("t1", "")) { // signed out, only getCourseDetailsLogout answers
            signIn(token)
            // Both passes open a fresh activity for c1 and expect its two content items on two
            // lines.
            open(ChapterWiseTestsActivity::class.java, "courseId", "c1").until("Equations test\nFunctions test")
        }
    }
}
