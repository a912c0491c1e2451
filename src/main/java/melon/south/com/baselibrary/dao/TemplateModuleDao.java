/*
 * Maps TemplateModule objects to and from rows of the TEMPLATE_MODULE SQLite table through
 * greenDAO's AbstractDao, with sql_id as the Long primary key. Properties gives each of the 61
 * columns an ordinal. createTable lays the columns out in that order. Both bindValues overloads
 * write them to statement slots ordinal + 1, and both readEntity methods read them from cursor
 * column offset + ordinal. Three StringProper converters turn the List<String> fields
 * (hardware_series_id, machine_id, phone) into one stored string and back. Adding, removing or
 * reordering a column means changing the ordinal, the DDL, both binders, both readers and the
 * entity constructor's argument order together.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import melon.south.com.baselibrary.local.module.TemplateModule;
import melon.south.com.baselibrary.local.util.StringProper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_MODULE".
*/
public class TemplateModuleDao extends AbstractDao<TemplateModule, Long> {

    /**
     * Same literal as the table name in createTable and dropTable, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "TEMPLATE_MODULE";

    /**
     * Properties of entity TemplateModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name. Only this property has the key flag set. Its ordinal 0 is also the cursor column
         * that readKey uses.
         */
        public final static Property Sql_id = new Property(0, Long.class, "sql_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Local_thumb = new Property(2, String.class, "local_thumb", false, "LOCAL_THUMB");
        public final static Property Local_cloud_id = new Property(3, String.class, "local_cloud_id", false, "LOCAL_CLOUD_ID");
        public final static Property Folder_id = new Property(4, String.class, "folder_id", false, "FOLDER_ID");
        /**
         * Primitive boolean, so it is stored as an INTEGER NOT NULL holding 1 or 0, and it is
         * always bound.
         */
        public final static Property Is_need_move = new Property(5, boolean.class, "is_need_move", false, "IS_NEED_MOVE");
        /**
         * The type here is String, the stored form, while the entity holds a List<String>. A query
         * condition on this property therefore compares against the converter's string output, not
         * against single list items.
         */
        public final static Property Hardware_series_id = new Property(6, String.class, "hardware_series_id", false, "HARDWARE_SERIES_ID");
        public final static Property Local_type = new Property(7, int.class, "local_type", false, "LOCAL_TYPE");
        public final static Property Is_move = new Property(8, int.class, "is_move", false, "IS_MOVE");
        public final static Property Local_private = new Property(9, int.class, "local_private", false, "LOCAL_PRIVATE");
        public final static Property Add_time = new Property(10, String.class, "add_time", false, "ADD_TIME");
        public final static Property Cable_direction = new Property(11, int.class, "cable_direction", false, "CABLE_DIRECTION");
        /**
         * Floats are stored in REAL columns; the binder widens them to double and the readers
         * narrow them back with getFloat.
         */
        public final static Property Cable_length = new Property(12, float.class, "cable_length", false, "CABLE_LENGTH");
        public final static Property Cat_id = new Property(13, int.class, "cat_id", false, "CAT_ID");
        public final static Property Click_num = new Property(14, int.class, "click_num", false, "CLICK_NUM");
        public final static Property Download_count = new Property(15, int.class, "download_count", false, "DOWNLOAD_COUNT");
        public final static Property Excel_id = new Property(16, String.class, "excel_id", false, "EXCEL_ID");
        public final static Property Height = new Property(17, float.class, "height", false, "HEIGHT");
        public final static Property Industry_id = new Property(18, int.class, "industry_id", false, "INDUSTRY_ID");
        public final static Property Is_del = new Property(19, int.class, "is_del", false, "IS_DEL");
        public final static Property Is_hot = new Property(20, int.class, "is_hot", false, "IS_HOT");
        public final static Property Is_com = new Property(21, int.class, "is_com", false, "IS_COM");
        public final static Property Is_private = new Property(22, int.class, "is_private", false, "IS_PRIVATE");
        public final static Property Json = new Property(23, String.class, "json", false, "JSON");
        public final static Property Keywords = new Property(24, String.class, "keywords", false, "KEYWORDS");
        public final static Property Machine_name = new Property(25, String.class, "machine_name", false, "MACHINE_NAME");
        public final static Property Name = new Property(26, String.class, "name", false, "NAME");
        public final static Property One_code = new Property(27, String.class, "one_code", false, "ONE_CODE");
        public final static Property Rotate = new Property(28, int.class, "rotate", false, "ROTATE");
        public final static Property Show_background = new Property(29, String.class, "show_background", false, "SHOW_BACKGROUND");
        public final static Property Sort = new Property(30, int.class, "sort", false, "SORT");
        public final static Property Template_type = new Property(31, int.class, "template_type", false, "TEMPLATE_TYPE");
        public final static Property Thumb = new Property(32, String.class, "thumb", false, "THUMB");
        public final static Property Type = new Property(33, int.class, "type", false, "TYPE");
        public final static Property Update_time = new Property(34, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property User_id = new Property(35, int.class, "user_id", false, "USER_ID");
        public final static Property Width = new Property(36, float.class, "width", false, "WIDTH");
        public final static Property IsShowTail = new Property(37, boolean.class, "isShowTail", false, "IS_SHOW_TAIL");
        public final static Property Amazon_code = new Property(38, String.class, "amazon_code", false, "AMAZON_CODE");
        public final static Property Amazon_code_wuhan = new Property(39, String.class, "amazon_code_wuhan", false, "AMAZON_CODE_WUHAN");
        public final static Property Spared_code = new Property(40, String.class, "spared_code", false, "SPARED_CODE");
        public final static Property Virtual_bar_code = new Property(41, String.class, "virtual_bar_code", false, "VIRTUAL_BAR_CODE");
        public final static Property Page_total = new Property(42, int.class, "page_total", false, "PAGE_TOTAL");
        public final static Property Page_number = new Property(43, int.class, "page_number", false, "PAGE_NUMBER");
        public final static Property Supplies_type = new Property(44, int.class, "supplies_type", false, "SUPPLIES_TYPE");
        public final static Property Margin = new Property(45, String.class, "margin", false, "MARGIN");
        public final static Property Description = new Property(46, String.class, "description", false, "DESCRIPTION");
        public final static Property ExternalDataJson = new Property(47, String.class, "externalDataJson", false, "EXTERNAL_DATA_JSON");
        public final static Property TaskJson = new Property(48, String.class, "taskJson", false, "TASK_JSON");
        /**
         * Boxed Boolean, unlike the primitive flags above: its column has no NOT NULL, so it can
         * hold 1, 0 or NULL, and NULL reads back as null rather than false.
         */
        public final static Property IsCable = new Property(49, Boolean.class, "isCable", false, "IS_CABLE");
        public final static Property FromOldVersion = new Property(50, int.class, "fromOldVersion", false, "FROM_OLD_VERSION");
        public final static Property LabelId = new Property(51, int.class, "labelId", false, "LABEL_ID");
        public final static Property SizeId = new Property(52, int.class, "sizeId", false, "SIZE_ID");
        public final static Property SourceId = new Property(53, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property AdaptPlatformCode = new Property(54, String.class, "adaptPlatformCode", false, "ADAPT_PLATFORM_CODE");
        public final static Property AdaptPlatformName = new Property(55, String.class, "adaptPlatformName", false, "ADAPT_PLATFORM_NAME");
        public final static Property IsNewPath = new Property(56, Boolean.class, "isNewPath", false, "IS_NEW_PATH");
        public final static Property IsMobileTemplete = new Property(57, Boolean.class, "isMobileTemplete", false, "IS_MOBILE_TEMPLETE");
        public final static Property Machine_id = new Property(58, String.class, "machine_id", false, "MACHINE_ID");
        public final static Property Phone = new Property(59, String.class, "phone", false, "PHONE");
        /**
         * Ordinal 60 is the last one, so there are 61 columns, the binders use slots 1 to 61, and
         * a row read at a given offset spans offset to offset + 60.
         */
        public final static Property Goods_code = new Property(60, String.class, "goods_code", false, "GOODS_CODE");
    }

    /**
     * One converter per list column, shared by both binders and both readers. A list survives save
     * and reload only if convertToEntityProperty undoes what convertToDatabaseValue produced.
     */
    private final StringProper hardware_series_idConverter = new StringProper();
    /**
     * Converts the machine_id list, stored in column 58 and bound to slot 59.
     */
    private final StringProper machine_idConverter = new StringProper();
    /**
     * Converts the phone list, stored in column 59 and bound to slot 60.
     */
    private final StringProper phoneConverter = new StringProper();

    /**
     * Passes the column and statement configuration to the base class without an owning session.
     */
    public TemplateModuleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning session to AbstractDao. This DAO does not use it directly.
     */
    public TemplateModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating it a second time makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because the binders and readers
        // address columns by position, not by name. For example, GOODS_CODE is 61st, so it sits at
        // ordinal 60 and slot 61. Columns for primitive fields are NOT NULL. Columns for String,
        // boxed Boolean and list fields accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_MODULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sql_id
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"LOCAL_THUMB\" TEXT," + // 2: local_thumb
                "\"LOCAL_CLOUD_ID\" TEXT," + // 3: local_cloud_id
                "\"FOLDER_ID\" TEXT," + // 4: folder_id
                "\"IS_NEED_MOVE\" INTEGER NOT NULL ," + // 5: is_need_move
                "\"HARDWARE_SERIES_ID\" TEXT," + // 6: hardware_series_id
                "\"LOCAL_TYPE\" INTEGER NOT NULL ," + // 7: local_type
                "\"IS_MOVE\" INTEGER NOT NULL ," + // 8: is_move
                "\"LOCAL_PRIVATE\" INTEGER NOT NULL ," + // 9: local_private
                "\"ADD_TIME\" TEXT," + // 10: add_time
                "\"CABLE_DIRECTION\" INTEGER NOT NULL ," + // 11: cable_direction
                "\"CABLE_LENGTH\" REAL NOT NULL ," + // 12: cable_length
                "\"CAT_ID\" INTEGER NOT NULL ," + // 13: cat_id
                "\"CLICK_NUM\" INTEGER NOT NULL ," + // 14: click_num
                "\"DOWNLOAD_COUNT\" INTEGER NOT NULL ," + // 15: download_count
                "\"EXCEL_ID\" TEXT," + // 16: excel_id
                "\"HEIGHT\" REAL NOT NULL ," + // 17: height
                "\"INDUSTRY_ID\" INTEGER NOT NULL ," + // 18: industry_id
                "\"IS_DEL\" INTEGER NOT NULL ," + // 19: is_del
                "\"IS_HOT\" INTEGER NOT NULL ," + // 20: is_hot
                "\"IS_COM\" INTEGER NOT NULL ," + // 21: is_com
                "\"IS_PRIVATE\" INTEGER NOT NULL ," + // 22: is_private
                "\"JSON\" TEXT," + // 23: json
                "\"KEYWORDS\" TEXT," + // 24: keywords
                "\"MACHINE_NAME\" TEXT," + // 25: machine_name
                "\"NAME\" TEXT," + // 26: name
                "\"ONE_CODE\" TEXT," + // 27: one_code
                "\"ROTATE\" INTEGER NOT NULL ," + // 28: rotate
                "\"SHOW_BACKGROUND\" TEXT," + // 29: show_background
                "\"SORT\" INTEGER NOT NULL ," + // 30: sort
                "\"TEMPLATE_TYPE\" INTEGER NOT NULL ," + // 31: template_type
                "\"THUMB\" TEXT," + // 32: thumb
                "\"TYPE\" INTEGER NOT NULL ," + // 33: type
                "\"UPDATE_TIME\" TEXT," + // 34: update_time
                "\"USER_ID\" INTEGER NOT NULL ," + // 35: user_id
                "\"WIDTH\" REAL NOT NULL ," + // 36: width
                "\"IS_SHOW_TAIL\" INTEGER NOT NULL ," + // 37: isShowTail
                "\"AMAZON_CODE\" TEXT," + // 38: amazon_code
                "\"AMAZON_CODE_WUHAN\" TEXT," + // 39: amazon_code_wuhan
                "\"SPARED_CODE\" TEXT," + // 40: spared_code
                "\"VIRTUAL_BAR_CODE\" TEXT," + // 41: virtual_bar_code
                "\"PAGE_TOTAL\" INTEGER NOT NULL ," + // 42: page_total
                "\"PAGE_NUMBER\" INTEGER NOT NULL ," + // 43: page_number
                "\"SUPPLIES_TYPE\" INTEGER NOT NULL ," + // 44: supplies_type
                "\"MARGIN\" TEXT," + // 45: margin
                "\"DESCRIPTION\" TEXT," + // 46: description
                "\"EXTERNAL_DATA_JSON\" TEXT," + // 47: externalDataJson
                "\"TASK_JSON\" TEXT," + // 48: taskJson
                "\"IS_CABLE\" INTEGER," + // 49: isCable
                "\"FROM_OLD_VERSION\" INTEGER NOT NULL ," + // 50: fromOldVersion
                "\"LABEL_ID\" INTEGER NOT NULL ," + // 51: labelId
                "\"SIZE_ID\" INTEGER NOT NULL ," + // 52: sizeId
                "\"SOURCE_ID\" TEXT," + // 53: sourceId
                "\"ADAPT_PLATFORM_CODE\" TEXT," + // 54: adaptPlatformCode
                "\"ADAPT_PLATFORM_NAME\" TEXT," + // 55: adaptPlatformName
                "\"IS_NEW_PATH\" INTEGER," + // 56: isNewPath
                "\"IS_MOBILE_TEMPLETE\" INTEGER," + // 57: isMobileTemplete
                "\"MACHINE_ID\" TEXT," + // 58: machine_id
                "\"PHONE\" TEXT," + // 59: phone
                "\"GOODS_CODE\" TEXT);"); // 60: goods_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_MODULE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement from the entity for insert or update. The slot for each
     * field is its ordinal + 1, because statement parameters are 1-based while ordinals start at
     * 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateModule entity) {
        // Clearing resets every slot to NULL. The null checks below skip binding, so without this
        // a reused statement would keep the previous entity's value in any slot whose field is
        // null now.
        stmt.clearBindings();
 
        // A null sql_id leaves slot 1 NULL. The AUTOINCREMENT key column then gets a fresh rowid
        // from SQLite, which updateKeyAfterInsert copies back into the entity.
        Long sql_id = entity.getSql_id();
        if (sql_id != null) {
            stmt.bindLong(1, sql_id);
        }
 
        // ID is UNIQUE in the table. A second row with the same non-null id violates the
        // constraint, while SQLite lets several rows have a NULL ID.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String local_thumb = entity.getLocal_thumb();
        if (local_thumb != null) {
            stmt.bindString(3, local_thumb);
        }
 
        String local_cloud_id = entity.getLocal_cloud_id();
        if (local_cloud_id != null) {
            stmt.bindString(4, local_cloud_id);
        }
 
        String folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindString(5, folder_id);
        }
        // Primitive boolean stored as 1 or 0. The readers turn any nonzero value back into true.
        stmt.bindLong(6, entity.getIs_need_move() ? 1L: 0L);
 
