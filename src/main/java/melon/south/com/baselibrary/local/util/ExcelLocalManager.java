/*
 * Keeps list records in a greenDAO table through one static ListBeanDao, and keeps each record's
 * sheet content as a file named excel<id>.djb under external storage in jc/<language>/excel. Paged
 * reads filter by the user id from LoginDataEnum and sort newest Add_time first; getListBean also
 * hides rows flagged isLocalDel. UpdateListDeleteByID only sets that flag, and sync later gathers
 * the flagged ids into one comma-joined string for a callback. UpdateListDetailsByID writes the
 * file, records its path on the row and updates it.
 */
package melon.south.com.baselibrary.local.util;

import android.os.Environment;
import android.util.Log;

import com.pelvalor.languagelibrary.utils.TextHookUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import melon.south.com.baselibrary.dao.ListBeanDao;
import melon.south.com.baselibrary.local.module.ListBean;
import melon.south.com.baselibrary.util.LoginDataEnum;

import org.greenrobot.greendao.query.QueryBuilder;

public class ExcelLocalManager {
    /**
     * Resolved once when the class loads, so DaoFactory's session must be ready before any method
     * here is first used.
     */
    private static ListBeanDao listBeanDao = DaoFactory.INSTANCE.getSession().getListBeanDao();

    public static void setListBean(ListBean listBean) {
        listBeanDao.insertOrReplace(listBean);

    }

    /**
     * page is 1-based: page 3 with pageSize 20 gives offset 40, rows 41 to 60. Unlike getListBean,
     * rows flagged as locally deleted are included.
     */
    public static List<ListBean> getRealListBean(int page, int pageSize) {
        if (!LoginDataEnum.INSTANCE.isLogin()) {
            return new ArrayList<>();
        }
        return listBeanDao.queryBuilder().offset((page - 1) * pageSize)
                .limit(pageSize)
                .where(ListBeanDao.Properties.User_id.eq(LoginDataEnum.INSTANCE.getId()))
                .orderDesc(ListBeanDao.Properties.Add_time)
                .list();
    }

    /**
     * This guard tests getUserModule for null rather than isLogin.
     */
    public static List<ListBean> getListBean(int page, int pageSize) {
        if (LoginDataEnum.INSTANCE.getUserModule() == null) {
            return new ArrayList<>();
        }
        return listBeanDao.queryBuilder().offset((page - 1) * pageSize)
                .limit(pageSize)
                .where(ListBeanDao.Properties.IsLocalDel.eq(false))
                .where(ListBeanDao.Properties.User_id.eq(LoginDataEnum.INSTANCE.getId()))
                .orderDesc(ListBeanDao.Properties.Add_time)
                .list();

    }

    /**
     * Counts every row in the table, across all users and including flagged ones.
     */
    public static long getListSize() {

        return listBeanDao.count();


    }

    /**
     * greenDAO's unique returns null when no row matches and throws when several do.
     */
    public static ListBean getListByID(String id) {
        return listBeanDao.queryBuilder().where(ListBeanDao.Properties.Id.eq(id)).unique();
    }

    /**
     * The row for id must already exist, since saveExcel stores the file path on it before the
     * final update.
     */
    public static void UpdateListDetailsByID(String id, String data) {

        ListBean listBean = getListByID(id);

        saveExcel(data, id, listBean);

        listBeanDao.update(listBean);
    }

    /**
     * Soft delete: the row stays in the table, getListBean skips it and sync reports its id.
     */
    public static void UpdateListDeleteByID(String id) {
        ListBean listBean = getListByID(id);


        listBean.isLocalDel = true;
        listBeanDao.update(listBean);
    }

    /**
     * Returns "" rather than null when the file is missing or building the path throws, so callers
     * test for the empty string.
     */
    public static String getExcelPathById(String id) {

        try {
            File sdFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "jc/" + TextHookUtil.Companion.getInstance().getLanguageName() + "/excel");

            File file = new File(sdFile, "excel" + id + ".djb");
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.i("ExcelLocalManager", "file exception");
            return "";
        }
    }

    /**
     * If the folder still does not exist after mkdirs, nothing is written and excelPath keeps its
     * old value. getBytes uses the platform default charset, and the copy goes through a 10-byte
     * buffer, flushing after each chunk.
     */
    private static void saveExcel(String data, String id, ListBean listBean) {

        File sdFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "jc/" + TextHookUtil.Companion.getInstance().getLanguageName() + "/excel");
        if (!sdFile.exists()) {
            sdFile.mkdirs();
        }
        if (sdFile.exists()) {
            ByteArrayInputStream bis = null;
            FileOutputStream fos = null;
            try {
                File file = new File(sdFile, "excel" + id + ".djb");
                fos = new FileOutputStream(file);
                bis = new ByteArrayInputStream(data.getBytes());
                byte[] buff = new byte[10];
                int len = 0;
                while ((len = bis.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    fos.flush();
                }
                // Set only after every byte is written; an exception before this point leaves the
                // row's previous path.
                listBean.excelPath = file.getAbsolutePath();
                listBeanDao.update(listBean);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {

                    if (bis != null) {
                        bis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * readLine strips line terminators and nothing is appended between lines, so multi-line
     * content comes back joined into one line. Returns null on any failure, such as a missing
     * file.
     */
    public static StringBuilder readExcel(String path) {
        try (FileReader fr = new FileReader(path);
             BufferedReader br = new BufferedReader(fr)) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            return sb;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Removes the row physically, unlike UpdateListDeleteByID; the file on disk is left in place.
     */
    public static void deleteList(ListBean listBean) {
        listBeanDao.delete(listBean);
    }

    public static void deleteListByID(long id) {
        listBeanDao.deleteByKey(id);
    }

    /**
     * Not paged and ordered newest first. For flagged ids 7 and 3 the buffer holds "7,3," and the
     * trailing comma is cut, giving "7,3"; with no flagged rows the callback gets "".
     */
    public static void sync(Function1<String, Object> function) {
        QueryBuilder<ListBean> queryBuilder = listBeanDao.queryBuilder()
                .where(ListBeanDao.Properties.User_id.eq(LoginDataEnum.INSTANCE.getId()),
                        ListBeanDao.Properties.IsLocalDel.eq(true))

                .orderDesc(ListBeanDao.Properties.Add_time);
        List<ListBean> list = queryBuilder.list();
        if (list != null && list.size() != 0) {
            StringBuffer ids = new StringBuffer();
            for (ListBean listBean : list) {
                ids.append(listBean.id + ",");
            }
            function.invoke(ids.substring(0, ids.length() - 1));
        } else {
            function.invoke("");
        }


    }


}
