/*
 * Persists values in Android SharedPreferences in two layouts. saveObject, readObject and
 * clearObject use a preferences file named after the key and keep a Java-serialized,
 * Base64-encoded object under that same key. The other methods share one "localdata" file holding
 * typed values. Writes commit synchronously, and failures inside each method's try are printed and
 * swallowed, so reads fall back to null, an empty string or the caller's default.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareprefenceUtil {


    /**
     *  保存对象到SharedPreferences
     */
    public static void saveObject(Context c,String name, Object o) {

        MyLogger.d("ShareprefenceUtil->saveObject",name);
        // o must be non-null: this call sits outside the try, so a null object throws to the
        // caller.
        MyLogger.d("ShareprefenceUtil->saveObject",o.toString());

        try {
            // 保存到本地缓存
            SharedPreferences sharedPrefrences = c.getSharedPreferences(name,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();

            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(o);
            // 将字节流编码成base64的字符窜
            String encodeString = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // Reached only if serialization succeeded; an object that is not Serializable throws
            // from writeObject first, which is swallowed, so nothing is stored.
            editor.putString(name, encodeString);
            editor.commit();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取部分数据
     * @param c       context
     * @param name    key
     */
    public static Object readObject(Context c,String name) {

        MyLogger.d("ShareprefenceUtil->readObject",name);

        Object o = null;
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(name,
                    Context.MODE_PRIVATE);

            // A missing key and a key emptied by clearObject both read as "", which skips decoding
            // and returns null.
            String encodeString = sharedPrefrences.getString(name, "");

            MyLogger.d("ShareprefenceUtil->readObject",encodeString);

            if(!encodeString.equals("")){
                // 创建字节输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 创建对象输出流
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // 将base64的字符窜转化成字节数组
                byte[] decode = Base64.decode(encodeString, Base64.DEFAULT);
                // 创建字节输入流
                ByteArrayInputStream bais = new ByteArrayInputStream(decode);
                // 创建对象输入流,并封装字节流
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 将字节流转化成对象
                o = ois.readObject();
                bais.close();

            }

        } catch (Exception e) {
            // Bad Base64, a corrupt stream or a stored class that no longer matches leaves o null.
            e.printStackTrace();

        }
        return o;
    }

    /**
     * 清除部分数据
     * @param c       context
     * @param name    key
     */
    public static void clearObject(Context c,String name) {

        MyLogger.d("ShareprefenceUtil->clearObject",name);

        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(name,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // Writes an empty string instead of removing the key, which readObject treats as no
            // object.
            editor.putString(name, "");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void saveData(Context context,String key,String str) {
        try {
            // 保存到本地缓存
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString(key, str);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void saveDataLong(Context context,long lastUdateTime) {
        try {
            // 保存到本地缓存
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // The key is fixed, so only one such timestamp exists; read it back with getDataLong
            // using "lastUdateTime".
            editor.putLong("lastUdateTime", lastUdateTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void saveDataInt(Context context,String Name,int val) {
        try {
            // 保存到本地缓存
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putInt(Name, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getData(Context context,String name) {
        String s = "";
        try {
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // Returns "" both for a missing key and for one emptied by clearData.
            s = sharedPrefrences.getString(name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static Long getDataLong(Context context,String name,Long defautValue){
        try {
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // getLong unboxes the default, so a null default throws, is swallowed, and null is
            // returned; a key stored with another type also falls back to the default.
            defautValue = sharedPrefrences.getLong(name, defautValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defautValue;
    }
    public static int getDataInt(Context context,String name,int defautValue){
        try {
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // A key stored with another type throws ClassCastException, caught here, so the
            // default comes back.
            defautValue = sharedPrefrences.getInt(name, defautValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defautValue;
    }

    public static void saveDataBoolean(Context context,String name,Boolean val) {
        try {
            // 保存到本地缓存
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // A null val fails when unboxed, so nothing is saved.
            editor.putBoolean(name, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Boolean getDataBoolean(Context context,String name,Boolean defautValue){
        try {
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // As with getDataLong, a null default or a mismatched type returns the default passed
            // in.
            defautValue = sharedPrefrences.getBoolean(name, defautValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defautValue;
    }
    public static void clearData(Context context,String name) {
        try {
            SharedPreferences sharedPrefrences = context.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // Like clearObject, stores "" rather than removing the key, so getData then returns
            // ""; an int, long or boolean key cleared this way becomes a string and its typed
            // getter returns the default.
            editor.putString(name, "");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
