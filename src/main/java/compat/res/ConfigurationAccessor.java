/*
 * Gives ConfigurationCompat Object-typed access to extra Configuration values. Most methods
 * forward to the ConfigurationWrapper from the com.color package, which is a different class from
 * the one ConfigurationCompat imports. getLegacyFlipFont instead reads in two reflective steps:
 * first it reads an object field off the Configuration through ConfigurationHolder, then it reads
 * a value off that object through ExtraConfigHolder.
 */
package compat.res;

import android.content.res.Configuration;

import com.color.inner.content.res.ConfigurationWrapper;

import app.field.ReflectUtil;
import app.field.RefIntAccessor;
import app.field.RefObjectAccessor;

public class ConfigurationAccessor {

    public static Object getAccessibleChangedRaw(Configuration target){
      return ConfigurationWrapper.getAccessibleChanged(target);
    }

    public static Object getLegacyFlipFont(Configuration configuration){
        // The object read here is the target of the second lookup and is passed as is to
        // ExtraConfigHolder's accessor.
        Object configurationObj= ConfigurationHolder.getConfigurationRef().getValue(configuration);
        return ExtraConfigHolder.getExtraConfigRef().getValue(configurationObj);
    }

    public static Object getFlipFontRaw(Configuration target){
        return ConfigurationWrapper.getFlipFont(target);
    }

    public static Object getThemeChangedRaw(Configuration target){
        return ConfigurationWrapper.getThemeChanged(target);
    }

    public static void setThemeChangedRaw(Configuration target,int value){
        ConfigurationWrapper.setThemeChanged(target, value);
    }

    public static Object getThemeChangedFlagsRaw(Configuration target){
        return ConfigurationWrapper.getThemeChangedFlags(target);
    }

    public static Object getUxIconConfigRaw(Configuration target){
        return ConfigurationWrapper.getUxIconConfig(target);
    }

    public static void setAccessibleChangedRaw(Configuration target,int value){
        ConfigurationWrapper.setAccessibleChanged(target,value);
    }

    public static void setThemeChangedFlagsRaw(Configuration target, long value){
        ConfigurationWrapper.setThemeChangedFlags(target,value);
    }

    public static void setUxIconConfigRaw(Configuration target, long value){
        ConfigurationWrapper.setUxIconConfig(target,value);
    }

    public static class ConfigurationHolder{
        public static RefObjectAccessor<Object> configurationRef;
        static {
            // The static block runs on first use of ConfigurationHolder, so bindClass has been
            // called before getConfigurationRef returns the field.
            ReflectUtil.bindClass(ConfigurationHolder.class, Configuration.class);
        }
        public static RefObjectAccessor getConfigurationRef() {
            return configurationRef;
        }
    }

    public static class ExtraConfigHolder{
        public static RefIntAccessor extraConfigRef;
        static {
            // This binds by class name rather than by Class object, so the extra configuration
            // class is looked up from its string name.
            ReflectUtil.bindClassName(ExtraConfigHolder.class,"oppo.content.res.OppoExtraConfiguration");
        }
        public static RefIntAccessor getExtraConfigRef() {
            return extraConfigRef;
        }
    }
}
