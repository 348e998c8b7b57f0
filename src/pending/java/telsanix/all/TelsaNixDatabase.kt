/*
 * Provides one lazily built database instance for the process, exposing the user and favorite
 * DAOs. getInstance uses double-checked locking on a volatile field, so concurrent first calls
 * build it only once. buildDatabase puts together a DatabaseConfig for the "users.db" file, finds
 * the generated implementation class by reflection from this class's name, creates it and
 * initializes it with that config. Callers should go through getInstance, because buildDatabase
 * returns a new object on every call.
 */
package telsanix.all

import android.content.Context
import unnamed.BaseDatabase
import unnamed.DatabaseConfig
import unnamed.FavoriteDao
import unnamed.OpenHelperFactory
import unnamed.TaskExecutors
import unnamed.UserDao
import java.util.concurrent.Executor

abstract class TelsaNixDatabase : BaseDatabase() {
    /**
     * Both DAO getters are implemented by the reflectively loaded implementation class.
     */
    abstract fun getUserDao(): UserDao
    abstract fun getFavoriteDao(): FavoriteDao

    companion object {
        /**
         * Volatile makes a reference assigned inside the lock visible to threads that read it in
         * the unlocked fast path.
         */
        @Volatile
        private var instance: TelsaNixDatabase? = null
        private val lock = Any()

        /**
         * The first null check skips locking once the instance exists, and the second one, inside
         * the lock, stops a waiting thread from building a second copy.
         */
        fun getInstance(context: Context): TelsaNixDatabase =
            instance ?: synchronized(lock) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        /**
         * The context is nullable here, but null is rejected below with an
         * IllegalArgumentException before any configuration is used.
         */
        fun buildDatabase(context: Context?): TelsaNixDatabase {
            if ("users.db".trim().isEmpty()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            // The automatic journal mode is resolved against the context when the config is built.
            val journalMode = BaseDatabase.JournalMode.AUTOMATIC
            // An empty container, so no migrations are registered for this database.
            val migrationContainer = BaseDatabase.MigrationContainer()
            if (context == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            // The same IO executor instance is passed for both executor arguments of the config.
            val executor: Executor = TaskExecutors.getIoThreadExecutor()
            val openHelperFactory = OpenHelperFactory()
            val config = DatabaseConfig(
                context, "users.db", openHelperFactory, migrationContainer, null, false,
                journalMode.resolve(context), executor, executor, false,
                false, true, null, null, null
            )
            // The generated implementation is named <Outer>_<Class>_Impl in the same package
            val packageName = TelsaNixDatabase::class.java.`package`.name
            val canonicalName = TelsaNixDatabase::class.java.canonicalName
            // Example: package "telsanix.all", canonical "telsanix.all.TelsaNixDatabase" gives
            // "TelsaNixDatabase_Impl"; a nested "Outer.Inner" would give "Outer_Inner_Impl".
            val implName = (if (packageName.isNotEmpty()) canonicalName.substring(packageName.length + 1) else canonicalName)
                .replace('.', '_') + "_Impl"
            // newInstance needs an accessible no-argument constructor, and each reflective failure
            // is rethrown as a RuntimeException naming this class.
            val created = try {
                Class.forName(if (packageName.isEmpty()) implName else "$packageName.$implName").newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(
                    "cannot find implementation for " + TelsaNixDatabase::class.java.canonicalName +
                            ". " + implName + " does not exist"
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor" + TelsaNixDatabase::class.java.canonicalName)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of " + TelsaNixDatabase::class.java.canonicalName)
            }
            // The cast throws ClassCastException if the loaded class does not extend BaseDatabase.
            val database = created as BaseDatabase
            // The object is initialized with the config before it is returned, so it is never
            // handed out unconfigured.
            database.initialize(config)
            return database as TelsaNixDatabase
        }
    }
}
