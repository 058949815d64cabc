/*
 * Gathers the repository's company configuration, products, sales, customers and suppliers into
 * one JSON document, writes it to a timestamped file in a folder under the app's private files
 * directory, and then prunes that folder to the newest files. triggerDiscreteBackup filters calls
 * through the shared lastBackupTimestamp and hands all reading, serialization, writing and pruning
 * to a background IO coroutine whose exceptions are swallowed. getLastBackupFormatted reads the
 * same folder to report the newest file's modification time. Both methods find the folder through
 * BACKUP_DIR_NAME.
 */
package com.example.util

import android.content.Context
import com.example.data.PdvRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object AutoBackupManager {
    /**
     * Shared by all callers because the holder is an object. It starts at 0, so the first call in
     * a process always passes the throttle check.
     */
    private var lastBackupTimestamp = 0L
    /**
     * The count is taken after the new file is written, so the new backup is one of the files
     * kept.
     */
    private const val MAX_BACKUP_FILES = 10
    private const val BACKUP_DIR_NAME = "secure_backups"

    /**
     * Returns at once without reporting success or failure. The reason text is stored unchanged
     * under the "reason" key.
     */
    fun triggerDiscreteBackup(context: Context, repository: PdvRepository, reason: String = "auto") {
        val now = System.currentTimeMillis()
        // Throttle: evita múltiplos backups simultâneos ou consecutivos em menos de 3 segundos
        if (now - lastBackupTimestamp < 3000L) return
        // This is set before the coroutine starts, so a backup that later fails still blocks calls
        // for 3 seconds. For example, calls at 10000 and 12500 ms give a gap of 2500, and the
        // second call returns. A call at 13000 ms gives a gap of 3000 and runs.
        lastBackupTimestamp = now

        // Each call creates a new scope that is not tied to any lifecycle. The work can still run
        // after the caller has gone away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The path is rebuilt from context.filesDir on every run, so it matches the one
                // that getLastBackupFormatted reads.
                val backupDir = File(context.filesDir, BACKUP_DIR_NAME)
                if (!backupDir.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be made, writeText
                    // throws later and the outer catch handles it.
                    backupDir.mkdirs()
                }

                // Obter listas e configuração atualizadas do repositório
                val products = repository.getProductsList()
                val sales = repository.getSalesList()
                val customers = repository.getCustomersList()
                val suppliers = repository.getSuppliersList()
                // When this is null, the document has no companyConfig key at all.
                val config = repository.getCompanyConfigDirect()

                // Compilar dicionário estruturado JSON
                val rootJson = JSONObject()
                // This version number labels the layout of this document for anything that reads
                // it back.
                rootJson.put("version", 2)
                // The same captured now feeds the throttle, this field, dateTime and the file
                // name, so all of them agree.
                rootJson.put("timestamp", now)
                rootJson.put("reason", reason)
                // Locale.US fixes the digit format. The time is in the device's default time zone.
                rootJson.put("dateTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(now)))

                // In org.json, put with a null value removes the key, so any null config field is
                // missing from the output rather than written as null.
                config?.let {
                    val configJson = JSONObject()
                    configJson.put("name", it.name)
                    configJson.put("doc", it.doc)
                    configJson.put("phone", it.phone)
                    configJson.put("address", it.address)
                    configJson.put("watermark", it.watermark)
                    configJson.put("pixKey", it.pixKey)
                    configJson.put("pixCity", it.pixCity)
                    configJson.put("nextSaleNumber", it.nextSaleNumber)
                    configJson.put("deviceId", it.deviceId)
                    configJson.put("activationKey", it.activationKey)
                    configJson.put("ie", it.ie)
                    configJson.put("im", it.im)
                    configJson.put("crt", it.crt)
                    configJson.put("nfeEnvironment", it.nfeEnvironment)
                    configJson.put("nfeSerie", it.nfeSerie)
                    configJson.put("nextNfeNumber", it.nextNfeNumber)
                    configJson.put("cscId", it.cscId)
                    configJson.put("cscToken", it.cscToken)
                    configJson.put("stateUf", it.stateUf)
                    configJson.put("ibgeCityCode", it.ibgeCityCode)
                    rootJson.put("companyConfig", configJson)
                }

                // Only the listed properties are copied. A property added to the product type is
                // not backed up unless it is added here.
                val productsArray = JSONArray()
                for (p in products) {
                    val pJson = JSONObject()
                    pJson.put("id", p.id)
                    pJson.put("code", p.code)
                    pJson.put("name", p.name)
                    pJson.put("price", p.price)
                    pJson.put("costPrice", p.costPrice)
                    pJson.put("stockQuantity", p.stockQuantity)
                    pJson.put("minStock", p.minStock)
                    pJson.put("ncm", p.ncm)
                    pJson.put("cest", p.cest)
                    pJson.put("origem", p.origem)
                    pJson.put("cBenef", p.cBenef)
                    pJson.put("cfop", p.cfop)
                    pJson.put("csosn", p.csosn)
                    pJson.put("cstIcms", p.cstIcms)
                    pJson.put("icmsAliquot", p.icmsAliquot)
                    pJson.put("cstPis", p.cstPis)
                    pJson.put("pisAliquot", p.pisAliquot)
                    pJson.put("cstCofins", p.cstCofins)
                    pJson.put("cofinsAliquot", p.cofinsAliquot)
                    productsArray.put(pJson)
                }
                rootJson.put("products", productsArray)

                // Each sale is stored with its header fields and the itemsSummary value only.
                val salesArray = JSONArray()
                for (s in sales) {
                    val sJson = JSONObject()
                    sJson.put("id", s.id)
                    sJson.put("saleNumber", s.saleNumber)
                    sJson.put("timestamp", s.timestamp)
                    sJson.put("operatorName", s.operatorName)
                    sJson.put("paymentMethod", s.paymentMethod)
                    sJson.put("totalAmount", s.totalAmount)
                    sJson.put("itemsSummary", s.itemsSummary)
                    salesArray.put(sJson)
                }
                rootJson.put("sales", salesArray)

                val customersArray = JSONArray()
                for (c in customers) {
                    val cJson = JSONObject()
                    cJson.put("id", c.id)
                    cJson.put("name", c.name)
                    cJson.put("docType", c.docType)
                    cJson.put("docNumber", c.docNumber)
                    cJson.put("rgIe", c.rgIe)
                    cJson.put("phone", c.phone)
                    cJson.put("whatsapp", c.whatsapp)
                    cJson.put("email", c.email)
                    cJson.put("address", c.address)
                    cJson.put("city", c.city)
                    cJson.put("uf", c.uf)
                    cJson.put("creditLimit", c.creditLimit)
                    cJson.put("currentDebt", c.currentDebt)
                    cJson.put("status", c.status)
                    customersArray.put(cJson)
                }
                rootJson.put("customers", customersArray)

                val suppliersArray = JSONArray()
                for (sp in suppliers) {
                    val spJson = JSONObject()
                    spJson.put("id", sp.id)
                    spJson.put("companyName", sp.companyName)
                    spJson.put("tradeName", sp.tradeName)
                    spJson.put("docType", sp.docType)
                    spJson.put("docNumber", sp.docNumber)
                    spJson.put("ie", sp.ie)
                    spJson.put("contactPerson", sp.contactPerson)
                    spJson.put("phone", sp.phone)
                    spJson.put("whatsapp", sp.whatsapp)
                    spJson.put("email", sp.email)
                    spJson.put("address", sp.address)
                    spJson.put("city", sp.city)
                    spJson.put("uf", sp.uf)
                    spJson.put("pixKey", sp.pixKey)
                    spJson.put("paymentTerms", sp.paymentTerms)
                    spJson.put("category", sp.category)
                    spJson.put("registeredInvoices", sp.registeredInvoices)
                    suppliersArray.put(spJson)
                }
                rootJson.put("suppliers", suppliersArray)

                // Gravar em arquivo timestamped
                val fileName = "backup_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(now)) + ".json"
                val backupFile = File(backupDir, fileName)
                // The compact JSON is written in UTF-8, which is the default charset of writeText.
                backupFile.writeText(rootJson.toString())

                // Manter no máximo MAX_BACKUP_FILES arquivos ordenando e limpando os mais antigos
                val files = backupDir.listFiles()?.sortedBy { it.lastModified() } ?: emptyList()
                if (files.size > MAX_BACKUP_FILES) {
                    // With 12 files, 2 are deleted (indices 0 and 1), which leaves the 10 newest.
                    val toDeleteCount = files.size - MAX_BACKUP_FILES
                    for (i in 0 until toDeleteCount) {
                        try {
                            // delete reports failure by returning false rather than throwing. In
                            // both cases the loop goes on to the next file.
                            files[i].delete()
                        } catch (e: Exception) {
                            // ignora falhas ao apagar arquivos antigos
                        }
                    }
                }
            } catch (e: Exception) {
                // Trata silenciosamente
            }
        }
    }

    /**
     * Formats the newest file's modification time as "dd/MM HH:mm" in the default time zone. It
     * returns "Agora" when the folder is missing or empty, because listFiles gives null for a
     * missing directory, and "Ativo" if anything throws.
     */
    fun getLastBackupFormatted(context: Context): String {
        return try {
            val backupDir = File(context.filesDir, BACKUP_DIR_NAME)
            val files = backupDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                // maxBy cannot meet an empty array here, because of the isNotEmpty check above.
                val latest = files.maxBy { it.lastModified() }
                val date = Date(latest.lastModified())
                SimpleDateFormat("dd/MM HH:mm", Locale.US).format(date)
            } else {
                "Agora"
            }
        } catch (e: Exception) {
            "Ativo"
        }
    }
}
