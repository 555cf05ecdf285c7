/*
 * Drives the share and feedback helpers against Robolectric's application and reads back the
 * activities they start. Sharing goes through a system chooser that wraps the send intent.
 * Feedback opens a mailto intent and runs its callback when no activity can take that intent.
 */
package ru.melvono.kiozk.core.utils

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.userservice.backendmodels.UserProfile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IntentUtilsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun shareOffersTheTitleAndLinkToTheChooser() {
        IntentUtils.share(app, ShareDTO(url = "https://kiozk.test/a/1", title = "Title"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent sits inside the chooser as its EXTRA_INTENT. Its text is the title, a
        // newline, then the link.
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("Title", "Title\nhttps://kiozk.test/a/1"),
            listOf(sent.getStringExtra(Intent.EXTRA_SUBJECT), sent.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun feedbackMailNamesTheUserOrReportsThatNoMailAppIsThere() {
        // Only applicationUserId (42) is looked for in the mail text; id 1 plays no part in the
        // check.
        val profile = UserProfile(id = 1, applicationUserId = 42)
        var failed = false
        IntentUtils.feedback(app, profile) { failed = true }
        val mail = shadowOf(app).nextStartedActivity
        assertEquals("mailto:", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ID: 42"))

        // With activity checking on, Robolectric throws when no app resolves the intent, so the
        // second feedback call must catch that and run the callback.
        shadowOf(app).checkActivities(true)
        IntentUtils.feedback(app, profile) { failed = true }
        assertTrue(failed)
    }
}
