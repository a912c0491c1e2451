/*
 * Holds one label template as a flat, serializable set of fields and turns it into the framework's
 * TemplateModuleLocal. The template body lives in the json string. toTemplateModuleLocal(),
 * canEdit() and clearLocal() each parse it again into a PrintModule to reach its backgrounds,
 * element list and local file paths. Storage paths for thumbnails, backgrounds and element images
 * are built under the app files directory, which needs SuperUtils.superContext to be set. The
 * folder depends on the current language name and on whether template_type is TEMPLATE_INDUSTRY.
 */
package melon.south.com.baselibrary.local.module;

import android.text.TextUtils;

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal;
import com.ixlebex.appframework_library.common.module.template.external.ExternalData;
import com.ixlebex.appframework_library.common.module.template.external.Task;
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx;
import com.ixlebex.appframework_library.common.module.template.item.ItemType;
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule;
import com.ixlebex.appframework_library.common.module.template.item.table.CellInfo;
import com.ixlebex.appframework_library.common.module.template.item.table.CombineCellInfo;
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule;
import com.ixlebex.utiliylibray.util.JsonUtilsKt;
import com.pelvalor.languagelibrary.utils.TextHookUtil;
import com.obvavo.watermelon.util.SuperUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melon.south.com.baselibrary.module.BaseItemModule;
import melon.south.com.baselibrary.module.PrintModule;

public class TemplateModule implements Serializable {

    /**
     * Values for template_type. A fresh instance starts as TEMPLATE_NEW. Of these values, only
     * TEMPLATE_INDUSTRY changes behaviour in this class, by adding a cloud subfolder in
     * cloudPath().
     */
    public static final int TEMPLATE_NEW = -1;
    public static final int TEMPLATE_MY = 0;
    public static final int TEMPLATE_INDUSTRY = 1;

    /**
     * Further template_type values, kept apart from the first group. No method in this class
     * branches on them.
     */
    public static final int TEMPLATE_EXAMPLE_NEW = -2;
    public static final int TEMPLATE_EXAMPLE_UPDATE = -3;
    public static final int TEMPLATE_EXAMPLE_MY = 2;
    public static final int TEMPLATE_EXAMPLE_INDUSTRY = 4;

    /**
     * Operation codes. Their numbers overlap the template kinds: SYNC and TEMPLATE_NEW are both
     * -1, and DEFAULT and TEMPLATE_MY are both 0. A stored int alone therefore does not tell which
     * set it came from.
     */
    public static final int DEFAULT = 0;
    public static final int SYNC = -1;
    public static final int UPDATE = 2;
    public static final int DELETE = 4;
    public static final int CREATE = 1;
    public static final int REFRESH_LOCAL_UI = -100;

    /**
     * Read by cloudPath() to choose the storage folder, and passed to the profile extras as the
     * template type in toTemplateModuleLocal().
     */
    public int template_type = TEMPLATE_NEW;

    /**
     * Public and defaulting to an empty string. It reaches the profile extras unchanged as the
     * goods code.
     */
    public String goods_code = "";

