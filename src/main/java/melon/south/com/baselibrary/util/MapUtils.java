/*
 * Builds a new HashMap from a set operation on two maps' key sets, using Guava's Sets views, and
 * takes each value from the first map whenever that map holds the key. Neither input is changed;
 * the Guava views are live but are read right away into the result. A null map throws
 * NullPointerException at its keySet() call.
 */
package melon.south.com.baselibrary.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public class MapUtils {

    /**
     * 方法描述：并集，返回params1与params2所有的key和value，key相同时取params1中的value
     */
    public static Map<String, Object> getUnionSetByGuava(Map<String, Object> params1, Map<String, Object> params2) {
        final Set<String> keys = Sets.union(params1.keySet(), params2.keySet());
        Map<String, Object> result = Maps.newHashMap();
        for (String key : keys) {
            // containsKey is used rather than a null check on get, so a key that params1 maps to
            // null still wins. Example: {a:1} with {a:2, b:3} gives {a:1, b:3}.
            if (params1.containsKey(key)) {
                result.put(key, params1.get(key));
            } else {
                result.put(key, params2.get(key));
            }
        }
        return result;
    }

    /**
     * 方法描述：差集，返回params1 不包含params2中的key和value
     */
    public static Map<String, String> getDifferenceSetByGuava(Map<String, String> params1, Map<String, String> params2) {
        // Only keys are compared, and params2's values are ignored: {a:1, b:2} minus {b:9} gives
        // {a:1}.
        final Set<String> keys = Sets.difference(params1.keySet(), params2.keySet());
        Map<String, String> result = Maps.newHashMap();
        for (String key : keys) {
            result.put(key, params1.get(key));
        }
        return result;
    }

    /**
     * 方法描述：交集,返回params1中与params2交集的的key和value
     */
    public static Map<String, Object> getIntersectionSetByGuava(Map<String, Object> params1, Map<String, Object> params2) {
        final Set<String> keys = Sets.intersection(params1.keySet(), params2.keySet());
        Map<String, Object> result = Maps.newHashMap();
        for (String key : keys) {
            // Values always come from params1: {a:1, b:2} intersected with {b:9} gives {b:2}.
            result.put(key, params1.get(key));
        }
        return result;
    }
}
