/*
 * Maps LabelModule objects to rows of the LABEL_MODULE SQLite table and back, through hooks that
 * greenDAO's AbstractDao calls during inserts, updates and queries. Writing goes through
 * bindValues, which puts each field at a one-based statement index equal to its Properties ordinal
 * plus one. Reading goes through readEntity, which takes the same field from cursor column offset
 * plus ordinal. The row key is sqlId in the "_id" column, and updateKeyAfterInsert fills it in
 * after an insert; id is only an ordinary NOT NULL column.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import melon.south.com.baselibrary.local.module.LabelModule;
import melon.south.com.baselibrary.local.util.ListStringConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LABEL_MODULE".
*/
public class LabelModuleDao extends AbstractDao<LabelModule, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename has to change all three
     * places.
     */
    public static final String TABLENAME = "LABEL_MODULE";

    /**
     * Properties of entity LabelModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, Java type, field name, primary-key flag and SQL
         * column name. The ordinal must match the column's position in createTable and in
         * readEntity.
         */
        public final static Property SqlId = new Property(0, Long.class, "sqlId", true, "_id");
        /**
         * id is a separate NOT NULL column, not the row key, and the table declares no uniqueness
         * on it.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property CategoryId = new Property(2, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property TemplateId = new Property(3, long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property UserId = new Property(4, long.class, "userId", false, "USER_ID");
        public final static Property MachineId = new Property(5, long.class, "machineId", false, "MACHINE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property AdaptMachines = new Property(9, String.class, "adaptMachines", false, "ADAPT_MACHINES");
        public final static Property Width = new Property(10, float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(11, float.class, "height", false, "HEIGHT");
        public final static Property Status = new Property(12, boolean.class, "status", false, "STATUS");
        /**
         * Typed as String because the column holds the converter's text form of the List<String>
         * field.
         */
        public final static Property BackgroundImages = new Property(13, String.class, "backgroundImages", false, "BACKGROUND_IMAGES");
    }

    /**
     * This one converter instance serves every bind and read in this DAO, turning the image list
     * into BACKGROUND_IMAGES text and back.
     */
    private final ListStringConvert backgroundImagesConverter = new ListStringConvert();

    public LabelModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LabelModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing; with false,
        // SQLite reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns, while String and list fields map to columns
        // that may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sqlId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 2: categoryId
                "\"TEMPLATE_ID\" INTEGER NOT NULL ," + // 3: templateId
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: userId
                "\"MACHINE_ID\" INTEGER NOT NULL ," + // 5: machineId
                "\"NAME\" TEXT," + // 6: name
                "\"SIZE\" TEXT," + // 7: size
                "\"THUMBNAIL\" TEXT," + // 8: thumbnail
                "\"ADAPT_MACHINES\" TEXT," + // 9: adaptMachines
                "\"WIDTH\" REAL NOT NULL ," + // 10: width
                "\"HEIGHT\" REAL NOT NULL ," + // 11: height
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"BACKGROUND_IMAGES\" TEXT );"); // 13: backgroundImages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelModule entity) {
        // A statement may be reused for several entities, so clearing it first makes every field
        // skipped below go in as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // sqlId has ordinal 0, so it binds at index 1. When it is null it stays unbound, NULL
        // reaches the AUTOINCREMENT primary key, and SQLite assigns the next row id.
        Long sqlId = entity.getSqlId();
        if (sqlId != null) {
            stmt.bindLong(1, sqlId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCategoryId());
        stmt.bindLong(4, entity.getTemplateId());
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getMachineId());
 
        // Text fields are bound only when non-null. For example, name has ordinal 6 and binds at
        // index 7.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
 
        String adaptMachines = entity.getAdaptMachines();
        if (adaptMachines != null) {
            stmt.bindString(10, adaptMachines);
        }
        // The float fields are bound as double into REAL columns, and readEntity reads them back
        // with getFloat.
        stmt.bindDouble(11, entity.getWidth());
        stmt.bindDouble(12, entity.getHeight());
        // The boolean is stored as 1L or 0L, and readEntity reads any non-zero value as true.
        stmt.bindLong(13, entity.getStatus() ? 1L: 0L);
 
        // A null list stays NULL. Otherwise the converter's string goes to index 14, which belongs
        // to ordinal 13.
        List<String> backgroundImages = entity.getBackgroundImages();
        if (backgroundImages != null) {
            stmt.bindString(14, backgroundImagesConverter.convertToDatabaseValue(backgroundImages));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Keep the
     * indexes and null handling of both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelModule entity) {
        stmt.clearBindings();
 
        Long sqlId = entity.getSqlId();
        if (sqlId != null) {
            stmt.bindLong(1, sqlId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCategoryId());
        stmt.bindLong(4, entity.getTemplateId());
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getMachineId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
 
        String adaptMachines = entity.getAdaptMachines();
        if (adaptMachines != null) {
            stmt.bindString(10, adaptMachines);
        }
        stmt.bindDouble(11, entity.getWidth());
        stmt.bindDouble(12, entity.getHeight());
        stmt.bindLong(13, entity.getStatus() ? 1L: 0L);
 
        List<String> backgroundImages = entity.getBackgroundImages();
        if (backgroundImages != null) {
            stmt.bindString(14, backgroundImagesConverter.convertToDatabaseValue(backgroundImages));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column, and NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LabelModule readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row, and each value comes
        // from offset plus its ordinal. For example, name comes from offset + 6. NULL text becomes
        // null, and status is true for any non-zero value.
        LabelModule entity = new LabelModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sqlId
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // categoryId
            cursor.getLong(offset + 3), // templateId
            cursor.getLong(offset + 4), // userId
            cursor.getLong(offset + 5), // machineId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // size
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnail
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // adaptMachines
            cursor.getFloat(offset + 10), // width
            cursor.getFloat(offset + 11), // height
            cursor.getShort(offset + 12) != 0, // status
            cursor.isNull(offset + 13) ? null : backgroundImagesConverter.convertToEntityProperty(cursor.getString(offset + 13)) // backgroundImages
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LabelModule entity, int offset) {
        // Overwrites each field of an existing instance, using the same columns and NULL rules as
        // the constructor form, so the caller's object is updated in place.
        entity.setSqlId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.getLong(offset + 2));
        entity.setTemplateId(cursor.getLong(offset + 3));
        entity.setUserId(cursor.getLong(offset + 4));
        entity.setMachineId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdaptMachines(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWidth(cursor.getFloat(offset + 10));
        entity.setHeight(cursor.getFloat(offset + 11));
        entity.setStatus(cursor.getShort(offset + 12) != 0);
        // NULL stays null; stored text goes back through the converter to a List<String>.
        entity.setBackgroundImages(cursor.isNull(offset + 13) ? null : backgroundImagesConverter.convertToEntityProperty(cursor.getString(offset + 13)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LabelModule entity, long rowId) {
        // rowId is the "_id" that SQLite assigned. Storing it in sqlId makes hasKey true for this
        // entity from now on.
        entity.setSqlId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LabelModule entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getSqlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LabelModule entity) {
        // Unlike getKey, this reads from entity directly, so entity must not be null.
        return entity.getSqlId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