    /**
     * Duplicates the instance field by field through reflection rather than through the long
     * constructor, so fields added to the class later are included without changes here.
     */
    public TemplateModule copy() {
        try {
            // Copies every declared instance field by reflection into a fresh instance from the
            // no-argument constructor (the static constants cannot be set). The copy is shallow: the machine_id, phone and hardware_series_id lists
            // are shared with the original, so changing one list changes both. Any exception
            // during the loop returns null, so callers must handle a null copy.
            TemplateModule templateModule = TemplateModule.class.newInstance();
            Field[] fields = TemplateModule.class.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                // Most fields are private, so without this get() would throw
                // IllegalAccessException and the whole copy would come back null.
                field.setAccessible(true);
                Object value = field.get(this);
                field.set(templateModule, value);
            }
            return templateModule;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fixed so that serialized instances stay readable; changing it makes previously serialized
     * TemplateModule data fail to deserialize.
     */
    private static final long serialVersionUID = 16782968027L;


    // 耗材
    private int supplies_type;

    private String margin;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    private String description = "";

    /**
     * JSON text parsed into an ExternalData by toTemplateModuleLocal(). When parsing yields null,
     * the target's external data is left as it was.
     */
    private String externalDataJson = "";

    /**
     * JSON text parsed into a Task by toTemplateModuleLocal(). A null parse result leaves the
     * target's task unset.
     */
    private String taskJson = "";

    /**
     * Boxed Boolean, so the constructor or a setter can store null. It is handed to setCable() in
     * toTemplateModuleLocal() without a null check.
     */
    private Boolean isCable = false;

    private String sourceId = "";

    private String adaptPlatformCode = "";

    private String adaptPlatformName = "";

    private Boolean isNewPath = false;

    private Boolean isMobileTemplete = true;

    /**
     * Passed unchanged to the converted TemplateModuleLocal. Nothing in this class interprets its
     * value.
     */
    private int fromOldVersion;

    private int labelId;
    private int sizeId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExternalDataJson() {
        return externalDataJson;
    }

    public void setExternalDataJson(String externalDataJson) {
        this.externalDataJson = externalDataJson;
    }

    public String getTaskJson() {
        return taskJson;
    }

    public void setTaskJson(String taskJson) {
        this.taskJson = taskJson;
    }

    public Boolean getCable() {
        return isCable;
    }

    public void setCable(Boolean cable) {
        isCable = cable;
    }

    public String getAdaptPlatformCode() {
        return adaptPlatformCode;
    }

    public void setAdaptPlatformCode(String adaptPlatformCode) {
        this.adaptPlatformCode = adaptPlatformCode;
    }

    public String getAdaptPlatformName() {
        return adaptPlatformName;
    }

    public void setAdaptPlatformName(String adaptPlatformName) {
        this.adaptPlatformName = adaptPlatformName;
    }

    public Boolean getNewPath() {
        return isNewPath;
    }

    public void setNewPath(Boolean newPath) {
        isNewPath = newPath;
    }

    public Boolean getMobileTemplete() {
        return isMobileTemplete;
    }

    public void setMobileTemplete(Boolean mobileTemplete) {
        isMobileTemplete = mobileTemplete;
    }

    /**
     * Starts null and is copied as is into the converted object by setSql_id().
     */
    private Long sql_id = null;
    // 模板样式缩略图
    private String local_thumb = "";
    // 云端索引
    private String local_cloud_id;
    // 是否需要移动
    private boolean is_need_move = false;
    // 0 云端模板，1 本地模板
    private int local_type;
    /**
     * Integer flag copied into the converted object through set_move(). It is separate from the
     * boolean is_need_move.
     */
    private int is_move;
    private int local_private;

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    private int page_total;

    private int page_number;

    public Long getSql_id() {
        return sql_id;
    }

    public void setSql_id(Long sql_id) {
        this.sql_id = sql_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocal_thumb() {
        return local_thumb;
    }

    public void setLocal_thumb(String local_thumb) {
        this.local_thumb = local_thumb;
    }

    public String getLocal_cloud_id() {
        return local_cloud_id;
    }

    public void setLocal_cloud_id(String local_cloud_id) {
        this.local_cloud_id = local_cloud_id;
    }

    public boolean isIs_need_move() {
        return is_need_move;
    }

    public void setIs_need_move(boolean is_need_move) {
        this.is_need_move = is_need_move;
    }

    public int getLocal_type() {
        return local_type;
    }

    public void setLocal_type(int local_type) {
        this.local_type = local_type;
    }

    public int getLocal_private() {
        return local_private;
    }

    public void setLocal_private(int local_private) {
        this.local_private = local_private;
    }

    // 模板样式id
    private String id;
    // 模板所属文件夹id
    private String folder_id = "0";
    /**
     * Selection state copied to the converted object by setCheck(). It is not part of the template
     * data itself.
     */
    private boolean isCheck;

    private String add_time;
    private int cable_direction;
    private float cable_length;
    private int cat_id = 0;
    private int click_num = 0;
    private int download_count = 0;
    private String excel_id;
    private float height = 0;
    private int industry_id = 0;
    private int is_del = 0;
    private int is_hot = 0;
    private int is_com = 0;
    private int is_private = 0;
    /**
     * Serialized PrintModule holding backgrounds, the element list and local background paths. It
     * is empty by default. canEdit() treats an empty value as not editable, and clearLocal() then
     * deletes only the thumbnail.
     */
    private String json = "";
    private String keywords;

    public List<String> getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(List<String> machine_id) {
        this.machine_id = machine_id;
    }

    public List<String> getPhone() {
        return phone;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    /**
     * Joined with commas into the profile's machine id. For example, a list of a and b becomes
     * a,b, and an empty list becomes an empty string.
     */
    private List<String> machine_id = new ArrayList<>();

    /**
     * Joined with commas in the same way as machine_id and stored as the profile extras' phone
     * value.
     */
    private List<String> phone = new ArrayList<>();

    private String machine_name = "";
    private String name = "";
    private String one_code;

    private int rotate = 0;

    private String show_background;

    private int sort;

    private String thumb;

    private int type = 0;
    private String update_time;
    private int user_id;
    private float width = 0;


    /**
     * Returns "0" when the stored id is null or empty, matching the field's default.
     * toTemplateModuleLocal() reads the field directly, so a null or empty folder id passes
     * through there unchanged.
     */
    public String getFolder_id() {
        return TextUtils.isEmpty(folder_id) ? "0" : folder_id;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public int getIs_move() {
        return is_move;
    }

    public void setIs_move(int is_move) {
        this.is_move = is_move;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Assigns every parameter straight to its field, with no checks or defaults, so a null
     * argument replaces the field initialiser's value. List arguments are kept by reference. Many
     * neighbouring parameters share a type, so two swapped arguments still compile.
     */
    public TemplateModule(Long sql_id, String id, String local_thumb, String local_cloud_id, String folder_id,
                          boolean is_need_move, List<String> hardware_series_id, int local_type, int is_move, int local_private, String add_time,
                          int cable_direction, float cable_length, int cat_id, int click_num, int download_count,
                          String excel_id, float height, int industry_id, int is_del, int is_hot,
                          int is_com, int is_private, String json, String keywords, String machine_name, String name,
                          String one_code, int rotate, String show_background, int sort, int template_type, String thumb,
                          int type, String update_time, int user_id, float width, boolean isShowTail, String amazon_code, String amazon_code_wuhan,
                          String spared_code, String virtual_bar_code, int page_total, int page_number, int supplies_type, String margin, String description, String externalDataJson, String taskJson,
                          Boolean isCable, int fromOldVersion, int labelId, int sizeId, String sourceId, String adaptPlatformCode, String adaptPlatformName, Boolean isNewPath, Boolean isMobileTemplete,
                          List<String> machine_id, List<String> phone, String goods_code) {
        this.sql_id = sql_id;
        this.id = id;
        this.local_thumb = local_thumb;
        this.local_cloud_id = local_cloud_id;
        this.folder_id = folder_id;
        this.is_need_move = is_need_move;
        this.hardware_series_id = hardware_series_id;
        this.local_type = local_type;
        this.is_move = is_move;
        this.local_private = local_private;
        this.add_time = add_time;
        this.cable_direction = cable_direction;
        this.cable_length = cable_length;
        this.cat_id = cat_id;
        this.click_num = click_num;
        this.download_count = download_count;
        this.excel_id = excel_id;
        this.height = height;
        this.industry_id = industry_id;
        this.is_del = is_del;
        this.is_hot = is_hot;
        this.is_com = is_com;
        this.is_private = is_private;
        this.json = json;
        this.keywords = keywords;
        this.machine_name = machine_name;
        this.name = name;
        this.one_code = one_code;
        this.rotate = rotate;
        this.show_background = show_background;
        this.sort = sort;
        this.template_type = template_type;
        this.thumb = thumb;
        this.type = type;
        this.update_time = update_time;
        this.user_id = user_id;
        this.width = width;
        this.isShowTail = isShowTail;
        this.amazon_code = amazon_code;
        this.amazon_code_wuhan = amazon_code_wuhan;
        this.spared_code = spared_code;
        this.virtual_bar_code = virtual_bar_code;
        this.page_total = page_total;
        this.page_number = page_number;
        this.supplies_type = supplies_type;
        this.margin = margin;
        this.description = description;
        this.externalDataJson = externalDataJson;
        this.taskJson = taskJson;
        this.isCable = isCable;
        this.fromOldVersion = fromOldVersion;
        this.labelId = labelId;
        this.sizeId = sizeId;
        this.sourceId = sourceId;
        this.adaptPlatformCode = adaptPlatformCode;
        this.adaptPlatformName = adaptPlatformName;
        this.isNewPath = isNewPath;
        this.isMobileTemplete = isMobileTemplete;
        this.machine_id = machine_id;
        this.phone = phone;
        this.goods_code = goods_code;
    }

    /**
     * Leaves every field at its initialiser. copy() depends on this constructor, which it reaches
     * through TemplateModule.class.newInstance().
     */
    public TemplateModule() {

    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getCable_direction() {
        return cable_direction;
    }

    public void setCable_direction(int cable_direction) {
        this.cable_direction = cable_direction;
    }

    public float getCable_length() {
        return cable_length;
    }

    public void setCable_length(float cable_length) {
        this.cable_length = cable_length;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public String getExcel_id() {
        return excel_id;
    }

    public void setExcel_id(String excel_id) {
        this.excel_id = excel_id;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_com() {
        return is_com;
    }

    public void setIs_com(int is_com) {
        this.is_com = is_com;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOne_code() {
        return one_code;
    }

    public void setOne_code(String one_code) {
        this.one_code = one_code;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getShow_background() {
        return show_background;
    }

    public void setShow_background(String show_background) {
        this.show_background = show_background;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdate_time() {
        // Turns a null or empty stored time into an empty string. toTemplateModuleLocal() bypasses
        // this and passes the raw field, null included.
        return TextUtils.isEmpty(update_time) ? "" : update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    private boolean isShowTail;

    /**
     * Reads the same field as getIsShowTail(). setShowTail() and setIsShowTail() likewise write
     * one shared value.
     */
    public boolean isShowTail() {
        return isShowTail;
    }

    public void setShowTail(boolean showTail) {
        isShowTail = showTail;
    }

    private String amazon_code;
    private String amazon_code_wuhan;
    private String spared_code;
    private String virtual_bar_code;

    public String getAmazon_code() {
        return amazon_code;
    }

    public void setAmazon_code(String amazon_code) {
        this.amazon_code = amazon_code;
    }

    public String getAmazon_code_wuhan() {
        return amazon_code_wuhan;
    }

    public void setAmazon_code_wuhan(String amazon_code_wuhan) {
        this.amazon_code_wuhan = amazon_code_wuhan;
    }

    public String getSpared_code() {
        return spared_code;
    }

    public void setSpared_code(String spared_code) {
        this.spared_code = spared_code;
    }

    public String getVirtual_bar_code() {
        return virtual_bar_code;
    }

    public void setVirtual_bar_code(String virtual_bar_code) {
        this.virtual_bar_code = virtual_bar_code;
    }

    /**
     * Same value as isIs_need_move(). Both accessor names read the one field.
     */
    public boolean getIs_need_move() {
        return is_need_move;
    }

    public boolean getIsShowTail() {
        return this.isShowTail;
    }

    public void setIsShowTail(boolean isShowTail) {
        this.isShowTail = isShowTail;
    }

    /**
     * Builds the language-specific relative folder. For a language name L, an industry template
     * gives L/cloud and every other template_type gives L. Changing template_type after files were
     * written therefore points later lookups at a different folder.
     */
    private String cloudPath() {
        return TextHookUtil.Companion.getInstance().getLanguageName() + (template_type == TEMPLATE_INDUSTRY ? "/cloud" : "");
    }

    /**
     * 返回背景图片存储的文件夹
     */
    private File backgroundFile() {
        // Only builds the path filesDir/jc/<cloudPath>/background. No directory is created here.
        return new File(SuperUtils.superContext.getFilesDir(),
                "jc/" + cloudPath() + "/background");
    }

    /**
     * Path filesDir/jc/<cloudPath>/element. Like the other folder helpers, it neither creates nor
     * checks the directory.
     */
    public File elementFile() {
        return new File(SuperUtils.superContext.getFilesDir(),
                "jc/" + cloudPath() + "/element");
    }

    /**
     * 返回缩略图存储文件夹
     */
    private File thumbFile() {
        // Path filesDir/jc/<cloudPath>/thumb. It is shared by the timestamped and the backup
        // thumbnail names.
        return new File(SuperUtils.superContext.getFilesDir(),
                "jc/" + cloudPath() + "/thumb");
    }


    /**
     * The name includes the current time in milliseconds, so each call returns a different file. A
     * caller must keep the returned File; calling again will not find the same thumbnail.
     */
    public File getThumbFile() {
        return  new File(thumbFile(), File.separator + "thumb_" + this.id + "_" + System.currentTimeMillis() + ".png");
    }

    /**
     * Fixed name per template id, so each call returns the same file and a new backup overwrites
     * the previous one.
     */
    public File getThumbBackupFile() {
        return new File(thumbFile(), File.separator + "thumb_" + this.id + "_" + "backup" + ".png");
    }


    /**
     * Combines the template id, the given name and the current time. As with getThumbFile(), two
     * calls never name the same file.
     */
    public File getBackgroundFile(String name) {
        return  new File(backgroundFile(), File.separator + "bg_" + this.id + "_" + name + "_" + System.currentTimeMillis() + ".png");
    }

    /**
     * 通过id，元素id，生成一个唯一的元素图片
     */
    public File getElementFile(String elementId) {
        // Deterministic for a given template id and element id. Asking again for the same element
        // yields the same path, so a rewrite replaces the earlier image.
        return new File(elementFile(), File.separator + "element_" + this.id + "_"   + elementId +  ".png");
    }

    /**
     * Returns an absolute path string rather than a File. The trailing slash in the child path is
     * dropped when File normalises the path.
     */
    public String getElementCompressDir() {
        File dirFile = new File(SuperUtils.superContext.getFilesDir(),
                "jc/" + cloudPath() + "/element_compress/");
        return dirFile.getAbsolutePath();
    }

    /**
     * Declared after the constructor but still initialised before the constructor body runs. The
     * constructor then overwrites it with the argument, even a null one.
     */
    private List<String> hardware_series_id = new ArrayList<>();

    public List<String> getHardware_series_id() {
        return hardware_series_id;
    }

    public void setHardware_series_id(List<String> hardware_series_id) {
        this.hardware_series_id = hardware_series_id;
    }

    @Override
    public String toString() {
        // Includes the whole json string, so the output grows with the template's size.
        return "one_code= " + one_code + " , name= " + name + " ,json = " + json;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    /**
     * Builds a new TemplateModuleLocal from this record. It parses json for backgrounds, elements
     * and fonts, and parses externalDataJson and taskJson for the attached data. It flattens the
     * three string lists into comma-joined text and copies the rest of the fields into the profile
     * and its extras. This object is not modified.
     */
    public TemplateModuleLocal toTemplateModuleLocal() {
        TemplateModuleLocal local = new TemplateModuleLocal();

        // 基础信息
        local.setId(id);
        local.setName(name);
        local.setDescription(description);
        local.setThumbnail(thumb);
        // This reads the background, elements and local backgrounds from json parsed into a
        // PrintModule. Like canEdit(), a null result is checked, and those parts are then left
        // unset.
        PrintModule dataJson = JsonUtilsKt.json2Any(json, PrintModule.class);
        if (dataJson != null) {
            local.setBackgroundImage(dataJson.getBackground());
        }
        local.setPreviewImage(thumb);

        // 尺寸信息
        local.setWidth(width);
        local.setHeight(height);
        local.setRotate(rotate);

        // 耗材/打印介质信息
        local.setConsumableType(supplies_type);
        local.setPaperType(type);

        // 吊牌信息
        local.setCable(isCable);
        local.setCableLength(cable_length);
        local.setCableDirection(cable_direction);

        // 字体
        HashMap<String, String> allUsedFonts = new HashMap<>();
        ArrayList<BaseItemModuleEx> allElements = new ArrayList<>();
        // When json does not parse, the loop runs over an empty list. No fonts or elements are
        // recorded, and the empty collections are still passed to the update calls below.
        List<BaseItemModule> items = dataJson != null ? dataJson.getActionModel().getModels() : new ArrayList<BaseItemModule>();
        for (BaseItemModule baseItemModule : items) {
            // Items whose conversion returns null are dropped entirely. They add neither fonts nor
            // an entry to the element list.
            BaseItemModuleEx baseItemModuleEx = baseItemModule.toBaseItemModuleEx();
            if (baseItemModuleEx != null) {
                if (baseItemModuleEx instanceof TextItemModule) {
                    String fontCode = ((TextItemModule) baseItemModuleEx).getFontCode();
                    // Font codes key a HashMap, so repeats collapse. For example, a text item
                    // using F1 and a table whose cells use F1 and F2 give two entries, F1 to
                    // F1.ttf and F2 to F2.ttf.
                    allUsedFonts.put(fontCode, fontCode + ".ttf");
                } else if (baseItemModuleEx instanceof  TableItemModule){
                    // Tables contribute the fonts of both their plain cells and their combined
                    // cells.
                    List<CellInfo> cellInfoList = ((TableItemModule) baseItemModuleEx).getCells();
                    for (CellInfo cellInfo : cellInfoList) {
                        String fontCode = cellInfo.getFontCode();
                        allUsedFonts.put(fontCode, fontCode + ".ttf");
                    }

                    List<CombineCellInfo> combineCellInfoList = ((TableItemModule) baseItemModuleEx).getCombineCells();
                    for (CombineCellInfo combineCellInfo : combineCellInfoList) {
                        String fontCode = combineCellInfo.getFontCode();
                        allUsedFonts.put(fontCode, fontCode + ".ttf");
                    }
                }
                // Every converted element is kept in its original order, whether or not it
                // contributed a font.
                allElements.add(baseItemModuleEx);
            }
        }
        local.updateUsedFonts(allUsedFonts);
        local.updateAllElements(allElements);

        // 外部数据源
        ExternalData externalData = JsonUtilsKt.json2Any(externalDataJson, ExternalData.class);
        if (externalData != null) {
            local.setExternalData(externalData);
        }

        // 外部任务
        Task task = JsonUtilsKt.json2Any(taskJson, Task.class);
        if (task != null) {
            local.setTask(task);
        }

        // 页码
        local.setCurrentPage(page_number);
        local.setTotalPage(page_total);

        local.getProfile().setBarcode(one_code);
        local.getProfile().setKeyword(keywords);
        local.getProfile().getExtrain().setFolderId(folder_id);
        // Joins the list with commas and no trailing separator. For example, three entries x, y
        // and z give x,y,z, and an empty list gives an empty string.
        StringBuilder hardwareSeriesId = new StringBuilder();
        if (hardware_series_id.size() > 0) {
            for (int i = 0; i < hardware_series_id.size(); i++) {
                hardwareSeriesId.append(hardware_series_id.get(i));
                if (i != hardware_series_id.size() - 1) {
                    hardwareSeriesId.append(",");
                }
            }
        }
        local.getProfile().setHardwareSeriesId(hardwareSeriesId.toString());
        StringBuilder machineId = new StringBuilder();
        if (machine_id.size() > 0) {
            for (int i = 0; i < machine_id.size(); i++) {
                machineId.append(machine_id.get(i));
                if (i != machine_id.size() - 1) {
                    machineId.append(",");
                }
            }
        }
        local.getProfile().setMachineId(machineId.toString());
        local.getProfile().setMachineName(machine_name);
        local.getProfile().getExtrain().setAdaptPlatformCode(adaptPlatformCode);
        local.getProfile().getExtrain().setAdaptPlatformName(adaptPlatformName);
        // Numeric ids are stored as their decimal text, so a zero user_id becomes the string 0
        // rather than an empty value.
        local.getProfile().getExtrain().setUserId(String.valueOf(user_id));
        local.getProfile().getExtrain().setIndustryId(String.valueOf(industry_id));
        local.getProfile().getExtrain().setCommodityCategoryId(String.valueOf(cat_id));
        local.getProfile().getExtrain().setDownloadCount(download_count);
        // Integer flags become booleans by comparing with 1. Here and for is_hot and is_private,
        // 0, 2 or any value other than 1 yields false.
        local.getProfile().getExtrain().setDelete(is_del == 1);
        local.getProfile().getExtrain().setCreateTime(add_time);
        // Raw fields are used for the times, so a null update_time stays null here even though
        // getUpdate_time() would return an empty string.
        local.getProfile().getExtrain().setUpdateTime(update_time);
        local.getProfile().getExtrain().setHot(is_hot == 1);
        local.getProfile().getExtrain().setSourceId(sourceId);
        local.getProfile().getExtrain().setSortDependency(String.valueOf(sort));
        local.getProfile().getExtrain().setClickNum(click_num);
        local.getProfile().getExtrain().setTemplateType(template_type);
        local.getProfile().getExtrain().setPrivate(is_private == 1);
        local.getProfile().getExtrain().setAmazonCodeBeijing(amazon_code);
        local.getProfile().getExtrain().setAmazonCodeWuhan(amazon_code_wuhan);
        local.getProfile().getExtrain().setSparedCode(spared_code);
        local.getProfile().getExtrain().setVirtualBarCode(virtual_bar_code);
        local.getProfile().getExtrain().setNewPath(isNewPath);
        local.getProfile().getExtrain().setMobileTemplete(isMobileTemplete);
        StringBuilder phoneBuilder = new StringBuilder();
        if (phone.size() > 0) {
            for (int i = 0; i < phone.size(); i++) {
                phoneBuilder.append(phone.get(i));
                if (i != phone.size() - 1) {
                    phoneBuilder.append(",");
                }
            }
        }
        local.getProfile().getExtrain().setPhone(phoneBuilder.toString());
        local.getProfile().getExtrain().setGoodsCode(goods_code);
        // Local bookkeeping fields (database id, thumbnail path, cloud index, move flags, privacy)
        // are copied one to one. They are not placed under the profile.
        local.setSql_id(sql_id);
        local.setLocal_thumb(local_thumb);
        local.setLocal_cloud_id(local_cloud_id);
        local.set_need_move(is_need_move);
        local.setLocal_type(local_type);
        local.set_move(is_move);
        local.setLocal_private(local_private);
        local.setExcel_id(excel_id);
        local.set_com(is_com);
        local.setShow_background(show_background);
        local.setCheck(isCheck);
        // Local background paths are appended with addAll to whatever list the new object already
        // holds.
        if (dataJson != null) {
            local.getLocalBackground().addAll(dataJson.getLocalBackground());
        }
        local.setFromOldVersion(fromOldVersion);

        local.setLabelId(labelId);
        local.setSizeId(sizeId);
        return local;
    }

    public int getSupplies_type() {
        return supplies_type;
    }

    public void setSupplies_type(int supplies_type) {
        this.supplies_type = supplies_type;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public Boolean getIsCable() {
        return isCable;
    }

    public void setIsCable(Boolean cable) {
        isCable = cable;
    }

    public Boolean getIsNewPath() {
        return isNewPath;
    }

    public void setIsNewPath(Boolean newPath) {
        isNewPath = newPath;
    }

    public Boolean getIsMobileTemplete() {
        return isMobileTemplete;
    }

    public void setIsMobileTemplete(Boolean mobileTemplete) {
        isMobileTemplete = mobileTemplete;
    }

    /**
     * 是否是本地模板
     */
    public boolean isLocal(){
        // Only local_type 1 counts as local; 0 and any other value return false.
        return this.local_type == 1;
    }

    /**
     * 模板是否可以进行编辑
     * 1. 对于本地模板，内部的所有元素都处于本地文件，否则不允许编辑
     * 2. 对于云端模板，内部的所有元素都需要下载之后才可以编辑
     */
    public boolean canEdit() {
        // Cloud templates (local_type 0) are never editable. Any other local_type, not only 1,
        // goes on to the json checks.
        if (local_type == 0) {
            return false;
        } else {
            if (TextUtils.isEmpty(json)) {
                return false;
            } else {
                PrintModule module = JsonUtilsKt.json2Any(json, PrintModule.class);
                if (module == null) {
                    return  false;
                }

                // 判断背景图
                if (module.backgrounds().size() != module.getLocalBackground().size()) {
                    return false;
                }

                // 判断模板中所有的元素
                List<BaseItemModule> models = module.getActionModel().getModels();
                for (BaseItemModule model : models) {
                    // Only items whose type matches the PICTURE type, ignoring case, need a local
                    // path. Text and other items pass without a check. The first picture with an
                    // empty local url ends the method with false.
                    if (ItemType.PICTURE.getType().equalsIgnoreCase(model.getItemType())) {
                        if (TextUtils.isEmpty(model.getLocalUrl())) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 清除本地相关缓存信息
     */
    public void clearLocal() {
        {
            // The thumbnail is deleted before and independently of the json, so it is removed even
            // when json is empty or does not parse.
            File file = new File(local_thumb);
            if (file.exists()) {
                file.delete();
            }
        }
        if (TextUtils.isEmpty(json)) {

        } else {
            PrintModule module = JsonUtilsKt.json2Any(json, PrintModule.class);
            if (module == null) {

            } else {
                // Each stored local background path is removed if the file exists. Paths with no
                // file behind them are skipped.
                if (!module.getLocalBackground().isEmpty()) {
                    List<String> list = module.getLocalBackground();
                    for (String s : list) {
                        File file = new File(s);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                // 删除模板中所有元素的本地文件
                List<BaseItemModule> models = module.getActionModel().getModels();
                for (BaseItemModule model : models) {
                    {
                        // Every element's local url is tried, not only pictures, unlike canEdit(),
                        // which inspects only pictures.
                        File file = new File(model.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    public int getFromOldVersion() {
        return fromOldVersion;
    }

    public void setFromOldVersion(int fromOldVersion) {
        this.fromOldVersion = fromOldVersion;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public int getSizeId() {
        return sizeId;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }
}