        // The list is flattened by the converter before binding. A null list leaves slot 7 NULL,
        // and the readers map NULL back to a null list.
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(7, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
        // Primitive int getters are bound with no null check, which keeps the NOT NULL columns
        // filled on every insert.
        stmt.bindLong(8, entity.getLocal_type());
        stmt.bindLong(9, entity.getIs_move());
        stmt.bindLong(10, entity.getLocal_private());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(11, add_time);
        }
        stmt.bindLong(12, entity.getCable_direction());
        // Float widened to double for the REAL column. For example, 12.5f is stored exactly and
        // getFloat in the readers returns 12.5f again.
        stmt.bindDouble(13, entity.getCable_length());
        stmt.bindLong(14, entity.getCat_id());
        stmt.bindLong(15, entity.getClick_num());
        stmt.bindLong(16, entity.getDownload_count());
 
        String excel_id = entity.getExcel_id();
        if (excel_id != null) {
            stmt.bindString(17, excel_id);
        }
        stmt.bindDouble(18, entity.getHeight());
        stmt.bindLong(19, entity.getIndustry_id());
        stmt.bindLong(20, entity.getIs_del());
        stmt.bindLong(21, entity.getIs_hot());
        stmt.bindLong(22, entity.getIs_com());
        stmt.bindLong(23, entity.getIs_private());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(24, json);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(25, keywords);
        }
 
        String machine_name = entity.getMachine_name();
        if (machine_name != null) {
            stmt.bindString(26, machine_name);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(27, name);
        }
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(28, one_code);
        }
        stmt.bindLong(29, entity.getRotate());
 
        String show_background = entity.getShow_background();
        if (show_background != null) {
            stmt.bindString(30, show_background);
        }
        stmt.bindLong(31, entity.getSort());
        stmt.bindLong(32, entity.getTemplate_type());

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(33, thumb);
        }
        stmt.bindLong(34, entity.getType());
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(35, update_time);
        }
        stmt.bindLong(36, entity.getUser_id());
        stmt.bindDouble(37, entity.getWidth());
        // isShowTail is primitive, so its slot 38 is always 1 or 0, unlike the nullable Boolean
        // slots 50, 57 and 58.
        stmt.bindLong(38, entity.getIsShowTail() ? 1L: 0L);
 
        String amazon_code = entity.getAmazon_code();
        if (amazon_code != null) {
            stmt.bindString(39, amazon_code);
        }
 
        String amazon_code_wuhan = entity.getAmazon_code_wuhan();
        if (amazon_code_wuhan != null) {
            stmt.bindString(40, amazon_code_wuhan);
        }
 
        String spared_code = entity.getSpared_code();
        if (spared_code != null) {
            stmt.bindString(41, spared_code);
        }
 
        String virtual_bar_code = entity.getVirtual_bar_code();
        if (virtual_bar_code != null) {
            stmt.bindString(42, virtual_bar_code);
        }
        stmt.bindLong(43, entity.getPage_total());
        stmt.bindLong(44, entity.getPage_number());
        stmt.bindLong(45, entity.getSupplies_type());
 
        String margin = entity.getMargin();
        if (margin != null) {
            stmt.bindString(46, margin);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(47, description);
        }
 
        String externalDataJson = entity.getExternalDataJson();
        if (externalDataJson != null) {
            stmt.bindString(48, externalDataJson);
        }
 
        String taskJson = entity.getTaskJson();
        if (taskJson != null) {
            stmt.bindString(49, taskJson);
        }
 
        // Tri-state flag: true binds 1 and false binds 0 to slot 50, and null leaves the slot NULL
        // after clearBindings.
        Boolean isCable = entity.getIsCable();
        if (isCable != null) {
            stmt.bindLong(50, isCable ? 1L: 0L);
        }
        stmt.bindLong(51, entity.getFromOldVersion());
        stmt.bindLong(52, entity.getLabelId());
        stmt.bindLong(53, entity.getSizeId());
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(54, sourceId);
        }
 
        String adaptPlatformCode = entity.getAdaptPlatformCode();
        if (adaptPlatformCode != null) {
            stmt.bindString(55, adaptPlatformCode);
        }
 
        String adaptPlatformName = entity.getAdaptPlatformName();
        if (adaptPlatformName != null) {
            stmt.bindString(56, adaptPlatformName);
        }
 
        Boolean isNewPath = entity.getIsNewPath();
        if (isNewPath != null) {
            stmt.bindLong(57, isNewPath ? 1L: 0L);
        }
 
        Boolean isMobileTemplete = entity.getIsMobileTemplete();
        if (isMobileTemplete != null) {
            stmt.bindLong(58, isMobileTemplete ? 1L: 0L);
        }
 
        // Slot 59 gets the converted machine_id list. The same converter instance reads column 58
        // back in readEntity.
        List<String> machine_id = entity.getMachine_id();
        if (machine_id != null) {
            stmt.bindString(59, machine_idConverter.convertToDatabaseValue(machine_id));
        }
 
        List<String> phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(60, phoneConverter.convertToDatabaseValue(phone));
        }
 
        // Slot 61 is the last parameter. It matches ordinal 60 and the 61st column in createTable.
        String goods_code = entity.getGoods_code();
        if (goods_code != null) {
            stmt.bindString(61, goods_code);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement. Any change
     * to slots, null handling or conversions must be made in both, or rows written through the two
     * paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateModule entity) {
        // Resets all 61 slots to NULL so that skipped null fields are not left holding the
        // previous entity's values.
        stmt.clearBindings();
 
        Long sql_id = entity.getSql_id();
        if (sql_id != null) {
            stmt.bindLong(1, sql_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String local_thumb = entity.getLocal_thumb();
        if (local_thumb != null) {
            stmt.bindString(3, local_thumb);
        }
 
        String local_cloud_id = entity.getLocal_cloud_id();
        if (local_cloud_id != null) {
            stmt.bindString(4, local_cloud_id);
        }
 
        String folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindString(5, folder_id);
        }
        // Stored as 1 or 0, the same encoding the readers expect for column 5.
        stmt.bindLong(6, entity.getIs_need_move() ? 1L: 0L);
 
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(7, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
        stmt.bindLong(8, entity.getLocal_type());
        stmt.bindLong(9, entity.getIs_move());
        stmt.bindLong(10, entity.getLocal_private());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(11, add_time);
        }
        stmt.bindLong(12, entity.getCable_direction());
        stmt.bindDouble(13, entity.getCable_length());
        stmt.bindLong(14, entity.getCat_id());
        stmt.bindLong(15, entity.getClick_num());
        stmt.bindLong(16, entity.getDownload_count());
 
        String excel_id = entity.getExcel_id();
        if (excel_id != null) {
            stmt.bindString(17, excel_id);
        }
        stmt.bindDouble(18, entity.getHeight());
        stmt.bindLong(19, entity.getIndustry_id());
        stmt.bindLong(20, entity.getIs_del());
        stmt.bindLong(21, entity.getIs_hot());
        stmt.bindLong(22, entity.getIs_com());
        stmt.bindLong(23, entity.getIs_private());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(24, json);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(25, keywords);
        }
 
        String machine_name = entity.getMachine_name();
        if (machine_name != null) {
            stmt.bindString(26, machine_name);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(27, name);
        }
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(28, one_code);
        }
        stmt.bindLong(29, entity.getRotate());
 
        String show_background = entity.getShow_background();
        if (show_background != null) {
            stmt.bindString(30, show_background);
        }
        stmt.bindLong(31, entity.getSort());
        stmt.bindLong(32, entity.getTemplate_type());
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(33, thumb);
        }
        stmt.bindLong(34, entity.getType());
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(35, update_time);
        }
        stmt.bindLong(36, entity.getUser_id());
        stmt.bindDouble(37, entity.getWidth());
        stmt.bindLong(38, entity.getIsShowTail() ? 1L: 0L);
 
        String amazon_code = entity.getAmazon_code();
        if (amazon_code != null) {
            stmt.bindString(39, amazon_code);
        }
 
        String amazon_code_wuhan = entity.getAmazon_code_wuhan();
        if (amazon_code_wuhan != null) {
            stmt.bindString(40, amazon_code_wuhan);
        }
 
        String spared_code = entity.getSpared_code();
        if (spared_code != null) {
            stmt.bindString(41, spared_code);
        }
 
        String virtual_bar_code = entity.getVirtual_bar_code();
        if (virtual_bar_code != null) {
            stmt.bindString(42, virtual_bar_code);
        }
        stmt.bindLong(43, entity.getPage_total());
        stmt.bindLong(44, entity.getPage_number());
        stmt.bindLong(45, entity.getSupplies_type());
 
        String margin = entity.getMargin();
        if (margin != null) {
            stmt.bindString(46, margin);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(47, description);
        }
 
        String externalDataJson = entity.getExternalDataJson();
        if (externalDataJson != null) {
            stmt.bindString(48, externalDataJson);
        }
 
        String taskJson = entity.getTaskJson();
        if (taskJson != null) {
            stmt.bindString(49, taskJson);
        }
 
        // Same tri-state encoding as the other overload: 1, 0, or NULL left by clearBindings.
        Boolean isCable = entity.getIsCable();
        if (isCable != null) {
            stmt.bindLong(50, isCable ? 1L: 0L);
        }
        stmt.bindLong(51, entity.getFromOldVersion());
        stmt.bindLong(52, entity.getLabelId());
        stmt.bindLong(53, entity.getSizeId());
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(54, sourceId);
        }
 
        String adaptPlatformCode = entity.getAdaptPlatformCode();
        if (adaptPlatformCode != null) {
            stmt.bindString(55, adaptPlatformCode);
        }
 
        String adaptPlatformName = entity.getAdaptPlatformName();
        if (adaptPlatformName != null) {
            stmt.bindString(56, adaptPlatformName);
        }
 
        Boolean isNewPath = entity.getIsNewPath();
        if (isNewPath != null) {
            stmt.bindLong(57, isNewPath ? 1L: 0L);
        }
 
        Boolean isMobileTemplete = entity.getIsMobileTemplete();
        if (isMobileTemplete != null) {
            stmt.bindLong(58, isMobileTemplete ? 1L: 0L);
        }
 
        List<String> machine_id = entity.getMachine_id();
        if (machine_id != null) {
            stmt.bindString(59, machine_idConverter.convertToDatabaseValue(machine_id));
        }
 
        List<String> phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(60, phoneConverter.convertToDatabaseValue(phone));
        }
 
        // Last slot, 61. It must stay the last one here as long as goods_code is the last column
        // in createTable.
        String goods_code = entity.getGoods_code();
        if (goods_code != null) {
            stmt.bindString(61, goods_code);
        }
    }

    /**
     * Reads only the key column at offset + 0. It returns null when that column is NULL, instead
     * of the 0 that getLong would give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TemplateModule readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 61 columns starting at offset, with column offset + n
        // feeding constructor argument n + 1. For example, offset 0 puts goods_code at column 60,
        // and offset 61 would put it at 121. Nullable columns are checked with isNull first. NOT
        // NULL columns are read directly and rely on the table constraint. Boolean columns become
        // true for any nonzero value. List columns go through the same converters the binders use.
        TemplateModule entity = new TemplateModule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sql_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // local_thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // local_cloud_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folder_id
            cursor.getShort(offset + 5) != 0, // is_need_move
            cursor.isNull(offset + 6) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 6)), // hardware_series_id
            cursor.getInt(offset + 7), // local_type
            cursor.getInt(offset + 8), // is_move
            cursor.getInt(offset + 9), // local_private
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // add_time
            cursor.getInt(offset + 11), // cable_direction
            cursor.getFloat(offset + 12), // cable_length
            cursor.getInt(offset + 13), // cat_id
            cursor.getInt(offset + 14), // click_num
            cursor.getInt(offset + 15), // download_count
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // excel_id
            cursor.getFloat(offset + 17), // height
            cursor.getInt(offset + 18), // industry_id
            cursor.getInt(offset + 19), // is_del
            cursor.getInt(offset + 20), // is_hot
            cursor.getInt(offset + 21), // is_com
            cursor.getInt(offset + 22), // is_private
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // json
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // keywords
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // machine_name
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // name
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // one_code
            cursor.getInt(offset + 28), // rotate
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // show_background
            cursor.getInt(offset + 30), // sort
            cursor.getInt(offset + 31), // template_type
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // thumb
            cursor.getInt(offset + 33), // type
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // update_time
            cursor.getInt(offset + 35), // user_id
            cursor.getFloat(offset + 36), // width
            cursor.getShort(offset + 37) != 0, // isShowTail
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // amazon_code
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // amazon_code_wuhan
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // spared_code
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // virtual_bar_code
            cursor.getInt(offset + 42), // page_total
            cursor.getInt(offset + 43), // page_number
            cursor.getInt(offset + 44), // supplies_type
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // margin
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // description
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // externalDataJson
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // taskJson
            cursor.isNull(offset + 49) ? null : cursor.getShort(offset + 49) != 0, // isCable
            cursor.getInt(offset + 50), // fromOldVersion
            cursor.getInt(offset + 51), // labelId
            cursor.getInt(offset + 52), // sizeId
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // sourceId
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // adaptPlatformCode
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // adaptPlatformName
            cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0, // isNewPath
            cursor.isNull(offset + 57) ? null : cursor.getShort(offset + 57) != 0, // isMobileTemplete
            cursor.isNull(offset + 58) ? null : machine_idConverter.convertToEntityProperty(cursor.getString(offset + 58)), // machine_id
            cursor.isNull(offset + 59) ? null : phoneConverter.convertToEntityProperty(cursor.getString(offset + 59)), // phone
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60) // goods_code
        );
        // The caller receives a new entity. The three-argument readEntity overload instead refills
        // an existing entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TemplateModule entity, int offset) {
        // Overwrites every field of an existing entity, including its key, using the same column
        // layout and null handling as the constructing readEntity.
        entity.setSql_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocal_thumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocal_cloud_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolder_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getShort != 0 maps 1 to true and 0 to false; any other nonzero value also reads as true.
        entity.setIs_need_move(cursor.getShort(offset + 5) != 0);
        // A NULL column gives a null list. Otherwise the stored string is handed to the converter
        // to rebuild the list.
        entity.setHardware_series_id(cursor.isNull(offset + 6) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setLocal_type(cursor.getInt(offset + 7));
        entity.setIs_move(cursor.getInt(offset + 8));
        entity.setLocal_private(cursor.getInt(offset + 9));
        entity.setAdd_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCable_direction(cursor.getInt(offset + 11));
        // REAL column narrowed back to float, matching the widened value bound by bindDouble.
        entity.setCable_length(cursor.getFloat(offset + 12));
        entity.setCat_id(cursor.getInt(offset + 13));
        entity.setClick_num(cursor.getInt(offset + 14));
        entity.setDownload_count(cursor.getInt(offset + 15));
        entity.setExcel_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHeight(cursor.getFloat(offset + 17));
        entity.setIndustry_id(cursor.getInt(offset + 18));
        entity.setIs_del(cursor.getInt(offset + 19));
        entity.setIs_hot(cursor.getInt(offset + 20));
        entity.setIs_com(cursor.getInt(offset + 21));
        entity.setIs_private(cursor.getInt(offset + 22));
        entity.setJson(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setKeywords(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMachine_name(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOne_code(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRotate(cursor.getInt(offset + 28));
        entity.setShow_background(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSort(cursor.getInt(offset + 30));
        entity.setTemplate_type(cursor.getInt(offset + 31));
        entity.setThumb(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setType(cursor.getInt(offset + 33));
        entity.setUpdate_time(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setUser_id(cursor.getInt(offset + 35));
        entity.setWidth(cursor.getFloat(offset + 36));
        entity.setIsShowTail(cursor.getShort(offset + 37) != 0);
        entity.setAmazon_code(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setAmazon_code_wuhan(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setSpared_code(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setVirtual_bar_code(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setPage_total(cursor.getInt(offset + 42));
        entity.setPage_number(cursor.getInt(offset + 43));
        entity.setSupplies_type(cursor.getInt(offset + 44));
        entity.setMargin(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setDescription(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setExternalDataJson(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setTaskJson(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        // Tri-state read: NULL stays null, and otherwise a nonzero value gives true and zero gives
        // false.
        entity.setIsCable(cursor.isNull(offset + 49) ? null : cursor.getShort(offset + 49) != 0);
        entity.setFromOldVersion(cursor.getInt(offset + 50));
        entity.setLabelId(cursor.getInt(offset + 51));
        entity.setSizeId(cursor.getInt(offset + 52));
        entity.setSourceId(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setAdaptPlatformCode(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setAdaptPlatformName(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setIsNewPath(cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0);
        entity.setIsMobileTemplete(cursor.isNull(offset + 57) ? null : cursor.getShort(offset + 57) != 0);
        // Uses machine_idConverter, the converter that produced the stored string in the binders.
        entity.setMachine_id(cursor.isNull(offset + 58) ? null : machine_idConverter.convertToEntityProperty(cursor.getString(offset + 58)));
        entity.setPhone(cursor.isNull(offset + 59) ? null : phoneConverter.convertToEntityProperty(cursor.getString(offset + 59)));
        // Column offset + 60 is the last field, matching slot 61 in the binders.
        entity.setGoods_code(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TemplateModule entity, long rowId) {
        // Writes the SQLite rowid into sql_id. Because the key is an INTEGER PRIMARY KEY, the
        // rowid and sql_id are the same value, so the entity can be found by key right after
        // insert.
        entity.setSql_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TemplateModule entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSql_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TemplateModule entity) {
        // True once sql_id is set, either by the caller or by updateKeyAfterInsert after an
        // insert. This method reads entity directly and has no null guard.
        return entity.getSql_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that this entity's fields and key can be written
        // back in place, which is what the setters in updateKeyAfterInsert and the three-argument
        // readEntity do.
        return true;
    }
    
}
