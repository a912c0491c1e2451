/*
 * Lets greenDAO store a List<String> property as a JSON array string in one column, using any2Json
 * when saving and json2Array when loading.
 */
package melon.south.com.baselibrary.local.util;

import com.obvavo.watermelon.util.JsonUtilsKt;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListStringConvert implements PropertyConverter<List<String>,String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return JsonUtilsKt.json2Array(databaseValue, String.class);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return JsonUtilsKt.any2Json(entityProperty);
    }
}
