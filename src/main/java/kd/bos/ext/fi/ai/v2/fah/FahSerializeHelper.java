/*
 * JSON conversion through fastjson. Parsing is static, while serializing goes through the single
 * shared instance from getInstance.
 */
package kd.bos.ext.fi.ai.v2.fah;

import com.alibaba.fastjson.JSON;

/**
 * 会计事件库的JSON序列化
 */
public class FahSerializeHelper {

    private static final FahSerializeHelper INSTANCE = new FahSerializeHelper();

    public static FahSerializeHelper getInstance() {
        return INSTANCE;
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public String toJSONString(Object value) {
        return JSON.toJSONString(value);
    }
}
