/*
 * Reads a named setting from ConfigurationUtil and hands it back as it is.
 */
package kd.bos.ext.fi.ai.v2.fah;

import kd.bos.util.ConfigurationUtil;

/**
 * 系统参数，未配置时为null
 */
public class SysParamConfig {

    public static String get(String key) {
        return ConfigurationUtil.getString(key);
    }
}
