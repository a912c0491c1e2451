/*
 * Maps StatisticsBean objects to rows of an SQLite table through greenDAO's AbstractDao, keyed by
 * a nullable Long id. Nine String fields map to nullable TEXT columns and one int field to a NOT
 * NULL INTEGER column. The Properties ordinals, the createTable column order, the bind positions
 * (ordinal + 1) and the cursor offsets (offset + ordinal) must stay in step. Rows are written by
 * binding into a cleared statement and read back by building or refilling an entity; the generated
 * id is copied into the entity after an insert.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.StatisticsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STATISTICS_BEAN".
*/
public class StatisticsBeanDao extends AbstractDao<StatisticsBean, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "STATISTICS_BEAN";

    /**
     * Properties of entity StatisticsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at position n + 1 and read at offset + n. For example, EventTimes,
         * ordinal 9, is bound at 10 and read at offset + 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property ClickNumber = new Property(3, String.class, "clickNumber", false, "CLICK_NUMBER");
        public final static Property OperateTime = new Property(4, String.class, "operateTime", false, "OPERATE_TIME");
        public final static Property SystemVersion = new Property(5, String.class, "systemVersion", false, "SYSTEM_VERSION");
        public final static Property PhoneModel = new Property(6, String.class, "phoneModel", false, "PHONE_MODEL");
        public final static Property MachineName = new Property(7, String.class, "machineName", false, "MACHINE_NAME");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property EventTimes = new Property(9, int.class, "eventTimes", false, "EVENT_TIMES");
    }

    /**
     * Both constructors only pass their arguments on to AbstractDao.
     */
    public StatisticsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public StatisticsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding "IF NOT EXISTS " makes creation on an existing table a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLICK_NUMBER and OPERATE_TIME are TEXT, so SQL ordering on them is textual: "10" sorts
        // before "9". EVENT_TIMES is the only NOT NULL column besides the key, because it backs a
        // primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CODE\" TEXT," + // 2: code
                "\"CLICK_NUMBER\" TEXT," + // 3: clickNumber
                "\"OPERATE_TIME\" TEXT," + // 4: operateTime
                "\"SYSTEM_VERSION\" TEXT," + // 5: systemVersion
                "\"PHONE_MODEL\" TEXT," + // 6: phoneModel
                "\"MACHINE_NAME\" TEXT," + // 7: machineName
                "\"CONTENT\" TEXT," + // 8: content
                "\"EVENT_TIMES\" INTEGER NOT NULL );"); // 9: eventTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS ", dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings, each null String is simply not bound, so its column receives NULL
     * rather than a value left over from the previous entity. A null id leaves the key to
     * AUTOINCREMENT. eventTimes is always bound because an int cannot be null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticsBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String clickNumber = entity.getClickNumber();
        if (clickNumber != null) {
            stmt.bindString(4, clickNumber);
        }
 
        String operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindString(5, operateTime);
        }
 
        String systemVersion = entity.getSystemVersion();
        if (systemVersion != null) {
            stmt.bindString(6, systemVersion);
        }
 
        String phoneModel = entity.getPhoneModel();
        if (phoneModel != null) {
            stmt.bindString(7, phoneModel);
        }
 
        String machineName = entity.getMachineName();
        if (machineName != null) {
            stmt.bindString(8, machineName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getEventTimes());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement. Positions and null
     * handling must match so both write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticsBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String clickNumber = entity.getClickNumber();
        if (clickNumber != null) {
            stmt.bindString(4, clickNumber);
        }
 
        String operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindString(5, operateTime);
        }
 
        String systemVersion = entity.getSystemVersion();
        if (systemVersion != null) {
            stmt.bindString(6, systemVersion);
        }
 
        String phoneModel = entity.getPhoneModel();
        if (phoneModel != null) {
            stmt.bindString(7, phoneModel);
        }
 
        String machineName = entity.getMachineName();
        if (machineName != null) {
            stmt.bindString(8, machineName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getEventTimes());
    }

    /**
     * Reads only the key column, returning null for NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset through offset + 9. Each TEXT column is checked for
     * NULL so a missing value comes back as null. EVENT_TIMES needs no check because its column is
     * NOT NULL.
     */
    @Override
    public StatisticsBean readEntity(Cursor cursor, int offset) {
        StatisticsBean entity = new StatisticsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clickNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operateTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // systemVersion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneModel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // machineName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.getInt(offset + 9) // eventTimes
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity, id included, using the same layout as the
     * constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, StatisticsBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClickNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSystemVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoneModel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMachineName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEventTimes(cursor.getInt(offset + 9));
     }
    
    /**
     * Copies the id SQLite chose on insert into the entity and returns it.
     */
    @Override
    protected final Long updateKeyAfterInsert(StatisticsBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(StatisticsBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries an id, such as after an insert.
     */
    @Override
    public boolean hasKey(StatisticsBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
