/*
 * Provides one process-wide Room database over ten entity tables, built lazily on the first
 * getDatabase call and reused afterwards. When the database file is first created, a callback
 * launches a coroutine that seeds default company settings, two operators and three products. That
 * seeding runs under the seedLock shared with PdvRepository, so it cannot interleave with other
 * seeding done there.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

@Database(
    entities = [
        Product::class, 
        Customer::class, 
        SaleRecord::class, 
        Operator::class, 
        CompanyConfig::class,
        LossRecord::class,
        Supplier::class,
        CrediarioRecord::class,
        FiscalInvoiceRecord::class,
        TefTransactionRecord::class
    ], 
    version = 10, 
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the implementation, and every table in the entity list is reached through
     * this single DAO.
     */
    abstract fun pdvDao(): PdvDao

    companion object {
        /**
         * Volatile makes a value written inside the lock visible to the unlocked read in
         * getDatabase.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The scope is used only when this call builds the instance; later calls return the cached
         * database and ignore both arguments.
         */
        fun getDatabase(
            context: Context,
            scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
        ): AppDatabase {
            // The cached instance is returned without taking the lock; inside it INSTANCE is read
            // again, so a thread that waited for the lock reuses the instance built meanwhile.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding a shorter-lived
                // context, and destructive fallback drops existing data instead of migrating it
                // when the version changes.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "avtech_pdv_database"
                )
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback(scope))
                .build()
                // The assignment must happen before the database is first opened, because onCreate
                // reads INSTANCE to reach the DAO.
                INSTANCE = instance
                instance
            }
        }

        /**
         * Seeding is launched asynchronously, so a query made right after the file is created can
         * still find the tables empty.
         */
        private class DatabaseCallback(
            private val scope: CoroutineScope
        ) : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Room opens the file on first access rather than in build, so INSTANCE is
                // normally set here; if it were null, nothing would be seeded.
                INSTANCE?.let { database ->
                    scope.launch {
                        populateInitialData(database.pdvDao())
                    }
                }
            }

            /**
             * Only the operator count is checked, so a file that has operators but no company or
             * products gets none of the defaults below.
             */
            private suspend fun populateInitialData(dao: PdvDao) = PdvRepository.seedLock.withLock {
                // ensureDefaults may have seeded the new file first; then there is nothing to add.
                if (dao.getOperatorCount() > 0) return@withLock
                // Default Company info
                dao.saveCompanyConfig(
                    CompanyConfig(
                        id = 1,
                        name = "Loja Exemplo",
                        doc = "00.000.000/0001-00",
                        phone = "(75) 99999-9999",
                        address = "Feira de Santana - BA",
                        watermark = "LOJA EXEMPLO",
                        masterPass = "1234",
                        nextSaleNumber = 1
                    )
                )

                // Bootstrapping default users
                dao.insertOperator(Operator(name = "Admin", role = "Admin", pass = "1234"))
                // Operator ids are left unset here, so the table assigns them.
                dao.insertOperator(Operator(name = "Operador 01", role = "Operador", pass = "1111"))

                // Starter Products
                dao.insertProduct(
                    Product(
                        code = "789001",
                        name = "Cabo USB Type-C 1m",
                        price = 15.0,
                        costPrice = 5.0,
                        stockQuantity = 2,
                        minStock = 5
                    )
                )
                // The cable above starts with stock 2, below its minimum of 5, while this product
                // (15 against 3) and the next (8 against 3) start above their minimums.
                dao.insertProduct(
                    Product(
                        code = "789002",
                        name = "Carregador Fast 20W",
                        price = 45.0,
                        costPrice = 18.0,
                        stockQuantity = 15,
                        minStock = 3
                    )
                )
                dao.insertProduct(
                    Product(
                        code = "789003",
                        name = "Fone Bluetooth TWS",
                        price = 89.9,
                        costPrice = 35.0,
                        stockQuantity = 8,
                        minStock = 3
                    )
                )
            }
        }
    }
}
