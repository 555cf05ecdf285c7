/*
 * Checks three view-model rules against a StandIn server that runs once for the whole class, with
 * a user database opened in each setUp and closed after each test. setUp joins the StandIn
 * session, opens the database and wires a UserRepository by hand from two DAO lambdas on that
 * database. The interests and promo-code tests use that repository, while the favourites test goes
 * through the repositories held on ConnectorModule. Each test polls its view model's state with
 * waitFor, which also drains the main looper so that posted updates land.
 */
package ru.melvono.kiozk.screens.simplescreens

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange
import ru.melvono.kiozk.repository.StandIn
import ru.melvono.kiozk.screens.simplescreens.categories.InterestsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.categories.hasSameElements
import ru.melvono.kiozk.screens.simplescreens.myshelf.MyShelfScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.userservice.UserRepository_MembersInjector
import ru.melvono.kiozk.userservice.database.DaoProvider
import ru.melvono.kiozk.userservice.database.DbProvider
import ru.melvono.kiozk.userservice.database.KiozkUserAppDatabase
import ru.melvono.kiozk.views.content.issue.IssueListViewModel

/**
 * The rules the content screens rest on: when interests may be saved, promo code errors, and the
 * favourites shelf following the favourite status.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SimpleScreensRulesTest {
    /**
     * StandIn is started before the first test of the class and stopped after the last, so all
     * three tests talk to one server.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in each setUp and closed in tearDown.
     */
    private lateinit var db: KiozkUserAppDatabase
    private lateinit var users: UserRepository

    @Before
    fun setUp() {
        StandIn.join(userId = 60)
        db = DbProvider().provideAppDatabase(context)
        // The repository is made with its no-argument constructor, and then the members injector
        // fills its two DAO members. Each lambda builds its DAO from this test's db, so the
        // repository must not be used before injectMembers returns.
        users = UserRepository().also {
            UserRepository_MembersInjector.create(
                { DaoProvider().provideUserProfileDao(db) },
                { DaoProvider().provideUserProfileSocialsDao(db) }
            ).injectMembers(it)
        }
    }

    @After
    fun tearDown() = db.close()

    /**
     * Polls condition every 20 ms for up to 10 000 ms, about 500 rounds. Past the deadline, check
     * throws IllegalStateException("timed out") and fails the test. The sleep comes first and the
     * looper is idled after it, so each recheck sees what the view models posted in the meantime.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // what the view models post to the main thread
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun interestsSaveNeedsTwoCategoriesAndAChange() {
        runBlocking { users.setUserInterestCategories(listOf(1, 2), listOf(3)) }
        // The saved interests are written before the view model is built, so it loads main
        // categories {1, 2} and source {3} as its starting point.
        val viewModel = InterestsScreenViewModel(users, ConnectorModule.networkStatusListener)
        // Comparing against the starting set only means something once {1, 2} has arrived, so the
        // test waits for it before checking disabled.
        waitFor { viewModel.categoriesScreenState.value.startedMainCategories == setOf(1, 2) }
        // Nothing differs yet from what was loaded, so saving is disabled.
        assertTrue(viewModel.categoriesScreenState.value.disabled)
        // A source alone is a change while two categories stay chosen
        viewModel.clickMagazine(1)
        assertFalse(viewModel.categoriesScreenState.value.disabled)
        // The second click undoes the first, so the state matches the loaded one and saving is
        // disabled again.
        viewModel.clickMagazine(1)
        assertTrue(viewModel.categoriesScreenState.value.disabled)
        // One category is too few, whatever else changed
        viewModel.clickCategory(2)
        // Removing category 2 leaves only {1}, below the two required, so saving stays disabled
        // even though the selection now differs from {1, 2}.
        assertTrue(viewModel.categoriesScreenState.value.disabled)
        // hasSameElements ignores order, and a set of a different size compares as unequal.
        assertTrue(setOf(2, 1).hasSameElements(setOf(1, 2)))
        assertFalse(setOf(1).hasSameElements(setOf(1, 2)))
    }

    @Test
    fun aWrongPromoCodeReportsTheErrorAndAnEmptyOneIsNotSent() {
        val viewModel = MyShelfScreenViewModel(users, ConnectorModule.networkStatusListener)
        val errors = mutableListOf<Int?>()
        // Both requests go out back to back, and each callback appends the error code it receives,
        // which may be null.
        viewModel.activatePromoCode("") { errors += it }
        viewModel.activatePromoCode("NOPE") { errors += it }
        waitFor { errors.isNotEmpty() }
        // The first report ends the wait, and the test pauses 300 ms more before counting. Exactly
        // one entry is expected, so the empty code must have added none.
        Thread.sleep(300)
        assertEquals(1, errors.size)
    }

    @Test
    fun theFavouritesShelfFollowsTheFavouriteStatus() {
        // The shelf is chosen by the "contentType" argument, here "Favorites".
        val viewModel = ShelfListScreenViewModel(ConnectorModule.networkStatusListener, mapOf("contentType" to "Favorites"))
        val issues = viewModel.issuesViewModel as IssueListViewModel
        // Issue 31 is marked favourite through ConnectorModule's repository, not through the view
        // model, so the shelf has to pick up the change on its own.
        runBlocking { ConnectorModule.issueRepository.fav(FavStatusChange(31, true)) }
        // (the repositories outlive a test class, so the shelf may also get an earlier change)
        waitFor { issues.state.value.data.firstOrNull()?.id == 31 }
        // fav returns a Boolean, which must be true for the removal. After it, the shelf must drop
        // every item with id 31.
        assertTrue(runBlocking { ConnectorModule.issueRepository.fav(FavStatusChange(31, false)) })
        waitFor { issues.state.value.data.none { it.id == 31 } }
    }
}
