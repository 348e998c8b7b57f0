/*
 * Builds the database's open helper from a delegate that creates, drops, pre-migrates and
 * validates two tables, options and last_rides, and stores a hash row in room_master_table.
 * createOpenHelper hands that delegate to the configuration's open-helper factory,
 * createInvalidationTracker lists the same two tables, and the two DAO getters lazily create one
 * implementation each, bound to this database. Table and column definitions appear in the CREATE
 * statements, the validation maps and the tracker, so a schema change must update all three in
 * step.
 */
package telsanix.all;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DatabaseConfig;
import unnamed.FavoriteDao;
import unnamed.FavoriteDaoImpl;
import unnamed.FrameworkDatabase;
import unnamed.OpenHelper;
import unnamed.SchemaOpenHelper;
import unnamed.Strings;
import unnamed.SupportDatabase;
import unnamed.TableInvalidationTracker;
import unnamed.TableSchema;
import unnamed.UserDao;
import unnamed.UserDaoImpl;

public final class TelsaNixDatabase_Impl extends TelsaNixDatabase {
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees the fully
     * built DAO.
     */
    public volatile FavoriteDao favoriteDao;
    public volatile UserDao _userDao;

    @Override
    public OpenHelper createOpenHelper(DatabaseConfig configuration) {
        // The first string passed after this delegate is the same literal that createAllTables
        // stores in room_master_table.
        SchemaOpenHelper callback = new SchemaOpenHelper(configuration, new SchemaOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportDatabase database) {
                FrameworkDatabase db = (FrameworkDatabase) database;
                // IF NOT EXISTS lets this run against a database that already holds the table
                // without failing.
                db.sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `options` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `optionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `cachedByUser` INTEGER NOT NULL)");
                FrameworkDatabase db2 = (FrameworkDatabase) database;
                db2.sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `last_rides` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` INTEGER NOT NULL, `driver_id` INTEGER, `date` TEXT, `driver_phone` TEXT, `driver_photo` TEXT, `driver_name` TEXT, `car_model` TEXT, `car_color` TEXT, `car_plate` TEXT, `bort_lock` INTEGER NOT NULL, `bort_favorite` INTEGER NOT NULL, `order_length` REAL, `payment_method` TEXT, `price` TEXT, `addresses` TEXT NOT NULL, `order_star` INTEGER, `ratingFeedback` TEXT)");
                db2.sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps a single row, overwriting the hash on
                // each call instead of adding rows.
                db2.sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '21d182e12a4ea4f06148f16656381589')");
            }

            @Override
            public void dropAllTables(SupportDatabase database) {
                FrameworkDatabase db = (FrameworkDatabase) database;
                db.sqliteDatabase.execSQL("DROP TABLE IF EXISTS `options`");
                FrameworkDatabase db2 = (FrameworkDatabase) database;
                db2.sqliteDatabase.execSQL("DROP TABLE IF EXISTS `last_rides`");
                // Callbacks are optional; with a null list nothing is notified, otherwise each one
                // hears onDestructiveMigration once, after both tables are gone.
                if (TelsaNixDatabase_Impl.this.callbacks != null) {
                    int _size = TelsaNixDatabase_Impl.this.callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TelsaNixDatabase_Impl.this.callbacks.get(_i).onDestructiveMigration();
                    }
                }
            }

            // Drops leftover FTS content sync triggers before migrating.
            @Override
            public void onPreMigrate(SupportDatabase database) {
                // Names are gathered first and the cursor is closed before any DROP runs, so
                // sqlite_master is not changed while it is still being read.
                List<String> dropSql = new ArrayList<>();
                FrameworkDatabase db = (FrameworkDatabase) database;
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        dropSql.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String trigger : dropSql) {
                    // Only names with this prefix are dropped; e.g. a trigger named
                    // room_fts_content_sync_x_BEFORE_UPDATE goes, while any other trigger stays.
                    if (trigger.startsWith("room_fts_content_sync_")) {
                        db.sqliteDatabase.execSQL(Strings.concat("DROP TRIGGER IF EXISTS ", trigger));
                    }
                }
            }

            // Nothing needs to run after migration.
            @Override
            public void onPostMigrate(SupportDatabase database) {
            }

            @Override
            public SchemaOpenHelper.ValidationResult onValidateSchema(SupportDatabase database) {
                // The boolean mirrors NOT NULL in createAllTables, and the fourth argument is 1
                // only for id, the primary key column.
                HashMap<String, TableSchema.Column> _columnsOptions = new HashMap<>(5);
                _columnsOptions.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
                _columnsOptions.put("optionId", new TableSchema.Column("optionId", "INTEGER", true, 0, null, 1));
                _columnsOptions.put("name", new TableSchema.Column("name", "TEXT", true, 0, null, 1));
                _columnsOptions.put("description", new TableSchema.Column("description", "TEXT", true, 0, null, 1));
                _columnsOptions.put("cachedByUser", new TableSchema.Column("cachedByUser", "INTEGER", true, 0, null, 1));
                HashSet<TableSchema.ForeignKey> _foreignKeysOptions = new HashSet<>(0);
                HashSet<TableSchema.Index> _indicesOptions = new HashSet<>(0);
                TableSchema _infoOptions = new TableSchema("options", _columnsOptions, _foreignKeysOptions, _indicesOptions);
                // The first table whose expected and stored schema differ ends validation, so a
                // mismatch in options is reported and last_rides is not checked.
                TableSchema _existingOptions = TableSchema.read(database, "options");
                if (!_infoOptions.equals(_existingOptions)) {
                    // The message names the table and its model class and prints both schemas so
                    // the difference can be seen.
                    return new SchemaOpenHelper.ValidationResult(false, "options(telsanix.all.ui.main_screen.main_app.options_module.Option).\n Expected:\n" + _infoOptions + "\n Found:\n" + _existingOptions);
                }
                HashMap<String, TableSchema.Column> _columnsLastRides = new HashMap<>(18);
                _columnsLastRides.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLastRides.put("order_id", new TableSchema.Column("order_id", "INTEGER", true, 0, null, 1));
                // driver_id is nullable, so the flag is false, matching the CREATE statement,
                // which omits NOT NULL for it.
                _columnsLastRides.put("driver_id", new TableSchema.Column("driver_id", "INTEGER", false, 0, null, 1));
                _columnsLastRides.put("date", new TableSchema.Column("date", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("driver_phone", new TableSchema.Column("driver_phone", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("driver_photo", new TableSchema.Column("driver_photo", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("driver_name", new TableSchema.Column("driver_name", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("car_model", new TableSchema.Column("car_model", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("car_color", new TableSchema.Column("car_color", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("car_plate", new TableSchema.Column("car_plate", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("bort_lock", new TableSchema.Column("bort_lock", "INTEGER", true, 0, null, 1));
                _columnsLastRides.put("bort_favorite", new TableSchema.Column("bort_favorite", "INTEGER", true, 0, null, 1));
                _columnsLastRides.put("order_length", new TableSchema.Column("order_length", "REAL", false, 0, null, 1));
                _columnsLastRides.put("payment_method", new TableSchema.Column("payment_method", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("price", new TableSchema.Column("price", "TEXT", false, 0, null, 1));
                _columnsLastRides.put("addresses", new TableSchema.Column("addresses", "TEXT", true, 0, null, 1));
                _columnsLastRides.put("order_star", new TableSchema.Column("order_star", "INTEGER", false, 0, null, 1));
                _columnsLastRides.put("ratingFeedback", new TableSchema.Column("ratingFeedback", "TEXT", false, 0, null, 1));
                HashSet<TableSchema.ForeignKey> _foreignKeysLastRides = new HashSet<>(0);
                HashSet<TableSchema.Index> _indicesLastRides = new HashSet<>(0);
                TableSchema _infoLastRides = new TableSchema("last_rides", _columnsLastRides, _foreignKeysLastRides, _indicesLastRides);
                TableSchema _existingLastRides = TableSchema.read(database, "last_rides");
                if (!_infoLastRides.equals(_existingLastRides)) {
                    return new SchemaOpenHelper.ValidationResult(false, "last_rides(telsanix.all.ui.secondary_screens.last_rides.last_rides_new.model.LastRide).\n Expected:\n" + _infoLastRides + "\n Found:\n" + _existingLastRides);
                }
                // Reached only when both tables match their expected schema; no message is needed.
                return new SchemaOpenHelper.ValidationResult(true, null);
            }
        }, "21d182e12a4ea4f06148f16656381589", "fde66704a51b152f0018c2b9461f28dd");
        // Only the context is checked; the name goes to the factory as is, together with the
        // callback built above.
        Context context = configuration.context;
        String str = configuration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.openHelperFactory.create(new OpenHelper.Configuration(context, str, callback));
    }

    @Override
    public TableInvalidationTracker createInvalidationTracker() {
        // Both maps are empty and only these two table names are tracked, so a new table must be
        // added here as well.
        return new TableInvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "options", "last_rides");
    }

    @Override
    public FavoriteDao getFavoriteDao() {
        // Fast path without locking; once set, the field is never reassigned, so later calls
        // return the same instance.
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have created the DAO between
            // the first check and entering the monitor.
            if (this.favoriteDao == null) {
                this.favoriteDao = new FavoriteDaoImpl(this);
            }
            return this.favoriteDao;
        }
    }

    @Override
    public UserDao getUserDao() {
        // Same double-checked pattern as getFavoriteDao, guarding _userDao with the same monitor.
        if (this._userDao != null) {
            return this._userDao;
        }
        synchronized (this) {
            if (this._userDao == null) {
                this._userDao = new UserDaoImpl(this);
            }
            return this._userDao;
        }
    }
}
