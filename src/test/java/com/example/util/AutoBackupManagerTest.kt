/*
 * Builds an in-memory Room database, seeds the defaults and one supplier, and fills the backup
 * folder with 11 old files whose modification times rise with their index. It then triggers a
 * backup and polls until the folder holds ten files and the second-oldest file is gone. Finally it
 * checks which files were pruned and what the newest JSON file contains.
 */
package com.example.util

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.PdvRepository
import com.example.data.Supplier
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoBackupManagerTest {
    @Test
    fun backupFileWrittenAndAtMostTenKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        val repository = PdvRepository(db.pdvDao())
        runBlocking {
            repository.ensureDefaults()
            repository.insertSupplier(Supplier(companyName = "Distribuidora Bahia", docNumber = "12.345.678/0001-95"))
        }
        val dir = File(app.filesDir, "secure_backups").apply { mkdirs() }
        val old = (1..11).map { File(dir, "backup_20000101_0000%02d.json".format(it)).apply { writeText("{}"); setLastModified(946684800000L + it * 1000L) } }
        // Resets the static lastBackupTimestamp, so a value left by earlier code in this JVM
        // cannot affect this trigger.
        AutoBackupManager::class.java.getDeclaredField("lastBackupTimestamp").apply { isAccessible = true }.setLong(null, 0L)

        AutoBackupManager.triggerDiscreteBackup(app, repository, "supplier_saved")
        val deadline = System.currentTimeMillis() + 10_000
        // The backup finishes on another thread. 11 old files plus 1 new file is 12, and dropping
        // the two oldest leaves 10.
        while ((dir.listFiles()!!.size != 10 || old[1].exists()) && System.currentTimeMillis() < deadline) Thread.sleep(50)

        val files = dir.listFiles()!!.sortedBy { it.lastModified() }
        assertEquals(10, files.size)
        assertTrue(old.drop(2).all { it.exists() }) // the two oldest were removed
        val json = JSONObject(files.last().readText())
        assertEquals("supplier_saved", json.getString("reason"))
        // The three products come from ensureDefaults.
        assertEquals(3, json.getJSONArray("products").length())
        assertEquals("Distribuidora Bahia", json.getJSONArray("suppliers").getJSONObject(0).getString("companyName"))
        assertEquals(runBlocking { repository.getCompanyConfigDirect() }!!.name, json.getJSONObject("companyConfig").getString("name"))
        db.close()
    }
}
