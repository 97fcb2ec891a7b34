/*
 * Walks an object graph by reflection and puts leaf field values into one flat map, with keys that
 * spell out the path using "$" separators. flattenObject handles one object and passes list values
 * to flattenList, which calls flattenObject again for each element and adds its index to the key.
 * A field whose declared type string starts with "class com." or "interface com." is descended
 * into, a java.util.List of com. elements is passed to flattenList, and any other non-null field
 * is stored as a value. Only fields declared by the given class are visited, and only those that
 * are public or annotated with JSONField.
 */
package app.util;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字段展开工具类（去掉包含关系）
 * 把对象中的所有属性展開，最後形成键都在同一层级的Map
 */
public class FieldFlattener {

    /**
     * 展开list对象
     *
     * @param strMap          字段缓存Map
     * @param keyPrefixStr    父级属性类名
     * @param resultListObj   属性对象
     */
    public static void flattenList(HashMap<String, Object> strMap, String keyPrefixStr, List<?> resultListObj) {
        // A null list returns without change, and an empty list adds nothing.
        if (resultListObj == null) return;

        if (!resultListObj.isEmpty()) {
            int index =0;
            for (Object itemObj : resultListObj) {
                    // For example, prefix "Cfg" and index 0 give prefix "Cfg$0$", so field Name of
                    // an element of class Item is stored as "Cfg$0$Item$Name".
                    flattenObject(strMap, itemObj.getClass(), itemObj, keyPrefixStr + "$" + index+"$");
                index++;
            }
        }
    }

    /**
     * 展开对象
     *
     * @param strMap          字段缓存Map
     * @param classObject     当前类Class对象
     * @param valObj          属性值对象
     * @param keyPrefixStr    父级属性类名
     */
    public static boolean flattenObject(HashMap<String, Object> strMap, Class<?> classObject, Object valObj, String keyPrefixStr) {
        // Checked before any fields are read, so a list passed in is expanded element by element
        // instead of having its own fields read.
        if ((valObj instanceof List) || valObj instanceof java.util.ArrayList) {
            flattenList(strMap, keyPrefixStr, (List<?>) valObj);
            return true;
        }


        //遍历当前类的字段
        for (Field field : classObject.getDeclaredFields()) {
            try {
                //存在JsonField 或者 序列化字段
                if (Modifier.isPublic(field.getModifiers()) || field.getAnnotation(JSONField.class) != null) {
                    field.setAccessible(true);
                    Object matchValue = field.get(valObj);

                    //如果为null则无需展开这个属性
                    if (matchValue == null) continue;
                    // Class types print as "class x.y.Z" or "interface x.y.Z", parameterized types
                    // as "java.util.List<x.y.Z>" and primitives as plain names such as "int". The
                    // branches below compare these text prefixes.
                    String typeName = field.getGenericType().toString();
                    System.out.println("type:" + typeName);
                    if (typeName.startsWith("class com.") || typeName.startsWith("interface com.")) {//1,如果本字段是com.包内的属性对象
                        //那去读取更深层的属性（Class需要实例传递）（去除包含关系的核心步骤：将每原对象拿出来遍历寻找成员属性）
                        flattenObject(strMap, matchValue.getClass(), matchValue, keyPrefixStr + classObject.getSimpleName() + "$");
                    } else if (typeName.startsWith("java.util.List<com.")) {//2,如果本字段为com.包内的列表时：list<com.**>
                        //则读取列表中的对象（Class需要实例传递）
                        flattenList(strMap, keyPrefixStr + classObject.getSimpleName(), (List<?>) matchValue);
                    } else {//3,如果本字段为单纯的值：String,int,float,boolean
                        //如果这个字段为（String, byte, char, short, float, int, double, long, boolean）
                        //之一时：则认为是一个值
                        String fileKey = keyPrefixStr + classObject.getSimpleName() + "$" + field.getName();//记住父级属性

                        // An existing key is kept; the field value is stored only under a new key.
                        if (!strMap.containsKey(fileKey)) {
                            strMap.put(fileKey, matchValue);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // An access or argument failure stops the walk of this object and returns false.
                // Recursive calls ignore the returned value, so a failure inside a nested object
                // does not stop its parent.
                return false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
