/*
 * Lets greenDAO store a List<String> in one text column by wrapping each item in asterisks and
 * joining with commas: [a, b] becomes "*a*,*b*", and an empty list becomes "".
 */
package melon.south.com.baselibrary.local.util;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringProper implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // Strips every asterisk, then splits on commas into a fixed-size list; "" yields one empty
        // item, and items containing commas or asterisks do not round-trip.
        return Arrays.asList(databaseValue.replace("*", "").split(","));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        StringBuilder joined = new StringBuilder();
        if (entityProperty.size() > 0) {
            for (String id : entityProperty) {
                joined.append("*").append(id).append("*").append(",");
            }
            return joined.substring(0, joined.length() - 1);
        } else {
            return "";
        }

    }
}
