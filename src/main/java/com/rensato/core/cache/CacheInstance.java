/*
 * Static helpers over the J2Cache channel that prefix every key with an application code from the
 * core.appcode property (default "platform") plus a colon. Keys come from returnKey, so set, get
 * and evict given the same pattern and keywords address one entry, while clear and keys act on the
 * whole region.
 */
package com.rensato.core.cache;

import com.rensato.core.utils.PropertyUtil;

import java.text.MessageFormat;
import java.util.List;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;
import net.oschina.j2cache.J2Cache;

public class CacheInstance {

    /**
     * Read once at class load; with the default, pattern "user:{0}" and keyword 7 are stored as
     * "platform:user:7".
     */
    private static String appcode = PropertyUtil.getPropertyValue("core.appcode","platform")+":";

    public static void set(String region,Object value,String keyPattern,Object... keywords){
        //存数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyPattern,keywords);
        cache.set(region, appcode  + key, value);
    }

    public static <T> T get(String region,String keyPattern,Object... keywords){
        //取数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyPattern,keywords);
        CacheObject cacheObj = cache.get(region, appcode  + key);
        if(cacheObj.getValue() == null)
            return null;
        return (T)cacheObj.getValue();
    }

    public static void evict(String region,String keyPattern,Object... keywords){
        //删数据
        CacheChannel cache = J2Cache.getChannel();
        String key = returnKey(keyPattern,keywords);
        cache.evict(region, appcode + key);
    }

    public static String returnKey(String keyPattern,Object... keywords){
        String key = null;
        if(keywords != null && keywords.length>0) {
            // MessageFormat applies locale number formatting, so keyword 1234 can become "1,234",
            // and single quotes in the pattern act as quoting.
            key = MessageFormat.format(keyPattern, keywords);
        } else {
            key = keyPattern;
        }
        return key;
    }

    public static void clear(String region){
        CacheChannel cache = J2Cache.getChannel();
        cache.clear(region);
    }

    public static List keys(String region){
        CacheChannel cache = J2Cache.getChannel();
        return cache.keys(region);
    }

}
