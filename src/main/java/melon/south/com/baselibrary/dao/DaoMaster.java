/*
 * Sets up the schema for twenty entity tables: static helpers create or drop every table through
 * each DAO, and the constructor registers each DAO class so a DaoSession can be built from its
 * configs. The nested open helpers tie table creation and upgrade to SCHEMA_VERSION. A caller
 * opens a Database through an OpenHelper subclass, wraps it in a DaoMaster, then calls newSession
 * to get the per-session DAOs. On a new file, onCreate runs createAllTables. DevOpenHelper
 * upgrades by dropping every table and recreating it, so stored rows are lost whenever the version
 * rises.
 */
package melon.south.com.baselibrary.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version passed to both open helper constructors and to the base master. Raising it makes the
     * helper call onUpgrade on an existing file, and in DevOpenHelper that wipes all tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE. With ifNotExists false, a table that is already
        // present makes execSQL fail, so pass true when part of the schema may already exist.
        PrintDataBeanDao.createTable(db, ifNotExists);
        ClassificationModuleDao.createTable(db, ifNotExists);
        LabelCategoryModuleDao.createTable(db, ifNotExists);
        ListBeanDao.createTable(db, ifNotExists);
        DevicesModuleDao.createTable(db, ifNotExists);
        AdBeanDao.createTable(db, ifNotExists);
        DeviceSeriesModuleDao.createTable(db, ifNotExists);
        JCFolderDao.createTable(db, ifNotExists);
        RfidLabelModuleDao.createTable(db, ifNotExists);
        FontBeanDao.createTable(db, ifNotExists);
        StatisticsBeanDao.createTable(db, ifNotExists);
        MachineModuleDao.createTable(db, ifNotExists);
        DeviceSeriesDetailsModuleDao.createTable(db, ifNotExists);
        LabelModuleDao.createTable(db, ifNotExists);
        BannerModuleDao.createTable(db, ifNotExists);
        LogoModuleDao.createTable(db, ifNotExists);
        CatDao.createTable(db, ifNotExists);
        PrintOffsetModuleDao.createTable(db, ifNotExists);
        TemplateModuleDao.createTable(db, ifNotExists);
        RfidPrinterModuleDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails. DevOpenHelper passes true so
        // it can cope with a schema that is only partly built.
        PrintDataBeanDao.dropTable(db, ifExists);
        ClassificationModuleDao.dropTable(db, ifExists);
        LabelCategoryModuleDao.dropTable(db, ifExists);
        ListBeanDao.dropTable(db, ifExists);
        DevicesModuleDao.dropTable(db, ifExists);
        AdBeanDao.dropTable(db, ifExists);
        DeviceSeriesModuleDao.dropTable(db, ifExists);
        JCFolderDao.dropTable(db, ifExists);
        RfidLabelModuleDao.dropTable(db, ifExists);
        FontBeanDao.dropTable(db, ifExists);
        StatisticsBeanDao.dropTable(db, ifExists);
        MachineModuleDao.dropTable(db, ifExists);
        DeviceSeriesDetailsModuleDao.dropTable(db, ifExists);
        LabelModuleDao.dropTable(db, ifExists);
        BannerModuleDao.dropTable(db, ifExists);
        LogoModuleDao.dropTable(db, ifExists);
        CatDao.dropTable(db, ifExists);
        PrintOffsetModuleDao.dropTable(db, ifExists);
        TemplateModuleDao.dropTable(db, ifExists);
        RfidPrinterModuleDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first, so the
        // tables exist before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in the library's Database adapter, so both constructors
        // take the same path.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig for that DAO class in daoConfigMap. DaoSession
        // looks every config up by class, so a DAO left out here would make session construction
        // fail.
        registerDaoClass(PrintDataBeanDao.class);
        registerDaoClass(ClassificationModuleDao.class);
        registerDaoClass(LabelCategoryModuleDao.class);
        registerDaoClass(ListBeanDao.class);
        registerDaoClass(DevicesModuleDao.class);
        registerDaoClass(AdBeanDao.class);
        registerDaoClass(DeviceSeriesModuleDao.class);
        registerDaoClass(JCFolderDao.class);
        registerDaoClass(RfidLabelModuleDao.class);
        registerDaoClass(FontBeanDao.class);
        registerDaoClass(StatisticsBeanDao.class);
        registerDaoClass(MachineModuleDao.class);
        registerDaoClass(DeviceSeriesDetailsModuleDao.class);
        registerDaoClass(LabelModuleDao.class);
        registerDaoClass(BannerModuleDao.class);
        registerDaoClass(LogoModuleDao.class);
        registerDaoClass(CatDao.class);
        registerDaoClass(PrintOffsetModuleDao.class);
        registerDaoClass(TemplateModuleDao.class);
        registerDaoClass(RfidPrinterModuleDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key within this session. Loading the same row twice
        // returns the same object until clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to skip
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Subclasses must supply onUpgrade. Passing SCHEMA_VERSION lets the helper compare it with
         * the version stored in the file and decide between onCreate and onUpgrade.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A brand-new file has no tables, so plain CREATE TABLE without IF NOT EXISTS is
            // enough here.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost at this step. Dropping with IF EXISTS keeps it from
            // failing on tables an older schema lacked, and onCreate then rebuilds the current
            // schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
