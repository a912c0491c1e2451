/*
 * Builds one working set of the twenty entity DAOs over a shared Database. The constructor takes
 * the DaoConfig map filled by DaoMaster and clones each config. It gives each clone an identity
 * scope of the requested type and builds the DAO on that clone, with this session as owner. It
 * then registers each DAO under its entity class, so the base session's generic insert, load and
 * query calls can find it. The getters hand out these fixed DAO instances, and clear empties all
 * identity scopes at once. Because the scopes live on the cloned configs, sessions made from the
 * same master never share entity caches.
 */
package melon.south.com.baselibrary.dao;

import java.util.Map;

import melon.south.com.baselibrary.local.module.AdBean;
import melon.south.com.baselibrary.local.module.BannerModule;
import melon.south.com.baselibrary.local.module.Cat;
import melon.south.com.baselibrary.local.module.ClassificationModule;
import melon.south.com.baselibrary.local.module.DeviceSeriesDetailsModule;
import melon.south.com.baselibrary.local.module.DeviceSeriesModule;
import melon.south.com.baselibrary.local.module.DevicesModule;
import melon.south.com.baselibrary.local.module.FontBean;
import melon.south.com.baselibrary.local.module.JCFolder;
import melon.south.com.baselibrary.local.module.LabelCategoryModule;
import melon.south.com.baselibrary.local.module.LabelModule;
import melon.south.com.baselibrary.local.module.ListBean;
import melon.south.com.baselibrary.local.module.LogoModule;
import melon.south.com.baselibrary.local.module.MachineModule;
import melon.south.com.baselibrary.local.module.PrintOffsetModule;
import melon.south.com.baselibrary.local.module.RfidLabelModule;
import melon.south.com.baselibrary.local.module.RfidPrinterModule;
import melon.south.com.baselibrary.local.module.StatisticsBean;
import melon.south.com.baselibrary.local.module.TemplateModule;
import melon.south.com.baselibrary.module.PrintDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
 */

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each one holds the identity scope that its
     * matching DAO below reads and writes, and clear resets them.
     */
    private final DaoConfig printDataBeanDaoConfig;
    private final DaoConfig classificationModuleDaoConfig;
    private final DaoConfig labelCategoryModuleDaoConfig;
    private final DaoConfig listBeanDaoConfig;
    private final DaoConfig devicesModuleDaoConfig;
    private final DaoConfig adBeanDaoConfig;
    private final DaoConfig deviceSeriesModuleDaoConfig;
    private final DaoConfig jCFolderDaoConfig;
    private final DaoConfig rfidLabelModuleDaoConfig;
    private final DaoConfig fontBeanDaoConfig;
    private final DaoConfig statisticsBeanDaoConfig;
    private final DaoConfig machineModuleDaoConfig;
    private final DaoConfig deviceSeriesDetailsModuleDaoConfig;
    private final DaoConfig labelModuleDaoConfig;
    private final DaoConfig bannerModuleDaoConfig;
    private final DaoConfig logoModuleDaoConfig;
    private final DaoConfig catDaoConfig;
    private final DaoConfig printOffsetModuleDaoConfig;
    private final DaoConfig templateModuleDaoConfig;
    private final DaoConfig rfidPrinterModuleDaoConfig;

    /**
     * One DAO per entity, each built on the config field of the same name, so it uses this
     * session's identity scope.
     */
    private final PrintDataBeanDao printDataBeanDao;
    private final ClassificationModuleDao classificationModuleDao;
    private final LabelCategoryModuleDao labelCategoryModuleDao;
    private final ListBeanDao listBeanDao;
    private final DevicesModuleDao devicesModuleDao;
    private final AdBeanDao adBeanDao;
    private final DeviceSeriesModuleDao deviceSeriesModuleDao;
    private final JCFolderDao jCFolderDao;
    private final RfidLabelModuleDao rfidLabelModuleDao;
    private final FontBeanDao fontBeanDao;
    private final StatisticsBeanDao statisticsBeanDao;
    private final MachineModuleDao machineModuleDao;
    private final DeviceSeriesDetailsModuleDao deviceSeriesDetailsModuleDao;
    private final LabelModuleDao labelModuleDao;
    private final BannerModuleDao bannerModuleDao;
    private final LogoModuleDao logoModuleDao;
    private final CatDao catDao;
    private final PrintOffsetModuleDao printOffsetModuleDao;
    private final TemplateModuleDao templateModuleDao;
    private final RfidPrinterModuleDao rfidPrinterModuleDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for the generic operations that it passes on to the registered
        // DAOs.
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, and clone then throws.
        // Cloning leaves the master's map free of session state, so every later session starts
        // with an empty scope.
        printDataBeanDaoConfig = daoConfigMap.get(PrintDataBeanDao.class).clone();
        // With IdentityScopeType.None no cache is set up. With Session, each loaded entity is kept
        // by its key for as long as this session lives.
        printDataBeanDaoConfig.initIdentityScope(type);

        classificationModuleDaoConfig = daoConfigMap.get(ClassificationModuleDao.class).clone();
        classificationModuleDaoConfig.initIdentityScope(type);

        labelCategoryModuleDaoConfig = daoConfigMap.get(LabelCategoryModuleDao.class).clone();
        labelCategoryModuleDaoConfig.initIdentityScope(type);

        listBeanDaoConfig = daoConfigMap.get(ListBeanDao.class).clone();
        listBeanDaoConfig.initIdentityScope(type);

        devicesModuleDaoConfig = daoConfigMap.get(DevicesModuleDao.class).clone();
        devicesModuleDaoConfig.initIdentityScope(type);

        adBeanDaoConfig = daoConfigMap.get(AdBeanDao.class).clone();
        adBeanDaoConfig.initIdentityScope(type);

        deviceSeriesModuleDaoConfig = daoConfigMap.get(DeviceSeriesModuleDao.class).clone();
        deviceSeriesModuleDaoConfig.initIdentityScope(type);

        jCFolderDaoConfig = daoConfigMap.get(JCFolderDao.class).clone();
        jCFolderDaoConfig.initIdentityScope(type);

        rfidLabelModuleDaoConfig = daoConfigMap.get(RfidLabelModuleDao.class).clone();
        rfidLabelModuleDaoConfig.initIdentityScope(type);

        fontBeanDaoConfig = daoConfigMap.get(FontBeanDao.class).clone();
        fontBeanDaoConfig.initIdentityScope(type);

        statisticsBeanDaoConfig = daoConfigMap.get(StatisticsBeanDao.class).clone();
        statisticsBeanDaoConfig.initIdentityScope(type);

        machineModuleDaoConfig = daoConfigMap.get(MachineModuleDao.class).clone();
        machineModuleDaoConfig.initIdentityScope(type);

        deviceSeriesDetailsModuleDaoConfig = daoConfigMap.get(DeviceSeriesDetailsModuleDao.class).clone();
        deviceSeriesDetailsModuleDaoConfig.initIdentityScope(type);

        labelModuleDaoConfig = daoConfigMap.get(LabelModuleDao.class).clone();
        labelModuleDaoConfig.initIdentityScope(type);

        bannerModuleDaoConfig = daoConfigMap.get(BannerModuleDao.class).clone();
        bannerModuleDaoConfig.initIdentityScope(type);

        logoModuleDaoConfig = daoConfigMap.get(LogoModuleDao.class).clone();
        logoModuleDaoConfig.initIdentityScope(type);

        catDaoConfig = daoConfigMap.get(CatDao.class).clone();
        catDaoConfig.initIdentityScope(type);

        printOffsetModuleDaoConfig = daoConfigMap.get(PrintOffsetModuleDao.class).clone();
        printOffsetModuleDaoConfig.initIdentityScope(type);

        templateModuleDaoConfig = daoConfigMap.get(TemplateModuleDao.class).clone();
        templateModuleDaoConfig.initIdentityScope(type);

        rfidPrinterModuleDaoConfig = daoConfigMap.get(RfidPrinterModuleDao.class).clone();
        rfidPrinterModuleDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each takes this session as its
        // owner.
        printDataBeanDao = new PrintDataBeanDao(printDataBeanDaoConfig, this);
        classificationModuleDao = new ClassificationModuleDao(classificationModuleDaoConfig, this);
        labelCategoryModuleDao = new LabelCategoryModuleDao(labelCategoryModuleDaoConfig, this);
        listBeanDao = new ListBeanDao(listBeanDaoConfig, this);
        devicesModuleDao = new DevicesModuleDao(devicesModuleDaoConfig, this);
        adBeanDao = new AdBeanDao(adBeanDaoConfig, this);
        deviceSeriesModuleDao = new DeviceSeriesModuleDao(deviceSeriesModuleDaoConfig, this);
        jCFolderDao = new JCFolderDao(jCFolderDaoConfig, this);
        rfidLabelModuleDao = new RfidLabelModuleDao(rfidLabelModuleDaoConfig, this);
        fontBeanDao = new FontBeanDao(fontBeanDaoConfig, this);
        statisticsBeanDao = new StatisticsBeanDao(statisticsBeanDaoConfig, this);
        machineModuleDao = new MachineModuleDao(machineModuleDaoConfig, this);
        deviceSeriesDetailsModuleDao = new DeviceSeriesDetailsModuleDao(deviceSeriesDetailsModuleDaoConfig, this);
        labelModuleDao = new LabelModuleDao(labelModuleDaoConfig, this);
        bannerModuleDao = new BannerModuleDao(bannerModuleDaoConfig, this);
        logoModuleDao = new LogoModuleDao(logoModuleDaoConfig, this);
        catDao = new CatDao(catDaoConfig, this);
        printOffsetModuleDao = new PrintOffsetModuleDao(printOffsetModuleDaoConfig, this);
        templateModuleDao = new TemplateModuleDao(templateModuleDaoConfig, this);
        rfidPrinterModuleDao = new RfidPrinterModuleDao(rfidPrinterModuleDaoConfig, this);

        // Maps each entity class to its DAO, so generic calls such as insert(entity) or
        // load(Cat.class, key) choose the DAO from the object's class. An entity class missing
        // here would have no DAO for those calls. PrintDataBean comes from a different package
        // from the others but is registered the same way.
        registerDao(PrintDataBean.class, printDataBeanDao);
        registerDao(ClassificationModule.class, classificationModuleDao);
        registerDao(LabelCategoryModule.class, labelCategoryModuleDao);
        registerDao(ListBean.class, listBeanDao);
        registerDao(DevicesModule.class, devicesModuleDao);
        registerDao(AdBean.class, adBeanDao);
        registerDao(DeviceSeriesModule.class, deviceSeriesModuleDao);
        registerDao(JCFolder.class, jCFolderDao);
        registerDao(RfidLabelModule.class, rfidLabelModuleDao);
        registerDao(FontBean.class, fontBeanDao);
        registerDao(StatisticsBean.class, statisticsBeanDao);
        registerDao(MachineModule.class, machineModuleDao);
        registerDao(DeviceSeriesDetailsModule.class, deviceSeriesDetailsModuleDao);
        registerDao(LabelModule.class, labelModuleDao);
        registerDao(BannerModule.class, bannerModuleDao);
        registerDao(LogoModule.class, logoModuleDao);
        registerDao(Cat.class, catDao);
        registerDao(PrintOffsetModule.class, printOffsetModuleDao);
        registerDao(TemplateModule.class, templateModuleDao);
        registerDao(RfidPrinterModule.class, rfidPrinterModuleDao);
    }
    
    /**
     * Drops every cached entity in this session, so later loads read rows from the database
     * instead of returning objects already held. Call it after tables change outside these DAOs.
     * The DAOs themselves stay usable afterwards.
     */
    public void clear() {
        printDataBeanDaoConfig.clearIdentityScope();
        classificationModuleDaoConfig.clearIdentityScope();
        labelCategoryModuleDaoConfig.clearIdentityScope();
        listBeanDaoConfig.clearIdentityScope();
        devicesModuleDaoConfig.clearIdentityScope();
        adBeanDaoConfig.clearIdentityScope();
        deviceSeriesModuleDaoConfig.clearIdentityScope();
        jCFolderDaoConfig.clearIdentityScope();
        rfidLabelModuleDaoConfig.clearIdentityScope();
        fontBeanDaoConfig.clearIdentityScope();
        statisticsBeanDaoConfig.clearIdentityScope();
        machineModuleDaoConfig.clearIdentityScope();
        deviceSeriesDetailsModuleDaoConfig.clearIdentityScope();
        labelModuleDaoConfig.clearIdentityScope();
        bannerModuleDaoConfig.clearIdentityScope();
        logoModuleDaoConfig.clearIdentityScope();
        catDaoConfig.clearIdentityScope();
        printOffsetModuleDaoConfig.clearIdentityScope();
        templateModuleDaoConfig.clearIdentityScope();
        rfidPrinterModuleDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance every time, bound to this session's identity
     * scope. The same DAO fetched from another session has a separate cache.
     */
    public PrintDataBeanDao getPrintDataBeanDao() {
        return printDataBeanDao;
    }

    public ClassificationModuleDao getClassificationModuleDao() {
        return classificationModuleDao;
    }

    public LabelCategoryModuleDao getLabelCategoryModuleDao() {
        return labelCategoryModuleDao;
    }

    public ListBeanDao getListBeanDao() {
        return listBeanDao;
    }

    public DevicesModuleDao getDevicesModuleDao() {
        return devicesModuleDao;
    }

    public AdBeanDao getAdBeanDao() {
        return adBeanDao;
    }

    public DeviceSeriesModuleDao getDeviceSeriesModuleDao() {
        return deviceSeriesModuleDao;
    }

    public JCFolderDao getJCFolderDao() {
        return jCFolderDao;
    }

    public RfidLabelModuleDao getRfidLabelModuleDao() {
        return rfidLabelModuleDao;
    }

    public FontBeanDao getFontBeanDao() {
        return fontBeanDao;
    }

    public StatisticsBeanDao getStatisticsBeanDao() {
        return statisticsBeanDao;
    }

    public MachineModuleDao getMachineModuleDao() {
        return machineModuleDao;
    }

    public DeviceSeriesDetailsModuleDao getDeviceSeriesDetailsModuleDao() {
        return deviceSeriesDetailsModuleDao;
    }

    public LabelModuleDao getLabelModuleDao() {
        return labelModuleDao;
    }

    public BannerModuleDao getBannerModuleDao() {
        return bannerModuleDao;
    }

    public LogoModuleDao getLogoModuleDao() {
        return logoModuleDao;
    }

    public CatDao getCatDao() {
        return catDao;
    }

    public PrintOffsetModuleDao getPrintOffsetModuleDao() {
        return printOffsetModuleDao;
    }

    public TemplateModuleDao getTemplateModuleDao() {
        return templateModuleDao;
    }

    /**
     * Adding an entity takes a config field, a DAO field, a clone-and-scope step, a constructor
     * call, a registration, a clear line and a getter here, plus the create, drop and register
     * lines in DaoMaster.
     */
    public RfidPrinterModuleDao getRfidPrinterModuleDao() {
        return rfidPrinterModuleDao;
    }

}
