/*
 * Drives the favourite-address screens through the UI against a StubServer and checks both what
 * the screens show and what the server stored. Every test seeds one saved address, signs in and
 * reaches the favourites list through openFavourites, then acts on the list or the form. Screens
 * are fetched from the nav host on each call and come back null while that screen is absent. Every
 * wait runs the main looper until its condition holds, with a description of what it waits for.
 */
package com.calrarex.addresses.favorite

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.addresses.favorite.item.FavoriteAddressAddFormHostFragment
import com.calrarex.addresses.favorite.list.FavoriteAddressesListHostFragment
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.client.one_row_search.pickAddressBySearch
import telsanix.client.one_row_search.rowShowing
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.typeText

/** The favourite addresses of +79991234567 at Kazan's firm 101, which keeps its work address at the stand-in. */
@RunWith(AppTestRunner::class)
class FavoriteAddressesTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own server, which
     * stopServer stops afterwards.
     */
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /**
     * What the app has stored at the server for firm 101 and PHONE, read back after the UI has
     * acted.
     */
    private fun saved() = server.favoriteAddresses.of(101, PHONE)

    /**
     * It matches with contains, so a node holding more than the text still counts; a null screen
     * gives false, which keeps a wait looping until the screen exists.
     */
    private fun shown(screen: View?, text: String) = screen?.composeTexts()?.any { it.contains(text) } == true

    private fun list() = navHost.screen<FavoriteAddressesListHostFragment>()?.view

    private fun form() = navHost.screen<FavoriteAddressAddFormHostFragment>()?.view

    private fun until(what: String, done: () -> Boolean) = navHost.requireView().runMainLooperLayingOutUntil(what, done)

    /** Signs in and opens the favourite addresses from the "where to?" search's favourites; the list shows the work address. */
    private fun openFavourites() {
        // Seeded before sign-in under the work type; the list shows it by its type and by street
        // and house joined, as "улица Баумана, 44", which the last wait checks.
        server.favoriteAddresses.add(101, PHONE, "work", "work", "Казань", "улица Баумана", "44", 55.7887, 49.1221)
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        runMainLooperUntil("the first point") { main.points.isNotEmpty() && main.mainBinding.whereTo.root.isShown }
        main.mainBinding.whereTo.inputField.performClick()
        runMainLooperUntil("the search sheet") { navHost.screen<TypeAddressNewFragment>()?.view != null }
        val sheet = navHost.screen<TypeAddressNewFragment>()!!
        // rowShowing gives null until the row is on screen, so the click waits for it.
        runMainLooperUntil("the favourites' add row") { sheet.rowShowing("Добавить избранный адрес") != null }
        sheet.rowShowing("Добавить избранный адрес")!!.performClick()
        until("the list with the work address") { shown(list(), "Работа") && shown(list(), "улица Баумана, 44") }
    }

    @Test
    fun anAddressAddedThroughTheFormIsListedAndSaved() {
        openFavourites()
        list()!!.clickComposeNode("Добавить другой адрес")
        until("the form") { shown(form(), "Сохранить адрес") }

        form()!!.clickComposeNode("Адрес")
        navHost.pickAddressBySearch("Пушкина", "улица Пушкина, 5")
        until("the address in the form") { shown(form(), "улица Пушкина") }

        form()!!.clickComposeNode("Подъезд")
        until("the entrances") { shown(navHost.screen<EntrancesHostFragment>()?.view, "Подъезд 2") }
        navHost.screen<EntrancesHostFragment>()!!.requireView().clickComposeNode("Подъезд 2")
        until("the entrance in the form") { shown(form(), "Подъезд 2") }

        // The first node that accepts SetText is taken as the name field.
        form()!!.composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.typeText("Спортзал")
        // The match is exact, so a partly typed name does not end the wait.
        until("the typed name") { form()!!.composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Спортзал" } }
        form()!!.clickComposeNode("Сохранить адрес")

        until("the new address in the list") { shown(list(), "Спортзал") }
        // single fails when there is no match or a duplicate, so exactly one entry with this name
        // was saved; the chosen entrance is stored as its details.
        val added = saved().single { it.name == "Спортзал" }
        assertEquals("улица Пушкина", added.street)
        assertEquals("Подъезд 2", added.details)
    }

    @Test
    fun aChosenAddressBecomesTheOrdersLastPoint() {
        openFavourites()
        list()!!.clickComposeNode("Работа")
        until("the form's choices") { shown(form(), "Выбрать последней точкой") }
        form()!!.clickComposeNode("Выбрать последней точкой")

        // Two points: the main screen's first point and the chosen favourite as the last one.
        runMainLooperUntil("the main screen with two points") { navHost.screen<MainFragment>()?.view != null && navHost.screen<MainFragment>()!!.points.size == 2 }
        val point = navHost.screen<MainFragment>()!!.points[1] as GeoPoint.GeoAddress
        assertEquals("улица Баумана", point.street)
        assertEquals("44", point.house)
    }

    @Test
    fun aFormWithNoAddressIsNotSaved() {
        openFavourites()
        list()!!.clickComposeNode("Добавить дом")
        until("the form") { shown(form(), "Сохранить адрес") }
        form()!!.clickComposeNode("Сохранить адрес")

        until("the refusal") { shown(navHost.screen<AlertFragment>()?.view, "Укажите адрес") }
        // Only the seeded entry remains, so the refused form stored nothing.
        assertEquals(listOf("work"), saved().map { it.name })
    }

    companion object {
        /**
         * The account used both to seed the favourites and to read the stored ones back.
         */
        const val PHONE = "+79991234567"
    }
}
