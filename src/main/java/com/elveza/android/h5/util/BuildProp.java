/*
 * Reads the system partition's build.prop into a Properties table and answers key lookups from
 * that snapshot. getInstance builds a new instance on every call, so each call reads the file
 * again. A call throws IOException if the file is missing or unreadable. The stream is closed in
 * finally even when loading fails.
 */
package com.elveza.android.h5.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 读取系统属性，通过读build.prop来实现
 */
public class BuildProp {

    private final Properties properties;

    private BuildProp() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * 根据key查找系统属性
     * @return 有则返回，无则返回null
     */
    public String getProperty(String key){
        return properties.getProperty(key);
    }

    /**
     * 根据key查找系统属性
     * @return 有则返回，无则返回defaultValue
     */
    public String getProperty(String key, String defaultValue){
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 如果build.prop存在，会返回一个BuildProp的实例
     * @return 如果不存在会抛IOException
     */
    public static BuildProp getInstance() throws IOException {
        return new BuildProp();
    }
}
