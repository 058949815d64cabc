/*
 * Starts a real PdvWebServer on a free loopback port over the app's database, then drives it over
 * HTTP and checks status codes, JSON bodies and repository state. Before each test, setup seeds
 * defaults, starts the server and waits for its start callback; afterwards, teardown stops it. The
 * helper methods build requests, read error bodies as well as normal ones, log in for a session
 * token, and compose one-item sale JSON. The tests cover pages and sessions, products, sales and
 * stock, fiscal invoices, and the TEF endpoints.
 */
package com.example.web

import android.app.Application
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.Customer
import com.example.data.LossRecord
import com.example.data.PdvRepository
import com.example.data.Product
import com.example.ui.screens.freshDatabaseRule
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/** The server as the VM builds it (context + repository over the app's database), on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
class PdvWebServerTest {
    @get:Rule
    val freshDatabase = freshDatabaseRule()
    private lateinit var repository: PdvRepository
    private lateinit var server: PdvWebServer
    /**
     * Stays zero until startServer picks a port.
     */
    private var port = 0

    @Before
    fun startServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        repository = PdvRepository(AppDatabase.getDatabase(app).pdvDao())
        // The tests expect the Admin operator with password 1234 and product codes 789001 to
        // 789003 to exist once this has run.
        runBlocking { repository.ensureDefaults() }
        // Binding port 0 lets the OS choose a free port; the socket is closed before the server
        // binds that port.
        port = ServerSocket(0).use { it.localPort }
        server = PdvWebServer(app, repository, port)
        var started = false
        server.start { ok, _ -> started = ok }
        // The start callback only runs when the paused Robolectric main looper is idled, so the
        // loop idles it and sleeps 10 ms until ok is true.
        while (!started) { shadowOf(getMainLooper()).idle(); Thread.sleep(10) }
    }

    @After
    fun stopServer() {
        server.stop()
        // Idling runs any work that stop posted to the main looper before the next test.
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Returns the status code and the body text; at 400 and above the body is read from
     * errorStream, and an empty string is returned when there is none.
     */
    private fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        c.readTimeout = 20000
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        // Reading responseCode sends the request and waits for the reply, up to the 20-second read
        // timeout.
        val code = c.responseCode
        return code to ((if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
    }

    /**
     * Parses the body whatever the status, so a non-JSON error page throws.
     */
    private fun json(method: String, path: String, body: String? = null, token: String? = null) = JSONObject(call(method, path, body, token).second)
    private fun login() = json("POST", "/api/login", """{"operatorName":"Admin","password":"1234"}""").getString("token")
    private fun array(path: String) = JSONArray(call("GET", path).second).let { a -> List(a.length()) { a.getJSONObject(it) } }
    /**
     * Builds a sale with one item priced total / qty, so 90.0 over 2 gives 45.0; extra is spliced
     * in after the items array and must begin with a comma.
     */
    private fun sale(total: Double, code: String, qty: Int, extra: String = "") =
        """{"operatorName":"Web","paymentMethod":"Dinheiro","total":$total,"items":[{"code":"$code","name":"Item","qty":$qty,"price":${total / qty}}]$extra}"""

    @Test
    fun pagesSessionAndPix() {
        val page = call("GET", "/").second
        // The TEF receipt goes to printThermalRaw when a Bluetooth/serial printer is connected.
        assertTrue(page.startsWith("<!DOCTYPE html>") && page.contains("async function printThermalRaw(text)"))
        assertTrue(call("GET", "/backoffice").second.contains("Painel de Retaguarda"))
        assertTrue(call("GET", "/sw.js").second.contains("CACHE_NAME"))
        assertEquals("/pdv-web", json("GET", "/manifest.json").getString("start_url"))
        assertEquals(404, call("GET", "/nada").first)
        // This path is also absent in this setup.
        assertEquals(404, call("GET", "/download-apk").first)

        val status = json("GET", "/api/status")
        // No activation key is configured, so the license reads inactive.
        assertEquals(false, status.getBoolean("isLicenseActive"))
        assertEquals(runBlocking { repository.getCompanyConfigDirect()!!.name }, status.getString("companyName"))
        assertTrue(array("/api/operators").any { it.getString("name") == "Admin" })
        assertEquals("ok", json("GET", "/api/ping").getString("status"))
        // The lowercase name still logs in, so operator names match regardless of case.
        val login = call("POST", "/api/login", """{"operatorName":"admin","password":"1234"}""")
        assertEquals(200, login.first)
        assertTrue(JSONObject(login.second).getString("token").startsWith("sess_"))
        assertEquals(401, call("POST", "/api/login", """{"operatorName":"Admin","password":"0000"}""").first)

        val pix = json("GET", "/api/pix/payload?amount=12.5").getString("payload")
        // For 12.5 the amount field appears as tag 54, length 05, value 12.50; 000201 opens the
        // payload and 6304 starts its CRC field.
        assertTrue(pix.startsWith("000201") && pix.contains("540512.50") && pix.contains("6304"))
    }

    @Test
    fun productsListedSaveRefusedWithoutLicenceAndDeleted() {
        assertTrue(array("/api/products").any { it.getString("code") == "789002" })
        val refused = call("POST", "/api/products", """{"code":"555","name":"Novo","price":5.0}""")
        // Without an active license the save is refused with 403, and the next line confirms
        // nothing was stored.
        assertEquals(403, refused.first)
        assertNull(runBlocking { repository.getProductByCode("555") })

        runBlocking { repository.insertProduct(Product(code = "556", name = "Apagar", price = 1.0)) }
        val id = runBlocking { repository.getProductByCode("556")!!.id }
        assertEquals(401, call("DELETE", "/api/products?id=$id").first)
        // A token with the session prefix is not enough; it must be one the server issued.
        assertEquals(401, call("DELETE", "/api/products?id=$id", token = "sess_1_forjado").first)
        val token = login()
        // A valid session with a non-numeric id gives 400 rather than 401.
        assertEquals(400, call("DELETE", "/api/products?id=x", token = token).first)
        assertEquals(200, call("DELETE", "/api/products?id=$id", token = token).first)
        assertNull(runBlocking { repository.getProductByCode("556") })
        // Deleting the same id again gives 404.
        assertEquals(404, call("DELETE", "/api/products?id=$id", token = token).first)
    }

    @Test
    fun salesLowerStockAreListedSyncedAndExported() {
        val stock = runBlocking { repository.getProductByCode("789002")!!.stockQuantity }
        // Stock and the next sale number are captured first, so later checks are relative to them.
        val n = runBlocking { repository.getCompanyConfigDirect()!!.nextSaleNumber }
        val res = json("POST", "/api/sales", sale(90.0, "789002", 2))
        assertEquals(n, res.getInt("saleNumber"))
        assertEquals(stock - 2, runBlocking { repository.getProductByCode("789002")!!.stockQuantity })
        assertTrue(array("/api/sales").any { it.getInt("saleNumber") == n && it.getDouble("total") == 90.0 })
        // Each accepted sale takes the current number and advances the counter by one.
        assertEquals(n + 1, json("GET", "/api/status").getInt("nextSaleNumber"))
        assertEquals(400, call("POST", "/api/sales", """{"total":0,"items":[]}""").first)

        // Crediário (a UTF-8 body) adds the total to the customer's debt.
        runBlocking { repository.insertCustomer(Customer(name = "Cliente Web", creditLimit = 500.0)) }
        // last picks the newest match in case earlier customers share the name.
        val customer = array("/api/customers").last { it.getString("name") == "Cliente Web" }
        val debt = customer.getDouble("currentDebt")
        // The replace changes only paymentMethod, the one place "Dinheiro" occurs.
        val credit = sale(15.0, "789001", 1, ""","customerId":${customer.getLong("id")}""").replace("Dinheiro", "Crediário")
        assertEquals(200, call("POST", "/api/sales", credit).first)
        assertEquals(debt + 15.0, array("/api/customers").first { it.getLong("id") == customer.getLong("id") }.getDouble("currentDebt"), 0.001)

        // Of one valid sale and one empty sale, only the valid one is synced; it takes number n +
        // 2 because the cash sale used n and the credit sale used n + 1.
        val batch = json("POST", "/api/sync/batch-sales", """{"sales":[${sale(45.0, "789002", 1)},{"total":0,"items":[]}]}""")
        assertEquals(1, batch.getInt("syncedCount"))
        assertEquals(n + 2, batch.getJSONArray("results").getJSONObject(0).getInt("serverSaleNumber"))
        // The credit sale was product 789001, so 789002 has dropped by 2 + 1.
        assertEquals(stock - 3, runBlocking { repository.getProductByCode("789002")!!.stockQuantity })

        val csv = call("GET", "/api/export/sales.csv").second
        // The export is semicolon-separated, and sale numbers are written as # plus four digits,
        // so n = 7 appears as ;#0007;.
        assertTrue(csv.startsWith("ID;Numero Venda") && csv.contains(";#%04d;".format(n)))

        runBlocking { repository.insertLoss(LossRecord(productName = "Quebrado", productCode = "789003", quantity = 1, costPrice = 35.0, timestamp = 1L, operatorName = "Admin", reason = "Avaria")) }
        assertTrue(array("/api/losses").any { it.getString("productName") == "Quebrado" })
    }

    @Test
    fun fiscalInvoicesXmlCancelAndConfig() {
        val emitted = json("POST", "/api/sales", sale(45.0, "789002", 1, ""","emitNfce":true"""))
        val key = emitted.getString("accessKey")
        // The emitted invoice returns a 44-character access key.
        assertEquals(44, key.length)
        val invoice = array("/api/fiscal/invoices").first { it.getString("accessKey") == key }
        val id = invoice.getLong("id")
        assertTrue(call("GET", "/api/fiscal/xml?id=$id").second.contains(key))
        assertEquals(404, call("GET", "/api/fiscal/xml?id=0").first)

        // The short justification is rejected with 400; the longer one below is accepted.
        assertEquals(400, call("POST", "/api/fiscal/cancel", """{"invoiceId":$id,"justification":"curta"}""").first)
        val why = """{"invoiceId":$id,"justification":"Venda registrada em duplicidade"}"""
        assertEquals(200, call("POST", "/api/fiscal/cancel", why).first)
        assertEquals("CANCELADA", array("/api/fiscal/invoices").first { it.getLong("id") == id }.getString("status"))
        // Cancelling an invoice that is already CANCELADA gives 400.
        assertEquals(400, call("POST", "/api/fiscal/cancel", why).first)

        assertEquals(401, call("POST", "/api/fiscal/config", """{"cscToken":"TOKEN123"}""").first)
        assertEquals(200, call("POST", "/api/fiscal/config", """{"cscToken":"TOKEN123"}""", login()).first)
        // Writing the fiscal config needs a session, but reading it back does not.
        assertEquals("TOKEN123", json("GET", "/api/fiscal/config").getString("cscToken"))
        assertEquals(107, json("GET", "/api/fiscal/test-connection").getInt("statusCode"))
    }

    @Test
    fun tefConfigPaymentConfirmCancelReprintAndTest() {
        val token = login()
        assertEquals(401, call("POST", "/api/tef/config", """{"tefEnabled":true}""").first)
        // Saving the TEF config needs a session, as the 401 above shows.
        assertEquals(200, call("POST", "/api/tef/config", """{"tefEnabled":true,"tefProvider":"Simulador Homologação TEF"}""", token).first)
        assertEquals("Simulador Homologação TEF", json("GET", "/api/tef/config").getString("tefProvider"))

        val paid = json("POST", "/api/tef/request", """{"amount":45.0,"paymentType":"CREDITO"}""")
        assertTrue(paid.getBoolean("success"))
        val nsu = paid.getString("nsu")
        // Confirmation takes both the transactionId and the NSU returned by the payment request.
        assertTrue(json("POST", "/api/tef/confirm", """{"transactionId":"${paid.getString("transactionId")}","nsu":"$nsu"}""").getBoolean("success"))
        // The sale carries the NSU and authorization code; afterwards, the transaction is listed
        // as CONFIRMADO.
        json("POST", "/api/sales", sale(45.0, "789002", 1, ""","tefNsu":"$nsu","tefAuthCode":"${paid.getString("authorizationCode")}""""))
        assertEquals("CONFIRMADO", array("/api/tef/transactions").first { it.getString("nsu") == nsu }.getString("status"))

        assertEquals(401, call("POST", "/api/tef/cancel", """{"nsu":"$nsu","amount":45.0}""").first)
        // With a session, an empty body is rejected with 400.
        assertEquals(400, call("POST", "/api/tef/cancel", "{}", token).first)
        assertTrue(json("POST", "/api/tef/cancel", """{"nsu":"$nsu","amount":45.0}""", token).getBoolean("success"))
        assertEquals("CANCELADO", array("/api/tef/transactions").first { it.getString("nsu") == nsu }.getString("status"))
        // Reprinting needs no session and works after cancellation; the receipt text contains the
        // NSU.
        assertTrue(json("POST", "/api/tef/reprint", """{"nsu":"$nsu"}""").getString("receipt").contains(nsu))
        assertTrue(json("GET", "/api/tef/test").getBoolean("online"))
        // The pin-pad check is a POST and reports a message and latency besides the online flag.
        val pinPad = json("POST", "/api/tef/test-connection")
        assertTrue(pinPad.getBoolean("online") && pinPad.has("message") && pinPad.has("latencyMs"))
    }
}
