package com.rensato.core.cache;

import com.rensato.core.utils.PropertyUtil;

import java.text.MessageFormat;
import java.util.List;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;
import net.oschina.j2cache.J2Cache;

public class CacheInstance {

    private static String appcode = PropertyUtil.getPropertyValue("core.appcode","platform")+":";

    public static void set(String REGION,Object value,String keyTemp,Object... keywords){
        //存数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyTemp,keywords);
        cache.set(REGION, appcode  + key, value);
    }

    public static <T> T get(String REGION,String keyTemp,Object... keywords){
        //取数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyTemp,keywords);
        CacheObject cacheObj = cache.get(REGION, appcode  + key);
        if(cacheObj.getValue() == null)
            return null;
        return (T)cacheObj.getValue();
    }

    public static void evict(String REGION,String keyTemp,Object... keywords){
        //删数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyTemp,keywords);
        cache.evict(REGION, appcode + key);
    }

    public static String returnKey(String keyTemp,Object... keywords){
        String key = null;
        if(keywords != null && keywords.length>0) {
            key = MessageFormat.format(keyTemp, keywords);
        } else {
            key = keyTemp;
        }
        return key;
    }

    public static void clear(String REGION){
        CacheChannel cache = J2Cache.getChannel();
        cache.clear(REGION);
    }

    public static List keys(String REGION){
        CacheChannel cache = J2Cache.getChannel();
        return cache.keys(REGION);
    }

}
